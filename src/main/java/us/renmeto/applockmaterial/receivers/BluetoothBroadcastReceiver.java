package us.renmeto.applockmaterial.receivers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.LockLauncher;

/**
 * Class that receives the bluetooth intents sent from the system on state change and, when
 * Bluetooth is a locked package, reverts the change and launches the lock check.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {

    /**
     * The TURNING_* states return before the "bluetooth" flag is read, so the flag is kept until
     * the final STATE_ON or STATE_OFF broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // If the action is null, bail out.
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // Get the new bluetooth state
        int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.ERROR);

        // This will occur when Bluetooth is in the process of turning off. We want to bail out
        // as we will be re-launching the app at the next intent that has a state of STATE_OFF.
        if (bluetoothState == BluetoothAdapter.STATE_TURNING_OFF) {
            return;
        }

        // This will occur when Bluetooth is in the process of turning on. We want to bail out
        // as we will be re-launching the app at the next intent that has a state of STATE_ON.
        if (bluetoothState == BluetoothAdapter.STATE_TURNING_ON) {
            return;
        }

        // A false flag marks a state change made by this receiver. One broadcast is then skipped
        // and the flag reset, so the revert does not trigger another lock check.
        boolean bluetooth = AppPreferences.getInstance(context).getBoolean("bluetooth", true);


        Log.e("blue", "" + !bluetooth);
        if (!bluetooth) {
            AppPreferences.getInstance(context).putBoolean("bluetooth", true);
            return;
        }

        // Linear search for the Bluetooth package among the locked packages.
        boolean bPackageFound = false;
        // Determine if we are locking Bluetooth as an app. If not, bail out.
        String[] lockedPackages = AppPreferences.getInstance(context).getLockedPackages();
        int length = lockedPackages.length;
        for (int i = 0; i < length; i++) {
            System.out.println(i + "  if run " + length);
            // If we found the bluetooth lock, mark that we found it, and bail out.
            if ("com.android.bluetooth".equals(lockedPackages[i])) {
                System.out.println("truehelooooooooooooooooooooo" + length);
                bPackageFound = true;
                break;
            }
        }

        // If we found no Bluetooth directive in our locked packages, bail out.
        if (!bPackageFound) {
            return;
        }

        // The app is enabled for locks, so verify if the action type is what we care about.
        boolean bluetoothStateChangeEvent = BluetoothAdapter.ACTION_STATE_CHANGED.equals(action);

        // If we are not dealing with a bluetooth connection or disconnect event, no
        // point in fun after this point.
        if (!bluetoothStateChangeEvent) {
            return;
        }

        // Obtain an appropriate BluetoothAdapter instance based on the Android version.
        BluetoothAdapter bluetoothAdapter;
        // BluetoothManager is used on Jelly Bean MR2 and later, the default adapter otherwise.
        if (LockLauncher.isJellyBeanMr2()) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = manager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Reverts the user's change. The flag is set first so the broadcast caused by enable() is
        // skipped.
        if (bluetoothState == BluetoothAdapter.STATE_OFF) {
            AppPreferences.getInstance(context).putBoolean("bluetooth", false);
            bluetoothAdapter.enable();


            LockLauncher.launchLockCheck(context, "com.android.bluetooth",
                    "Bluetooth");

            Toast.makeText(context, "Bluetooth off", Toast.LENGTH_LONG).show();
        }

        // Same revert in the other direction; a missing EXTRA_STATE gives ERROR, which matches
        // neither branch.
        if (bluetoothState == BluetoothAdapter.STATE_ON) {
            AppPreferences.getInstance(context).putBoolean("bluetooth", false);
            bluetoothAdapter.disable();

            LockLauncher.launchLockCheck(context, "com.android.bluetooth",
                    "Bluetooth");

            Toast.makeText(context, "Bluetooth on", Toast.LENGTH_LONG).show();
        }
    }
}
