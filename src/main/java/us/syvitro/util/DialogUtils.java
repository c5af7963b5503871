/*
 * Builds material dialogs and sends button presses and text input to small callback interfaces.
 * Every show goes through showDialogSafely or showPopupMenuSafely. These skip an activity that is
 * finishing or destroyed, catch BadTokenException, and return false when nothing was shown.
 */
package us.syvitro.util;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tools.applock.R;

/**
 * Material dialogs with button callbacks, shown only while the activity can still show them.
 */
public final class DialogUtils {

    /**
     * Receives which button was pressed, so one callback can serve both buttons.
     */
    public interface ButtonCallback {
        void onButtonClick(DialogAction which);
    }

    public interface ActionCallback {
        void onAction();
    }

    public interface InputCallback {
        void onInput(String text);
    }

    /**
     * Runs the action when the positive button is pressed.
     */
    public static final class PositiveButtonCallback implements MaterialDialog.SingleButtonCallback {
        /**
         * Called for every press routed here, whichever button it was.
         */
        private final ActionCallback callback;

        public PositiveButtonCallback(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            callback.onAction();
        }
    }

    /**
     * Only closes the dialog; the action is not run on cancel.
     */
    public static final class NegativeButtonCallback implements MaterialDialog.SingleButtonCallback {

        /**
         * The argument is not kept.
         */
        public NegativeButtonCallback(ActionCallback callback) {
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    }

    /**
     * Same dialog as showMaterialDialog, with no tag set.
     */
    public static void showThemedDialog(AppCompatActivity activity, int titleRes, String message,
                                        int positiveRes, int negativeRes, ButtonCallback callback) {
        showDialogSafely(activity, buildDialog(activity, titleRes, message, positiveRes, negativeRes, callback)
                .build());
    }

    /**
     * The title string is kept as the dialog's tag; the shown title is titleRes.
     */
    public static void showMaterialDialog(Activity activity, String title, int titleRes, String message,
                                          int positiveRes, int negativeRes, ButtonCallback callback) {
        showDialogSafely(activity, buildDialog(activity, titleRes, message, positiveRes, negativeRes, callback)
                .tag(title)
                .build());
    }

    private static MaterialDialog.Builder buildDialog(Activity activity, int titleRes, String message,
                                                      int positiveRes, int negativeRes, final ButtonCallback callback) {
        // A single listener is wired to both buttons, so the caller tells them apart by the
        // DialogAction it receives; no neutral button is set.
        MaterialDialog.SingleButtonCallback buttonCallback = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                callback.onButtonClick(which);
            }
        };
        return new MaterialDialog.Builder(activity)
                .title(titleRes)
                .content(message)
                .positiveText(positiveRes)
                .negativeText(negativeRes)
                .onPositive(buttonCallback)
                .onNegative(buttonCallback);
    }

    /**
     * The title is always add_new_profile. Passing false for empty input keeps the OK button
     * disabled while the field is empty.
     */
    public static void showInputDialog(AppCompatActivity activity, String prefill, final InputCallback callback) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.add_new_profile)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .input(null, prefill, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The CharSequence from the field is passed on as a String.
                        callback.onInput(input.toString());
                    }
                })
                .build();
        showDialogSafely(activity, dialog);
    }

    private static boolean canShow(Activity activity) {
        // Activity.isDestroyed exists only from API 17, so it is checked only when
        // FileUtils.isJellyBeanMr1 returns true; older versions are judged by isFinishing alone.
        return !activity.isFinishing() && !(FileUtils.isJellyBeanMr1() && activity.isDestroyed());
    }

    /**
     * Returns true only if show() went through, so a false result means the user never saw the
     * dialog.
     */
    public static boolean showDialogSafely(Activity activity, MaterialDialog dialog) {
        if (!canShow(activity)) {
            return false;
        }
        try {
            dialog.show();
            return true;
        } catch (WindowManager.BadTokenException e) {
            return false;
        }
    }

    /**
     * Same guard as showDialogSafely, for a popup menu.
     */
    public static boolean showPopupMenuSafely(AppCompatActivity activity, PopupMenu menu) {
        if (!canShow(activity)) {
            return false;
        }
        try {
            menu.show();
            return true;
        } catch (WindowManager.BadTokenException e) {
            return false;
        }
    }
}
