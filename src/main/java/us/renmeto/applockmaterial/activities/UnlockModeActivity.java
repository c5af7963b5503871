package us.renmeto.applockmaterial.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.tools.applock.R;

import us.syvitro.util.FileUtils;
import us.syvitro.util.FragmentUtils;
import us.syvitro.util.SessionState;
import us.syvitro.util.ThemeColors;
import us.renmeto.applockmaterial.fragments.PasswordSettingsFragment;
import us.renmeto.applockmaterial.fragments.PatternSettingsFragment;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.LockLauncher;

/**
 * Lets the user switch to his favourite lock mode. Currently there are two
 * locks in the application - pattern and password lock
 * 
 * @see AppPreferences#getUnlockMode()
 * 
 */

public class UnlockModeActivity extends BaseAppLockActivity implements
        View.OnClickListener {
    /**
     * Sets up the toolbar and tinted buttons, shows the settings for the stored mode and listens
     * for screen-off while the activity is alive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_mode);

        setupTaskDescription();
        /** setting up toolbar title to Unlock settings */
        setupToolbar();
        // setupToolbar must run first, or there is no support action bar to title.
        getSupportActionBar().setTitle(R.string.unlock_settings);
        applyStatusBarTint(ThemeColors.getInstance().getPrimaryColor());

        /**
         * Material Design Buttons. Pattern button for settig up Pattern lock
         * and Password button for Setting up Password
         * 
         */
        passwordButton = (AppCompatButton) findViewById(R.id.btn_password);
        patternButton = (AppCompatButton) findViewById(R.id.btn_pattern);
        // tint buttons with the accent color
        patternButton.setSupportBackgroundTintList(
                ColorStateList.valueOf(ThemeColors.getInstance()
                        .getAccentColor()));
        passwordButton.setSupportBackgroundTintList(
                ColorStateList.valueOf(ThemeColors.getInstance()
                        .getAccentColor()));

        passwordButton.setOnClickListener(this);
        patternButton.setOnClickListener(this);
        // getting configuration of previous unlock mode
        unlockMode = AppPreferences.getInstance(this).getUnlockMode();
        /** updating buttons with respect to previous configuration */
        updateModeButtons(unlockMode);

        // register handler for screen off
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // The registration lives from onCreate until onDestroy, which unregisters it.
        registerReceiver(screenOffReceiver, filter);
    }

    /**
     * Stores current unlock mode: 0 for password, 1 for pattern
     */
    private int unlockMode;
    /** receiver to reset lock state when screen goes off */
    private BroadcastReceiver screenOffReceiver = new ScreenStateReceiver();

    /** buttons to switch to required Lock. */
    private AppCompatButton passwordButton, patternButton;

    @Override
    protected void onDestroy() {
        // unregister the receiver
        if (screenOffReceiver != null) {
            // The receiver field is created at construction and never cleared, so this always
            // unregisters what onCreate registered.
            unregisterReceiver(screenOffReceiver);
        }
        super.onDestroy();
    }

    /**
     * Depending on the {@code selectedUnlockMode} shows the corresponding settings
     * fragment and marks the matching button
     *
     * @param selectedUnlockMode 0 for password or 1 for pattern
     * @see AppPreferences#getUnlockMode()
     */
    private void updateModeButtons(int selectedUnlockMode) {
        // Only 0 (password) and 1 (pattern) are handled; any other stored mode leaves the current
        // fragment and both button icons unchanged.
        switch (selectedUnlockMode) {
            case 0:
                // The settings fragment is swapped before the icons change, so the checked radio
                // icon always matches the fragment on screen.
                FragmentUtils.replaceFragment(
                        this,
                        new PasswordSettingsFragment()
                );
                applyButtonIcon(passwordButton, R.drawable.ic_radio_button_checked_white_24dp);
                applyButtonIcon(patternButton, R.drawable.ic_radio_button_unchecked_white_24dp);
                break;
            case 1:
                FragmentUtils.replaceFragment(
                        this,
                        new PatternSettingsFragment()
                );
                applyButtonIcon(passwordButton, R.drawable.ic_radio_button_unchecked_white_24dp);
                applyButtonIcon(patternButton, R.drawable.ic_radio_button_checked_white_24dp);
        }
    }

    /**
     * Sets {@code iconResource} to corresponding button
     *
     * @param button       button for which states need to change
     * @param iconResource drawable shown at the start of the button
     */
    private static void applyButtonIcon(AppCompatButton button, int iconResource){
        // On API 17 and later the relative variant puts the icon at the start edge, so it moves to
        // the right in right-to-left layouts; older versions only know left.
        if(FileUtils.isJellyBeanMr1()){
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResource, 0, 0, 0);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(iconResource, 0, 0, 0);
        }
    }

    @Override
    /**
     * This interface is used to identify click on selected two buttons - 
     */
    public void onClick(View v) {
        /** checks which button has been clicked */
        switch (v.getId()) {
            /**
             * if password button is clicked , UnLockMode is changed to password
             * unless it was previously that itself
             */
            case R.id.btn_password:
                // Tapping the mode that is already active does nothing, so the lock is not set up
                // again needlessly.
                if (unlockMode == 0)
                    break;
                // The mode is not changed here; it is stored only when the started screen returns
                // RESULT_OK to onActivityResult.
                LockLauncher.startLockChange(this);
                break;
            /**
             * if pattern button is clicked , UnLockMode is changed to pattern
             * unless it was previously that itself
             */
            case R.id.btn_pattern:
                if (unlockMode == 1)
                    break;
                // As with the password button, the pattern mode is saved only after the creation
                // screen reports success.
                LockLauncher.startPatternCreation(this);
                break;
        }
    }

    @Override
    /**
     * This option provides back button in the toolbar
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            /** if back is selected sends data to previous view */
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    /**
     *  stores the new lock mode once the lock setup returned successfully
     */	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed setup leaves both the stored mode and the buttons as they were.
        if (resultCode != RESULT_OK)
            return;
        // Request code 0 marks a password setup and 1 a pattern setup, matching the values of
        // unlockMode; other codes are ignored.
        switch (requestCode) {
            case 0:
                unlockMode = 0;
                saveUnlockMode();
                break;
            case 1:
                unlockMode = 1;
                saveUnlockMode();
                break;
            default:
                break;
        }
    }

    /**
     * Saves {@link #unlockMode}, updates the buttons and announces the change.
     */
    private void saveUnlockMode() {
        // Persist first, then refresh the buttons, then broadcast, so listeners that read the
        // preference on receipt get the new mode.
        AppPreferences.getInstance(this).setUnlockMode(unlockMode);
        updateModeButtons(unlockMode);
        sendBroadcast(new Intent("unlock_mode_changed"));
    }

    /**
     * This class resets lock state each time when screen goes off
     * 
     * 
     */
    public class ScreenStateReceiver extends BroadcastReceiver {

        // set corresponding locked state
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // The receiver is registered only for screen-off, so this check matters only if more
            // actions are added to its filter.
            if (intentAction.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                // Turning screen-off into a locked state means the lock has to be passed again
                // after the screen comes back on.
                SessionState.setActive(UnlockModeActivity.this, false);
                Log.e("screen", "screen off");
            }
        }

    }
}
