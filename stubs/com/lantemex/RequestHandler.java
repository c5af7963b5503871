// Stands in for the request handler of the app's repackaged image loader (com.lantemex): the two
// methods a handler writes, its Result, and the sampling helpers ResourceRequestHandler calls.
// Picasso wraps each handler for the served com.squareup.picasso.Picasso.
package com.lantemex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public abstract class RequestHandler {

    public abstract boolean canHandleRequest(Request data);

    public abstract Result load(Request request) throws IOException;

    public static final class Result {
        private final Bitmap bitmap;
        private final Picasso.LoadedFrom loadedFrom;

        public Result(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            this.bitmap = bitmap;
            this.loadedFrom = loadedFrom;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Picasso.LoadedFrom getLoadedFrom() {
            return loadedFrom;
        }
    }

    /** Options that first read only the bounds when the request asks for a size, else none. */
    static BitmapFactory.Options createBitmapOptions(Request request) {
        if (!request.hasSize()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    /** Picks the sample size that keeps the decoded image at least the requested size. */
    static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request) {
        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if (height > reqHeight || width > reqWidth) {
            if (reqHeight == 0) {
                sampleSize = width / reqWidth;
            } else if (reqWidth == 0) {
                sampleSize = height / reqHeight;
            } else {
                sampleSize = Math.min(width / reqWidth, height / reqHeight);
            }
        }
        options.inSampleSize = Math.max(1, sampleSize);
        options.inJustDecodeBounds = false;
    }
}
