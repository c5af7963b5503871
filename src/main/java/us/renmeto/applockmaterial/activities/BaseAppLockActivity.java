/*
 * Reads the stored theme mode for app-lock screens, caches it in themeMode, copies isLightTheme()
 * into the material-dialogs shared darkTheme flag, and returns the mode.
 */
package us.renmeto.applockmaterial.activities;

import com.afollestad.materialdialogs.internal.ThemeSingleton;

import us.syvitro.activities.BaseActivity;
import us.syvitro.util.DefaultAppPreferences;

public abstract class BaseAppLockActivity extends BaseActivity {
    @Override
    protected final int loadThemeMode() {
        this.themeMode = DefaultAppPreferences.getInstance(this).getThemeMode("0");
        ThemeSingleton.get().darkTheme = isLightTheme();
        return this.themeMode;
    }
}
