/*
 * Sets a view's background with setBackground on Jelly Bean and newer, and with the deprecated
 * setBackgroundDrawable before that.
 */
package us.syvitro.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewUtils {

    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, Drawable drawable) {
        if (FileUtils.isJellyBean()) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
