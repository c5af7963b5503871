package us.syvitro;

import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class AppRater$1 implements MaterialDialog.SingleButtonCallback
{
    final SharedPreferences preferences;
    
    AppRater$1(final SharedPreferences preferences) {
        this.preferences = preferences;
    }
    
    @Override
    public final void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("dontshowagain", true);
        edit.commit();
    }
}
