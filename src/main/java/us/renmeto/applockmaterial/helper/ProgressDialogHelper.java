package us.renmeto.applockmaterial.helper;

import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tools.applock.R;

import us.syvitro.util.DialogUtils;

public final class ProgressDialogHelper {

    /**
     * Creates a dialog for showing "please wait" stuff
     */
    public static MaterialDialog createProgressDialog(final AppCompatActivity activity, final int color) {
        // The builder methods are single-letter names; the dialog shows the please_wait text
        // tinted with the given color.
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.a(R.string.please_wait);
        builder.c(color);
        builder.b().c().d();
        final MaterialDialog dialog = builder.e();
        // Returns the dialog even if showDialogSafely does not show it, so callers can still
        // dismiss it.
        DialogUtils.showDialogSafely(activity, dialog);
        return dialog;
    }
}
