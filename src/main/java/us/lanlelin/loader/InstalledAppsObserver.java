/*
 * Forwards package added, removed and changed broadcasts, and broadcasts about external-storage
 * apps becoming available or unavailable, to the loader by calling its onContentChanged. The
 * constructor registers the receiver through the loader's context, so it starts receiving as soon
 * as it is created.
 */
package us.lanlelin.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class InstalledAppsObserver extends BroadcastReceiver {
    private AppsLoader loader;

    /**
     * Registers for app installs, removals and changes, and for apps on external storage coming
     * and going.
     */
    public InstalledAppsObserver(AppsLoader loader) {
        this.loader = loader;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so the filter would not match them without this
        // scheme.
        filter.addDataScheme("package");
        loader.getContext().registerReceiver(this, filter);

        IntentFilter sdFilter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        // This is a separate filter with no data scheme because these broadcasts carry no package
        // URI and so would never match the first filter.
        loader.getContext().registerReceiver(this, sdFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ADP_InstalledAppsObserver", "+++ The observer has detected an application change! Notifying Loader... +++");
        loader.onContentChanged();
    }
}
