/*
 * Builds the settings screen from R.xml.preferences. "more_settings" opens SettingsActivity,
 * "lock_new_app" asks for overlay permission when it is being turned on, and "LockType" opens
 * UnlockModeActivity and shows the current unlock mode as its summary. configurePreferences
 * registers an UnlockModeReceiver for "unlock_mode_changed" and a shared-preferences listener that
 * starts or stops DetectorService with "service_enabled", and it also forces the lock pattern
 * library's auto-save setting on. onDestroy unregisters both through the activity captured in
 * configurePreferences, so it relies on that method having run.
 */
package us.renmeto.applockmaterial.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;

import com.tools.applock.R;

import haibison.android.lockpattern.LockPatternActivity;
import haibison.android.lockpattern.LockPatternPrefs;

import us.syvitro.fragments.BasePreferenceFragment;
import us.syvitro.util.ToastHelper;
import us.renmeto.applockmaterial.SettingsActivity;
import us.renmeto.applockmaterial.activities.BaseMainActivity;
import us.renmeto.applockmaterial.activities.UnlockModeActivity;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.services.DetectorService;

/**
 * Preference fragment for the app settings.
 */
public class SettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    public static int requestCode = 1222;
    /**
     * Captured in configurePreferences; the listeners, the receiver and onDestroy use it.
     */
    private AppCompatActivity activity;
    private Preference lockTypePref;

    private int lockMode = 3;
    /**
     * Read by UnlockModeReceiver to refresh the summary.
     */
    private AppPreferences prefs;


    private UnlockModeReceiver receiver = new UnlockModeReceiver();
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly, and so that
     * onDestroy can unregister the same instance.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            System.out.println("harareaaaaaaaaaaaaa" + key);
            // Only the service switch is acted on; other keys are just logged.
            if (key.equals("service_enabled")) {
                // Start or stop the detector service to follow the switch
                if (prefs.getBoolean(key, false)) {
                    activity.startService(new Intent(activity, DetectorService.class));
                } else {
                    activity.stopService(new Intent(activity, DetectorService.class));
                }
            }
        }
    };

    @Override
    protected final int getTitleResId() {
        return 0;
    }

    @Override
    protected final void configurePreferences(PreferenceScreen screen) {
        // Assigned here first, so the listeners below and onDestroy depend on this method having
        // run.
        activity = ((AppCompatActivity) getActivity());

        if (receiver == null) {
            receiver = new UnlockModeReceiver();
        }
        final IntentFilter filter = new IntentFilter("unlock_mode_changed");
        // Registered here and unregistered in onDestroy.
        activity.registerReceiver(receiver, filter);

        setHasOptionsMenu(true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);

        // The application context is passed to AppPreferences instead of the activity.
        this.prefs = AppPreferences.getInstance(activity.getApplicationContext());

        // General
        // --------------------------------------------------------------------
        Preference pref = findPreference("more_settings");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(activity, SettingsActivity.class));

                return true;
            }
        });

        final CheckBoxPreference lockNewApp = (CheckBoxPreference) findPreference("lock_new_app");
        lockNewApp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A change listener runs before the new value is stored, so an unchecked box here
                // means it is being turned on; returning true accepts the change either way.
                if (!lockNewApp.isChecked()) {
                    ((BaseMainActivity) activity).requestOverlayPermission();
                }
                return true;
            }
        });

        // Pattern and PIN Settings
        // --------------------------------------------------------------------
        Context context = activity;
        // commit writes the auto-save setting synchronously before the screen is used.
        LockPatternPrefs.getPreferences(context).edit()
                .putBoolean(context.getString(haibison.android.lockpattern.R.string.alp_auto_save_pattern), true).commit();

        lockTypePref = findPreference("LockType");
        // The summary starts from the stored mode and is refreshed later by UnlockModeReceiver.
        updateLockTypeSummary(AppPreferences.getInstance(activity).getUnlockMode());
        lockTypePref.setOnPreferenceClickListener(this);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        PreferenceManager.getDefaultSharedPreferences(activity).unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with RESULT_OK shows the pattern-created toast; request 5 and a failed request
        // 1 are only logged.
        if (requestCode != 1) {
            if (requestCode == 5) {
                System.out.println("result==" + resultCode);
            }
        } else {
            System.out.println("result==" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                ToastHelper.showToast(activity, R.string.pattern_creation_successful);
            }
        }
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the lock type item opens a screen, but every click is reported as handled.
        if (preference == lockTypePref) {
            activity.startActivity(new Intent(activity, UnlockModeActivity.class));
        }

        return true;
    }

    @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Mode 0 shows password and mode 1 shows pattern; any other value leaves the summary as it is.
     */
    private void updateLockTypeSummary(int lockMode) {
        switch (lockMode) {
            case 0:
                lockTypePref.setSummary(activity.getString(R.string.unlock_mode_type, activity.getString(R.string.password)));
                break;

            case 1:
                lockTypePref.setSummary(activity.getString(R.string.unlock_mode_type, activity.getString(R.string.pattern)));
                break;

        }
    }

    @Override
    protected final int getPreferencesResId() {
        return R.xml.preferences;
    }

    /**
     * Refreshes the lock type summary from AppPreferences whenever an "unlock_mode_changed"
     * broadcast arrives, matching the action without regard to case.
     */
    private final class UnlockModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String intentAction = intent.getAction();
            if ("unlock_mode_changed".equalsIgnoreCase(intentAction)) {
                updateLockTypeSummary(prefs.getUnlockMode());
            }
        }

    }
}
