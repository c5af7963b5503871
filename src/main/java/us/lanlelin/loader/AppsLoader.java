/*
 * Builds the list of app entries from AppListBuilder, sorts it with the comparator given at
 * construction and returns it as the loader's result. onStartLoading creates the two observers
 * once, before the base class starts loading. onReset unregisters both from the context and clears
 * the fields, so the next start creates fresh ones.
 */
package us.lanlelin.loader;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.lanlelin.appsettings.AppListBuilder;
import us.renmeto.applockmaterial.models.AppEntry;
import us.syvitro.loader.AsyncDataLoader;

/**
 * Loads the lockable apps in the comparator's order and reloads when apps or the locale change.
 */
public class AppsLoader extends AsyncDataLoader<List<AppEntry>> {
    /**
     * Sets the list order for every load; a new order needs a new loader.
     */
    private final Comparator<AppEntry> comparator;

    // observe the state of installed apps.
    private InstalledAppsObserver appsObserver;

    // observe the state of system locale changes.
    private SystemLocaleObserver localeObserver;

    public AppsLoader(Context context, Comparator<AppEntry> comparator) {
        super(context);
        this.comparator = comparator;
    }

    @Override
    public List<AppEntry> loadInBackground() {
        List<AppEntry> apps = AppListBuilder.getAppList(getContext());
        // Collections.sort works in place, so the list returned is the same object AppListBuilder
        // gave back, now reordered.
        Collections.sort(apps, comparator);
        return apps;
    }

    @Override
    protected void onStartLoading() {
        // The null checks keep repeated starts from creating a second observer while one is still
        // held.
        if (appsObserver == null) {
            appsObserver = new InstalledAppsObserver(this);
        }
        if (localeObserver == null) {
            localeObserver = new SystemLocaleObserver(this);
        }
        super.onStartLoading();
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (appsObserver != null) {
            getContext().unregisterReceiver(appsObserver);
            appsObserver = null;
        }
        if (localeObserver != null) {
            getContext().unregisterReceiver(localeObserver);
            localeObserver = null;
        }
    }
}
