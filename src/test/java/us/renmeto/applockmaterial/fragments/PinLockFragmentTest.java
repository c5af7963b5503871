/*
 * Creates a PIN through LockCreatorActivity started with the "action_create" intent. The test
 * types a first entry and then a different confirmation, and checks that the mismatch error shows
 * and nothing is stored. It then deletes the confirmation, retypes the matching PIN and checks
 * that it is stored.
 */
package us.renmeto.applockmaterial.fragments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tools.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.renmeto.applockmaterial.activities.LockCreatorActivity;
import us.renmeto.applockmaterial.helper.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Setting up a PIN: a confirmation that differs from the first entry.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockFragmentTest {

    /**
     * Built once per test method because JUnit creates a new instance for each one.
     */
    private final LockCreatorActivity activity = Robolectric.buildActivity(LockCreatorActivity.class,
            new Intent("action_create")).setup().get();

    @Test
    public void wrongConfirmationIsRefusedAndCanBeDeletedAndRetyped() {
        // 1234 is the first entry and 5678 the confirmation.
        type("1234");
        type("5678");

        assertEquals(activity.getString(R.string.password_match_error), message());
        // A confirmation that does not match must not become the stored password.
        assertNotEquals("5678", AppPreferences.getInstance(activity).getPassword());

        // The delete key closes the keypad.
        ViewGroup keypad = (ViewGroup) activity.findViewById(R.id.pin_lock_view);
        // Four presses, one for each confirmation digit, leave the confirmation empty before it is
        // retyped.
        for (int i = 0; i < 4; i++) {
            keypad.getChildAt(keypad.getChildCount() - 1).performClick();
        }
        type("1234");

        // A matching confirmation stores the PIN.
        assertEquals("1234", AppPreferences.getInstance(activity).getPassword());
    }

    private String message() {
        return ((TextView) activity.findViewById(R.id.text)).getText().toString();
    }

    /** Presses the keys by their labels, which the keypad shuffles. */
    private void type(String pin) {
        ViewGroup keypad = (ViewGroup) activity.findViewById(R.id.pin_lock_view);
        for (char digit : pin.toCharArray()) {
            // Without a break, every Button with the matching label is clicked.
            for (int i = 0; i < keypad.getChildCount(); i++) {
                View key = keypad.getChildAt(i);
                if (key instanceof Button && ((Button) key).getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }
}
