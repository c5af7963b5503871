// Stands in for the PreferenceFragmentCompat of the preference "fix" library
// (com.takisoft.fix.support.v7.preference), which the registry does not serve: the support
// PreferenceFragmentCompat, whose onCreatePreferences hands on to onCreatePreferencesFix().
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;

public abstract class PreferenceFragmentCompat extends android.support.v7.preference.PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Drops arguments the library forwards.
        onCreatePreferencesFix();
    }

    public abstract void onCreatePreferencesFix();
}
