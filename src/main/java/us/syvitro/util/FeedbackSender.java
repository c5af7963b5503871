/*
 * Sends feedback by email to a fixed address, with the extra text placed on a new line after the
 * feedback.
 */
package us.syvitro.util;

import android.content.Context;

public final class FeedbackSender {
    private static final String FEEDBACK_ADDRESS = "feedback@mail.example";

    public static void sendFeedback(Context context, String feedback, String extra, String subject) {
        IntentUtils.sendEmail(context, feedback + "\n" + extra, FEEDBACK_ADDRESS, subject);
    }
}
