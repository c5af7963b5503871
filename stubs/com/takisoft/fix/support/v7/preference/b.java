// Stands in for the PreferenceFragmentCompat of the preference "fix" library
// (com.takisoft.fix.support.v7.preference, shrunk to b), which the registry does not serve: the
// support PreferenceFragmentCompat, whose onCreatePreferences hands on to a().
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class b extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        a();
    }

    public abstract void a();
}
