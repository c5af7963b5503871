/*
 * Theme settings screen built from theme_preferences. configurePreferences looks up the theme,
 * primary colour, accent colour and tinted navigation bar preferences by key and sets up their
 * swatches and listeners. Changing the theme finishes the activity and starts it again from its
 * own intent, so the new theme applies. Clicking a colour opens a picker through the host, which
 * must be a BaseSettingsActivity. Pro users get pickColor, and others get pickColorForMode. Dialog
 * id 0 is used for the primary colour and 1 for the accent. The chosen colour updates the swatch.
 * Clicking the navigation bar checkbox applies the current primary colour.
 */
package us.syvitro.fragments;

import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import us.syvitro.AppResources;
import us.syvitro.activities.BaseSettingsActivity;
import us.syvitro.colorpicker.ColorPickerDialog;
import us.syvitro.util.AppPreferences;
import us.syvitro.util.ThemeColors;
import us.syvitro.widgets.ColorPreference;

public final class SettingsFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private ColorPreference themeColorPreference;
    private ColorPreference accentColorPreference;
    private ListPreference themePreference;
    private CheckBoxPreference tintedNavBarPreference;

    /**
     * Every change returns true, so the new value is always stored.
     */
    @Override public final boolean onPreferenceChange(Preference preference, final Object newValue) {
        if (preference == themePreference) {
            // A fade transition is requested both before and after finish, so the restart fades
            // instead of using the default animation.
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            getActivity().finish();
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // Relaunching with the activity's own intent rebuilds the screen under the new theme.
            startActivity(getActivity().getIntent());
            return true;
        }
        return true;
    }

    @Override public final boolean onPreferenceClick(final Preference preference) {
        if (preference == themeColorPreference) {
            // Both branches use dialog id 0 and update the primary swatch with the chosen colour;
            // only the host method differs by pro status.
            if (AppPreferences.getInstance(getActivity()).isProVersion())
                ((BaseSettingsActivity) getActivity()).pickColor(0, new ColorPickerDialog.ColorSelectedListener() {
                    @Override public final void onColorSelected(int dialogId, int color, int previousColor) {
                        themeColorPreference.setColor(color);}});
            else
                ((BaseSettingsActivity) getActivity()).pickColorForMode(0, new ColorPickerDialog.ColorSelectedListener() {
                    @Override public final void onColorSelected(int dialogId, int color, int previousColor) {
                        themeColorPreference.setColor(color);}});
            return true;
        }
        if (preference == accentColorPreference) {
            // Same as the primary colour branch, but with dialog id 1 and the accent swatch.
            if (AppPreferences.getInstance(getActivity()).isProVersion())
                ((BaseSettingsActivity) getActivity()).pickColor(1, new ColorPickerDialog.ColorSelectedListener() {
                    @Override public final void onColorSelected(int dialogId, int color, int previousColor) {
                        accentColorPreference.setColor(color);}});
            else
                ((BaseSettingsActivity) getActivity()).pickColorForMode(1, new ColorPickerDialog.ColorSelectedListener() {
                    @Override public final void onColorSelected(int dialogId, int color, int previousColor) {
                        accentColorPreference.setColor(color);}});
            return true;
        }

        if (preference == tintedNavBarPreference) {
            ((BaseSettingsActivity) getActivity()).applyNavigationBarColor(ThemeColors.getInstance().getPrimaryColor());
            return true;
        }
        // Other preferences are not handled here, so default click handling goes ahead.
        return false;
    }

    /**
     * Each key must exist in theme_preferences, because the preferences are used without null
     * checks. The swatches start from the current theme colours.
     */
    @Override protected final void configurePreferences(PreferenceScreen preferenceScreen) {
        themePreference = (ListPreference) preferenceScreen.findPreference("base_theme");
        themePreference.setOnPreferenceChangeListener(this);
        themeColorPreference = (ColorPreference) preferenceScreen.findPreference("theme_color");
        accentColorPreference = (ColorPreference) preferenceScreen.findPreference("accent_color");
        themeColorPreference.setColor(ThemeColors.getInstance().getPrimaryColor());
        accentColorPreference.setColor(ThemeColors.getInstance().getAccentColor());
        accentColorPreference.setOnPreferenceClickListener(this);
        themeColorPreference.setOnPreferenceClickListener(this);
        tintedNavBarPreference = (CheckBoxPreference) preferenceScreen.findPreference("tinted_navigation_bar");
        tintedNavBarPreference.setOnPreferenceClickListener(this);
    }

    @Override protected final int getTitleResId() {
        // Sets the activity title when the base class loads the preferences.
        return AppResources.StringResources.theme_settings;
    }

    @Override protected final int getPreferencesResId() {
        return AppResources.XmlResources.theme_preferences;
    }
}
