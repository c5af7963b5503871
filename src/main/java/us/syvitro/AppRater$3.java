package us.syvitro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class AppRater$3 implements MaterialDialog.SingleButtonCallback
{
    final Activity activity;
    final SharedPreferences preferences;
    
    AppRater$3(final SharedPreferences preferences, final Activity activity) {
        this.preferences = preferences;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("dontshowagain", true);
        edit.commit();
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + AppRater.packageName)));
        }
        catch (final ActivityNotFoundException ex) {
            // No app store is installed.
        }
    }
}
