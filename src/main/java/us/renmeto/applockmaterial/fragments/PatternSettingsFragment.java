/*
 * Builds the pattern settings screen from R.xml.pattern_options; tapping the "pattern" entry asks
 * LockLauncher to start creating a new pattern.
 */
package us.renmeto.applockmaterial.fragments;

import android.content.Intent;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import com.tools.applock.R;

import us.syvitro.fragments.BasePreferenceFragment;
import us.renmeto.applockmaterial.helper.LockLauncher;

public final class PatternSettingsFragment extends BasePreferenceFragment {
    @Override
    protected int getPreferencesResId() {
        return R.xml.pattern_options;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void configurePreferences(PreferenceScreen preferenceScreen) {
        // findPreference returns null for a key that is not in pattern_options, so the "pattern"
        // key must exist there.
        preferenceScreen.findPreference("pattern").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LockLauncher.startPatternCreation(PatternSettingsFragment.this.getActivity());
                // Returning false leaves the click marked as unhandled, so the preference's
                // default handling also runs.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; the result is not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
