package us.renmeto.applockmaterial;

import android.support.v7.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
        app = (Application) Screens.fresh();
        prefs = Screens.setUp(app);
    }

    private ServiceController<DetectorService> startDetector() {
        ServiceController<DetectorService> detector = Robolectric.buildService(DetectorService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return detector;
    }

    @Test
    public void lockedAppInFrontOpensThePinScreenUntilItPasses() {
        prefs.addLockedApp("com.example.mail");
        Screens.inFront(app, "com.example.mail");
        startDetector();

        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(NewPinActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.mail", lock.getStringExtra("locked package name"));

        // Passed: the lock screen in front, then the app again opens nothing.
        app.sendBroadcast(new Intent("us.renmeto.applock.applicationpassedtest").putExtra("us.renmeto.applock.extra.package.name", "com.example.mail"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Screens.inFront(app, app.getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Screens.inFront(app, "com.example.mail");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rightPinLetsTheAppPassAndAWrongOneDoesNot() {
        Intent intent = new Intent(app, NewPinActivity.class).setAction("action_compare").putExtra("locked package name", "com.example.mail");
        NewPinActivity screen = Robolectric.buildActivity(NewPinActivity.class, intent).setup().get();
        Screens.enterPin(screen, "1358");
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.wrong_pin), ((TextView) screen.findViewById(R.id.text)).getText().toString());

        Screens.enterPin(screen, "1357");
        assertTrue(screen.isFinishing());
        Intent passed = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("us.renmeto.applock.applicationpassedtest", passed.getAction());
        assertEquals("com.example.mail", passed.getStringExtra("us.renmeto.applock.extra.package.name"));
    }

    @Test
    public void notificationTurnsTheLockOffAfterThePinAndOnAgain() {
        prefs.putBoolean("quick_lock", true);
        startDetector();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification running = shadowOf(manager).getNotification(2);
        assertEquals(app.getString(R.string.app_running), shadowOf(running).getContentTitle().toString());

        Intent lock = shadowOf(running.contentIntent).getSavedIntent();
        NewPinActivity screen = Robolectric.buildActivity(NewPinActivity.class, lock).setup().get();
        Screens.enterPin(screen, "1357");
        assertFalse(prefs.isLockEnabled());
        Notification stopped = shadowOf(manager).getNotification(2);
        assertEquals(app.getString(R.string.app_stopped), shadowOf(stopped).getContentTitle().toString());

        app.sendBroadcast(shadowOf(stopped.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isLockEnabled());
    }

    @Test
    public void newInstallOffersToLockIt() {
        prefs.putBoolean("lock_new_app", true);
        startDetector();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();

        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), prompt.getComponent().getClassName());
        Robolectric.buildActivity(AlertDialogActivity.class, prompt).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isLocked("com.example.game"));
    }

    @Test
    public void lockedBluetoothIsSwitchedBackAndAsksForTheLock() {
        prefs.addLockedApp("com.android.bluetooth");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        startDetector();

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(adapter.isEnabled());
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(NewPinActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.android.bluetooth", lock.getStringExtra("locked package name"));
    }
}
