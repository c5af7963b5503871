/*
 * Loads the subclass's preference XML, sets the activity title, then lets the subclass wire up the
 * inflated screen, always in that order.
 */
package us.syvitro.fragments;

import android.support.v7.preference.PreferenceScreen;

public abstract class BasePreferenceFragment extends com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat {
    @Override
    public final void onCreatePreferencesFix() {
        addPreferencesFromResource(getPreferencesResId());
        int titleResId = getTitleResId();
        // A title id of 0 leaves the activity title unchanged.
        if (titleResId!= 0)
        	getActivity().setTitle(titleResId);
        configurePreferences(getPreferenceScreen());
    }
    
    protected abstract int getPreferencesResId();
    protected abstract int getTitleResId();
    protected abstract void configurePreferences(PreferenceScreen screen);
}
