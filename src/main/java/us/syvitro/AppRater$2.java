package us.syvitro;

import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class AppRater$2 implements MaterialDialog.SingleButtonCallback
{
    final SharedPreferences preferences;
    
    AppRater$2(final SharedPreferences preferences) {
        this.preferences = preferences;
    }
    
    @Override
    public final void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        // Postpone the prompt by a few launches
        final SharedPreferences.Editor edit = this.preferences.edit();
        // From 10 launches this leaves 6, so the dialog returns on the fourth launch after this
        // one, and the one-day rule still applies.
        edit.putLong("launch_count", this.preferences.getLong("launch_count", 0L) - 4L);
        edit.commit();
    }
}
