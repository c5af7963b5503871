package us.renmeto.applockmaterial.helper;

import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tools.applock.R;

import us.syvitro.util.DialogUtils;

public final class ProgressDialogHelper {

    /**
     * Creates a dialog for showing "please wait" stuff
     */
    public static MaterialDialog createProgressDialog(final AppCompatActivity activity, final int contentRes) {
        // The please_wait title over the text given by contentRes, with an indeterminate spinner
        // that cannot be cancelled.
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.please_wait);
        builder.content(contentRes);
        builder.progress(true, 0).cancelable(false).canceledOnTouchOutside(false);
        final MaterialDialog dialog = builder.build();
        // Returns the dialog even if showDialogSafely does not show it, so callers can still
        // dismiss it.
        DialogUtils.showDialogSafely(activity, dialog);
        return dialog;
    }
}
