/*
 * Decides when to ask the user to rate the app, and shows a separate star-rating feedback dialog
 * on request. showRateDialogIfDue counts launches in the private "apprater" preferences. Once the
 * launch and time thresholds are met, it shows a dialog whose three buttons each update those same
 * preferences through a small callback class. The static packageName is written by
 * showRateDialogIfDue and read by RateNowCallback, so that method must have run before the rate
 * button can open the store.
 */
package us.syvitro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codemybrainsout.ratingdialog.RatingDialog;

import us.syvitro.util.DialogUtils;
import us.syvitro.util.FeedbackSender;
import us.syvitro.util.ThemeColors;

public final class AppRater {
    private static String appName;
    /**
     * Package-private so RateNowCallback can read it; it is overwritten on every
     * showRateDialogIfDue call.
     */
    static String packageName;

    /**
     * Each call counts as one launch, so it should be called once per launch; it returns true only
     * when the prompt was actually shown.
     */
    public static boolean showRateDialogIfDue(final Activity activity) {
        packageName = activity.getPackageName();
        appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once this flag is set, the method returns without counting the launch or writing
        // anything.
        if (sharedPreferences.getBoolean("dontshowagain", false)) {
            return false;
        }
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        final long launchCount = sharedPreferences.getLong("launch_count", 0L) + 1L;
        edit.putLong("launch_count", launchCount);
        long firstLaunch = sharedPreferences.getLong("date_firstlaunch", 0L);
        // Zero means no first launch has been stored yet, so the current time is recorded once and
        // kept from then on.
        if (firstLaunch == 0L) {
            firstLaunch = System.currentTimeMillis();
            edit.putLong("date_firstlaunch", firstLaunch);
        }
        // The count is written synchronously before the threshold check, so it persists even if
        // the dialog is shown and never answered.
        edit.commit();
        // Ask after at least 10 launches and one day since the first launch
        if (launchCount >= 10L && System.currentTimeMillis() >= firstLaunch + DateUtils.DAY_IN_MILLIS) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.content("If you enjoy using " + appName + ", please take a moment to rate the app. Thank you for your support!").title("Rate " + appName).iconRes(activity.getApplicationInfo().icon).positiveText("Rate Now").onPositive(new RateNowCallback(sharedPreferences, activity)).onNeutral(new LaterCallback(sharedPreferences)).neutralText("Later").onNegative(new DontShowAgainCallback(sharedPreferences)).negativeText("Don't show again");
            DialogUtils.showDialogSafely(activity, builder.build());
            return true;
        }
        return false;
    }

    public static void showFeedbackDialog(final Context context, final String extra) {
        // The dialog's colors come from the current ThemeColors instance. Only a submitted
        // feedback form triggers any action here: the text is sent along with the extra string and
        // the feedback subject resource.
        new RatingDialog.Builder(context).everySession().fourStarThreshold().title("How was your experience with us?").backgroundColorRes(ThemeColors.getInstance().isDarkTheme ? R.color.dialog_dark : R.color.dialog_light).positiveButtonText("Not Now").negativeButtonText("Never").positiveButtonTextColor(ThemeColors.getInstance().getAccentColor()).negativeButtonTextColor(ThemeColors.getInstance().getAccentColor()).formTitle("Submit Feedback").formHint("Tell us where we can improve").formSubmitText("Submit").formCancelText("Cancel").ratingBarColor(ThemeColors.getInstance().getAccentColor()).onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
            @Override
            public final void onFormSubmitted(final String feedback) {
                FeedbackSender.sendFeedback(context, feedback, extra, context.getString(R.string.feedback_subject));
            }
        }).build().show();
    }

    private static final class RateNowCallback implements MaterialDialog.SingleButtonCallback {
        final Activity activity;
        final SharedPreferences preferences;

        RateNowCallback(final SharedPreferences preferences, final Activity activity) {
            this.preferences = preferences;
            this.activity = activity;
        }

        @Override
        public final void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
            final SharedPreferences.Editor edit = this.preferences.edit();
            // The flag is set before launching the store, so prompts stop even when no store app
            // can open the link.
            edit.putBoolean("dontshowagain", true);
            edit.commit();
            try {
                // Builds the listing link from the packageName stored by the most recent
                // showRateDialogIfDue call.
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppRater.packageName)));
            }
            catch (final ActivityNotFoundException ex) {
                // No app store is installed.
            }
        }
    }

    private static final class LaterCallback implements MaterialDialog.SingleButtonCallback {
        final SharedPreferences preferences;

        LaterCallback(final SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public final void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
            // Postpone the prompt by a few launches
            final SharedPreferences.Editor edit = this.preferences.edit();
            // Example: pressing Later at count 10 stores 6. The following launches count 7, 8, 9
            // and 10, so the prompt returns on the fourth launch; pressing Later at count 12
            // stores 8, and the prompt returns on the second launch.
            edit.putLong("launch_count", this.preferences.getLong("launch_count", 0L) - 4L);
            edit.commit();
        }
    }

    private static final class DontShowAgainCallback implements MaterialDialog.SingleButtonCallback {
        final SharedPreferences preferences;

        DontShowAgainCallback(final SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public final void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
            final SharedPreferences.Editor edit = this.preferences.edit();
            // This is the same flag the rate button sets, and showRateDialogIfDue checks it before
            // doing anything else.
            edit.putBoolean("dontshowagain", true);
            edit.commit();
        }
    }
}
