/*
 * Runs the app-list loader against a package manager filled through Robolectric. It checks the
 * order of the delivered list and that an install makes the loader deliver again. setUp gives the
 * shadow package manager five launcher apps and one package with no launcher activity, locks one
 * app, and registers a listener that appends each delivered list to results. await drives the main
 * looper until the wanted number of deliveries has arrived, so each test reads results by delivery
 * index.
 */
package us.lanlelin.loader;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.Loader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.Comparators;
import us.renmeto.applockmaterial.models.AppEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<List<AppEntry>> results = new ArrayList<>();
    private AppsLoader loader;

    @Before
    public void setUp() {
        // Clears stored settings synchronously with commit(), so no locked app left from elsewhere
        // changes the order.
        AppPreferences.getInstance(app).getPrefs().edit().clear().commit();
        addLauncherApp("com.android.vending", "Play Store", true);
        addLauncherApp("com.android.settings", "Settings", true);
        addLauncherApp("com.example.mail", "Mail", false);
        addLauncherApp("com.example.alpha", "alpha", false);
        addLauncherApp("com.example.zebra", "Zebra", false);
        PackageInfo installer = new PackageInfo();
        installer.packageName = "com.android.packageinstaller";
        installer.applicationInfo = new ApplicationInfo();
        installer.applicationInfo.packageName = installer.packageName;
        installer.applicationInfo.nonLocalizedLabel = "Package installer";
        // Installed as a plain package with no launcher entry, yet the expected list still puts it
        // first.
        shadowOf(app.getPackageManager()).installPackage(installer);
        // Zebra is the only locked app; the expected list puts it ahead of the unlocked alpha and
        // mail.
        AppPreferences.getInstance(app).addLockedApp("com.example.zebra");

        loader = new AppsLoader(app, new Comparators.AppEntryComparator());
        loader.registerListener(0, new Loader.OnLoadCompleteListener<List<AppEntry>>() {
            @Override
            public void onLoadComplete(Loader<List<AppEntry>> l, List<AppEntry> data) {
                results.add(data);
            }
        });
    }

    /**
     * The lock list shows the first three as "Advanced", the next three as "Switch Lock" and the
     * rest as "General".
     */
    @Test
    public void ordersAdvancedThenSwitchesThenLockedAndNamedApps() throws Exception {
        loader.startLoading();
        await(1);

        // None of the three switch entries is installed in this setup, so the loader supplies them
        // itself.
        assertEquals(Arrays.asList(
                "com.android.packageinstaller", "com.android.vending", "com.android.settings",
                "com.android.autosync", "com.android.bluetooth", "android.net.wifi",
                "com.example.zebra", "com.example.alpha", "com.example.mail"),
                packages(results.get(0)));
    }

    @Test
    public void anInstalledAppReloadsTheList() throws Exception {
        loader.startLoading();
        await(1);

        addLauncherApp("com.example.notes", "Notes", false);
        // The new app is added to the package manager before the broadcast, so the reload the
        // broadcast causes can find it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        await(2);

        assertTrue(packages(results.get(1)).contains("com.example.notes"));
    }

    /**
     * Registers a resolve entry for MAIN/LAUNCHER so a launcher query returns this app; system
     * sets FLAG_SYSTEM on its application info.
     */
    private void addLauncherApp(String packageName, String label, boolean system) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        Intent launcher = new Intent(Intent.ACTION_MAIN, null);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    private static List<String> packages(List<AppEntry> apps) {
        List<String> names = new ArrayList<>();
        for (AppEntry entry : apps) {
            // The assertions compare title with package names.
            names.add(entry.title);
        }
        return names;
    }

    /**
     * Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds, so
     * the loader's background work can deliver. It then requires exactly count deliveries, so one
     * delivery too many also fails.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }
}
