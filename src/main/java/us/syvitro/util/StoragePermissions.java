/*
 * Checks for the external-storage write permission. If it is missing, an explanatory dialog is
 * shown before the system request is made with request code 2. Before Marshmallow the permission
 * is granted at install time, so the check always passes. The three request methods share one
 * flow: granted calls onPermissionGranted and returns true, and a finishing or destroyed activity
 * returns false with no callback. Otherwise they show the dialog and return false, and the outcome
 * arrives later through the callback or the activity's permission result. The variants differ only
 * in the dialog used and whether cancel finishes the activity. hasStoragePermission is static,
 * while the request methods need an instance.
 */
package us.syvitro.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import us.syvitro.AppResources;
import us.syvitro.activities.BaseActivity;

public final class StoragePermissions {
    public static boolean hasStoragePermission(Activity activity) {
        if (FileUtils.isMarshmallow())
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        else {
            return true;

        }
    }

    /**
     * The shouldShowRequestPermissionRationale flag set to false always requests on positive. Set
     * to true, it requests only when the platform says a rationale is due, and otherwise sends the
     * user to the app settings.
     */
    public final boolean requestStoragePermission(final AppCompatActivity activity, final boolean shouldShowRequestPermissionRationale, final BaseActivity.PermissionCallback callback) {
        if (hasStoragePermission(activity)) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return true;
        } else if (activity.isFinishing() || (FileUtils.isJellyBeanMr1() && activity.isDestroyed())) {
            return false;
        } else {
            DialogUtils.showThemedDialog(activity, AppResources.string.storage_permission_title,
                    activity.getString(AppResources.string.storage_permission_message),
                    AppResources.string.grant_permission,
                    AppResources.string.cancel, new DialogUtils.ButtonCallback() {
                        @Override
                        public void onButtonClick(DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    // The platform check is also false before any request has been
                                    // made. With the flag true on a first attempt, this branch
                                    // therefore goes to settings.
                                    if (!shouldShowRequestPermissionRationale
                                            || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        // Code 2 is what the activity's permission-result handler
                                        // sees.
                                        ActivityCompat.requestPermissions(activity,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                2);
                                    } else {
                                        // No rationale is shown any more: send the user to the app settings instead
                                        ToastHelper.showToast(activity, AppResources.string.permission_settings_hint);
                                        AppSettingsLauncher.open(activity, activity.getPackageName());
                                        // Denial is reported at once, before the user returns from
                                        // settings.
                                        if (callback != null) {
                                            callback.onPermissionDenied();
                                        }
                                    }
                                    break;
                                case NEGATIVE:
                                    if (callback != null) {
                                        callback.onPermissionDenied();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            // False only means the permission is not held yet; the user's answer comes later.
            return false;
        }
    }

    /**
     * Same flow as requestStoragePermission, but it accepts any Activity and shows a material
     * dialog headed by the caller's title.
     */
    public final boolean requestStoragePermissionWithTitle(final Activity activity, final String title, final boolean shouldShowRequestPermissionRationale, final BaseActivity.PermissionCallback callback) {
        if (hasStoragePermission(activity)) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return true;
        } else if (activity.isFinishing() || (FileUtils.isJellyBeanMr1() && activity.isDestroyed())) {
            return false;
        } else {
            DialogUtils.showMaterialDialog(activity,
                    title,
                    AppResources.string.storage_permission_title,
                    activity.getString(AppResources.string.storage_permission_message),
                    AppResources.string.grant_permission,
                    AppResources.string.cancel, new DialogUtils.ButtonCallback() {
                        @Override
                        public void onButtonClick(DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    if (!shouldShowRequestPermissionRationale
                                            || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        ActivityCompat.requestPermissions(activity,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                2);
                                    } else {
                                        // No rationale is shown any more: send the user to the app settings instead
                                        ToastHelper.showToast(activity, AppResources.string.permission_settings_hint);
                                        AppSettingsLauncher.open(activity, activity.getPackageName());
                                        if (callback != null) {
                                            callback.onPermissionDenied();
                                        }
                                    }
                                    break;
                                case NEGATIVE:
                                    if (callback != null) {
                                        callback.onPermissionDenied();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            return false;
        }
    }

    /**
     * Same flow as requestStoragePermission, except that cancel also finishes the activity after
     * the callback.
     */
    public final boolean requestStoragePermissionAndFinish(final AppCompatActivity activity, final boolean shouldShowRequestPermissionRationale, final BaseActivity.PermissionCallback callback) {
        if (hasStoragePermission(activity)) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return true;
        } else if (activity.isFinishing() || (FileUtils.isJellyBeanMr1() && activity.isDestroyed())) {
            return false;
        } else {
            DialogUtils.showThemedDialog(activity, AppResources.string.storage_permission_title,
                    activity.getString(AppResources.string.storage_permission_message),
                    AppResources.string.grant_permission,
                    AppResources.string.cancel, new DialogUtils.ButtonCallback() {
                        @Override
                        public void onButtonClick(DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    if (!shouldShowRequestPermissionRationale
                                            || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        ActivityCompat.requestPermissions(activity,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                2);
                                    } else {
                                        // No rationale is shown any more: send the user to the app settings instead
                                        ToastHelper.showToast(activity, AppResources.string.permission_settings_hint);
                                        AppSettingsLauncher.open(activity, activity.getPackageName());
                                        if (callback != null) {
                                            callback.onPermissionDenied();
                                        }
                                    }
                                    break;
                                case NEGATIVE:
                                    if (callback != null) {
                                        callback.onPermissionDenied();
                                    }
                                    activity.finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            return false;
        }
    }
}
