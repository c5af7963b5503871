/*
 * Calls onContentChanged on the given loader whenever the system locale changes. The constructor
 * registers the receiver through the loader's context, so it is live as soon as it is built.
 */
package us.lanlelin.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class SystemLocaleObserver extends BroadcastReceiver {
    private AppsLoader loader;

    public SystemLocaleObserver(AppsLoader loader) {
        this.loader = loader;
        loader.getContext().registerReceiver(this, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent localeChangedIntent) {
        Log.i("ADP_SystemLocaleObserver", "+++ The observer has detected a locale change! Notifying Loader... +++");
        loader.onContentChanged();
    }
}
