package us.syvitro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class AppSettingsLauncher {

    /**
     * Opens the system settings screen of the given package.
     */
    public static void open(Activity activity, String packageName) {
        // The "package" scheme with the bare package name selects that app's details screen; the
        // call runs on the given activity's task.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)));
    }
}
