/*
 * Shows a PIN pad with indicator dots over the theme background and checks each completed PIN
 * against the stored password. A match calls finishUnlock. A wrong PIN shows an error and clears
 * the pad for another try. The other listener callbacks do nothing.
 */
package us.renmeto.applockmaterial.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.tools.applock.R;

import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.ThemeResources;

/**
 * PIN lock screen: the locked app is let through once the stored PIN is entered.
 */
public class NewPinActivity extends BaseLockActivity {

    private PinLockView pinLockView;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pin);
        findViewById(R.id.lock_root).setBackground(new ThemeResources(this).loadThemeDrawable("lock_background"));

        // Opened from the notification there is no action and no locked package.
        String lockedPackage = getIntent().getStringExtra("locked package name");
        showAppInfo(lockedPackage);
        setupToolbar(lockedPackage, 0, getIntent().getBooleanExtra("showForget", true));

        pinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        messageText = (TextView) findViewById(R.id.text);
        // The dots are tied to the pad, so resetting the pad after a wrong PIN clears them too.
        pinLockView.attachIndicatorDots((IndicatorDots) findViewById(R.id.indicator_dots));
        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                if (isSameString(pin, AppPreferences.getInstance(NewPinActivity.this).getPassword())) {
                    finishUnlock();
                } else {
                    messageText.setText(R.string.wrong_pin);
                    // Clears the typed digits so the next attempt starts from an empty pad.
                    pinLockView.resetPinLockView();
                }
            }

            // Per-digit changes and an emptied pad need no handling; only the complete PIN is
            // checked.
            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }
}
