// Stands in for the request of the app's repackaged image loader (com.lantemex): the fields its
// handlers read, taken from the served Picasso's request.
package com.lantemex;

import android.net.Uri;

public final class Request {
    public final Uri uri;
    public final int resourceId;
    public final int targetWidth;
    public final int targetHeight;

    Request(com.squareup.picasso.Request request) {
        this.uri = request.uri;
        this.resourceId = request.resourceId;
        this.targetWidth = request.targetWidth;
        this.targetHeight = request.targetHeight;
    }

    boolean hasSize() {
        return targetWidth != 0 || targetHeight != 0;
    }
}
