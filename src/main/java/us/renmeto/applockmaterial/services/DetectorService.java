package us.renmeto.applockmaterial.services;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import us.syvitro.util.SessionState;
import us.renmeto.applockmaterial.activities.AlertDialogActivity;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.LockLauncher;
import us.renmeto.applockmaterial.helper.NotificationHelper;
import us.renmeto.applockmaterial.receivers.BluetoothBroadcastReceiver;
import us.renmeto.applockmaterial.receivers.ForegroundAppMonitor;

/**
 * Watches the app in front and opens the lock screen for locked apps that have not passed yet. It
 * also guards the switch entries (bluetooth, wifi, auto-sync) and offers to lock new installs.
 */
public class DetectorService extends Service {

    /**
     * Milliseconds between polls of the front app and the auto-sync switch.
     */
    private static final long POLL_INTERVAL = 500;

    /**
     * Receivers registered without a handler also run on the main thread, so the poller and
     * receivers touch the fields below from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Packages whose lock was passed; a package stays here until another app comes to the front
     * or the screen turns off.
     */
    private final HashSet<String> passedPackages = new HashSet<>();
    /**
     * The front package at the last poll; null makes the next poll treat the front app as new.
     */
    private String lastPackage;
    private ForegroundAppMonitor uninstallMonitor;

    private final BluetoothBroadcastReceiver bluetoothReceiver = new BluetoothBroadcastReceiver();
    private WifiManager wifiManager;
    private boolean wifiEnabled;
    private boolean autoSync;

    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            checkAutoSync();
            // Reposts itself; only removeCallbacks ends the loop.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("us.renmeto.applock.applicationpassedtest".equals(action)) {
                String pkg = intent.getStringExtra("us.renmeto.applock.extra.package.name");
                passedPackages.add(pkg);
                // A passed switch lock makes the change that was turned back, once.
                if ("com.android.bluetooth".equals(pkg)) {
                    AppPreferences.getInstance(context).putBoolean("bluetooth", false);
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter.isEnabled()) {
                        adapter.disable();
                    } else {
                        adapter.enable();
                    }
                } else if ("android.net.wifi".equals(pkg)) {
                    // Flips the remembered state too, so the wifi broadcast that follows matches
                    // it and is not turned back.
                    wifiEnabled = !wifiEnabled;
                    wifiManager.setWifiEnabled(wifiEnabled);
                } else if ("com.android.autosync".equals(pkg)) {
                    autoSync = !autoSync;
                    ContentResolver.setMasterSyncAutomatically(autoSync);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                passedPackages.clear();
                // The app in front when the screen comes back is treated as newly opened and is
                // locked again.
                lastPackage = null;
                SessionState.setActive(context, false);
            }
        }
    };

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates of an installed app carry EXTRA_REPLACING and are not offered.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                    && AppPreferences.getInstance(context).getBoolean("lock_new_app", false)) {
                startActivity(new Intent(context, AlertDialogActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("pkgName", intent.getData().getSchemeSpecificPart()));
            }
        }
    };

    /**
     * A wifi change while wifi is locked is turned back and the lock screen is shown.
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            // ENABLING, DISABLING and unknown states pass by; only settled states are compared.
            if (state != WifiManager.WIFI_STATE_ENABLED && state != WifiManager.WIFI_STATE_DISABLED) {
                return;
            }
            boolean enabled = state == WifiManager.WIFI_STATE_ENABLED;
            if (enabled != wifiEnabled && AppPreferences.getInstance(context).isLocked("android.net.wifi")) {
                // wifiEnabled stays as it was, so the broadcast caused by this call matches it and
                // triggers nothing.
                wifiManager.setWifiEnabled(wifiEnabled);
                LockLauncher.launchLockCheck(context, "android.net.wifi", "Wifi");
            } else {
                wifiEnabled = enabled;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("us.renmeto.applock.applicationpassedtest");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(eventReceiver, filter);

        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);

        // Manifest receivers no longer get this broadcast from Oreo on, so it is registered here.
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiEnabled = wifiManager.isWifiEnabled();
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        autoSync = ContentResolver.getMasterSyncAutomatically();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.showForegroundNotification(this);
        if (AppPreferences.getInstance(this).getBoolean("quick_lock", false)) {
            NotificationHelper.showServiceNotification(this);
        }
        // Repeated start commands keep one poll loop rather than adding another.
        handler.removeCallbacks(poller);
        handler.post(poller);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poller);
        unregisterReceiver(eventReceiver);
        unregisterReceiver(packageReceiver);
        unregisterReceiver(bluetoothReceiver);
        unregisterReceiver(wifiReceiver);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Acts only when another app comes to the front, so a lock screen that was just opened is not
     * opened again while the stats still name the locked app.
     */
    private void checkForegroundApp() {
        String pkg = getForegroundPackage();
        if (pkg == null || pkg.equals(lastPackage)) {
            return;
        }
        lastPackage = pkg;
        // The app's own screens include the lock screen, which sits between a locked app and
        // its return, so they leave the passed packages alone.
        if (pkg.equals(getPackageName())) {
            return;
        }
        // Keeps only this package's pass: passed {a, b} with b in front leaves {b}.
        passedPackages.retainAll(Collections.singleton(pkg));

        AppPreferences prefs = AppPreferences.getInstance(this);
        if (!prefs.isLocked(pkg)) {
            return;
        }
        // A new monitor starts only when none is running.
        if ("com.android.settings".equals(pkg) && (uninstallMonitor == null || uninstallMonitor.isDone() || !uninstallMonitor.isAlive())) {
            // Watches for the package installer while the locked settings app is in front.
            uninstallMonitor = new ForegroundAppMonitor(this);
            uninstallMonitor.start();
        }
        if (prefs.isLockEnabled() && !passedPackages.contains(pkg)) {
            LockLauncher.startLockCheck(this, pkg, "");
        }
    }

    /**
     * The same as for wifi, for the auto-sync switch; it has no broadcast, so it is polled.
     */
    private void checkAutoSync() {
        boolean enabled = ContentResolver.getMasterSyncAutomatically();
        // Without the lock, the new state is just remembered.
        if (enabled != autoSync && AppPreferences.getInstance(this).isLocked("com.android.autosync")) {
            ContentResolver.setMasterSyncAutomatically(autoSync);
            LockLauncher.launchLockCheck(this, "com.android.autosync", "Auto-sync");
        } else {
            autoSync = enabled;
        }
    }

    /**
     * The most recently used package of the last two seconds, read as ForegroundAppMonitor does.
     */
    private String getForegroundPackage() {
        // LOLLIPOP is API 21, so this branch runs from API 22 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            long now = System.currentTimeMillis();
            UsageStatsManager manager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            // The window is the last 2000 ms; an app untouched in that time is not found and the
            // poll is skipped.
            List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 2000, now);
            UsageStats recent = null;
            for (UsageStats usageStats : stats) {
                if (recent == null || usageStats.getLastTimeUsed() > recent.getLastTimeUsed()) {
                    recent = usageStats;
                }
            }
            return recent != null ? recent.getPackageName() : null;
        }
        // Below API 22 the top task of the running tasks names the front app.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
    }
}
