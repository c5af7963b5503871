// Stands in for the app's repackaged image loader (com.lantemex, a shrunk Picasso 2.5): it hands
// every request on to the served com.squareup.picasso.Picasso 2.5.2, with each com.lantemex
// RequestHandler wrapped in a com.squareup.picasso.RequestHandler.
package com.lantemex;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public final class Picasso {

    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    private static volatile Picasso singleton;

    final com.squareup.picasso.Picasso picasso;

    private Picasso(com.squareup.picasso.Picasso picasso) {
        this.picasso = picasso;
    }

    public static Picasso with(Context context) {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    singleton = new Picasso(com.squareup.picasso.Picasso.with(context));
                }
            }
        }
        return singleton;
    }

    public RequestCreator load(String path) {
        return new RequestCreator(picasso.load(path));
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(picasso.load(uri));
    }

    /** Pauses the requests that carry the tag. */
    public void a(Object tag) {
        picasso.pauseTag(tag);
    }

    /** Resumes the requests that carry the tag. */
    public void b(Object tag) {
        picasso.resumeTag(tag);
    }

    public static final class Builder {
        private final Context context;
        private final com.squareup.picasso.Picasso.Builder builder;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
            this.builder = new com.squareup.picasso.Picasso.Builder(context);
        }

        public Builder addRequestHandler(RequestHandler handler) {
            builder.addRequestHandler(new Handler(handler));
            return this;
        }

        public Picasso build() {
            builder.addRequestHandler(new Handler(new ResourceRequestHandler(context)));
            return new Picasso(builder.build());
        }
    }

    /** Runs a com.lantemex handler inside the served Picasso. */
    private static final class Handler extends com.squareup.picasso.RequestHandler {
        private final RequestHandler handler;

        Handler(RequestHandler handler) {
            this.handler = handler;
        }

        @Override
        public boolean canHandleRequest(com.squareup.picasso.Request data) {
            return handler.canHandleRequest(new Request(data));
        }

        @Override
        public Result load(com.squareup.picasso.Request data, int networkPolicy) throws IOException {
            RequestHandler.Result result = handler.load(new Request(data));
            // No bitmap is a failed load: the served Picasso keeps the placeholder.
            if (result == null || result.getBitmap() == null) {
                return null;
            }
            return new Result(result.getBitmap(),
                    com.squareup.picasso.Picasso.LoadedFrom.valueOf(result.getLoadedFrom().name()));
        }
    }
}
