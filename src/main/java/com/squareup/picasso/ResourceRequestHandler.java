/*
 * A Picasso request handler that decodes bitmaps from Android resources, selected either by a
 * nonzero resource id or by an android.resource URI.
 */
package com.squareup.picasso;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

final class ResourceRequestHandler extends RequestHandler {
    private final Context context;

    ResourceRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public final boolean canHandleRequest(Request data) {
        // A nonzero resource id wins outright, and the URI is then not inspected.
        if (data.resourceId != 0) {
            return true;
        }
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(data.uri.getScheme());
    }

    @Override
    public final Result load(Request request, int networkPolicy) throws IOException {
        Resources res = Utils.getResources(context, request);
        int id = Utils.getResourceId(res, request);
        BitmapFactory.Options options = createBitmapOptions(request);
        if (requiresInSampleSize(options)) {
            // first pass only reads the bounds to compute the sample size
            BitmapFactory.decodeResource(res, id, options);
            // The request's target width and height, together with the decoded bounds, set the
            // sample size used by the second decode.
            calculateInSampleSize(request.targetWidth, request.targetHeight, options, request);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(res, id, options);
        // Reported as loaded from DISK, since the bytes come from the packaged resources and not
        // from memory or the network.
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
