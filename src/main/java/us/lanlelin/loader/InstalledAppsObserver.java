package us.lanlelin.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Any broadcast this receiver gets marks the loader's content as changed; the intent itself is
 * never inspected.
 */
public class InstalledAppsObserver extends BroadcastReceiver {
    private AppsLoader loader;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ADP_InstalledAppsObserver", "+++ The observer has detected an application change! Notifying Loader... +++");
        loader.onContentChanged();
    }
}
