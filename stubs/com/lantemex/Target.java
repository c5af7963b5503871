// Stands in for the bitmap target of the app's repackaged image loader (com.lantemex), which has
// one method.
package com.lantemex;

import android.graphics.Bitmap;

public interface Target {
    void onBitmapLoaded(Bitmap bitmap);
}
