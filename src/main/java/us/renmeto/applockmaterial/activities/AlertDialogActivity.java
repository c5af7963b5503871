/*
 * Shows a confirmation dialog offering to lock the app whose package name arrives in the "pkgName"
 * extra. The dialog's style follows the stored base theme. Ok adds the package to the locked apps
 * and Cancel does nothing more. Either button dismisses the dialog, and the dismiss listener ends
 * this activity.
 */
package us.renmeto.applockmaterial.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.ReceiverCallNotAllowedException;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.tools.applock.R;

import us.syvitro.util.DefaultAppPreferences;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.LockLauncher;

public class AlertDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final String packageName = getIntent().getStringExtra("pkgName");
        String appLabel = LockLauncher.getAppLabel(this, packageName);
        AlertDialog.Builder builder;
        // Any base theme value other than 1 picks the dark dialog style; only a value of exactly 1
        // picks the light one.
        if (DefaultAppPreferences.getInstance(this).getBaseTheme("0") != 1) {
            builder = new AlertDialog.Builder(this, R.style.ActivityDialogTheme_Dark);
        } else {
            builder = new AlertDialog.Builder(this, R.style.ActivityDialogTheme);
        }
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.lock_new_app, appLabel));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Both buttons, and a dismissal made any other way, lead here, so the activity never
        // outlives its dialog.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                AlertDialogActivity.this.finish();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The package is saved before the dialog is dismissed, so the lock is stored
                // before the activity finishes.
                AppPreferences.getInstance(AlertDialogActivity.this).addLockedApp(packageName);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // If showing the window throws either exception, it is reported to Crashlytics rather than
        // crashing the activity.
        try {
            dialog.show();
        } catch (SecurityException | ReceiverCallNotAllowedException e) {
            Crashlytics.logException(e);
        }
    }
}
