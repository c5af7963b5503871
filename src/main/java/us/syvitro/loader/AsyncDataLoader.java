package us.syvitro.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader that keeps its last result: a restart delivers the kept result and loads again only
 * when the content changed or nothing is kept yet.
 */
public abstract class AsyncDataLoader<D> extends AsyncTaskLoader<D> {
    private D data;

    public AsyncDataLoader(Context context) {
        super(context);
    }

    /**
     * A result arriving after reset is dropped.
     */
    @Override
    public void deliverResult(D result) {
        // A result is kept even while stopped, so the next start delivers it.
        if (isReset()) {
            return;
        }
        data = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        // The kept result is delivered at once, before any reload.
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Cancels a running load; the kept result stays for the next start.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // Without a kept result, the next start loads again.
        data = null;
    }
}
