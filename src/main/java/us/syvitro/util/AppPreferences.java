package us.syvitro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the preference singletons over the default SharedPreferences. The derived getters read
 * through getString and getInt, so a subclass keeping its own preferences still answers them.
 */
public abstract class AppPreferences {
    /**
     * Set by DefaultAppPreferences from its color resources; ThemeColors reads them when it is
     * created.
     */
    public static int defaultThemeColor;
    /**
     * Until DefaultAppPreferences sets them, both are 0.
     */
    public static int defaultAccentColor;
    /**
     * The most recently created instance, read by initialize.
     */
    private static AppPreferences current;

    protected SharedPreferences prefs;

    protected AppPreferences() {
        // The last instance created wins, whatever its subclass.
        current = this;
    }

    public static AppPreferences getInstance(Context context) {
        // Always the DefaultAppPreferences instance, not the caller's subclass.
        return DefaultAppPreferences.getInstance(context);
    }

    /**
     * Copies the stored colors and the theme into ThemeColors; base_theme 1 is light, so any other
     * value marks the dark theme.
     */
    public static void initialize() {
        if (current == null) {
            return;
        }
        ThemeColors themeColors = ThemeColors.getInstance();
        themeColors.setPrimaryColor(current.getPrimaryColor());
        themeColors.setAccentColor(current.getAccentColor());
        // An unset base_theme reads "0", so the dark theme is the default.
        themeColors.isDarkTheme = current.getBaseTheme("0") != 1;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public String getString(String key, String defaultValue) {
        // prefs stays null until a subclass sets it; getters then give the default and commits do
        // nothing.
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    /**
     * defaultValue is unboxed, so it must not be null.
     */
    public boolean getBoolean(String key, Boolean defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getInt(key, defaultValue);
    }

    public void commitString(String key, String value) {
        if (prefs == null)
            return;
        // commit writes synchronously on the calling thread.
        prefs.edit().putString(key, value).commit();
    }

    public void commitBoolean(String key, Boolean value) {
        if (prefs == null)
            return;
        prefs.edit().putBoolean(key, value).commit();
    }

    public void commitInt(String key, int value) {
        if (prefs == null)
            return;
        prefs.edit().putInt(key, value).commit();
    }

    public final void putBoolean(String key, boolean value) {
        commitBoolean(key, value);
    }

    public final void putInt(String key, int value) {
        commitInt(key, value);
    }

    public final boolean isProVersion() {
        return getBoolean("proversion", false);
    }

    public final int getBaseTheme(String defaultValue) {
        // Stored as a string; a value that is not a number makes parseInt throw.
        return Integer.parseInt(getString("base_theme", defaultValue));
    }

    public final int getThemeMode(String defaultValue) {
        return getBaseTheme(defaultValue);
    }

    public final int getPrimaryColor() {
        return getInt("theme_color_new", defaultThemeColor);
    }

    public final int getThemeColor() {
        return getPrimaryColor();
    }

    public final int getAccentColor() {
        return getInt("accent_color", defaultAccentColor);
    }
}
