/*
 * Drives the detector service under Robolectric and checks the lock screens it starts and the
 * state it changes. The cases are a locked app coming to the front, the PIN check and its pass
 * broadcast, the status notification, the offer to lock a new install, locked system switches, and
 * the package installer reached from locked settings. Each test gets a fresh application and
 * preferences, stores its settings, then starts the service. Started activities are read from the
 * shadow application's queue, and the service's delayed work runs when the test advances the main
 * looper's clock.
 */
package us.renmeto.applockmaterial;

import android.support.v7.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.tools.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import us.renmeto.applockmaterial.activities.AlertDialogActivity;
import us.renmeto.applockmaterial.activities.NewPinActivity;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.services.DetectorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detector service and the lock screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectorTest {

    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // Each test gets fresh application state; Screens.setUp returns the preferences the tests
        // change.
        app = (Application) Screens.fresh();
        prefs = Screens.setUp(app);
    }

    private ServiceController<DetectorService> startDetector() {
        // Runs onCreate and one onStartCommand with flags 0 and start id 1, then idles the main
        // looper so work posted during start has run before the test looks.
        ServiceController<DetectorService> detector = Robolectric.buildService(DetectorService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return detector;
    }

    @Test
    public void lockedAppInFrontOpensThePinScreenUntilItPasses() {
        prefs.addLockedApp("com.example.mail");
        Screens.inFront(app, "com.example.mail");
        startDetector();

        // getNextStartedActivity removes the intent from the queue, so the later null check sees
        // only screens started after this one.
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(NewPinActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.mail", lock.getStringExtra("locked package name"));

        // Passed: the lock screen in front, then the app again opens nothing.
        app.sendBroadcast(new Intent("us.renmeto.applock.applicationpassedtest").putExtra("us.renmeto.applock.extra.package.name", "com.example.mail"));
        // Each 600 ms step lets the service's delayed work run before the front app changes again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Screens.inFront(app, app.getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Screens.inFront(app, "com.example.mail");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rightPinLetsTheAppPassAndAWrongOneDoesNot() {
        // action_compare opens the screen in checking mode for mail, without the detector running.
        Intent intent = new Intent(app, NewPinActivity.class).setAction("action_compare").putExtra("locked package name", "com.example.mail");
        NewPinActivity screen = Robolectric.buildActivity(NewPinActivity.class, intent).setup().get();
        // 1358 is one digit off the 1357 that passes, so the screen stays open and shows the
        // wrong-PIN text.
        Screens.enterPin(screen, "1358");
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.wrong_pin), ((TextView) screen.findViewById(R.id.text)).getText().toString());

        Screens.enterPin(screen, "1357");
        assertTrue(screen.isFinishing());
        // get(0) requires the pass broadcast to be the first broadcast this test records.
        Intent passed = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("us.renmeto.applock.applicationpassedtest", passed.getAction());
        assertEquals("com.example.mail", passed.getStringExtra("us.renmeto.applock.extra.package.name"));
    }

    @Test
    public void notificationTurnsTheLockOffAfterThePinAndOnAgain() {
        // With quick_lock on, the service posts notification id 2, whose intent opens the lock
        // screen.
        prefs.putBoolean("quick_lock", true);
        startDetector();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification running = shadowOf(manager).getNotification(2);
        assertEquals(app.getString(R.string.app_running), shadowOf(running).getContentTitle().toString());

        // The PendingIntent's saved intent is built into a real PIN screen, as a tap would open
        // it.
        Intent lock = shadowOf(running.contentIntent).getSavedIntent();
        NewPinActivity screen = Robolectric.buildActivity(NewPinActivity.class, lock).setup().get();
        Screens.enterPin(screen, "1357");
        // Here the right PIN turns the whole lock off, and the notification under the same id now
        // reads app_stopped.
        assertFalse(prefs.isLockEnabled());
        Notification stopped = shadowOf(manager).getNotification(2);
        assertEquals(app.getString(R.string.app_stopped), shadowOf(stopped).getContentTitle().toString());

        // The stopped notification's intent is sent as a broadcast, so a receiver, not an
        // activity, turns the lock back on.
        app.sendBroadcast(shadowOf(stopped.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isLockEnabled());
    }

    @Test
    public void newInstallOffersToLockIt() {
        // com.example.game is never installed; the broadcast alone leads to the offer.
        prefs.putBoolean("lock_new_app", true);
        startDetector();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();

        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), prompt.getComponent().getClassName());
        // Setting up the activity shows its dialog, which getLatestDialog then finds.
        Robolectric.buildActivity(AlertDialogActivity.class, prompt).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work finish before the locked state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isLocked("com.example.game"));
    }

    /** The next screen is the PIN lock of the package; the right PIN passes it. */
    private void passLock(String packageName) {
        // Asserts on whichever screen is next in the queue, so callers must expect no other screen
        // in between.
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(packageName, lock.getStringExtra("locked package name"));
        Screens.enterPin(Robolectric.buildActivity(NewPinActivity.class, lock).setup().get(), "1357");
    }

    /** The system's broadcast for a switch that has changed. */
    private void changed(String action, String extra, int state) {
        // The test sends the state broadcast itself after changing the shadow state, then advances
        // 600 ms so the service can respond.
        app.sendBroadcast(new Intent(action).putExtra(extra, state));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void lockedSwitchesAreTurnedBackAndChangeAfterTheRightPin() {
        // The three switches are locked through package names, the same way apps are.
        prefs.addLockedApp("com.android.bluetooth");
        prefs.addLockedApp("android.net.wifi");
        prefs.addLockedApp("com.android.autosync");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi and sync start off, and each switch is then turned on from outside.
        wifi.setWifiEnabled(false);
        ContentResolver.setMasterSyncAutomatically(false);
        startDetector();

        // Each turned on from outside: turned back, then on after the right PIN.
        adapter.enable();
        // Once the ON broadcast is handled, Bluetooth is off again; the OFF broadcast that follows
        // reports this, and only then is its lock screen passed.
        changed(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        assertFalse(adapter.isEnabled());
        changed(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        passLock("com.android.bluetooth");
        assertTrue(adapter.isEnabled());
        // The ON broadcast after the PIN must not turn Bluetooth back off; the null check further
        // down covers this for all three switches.
        changed(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);

        wifi.setWifiEnabled(true);
        changed(WifiManager.WIFI_STATE_CHANGED_ACTION, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
        assertFalse(wifi.isWifiEnabled());
        changed(WifiManager.WIFI_STATE_CHANGED_ACTION, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
        passLock("android.net.wifi");
        assertTrue(wifi.isWifiEnabled());
        changed(WifiManager.WIFI_STATE_CHANGED_ACTION, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);

        // No broadcast is sent for sync; the service notices the change within the 600 ms advance.
        ContentResolver.setMasterSyncAutomatically(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        passLock("com.android.autosync");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        // After each passed PIN and its follow-up broadcast, no extra lock screen is waiting.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Turned off again: turned back on, and each asks again.
        adapter.disable();
        changed(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        wifi.setWifiEnabled(false);
        changed(WifiManager.WIFI_STATE_CHANGED_ACTION, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
        ContentResolver.setMasterSyncAutomatically(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Turning a switch off is guarded too: all three are back on, and each has a lock screen
        // queued.
        assertTrue(adapter.isEnabled() && wifi.isWifiEnabled() && ContentResolver.getMasterSyncAutomatically());
        // The newest started screen comes first.
        for (String switchPackage : new String[]{"com.android.autosync", "android.net.wifi", "com.android.bluetooth"}) {
            // The order autosync, Wi-Fi, Bluetooth is the reverse of the order in which they were
            // turned off.
            assertEquals(switchPackage, shadowOf(app).getNextStartedActivity().getStringExtra("locked package name"));
        }
    }

    @Test
    public void everyVisitToLockedSettingsGuardsThePackageInstaller() throws Exception {
        // As on newer Android, the app is shown none of the tasks in front.
        prefs.addLockedApp("com.android.settings");
        // Installed as packages so the package manager knows both.
        for (String installed : new String[]{"com.android.settings", "com.android.packageinstaller"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // One stat in use for a minute, whose package is switched: the watcher's thread reads
        // the stats while the test runs, so the set of stats itself stays unchanged.
        long now = System.currentTimeMillis();
        UsageStats front = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.android.settings")
                .setFirstTimeStamp(now - 1000).setLastTimeStamp(now + 60000).setLastTimeUsed(now).build();
        // The stat is registered under the daily interval before the detector starts.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, front);
        startDetector();

        for (int round = 0; round < 2; round++) {
            // Set back to settings at the start of each round, because the previous round ended on
            // the installer.
            ReflectionHelpers.setField(front, "mPackageName", "com.android.settings");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            passLock("com.android.settings");
            ReflectionHelpers.setField(front, "mPackageName", "com.android.packageinstaller");
            Intent lock = null;
            // Polls up to 500 times at 10 ms without idling the main looper, so the screen must
            // appear without any main-looper work.
            for (int i = 0; i < 500 && lock == null; i++) {
                Thread.sleep(10);
                lock = shadowOf(app).getNextStartedActivity();
            }
            // The installer is guarded under the app's own package name, not under its own.
            assertEquals(app.getPackageName(), lock.getStringExtra("locked package name"));
            // A second round shows the guard returns on each visit, not only the first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }
}
