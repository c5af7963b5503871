/*
 * Lazily created singleton holding the current theme colours, seeded from the AppPreferences
 * defaults. Setters return the new value so they can be used inside expressions.
 */
package us.syvitro.util;

public final class ThemeColors {
    private static ThemeColors instance;
    public boolean isDarkTheme = false;
    /**
     * Copied once at construction, so later changes to the defaults do not reach this instance.
     */
    private int primaryColor = AppPreferences.defaultThemeColor;
    private int accentColor = AppPreferences.defaultAccentColor;
    private int secondaryColor = AppPreferences.defaultAccentColor;

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        return primaryColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return accentColor;
    }

    public static ThemeColors getInstance() {
        if (instance == null) {
            instance = new ThemeColors();
        }
        return instance;
    }
}
