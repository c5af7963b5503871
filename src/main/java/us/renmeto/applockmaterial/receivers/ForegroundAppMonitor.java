/*
 * Background thread that watches which app is in front until it sees the package installer or the
 * system's application manager screen. run polls getForegroundPackage in a loop. On the installer
 * it starts the lock check for this app and shows a toast; on the application manager screen it
 * simply stops. The done flag is volatile, so other threads calling isDone see the change. A
 * Looper then keeps running briefly so the toast can appear.
 */
package us.renmeto.applockmaterial.receivers;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import us.renmeto.applockmaterial.helper.LockLauncher;

/**
 * Thread that polls the foreground app and starts the lock check once the package installer
 * comes to the front.
 */
public final class ForegroundAppMonitor extends Thread {

    private final String installerPackage = "com.android.packageinstaller";
    private ActivityManager activityManager = null;
    private Context context;
    private volatile boolean done = false;

    public ForegroundAppMonitor(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** True once the watcher has done its work. */
    public boolean isDone() {
        return done;
    }

    @Override
    public final void run() {
        // This thread needs a Looper for the Toast and for the Handler created after the loop.
        Looper.prepare();
        // Each pass queries again right away; the loop ends only through done or a null foreground
        // package.
        while (!done) {

            String foregroundPkg = getForegroundPackage(context);
            // Returning here skips the Looper, so the thread ends at once and no toast is shown.
            if (foregroundPkg == null) return;
            if (foregroundPkg.equals(installerPackage)) {

                LockLauncher.startLockCheck(context, context.getPackageName(), "");
                done = true;
                Toast.makeText(context, "Done with pre-uninstallation tasks... Exiting Now",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Newer Android lists only the app's own tasks, which may be none.
                List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
                ComponentName componentInfo = tasks.isEmpty() ? null : tasks.get(0).topActivity;
                String currentActivity = componentInfo != null ? componentInfo.getClassName() : "";
                Log.d("topActivity", "CURRENT Activity ::" + currentActivity);

                // Reaching this screen ends the watch without a lock check.
                if (currentActivity.equals("com.android.settings.ManageApplications")) {

                    done = true;
                }
            }
        }
        // The looper runs long enough to show the toast, then quits so the thread ends.
        new Handler().postDelayed(Looper.myLooper()::quit, 3500);
        Looper.loop();
    }

    /***
     * We will check the foreground package.
     * @param context context
     * @return packagename which is on foreground
     */
    private String getForegroundPackage(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        String packageName = null;
        // Three routes by API level: above Lollipop it uses usage statistics, up to KitKat Watch
        // it uses the top running task, and on Lollipop itself it uses the first running process.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)) {

            Calendar calendar = Calendar.getInstance();
            long endTime = calendar.getTimeInMillis();
            long startTime = calendar.getTimeInMillis() - 1000 * 2;// 2 seconds ago
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);

            // Sort the stats by the last time used
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
            for (UsageStats usageStats : stats) {
                // Keying by last-used time makes lastKey the most recent app: with A at 1000 and B
                // at 1500, B is returned. Of two entries with the same time, the later one in the
                // list is kept.
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);

            }
            if (!mySortedMap.isEmpty()) {
                packageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                Log.e("pack", "package name=" + packageName);

            }

        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {

            packageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();

        } else {

            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

            // Only the first listed process is checked, and its name counts only if that process
            // is in the foreground; otherwise packageName stays null.
            ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(0);

            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                packageName = "" + appProcess.processName;
                System.out.println("package name=" + appProcess.processName);
            }
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            tasks.get(0).topActivity.getShortClassName().toString();
        }


        // get the info from the package name
        PackageInfo appInfo;
        try {
            if (packageName != null) {
                // The lookup only confirms that the name is installed, because the same name is
                // returned either way.
                appInfo = packageManager.getPackageInfo(packageName, 0);


            } else {
                appInfo = null;
            }
        } catch (final PackageManager.NameNotFoundException nme) {
            // A name that is not an installed package, such as a process name like "pkg:remote",
            // is still returned unchanged below.
            appInfo = null;
            System.out.println("Exception in run method " + nme);
            nme.printStackTrace();
        }

        if (appInfo != null) {
            String infoPackageName = appInfo.packageName;
            if (infoPackageName != null) {
                return infoPackageName;
            }
        }
        return packageName;
    }
}
