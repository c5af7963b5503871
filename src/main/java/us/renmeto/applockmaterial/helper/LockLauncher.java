/*
 * Static helpers that build intents for the lock screen, lock creation, lock and hint changes, the
 * usage-access settings page, the main screen and the detector service. They also answer lookups
 * on preferences, app labels and usage-stats access. getLockScreenClass picks the lock screen from
 * the lock type stored in AppPreferences, and startLockCheck starts it. The extras keys set here
 * must match the ones the target activities read. Version checks such as isLollipopMr1 and isOreo
 * come from the FileUtils superclass.
 */
package us.renmeto.applockmaterial.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.tools.applock.R;

import java.util.List;

import us.syvitro.util.FileUtils;
import us.syvitro.util.ToastHelper;
import us.renmeto.applockmaterial.MainActivity;
import us.renmeto.applockmaterial.activities.LockChecker2Activity;
import us.renmeto.applockmaterial.activities.LockCheckerActivity;
import us.renmeto.applockmaterial.activities.LockCreatorActivity;
import us.renmeto.applockmaterial.activities.NewPatternActivity;
import us.renmeto.applockmaterial.activities.NewPinActivity;
import us.renmeto.applockmaterial.services.DetectorService;

/**
 * The private constructor stops instances; every member is static.
 */
public class LockLauncher extends FileUtils {
    private static final String TAG = "l";

    private LockLauncher() {
    }

    public static void launchLockCheck(Context context, String packageName, String className) {
        startLockCheck(context, packageName, className);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this run from a non-activity context such as a service.
     * CLEAR_TASK clears any task already holding the lock screen, so one fresh instance shows. The
     * action "action_compare" asks the screen to check an entry rather than create one.
     */
    public static void startLockCheck(Context context, String packageName, String className) {
        Intent intent = new Intent(context, LockLauncher.getLockScreenClass(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("locked activity name", className);
        intent.putExtra("locked package name", packageName);
        intent.putExtra("isOurPackage", false);
        intent.setAction("action_compare");
        context.startActivity(intent);
    }

    /**
     * Passes this app's own package and an empty activity name, with the forget option hidden.
     * Request code 1 lets the caller's onActivityResult tell this apart from the code-0 change
     * flows.
     */
    public static void startPatternCreation(Activity activity) {
        Intent intent = new Intent(activity, NewPatternActivity.class);
        intent.putExtra("locked activity name", "");
        intent.putExtra("locked package name", activity.getPackageName());
        intent.putExtra("isOurPackage", false);
        intent.putExtra("showForget", false);
        intent.setAction("action_create");
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Opens the lock creator in create mode.
     */
    public static void startLockCreation(@NonNull Context context) {
        // No new-task flag is added, unlike startLockCheck, so the context must be able to start
        // activities in its own task.
        Intent intent = new Intent(context, LockCreatorActivity.class).setAction("action_create");
        context.startActivity(intent);
    }

    /**
     * Lock change and hint change both use request code 0 and differ only in the intent action.
     */
    public static void startLockChange(Activity activity) {
        Intent intent = (new Intent(activity, LockCreatorActivity.class)).setAction("action_change");
        activity.startActivityForResult(intent, 0);
    }

    public static void startHintChange(Activity activity) {
        Intent intent = (new Intent(activity, LockCreatorActivity.class)).setAction("action_change_hint");
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Does nothing below Lollipop MR1. The help toast shows first, and any failure to open the
     * settings screen is logged as a non-fatal exception instead of being thrown.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openUsageAccessSettings(@NonNull final Context context) {
        if (isLollipopMr1()) {
            try {
                ToastHelper.showToast(context, R.string.start_accessibility_help);

                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
    }

    public static Class<?> getLockCheckerClass(Context context) {
        final AppPreferences pref = AppPreferences.getInstance(context);
        if (pref.isAlternateLockCheckerEnabled())
            return LockChecker2Activity.class;
        return LockCheckerActivity.class;
    }

    public static void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * cancelable(false) blocks back-press and outside taps. The negative button has no handler and
     * only closes the dialog; Allow opens the settings page.
     */
    public static void showUsageAccessDialog(final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(context.getResources().getString(R.string.start_usage_access_permission));
        builder.cancelable(false)
            .positiveText(R.string.allow)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                    openUsageAccessSettings(context);
                }
            });
        builder.negativeText(R.string.cancel);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static boolean hasUsageStatsAccess(Context context) {
        if (!isLollipopMr1()) {
            return true;
        }
        // Any stats for the last minute mean usage access has been granted
        UsageStatsManager statsManager = ((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        // The query window is the 60 000 ms ending now.
        List<UsageStats> stats = statsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, System.currentTimeMillis() - 60 * 1000,
            System.currentTimeMillis());
        return !stats.isEmpty();
    }

    public static Class<?> getLockScreenClass(Context context) {
        final AppPreferences pref = AppPreferences.getInstance(context);
        final int type = pref.getLockType();
        // 0 selects the PIN screen; any other value selects the pattern screen.
        if (type == 0) {
            return NewPinActivity.class;
        } else {
            return NewPatternActivity.class;
        }
    }

    public static String getAppLabel(Context context, String packageName) {
        final PackageManager manager = context.getPackageManager();

        ApplicationInfo info = null;
        try {
            // GET_UNINSTALLED_PACKAGES also finds apps removed while their data was kept.
            info = manager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            // unknown packages get a placeholder label below
        }

        return (String) (info != null ? manager.getApplicationLabel(info) : "(unknown)");
    }

    /**
     * Whether the "service_enabled" switch has the detector on.
     */
    public static boolean isDetectorEnabled(Context context) {
        // A preference that was never written counts as enabled.
        return AppPreferences.getInstance(context).getBoolean("service_enabled", true);
    }

    public static void stopDetectorService(Context context) {
        Intent stopService = new Intent(context, DetectorService.class);
        context.stopService(stopService);
    }

    /**
     * Starts a service
     *
     * @param context Context to use in calling startService() method
     */
    public static void startDetectorService(@NonNull final Context context) {
        final Intent intent = new Intent(context, DetectorService.class);
        context.startService(intent);
    }

    /**
     * From Oreo on, startForegroundService is used, which requires the service to call
     * startForeground soon after starting. Older versions start it normally.
     */
    public static void startDetectorServiceForeground(@NonNull final Context context) {
        if (isOreo()) {
            final Intent intent = new Intent(context, DetectorService.class);
            context.startForegroundService(intent);
        } else {
            startDetectorService(context);
        }
    }
}
