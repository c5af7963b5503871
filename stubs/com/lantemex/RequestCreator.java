// Stands in for the request builder of the app's repackaged image loader (com.lantemex): the
// placeholder a(int), tag, memoryPolicy and the two into calls, passed on to the served Picasso.
package com.lantemex;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class RequestCreator {

    /**
     * The served Picasso holds targets weakly; each wrapper lives as long as the caller's target.
     */
    private static final Map<Target, com.squareup.picasso.Target> TARGETS = new WeakHashMap<>();

    private final com.squareup.picasso.RequestCreator creator;

    RequestCreator(com.squareup.picasso.RequestCreator creator) {
        this.creator = creator;
    }

    /** Sets the placeholder drawable. */
    public RequestCreator a(int placeholder) {
        creator.placeholder(placeholder);
        return this;
    }

    /** Groups the request under a tag that Picasso's pause and resume act on. */
    public RequestCreator tag(Object tag) {
        creator.tag(tag);
        return this;
    }

    public RequestCreator memoryPolicy(MemoryPolicy policy, MemoryPolicy... additional) {
        com.squareup.picasso.MemoryPolicy[] more = new com.squareup.picasso.MemoryPolicy[additional.length];
        for (int i = 0; i < additional.length; i++) {
            more[i] = com.squareup.picasso.MemoryPolicy.valueOf(additional[i].name());
        }
        creator.memoryPolicy(com.squareup.picasso.MemoryPolicy.valueOf(policy.name()), more);
        return this;
    }

    public void into(ImageView target) {
        creator.into(target);
    }

    public void into(Target target) {
        TargetWrapper wrapper = new TargetWrapper(target);
        TARGETS.put(target, wrapper);
        creator.into(wrapper);
    }

    private static final class TargetWrapper implements com.squareup.picasso.Target {
        private final WeakReference<Target> target;

        TargetWrapper(Target target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            Target t = target.get();
            if (t != null) {
                t.onBitmapLoaded(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
