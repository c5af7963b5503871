package us.renmeto.applockmaterial.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.NotificationHelper;

/**
 * Receives the broadcast action for toggling the state of the app between enabled and
 * disabled.
 */
public class lockToggleReceiver extends BroadcastReceiver {

    /**
     * Every broadcast reaching this receiver flips the state, since the action is not checked. The
     * notification is refreshed afterwards so it shows the new state.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Toggle the locked state.
        AppPreferences.getInstance(context).toggleLockState();

        // Refresh the status notification.
        NotificationHelper.showServiceNotification(context);

    }

}
