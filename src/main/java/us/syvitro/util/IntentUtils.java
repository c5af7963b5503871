/*
 * Starts email and store-page intents from any context. Each intent gets FLAG_ACTIVITY_NEW_TASK so
 * a non-activity context can start it, and when no app handles an intent the error is printed
 * rather than thrown.
 */
package us.syvitro.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {

    public static void sendEmail(Context context, String body, String address, String subject) {
        // A mailto URI holding only the address makes ACTION_SENDTO offer email apps alone; the
        // subject and body go in as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // The chooser uses the subject as its title.
            context.startActivity(Intent.createChooser(intent, subject)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store app on the package's page, or its web page when no store app is installed.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e2) {
                // When neither the store scheme nor the web address has a handler, nothing opens
                // and only the stack trace is printed.
                e2.printStackTrace();
            }
        }
    }
}
