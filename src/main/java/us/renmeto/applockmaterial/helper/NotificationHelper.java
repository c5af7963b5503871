/*
 * Posts the app's ongoing notifications: one status notification that reflects whether locking is
 * enabled, and one that a Service needs to run in the foreground. Both methods use the same
 * channel id and notification id 2, so each post replaces whichever one was shown before. When
 * LockLauncher.isOreo() is true, each method creates the channel before building the notification.
 * The channel gets high importance for the stopped state and the foreground service, and low
 * importance while the lock is running.
 */
package us.renmeto.applockmaterial.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.tools.applock.R;

import us.renmeto.applockmaterial.receivers.lockToggleReceiver;

public final class NotificationHelper {
    /**
     * Shows the ongoing notification telling whether the lock is running or stopped
     */
    public static void showServiceNotification(final Context context) {
        // update the notification
        final NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent toLaunch;
        PendingIntent intent;
        CharSequence description;
        // Shared with showForegroundNotification, so both notifications post to this one channel.
        String channelId = "new.music.marine";
        int icon;
        String title;
        // Lock disabled: a tap sends a broadcast to lockToggleReceiver with from_notification set
        // to true, and the notification shows the open-lock icon and the stopped texts.
        if (!AppPreferences.getInstance(context).isLockEnabled()) {

            toLaunch = new Intent(context, lockToggleReceiver.class)
                    .putExtra("from_notification", true);

            intent = PendingIntent.getBroadcast(context, 0, toLaunch, 0);

            description = context.getText(R.string.service_stopped);
            // The channel is created before the builder uses it, here with high importance.
            if (LockLauncher.isOreo()) {

                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "Channel One", importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            icon = R.drawable.ic_lock_open_white_24dp;
            title = context.getString(R.string.app_stopped);
        } else {

            // Lock enabled: a tap opens the lock screen activity class that LockLauncher picks for
            // this context, again with from_notification set to true.
            toLaunch = new Intent(context, LockLauncher.getLockScreenClass(context))
                    .putExtra("from_notification", true);

            intent = PendingIntent.getActivity(context, 0, toLaunch, 0);

            if (LockLauncher.isOreo()) {

                // Low importance while running, unlike the high importance used when stopped and
                // for the foreground notification.
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "Channel One", importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            description = context.getString(R.string.service_running);
            icon = R.drawable.ic_lock_white_24dp;
            title = context.getString(R.string.app_running);
        }


        // The big text style shows the full description when the notification is expanded. The
        // same text is the collapsed content line.
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                        .setContentText(description);


        notificationBuilder.setContentIntent(intent);
        // Ongoing, so the user cannot swipe it away. It stays until another post under id 2
        // replaces it.
        notificationBuilder.setOngoing(true);


        // Id 2 is also used by showForegroundNotification, so whichever method runs last replaces
        // the other's notification.
        notificationManager.notify(2, notificationBuilder.build());
    }

    /**
     * Show a notification while this service is running.
     */

    public static void showForegroundNotification(final Service context) {
        // update the notification
        final NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Title for the notification
        final String title = context.getString(R.string.app_name);


        // Same channel id as the status notification.
        String channelId = "new.music.marine";
        // App icon, shown on the left of the notification
        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        // Text that gets shown under the title
        final CharSequence contentText = context.getText(R.string.service_running_background);

        // Creates the channel with high importance before startForeground needs it.
        if (LockLauncher.isOreo()) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Channel One", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.ic_lock_white_24dp)
                        .setLargeIcon(largeIcon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                        .setContentText(contentText);

        // Keep the notification from being dismissed by the user.
        notificationBuilder.setOngoing(true);
        // Puts the service in the foreground with this notification under id 2. The notify call
        // after it posts the same content through the manager, replacing any status notification
        // under that id.
        context.startForeground(2, notificationBuilder.build());
        notificationManager.notify(2, notificationBuilder.build());
    }
}
