/*
 * Lazily created singleton that reads app settings from the default SharedPreferences and falls
 * back to fixed defaults when a key is missing or unparsable. getInstance builds the one instance
 * on its first call. That first call binds prefs to the application context and resolves the
 * default theme and accent colours into the AppPreferences fields. ThemeColors copies those colour
 * fields when its own instance is first made, so it only sees resolved colours if this getInstance
 * has already run.
 */
package us.syvitro.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;

import us.syvitro.AppResources;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class DefaultAppPreferences extends AppPreferences {

    public static final Boolean SHOW_HIDDEN_FILES = false;
    public static final Boolean ENABLE_SHUFFLE = false;
    public static final Boolean ENABLE_REPEAT = true;
    public static final Boolean ENABLE_CROSSFADE = true;
    public static final Boolean ENABLE_GAPLESS = false;
    public static final Boolean ENABLE_NOTIFICATIONS = true;
    /**
     * Read once when the class loads, so a storage path change later in the process is not
     * reflected.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Maps page index 0 to 6 to the string resource for that page's title.
     */
    private static final SparseIntArray PAGE_TITLE_RES_IDS = new SparseIntArray();

    static {
        PAGE_TITLE_RES_IDS.put(0, AppResources.string.page_title_first);
        PAGE_TITLE_RES_IDS.put(1, AppResources.string.page_title_second);
        PAGE_TITLE_RES_IDS.put(2, AppResources.string.page_title_third);
        PAGE_TITLE_RES_IDS.put(3, AppResources.string.page_title_fourth);
        PAGE_TITLE_RES_IDS.put(4, AppResources.string.page_title_fifth);
        PAGE_TITLE_RES_IDS.put(5, AppResources.string.page_title_sixth);
        PAGE_TITLE_RES_IDS.put(6, AppResources.string.page_title_seventh);
    }

    private static DefaultAppPreferences instance;

    private DefaultAppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        defaultThemeColor = ContextCompat.getColor(context, AppResources.color.default_theme);
        defaultAccentColor = ContextCompat.getColor(context, AppResources.color.default_accent);
    }

    /**
     * Any later call returns the first instance and ignores its context argument.
     */
    public static DefaultAppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultAppPreferences(context);
        }
        return instance;
    }

    /**
     * The stored value is a string, not an int. For example, "3" gives 3, and "abc" gives 7. A
     * null value also throws NumberFormatException inside parseInt, so it too gives 7.
     */
    public final int getDefaultPage() {
        int page;
        try {
            String stringPageNumber = getString("default_page", "7");
            page = Integer.parseInt(stringPageNumber);
        } catch (NumberFormatException exception) {
            page = 7;
        }
        return page;
    }

    public final boolean shouldLoadAlbumArt() {
        return getBoolean("load_album_art", true);
    }

    public final boolean isPermissionDenied() {
        return getBoolean("permission_denied", false);
    }

    /**
     * A missing key defaults to 5 for pro and 3 otherwise, so it counts as enabled. Only a stored
     * 0 disables the feature, and the shared "use" flag (default true) must also be set.
     */
    public final boolean isFeatureEnabled(String featureKey) {
        final int featureEnabled;
        if (isProVersion()) {
            featureEnabled = getInt(featureKey, 5);
        } else {
            featureEnabled = getInt(featureKey, 3);
        }
        return featureEnabled != 0 && getBoolean("use", true);
    }
}
