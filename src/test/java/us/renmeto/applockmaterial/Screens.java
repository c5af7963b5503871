/*
 * Static helpers shared by the screen tests. fresh clears five singleton instances and the session
 * state, then returns the Robolectric application. setUp then writes the PIN, the security
 * question and an active session into that state, so it must run after fresh. inFront fakes usage
 * stats, enterPin and drawPattern drive the lock screen input, and nextActivity reads the intent a
 * screen has just started.
 */
package us.renmeto.applockmaterial;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.andrognito.pinlockview.PinLockView;
import com.tools.applock.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import us.renmeto.applockmaterial.database.LockDatabaseHelper;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.ProfileDatabase;
import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.util.SessionState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the screen tests: a fresh app state, typing a PIN, drawing a pattern.
 */
final class Screens {

    /**
     * The singletons keep the previous test's application and its preferences and databases.
     */
    static Context fresh() {
        // Setting each private static "instance" field to null makes the next getInstance build a
        // new object for the current application.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(DefaultAppPreferences.class, "instance", null);
        // Fully qualified because its simple name clashes with the imported helper AppPreferences.
        ReflectionHelpers.setStaticField(us.lanlelin.appsettings.AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(ProfileDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(LockDatabaseHelper.class, "instance", null);
        SessionState.setActive(null, false);
        return RuntimeEnvironment.getApplication();
    }

    /** A set-up app: PIN 1357, security answer "blue", the own session unlocked. */
    static AppPreferences setUp(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.putBoolean("first_run", false);
        prefs.setPassword("1357");
        prefs.setSecurityQuestion("Favourite colour?");
        prefs.setSecurityAnswer("blue");
        // An active session lets the app's own screens open without the lock screen;
        // MainScreenTest turns it off to force the lock screen.
        SessionState.setActive(context, true);
        return prefs;
    }

    /** Usage access shows as granted once there are stats, and the newest one is in front. */
    static void inFront(Context context, String packageName) {
        // The one stat spans the last second and ends now, so it is the newest entry.
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    static void enterPin(Activity activity, String pin) {
        PinLockView pad = (PinLockView) activity.findViewById(R.id.pin_lock_view);
        // For each digit, the first Button labelled with it is clicked. The label decides, not the
        // position of the key, and the break stops a second press of the same digit.
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                View key = pad.getChildAt(i);
                if (key instanceof Button && ((Button) key).getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                    break;
                }
            }
        }
        // Idling runs what the last key press posted, for example starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags over the given cells (1-9, row by row) of the pattern grid. */
    static void drawPattern(Activity activity, String cells) {
        View grid = activity.findViewById(R.id.pattern_view);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            // Turns '1' to '9' into 0 to 8, with column cell % 3 and row cell / 3, then aims at
            // the centre of that third: for "6", cell 5 gives x = width/3*2.5 and y =
            // height/3*1.5.
            int cell = cells.charAt(i) - '1';
            float x = grid.getWidth() / 3f * (cell % 3 + 0.5f);
            float y = grid.getHeight() / 3f * (cell / 3 + 0.5f);
            // The first event is DOWN, the last UP and the rest MOVE, 20 ms apart with a shared
            // down time. A one-character pattern sends only DOWN, and a grid that was never laid
            // out has width 0, which puts every point at 0.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, x, y, 0));
        }
    }

    static Intent nextActivity(Activity activity, Class<?> expected) {
        // Takes the next started intent from the shadow and checks its class. It throws
        // NullPointerException if no activity was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Screens() {
    }
}
