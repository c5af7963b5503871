/*
 * Builds the password settings screen from R.xml.password_options and links two of its entries to
 * LockLauncher: "password" starts a lock change and "hint" starts a hint change.
 */
package us.renmeto.applockmaterial.fragments;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import com.tools.applock.R;

import us.syvitro.fragments.BasePreferenceFragment;
import us.renmeto.applockmaterial.helper.LockLauncher;

public final class PasswordSettingsFragment extends BasePreferenceFragment {
    @Override
    protected int getPreferencesResId() {
        return R.xml.password_options;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void configurePreferences(PreferenceScreen preferenceScreen) {
        // findPreference returns null for a key that is not in the XML, so both keys must exist
        // there.
        preferenceScreen.findPreference("password").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LockLauncher.startLockChange(PasswordSettingsFragment.this.getActivity());
                // Returning false reports the click as not handled, so the preference's default
                // click handling still runs after the launch.
                return false;
            }
        });
        preferenceScreen.findPreference("hint").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LockLauncher.startHintChange(PasswordSettingsFragment.this.getActivity());
                return false;
            }
        });
    }
}
