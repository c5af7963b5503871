package us.renmeto.applockmaterial.activities;

import com.afollestad.materialdialogs.internal.ThemeSingleton;

import us.syvitro.activities.BaseActivity;
import us.syvitro.util.AppPreferences2;

public abstract class BaseAppLockActivity extends BaseActivity {
    @Override
    protected final int loadThemeMode() {
        this.themeMode = AppPreferences2.getInstance2(this).getThemeMode("0");
        ThemeSingleton.get().darkTheme = isLightTheme();
        return this.themeMode;
    }
}
