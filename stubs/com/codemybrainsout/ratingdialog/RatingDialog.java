// Stands in for RatingDialog of smart-app-rate (com.codemybrainsout.ratingdialog, with its Builder
// and the Builder's RatingDialogFormListener), which the registry does not serve: stars with
// "Not Now" and "Never"; a high rating opens the store page, a low one turns into a feedback form
// whose Submit hands the typed text to the listener. Most builder methods carry the library's
// names, onRatingBarFormSumbit spelled as there.
package com.codemybrainsout.ratingdialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;

/**
 * Builds a stock AlertDialog around a plain five-star bar, and for a low rating a second
 * AlertDialog with a text field, instead of the library's own dialog layout with the app icon;
 * show() keeps no session count and checks only the stored Never flag, unlike the library, which
 * counts sessions in its preferences before it shows the dialog.
 */
public final class RatingDialog {
    private static final String PREFS = "RatingDialog";
    private static final String KEY_NEVER = "show_never";

    private final Builder builder;

    private RatingDialog(Builder builder) {
        this.builder = builder;
    }

    private SharedPreferences prefs() {
        return builder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows the dialog, unless "Never" was chosen before. */
    public void show() {
        if (prefs().getBoolean(KEY_NEVER, false)) {
            return;
        }
        final Context context = builder.context;
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setProgressTintList(ColorStateList.valueOf(builder.ratingColor));
        FrameLayout frame = new FrameLayout(context);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        if (builder.backgroundColorRes != 0) {
            frame.setBackgroundColor(ContextCompat.getColor(context, builder.backgroundColorRes));
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setView(frame)
                .setPositiveButton(builder.positiveText, null)
                .setNegativeButton(builder.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        prefs().edit().putBoolean(KEY_NEVER, true).apply();
                    }
                })
                .create();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                dialog.dismiss();
                if (rating >= builder.threshold) {
                    prefs().edit().putBoolean(KEY_NEVER, true).apply();
                    openStore(context);
                } else {
                    showForm(context);
                }
            }
        });
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.positiveColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.negativeColor);
    }

    private static void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on the device.
        }
    }

    private void showForm(Context context) {
        final EditText feedback = new EditText(context);
        feedback.setHint(builder.formHint);
        AlertDialog form = new AlertDialog.Builder(context)
                .setTitle(builder.formTitle)
                .setView(feedback)
                .setPositiveButton(builder.formSubmitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String text = feedback.getText().toString().trim();
                        if (!text.isEmpty() && builder.listener != null) {
                            builder.listener.onFormSubmitted(text);
                        }
                    }
                })
                .setNegativeButton(builder.formCancelText, null)
                .create();
        form.show();
        form.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.positiveColor);
        form.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.negativeColor);
    }

    public static final class Builder {

        /** Receives the text of the feedback form. */
        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        private final Context context;
        private float threshold;
        private String title;
        private int backgroundColorRes;
        private String positiveText;
        private String negativeText;
        private int positiveColor;
        private int negativeColor;
        private int ratingColor;
        private String formTitle;
        private String formHint;
        private String formSubmitText;
        private String formCancelText;
        private RatingDialogFormListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Shows the dialog at every call (a session count of one). */
        public Builder everySession() {
            return this;
        }

        /** Ratings of four stars and up go to the store, lower ones to the form. */
        public Builder fourStarThreshold() {
            threshold = 4f;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** Background colour resource. */
        public Builder backgroundColorRes(int colorRes) {
            backgroundColorRes = colorRes;
            return this;
        }

        public Builder positiveButtonText(String text) {
            positiveText = text;
            return this;
        }

        public Builder negativeButtonText(String text) {
            negativeText = text;
            return this;
        }

        /** Text colour of the positive buttons. */
        public Builder positiveButtonTextColor(int color) {
            positiveColor = color;
            return this;
        }

        /** Text colour of the negative buttons. */
        public Builder negativeButtonTextColor(int color) {
            negativeColor = color;
            return this;
        }

        /** Colour of the stars. */
        public Builder ratingBarColor(int color) {
            ratingColor = color;
            return this;
        }

        public Builder formTitle(String text) {
            formTitle = text;
            return this;
        }

        public Builder formHint(String text) {
            formHint = text;
            return this;
        }

        public Builder formSubmitText(String text) {
            formSubmitText = text;
            return this;
        }

        public Builder formCancelText(String text) {
            formCancelText = text;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds the dialog. */
        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
