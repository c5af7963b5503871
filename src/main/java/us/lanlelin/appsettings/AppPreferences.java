/*
 * Wraps the default SharedPreferences in one instance per process and implements the typed get and
 * commit methods of us.syvitro.util.AppPreferences. Each commit writes one key at once, and each
 * getter returns the caller's default when the key is absent.
 */
package us.lanlelin.appsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPreferences extends us.syvitro.util.AppPreferences
{
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppPreferences instance;
    private SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }



    private final String showSystemAppsKey = "show_system_apps";
    private final Boolean showSystemAppsDefault = false;
    private final String actionModeClickKey = "actionmode_click";
    private final Boolean actionModeClickDefault = false;
    private final String firstLaunchKey = "first_launch";
    private final Boolean firstLaunchDefault = true;
    protected final String backupKey="backup";
    protected final String backupRestoreKey="Appbackup_restore";
    protected final String newBackupKey = "new_backup";

    protected final String externalKey = "external";
    protected final String newBackupUriKey = "new_backup_uri";


    @Override
    public final void commitString(String key, String value) {
        if (preferences == null)
            return;
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString(key, value);
        // commit() writes to storage on the calling thread before it returns.
        ed.commit();
    }


    public static AppPreferences getInstance(Context context) {
        // Only the first caller's Context is used to reach the preferences; later calls ignore
        // their argument.
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }



    @Override
    public final String getString(String key, String defaultValue) {
        if (preferences == null)
        {
            return defaultValue;
        }
        // If the key holds a value of another type, SharedPreferences.getString throws
        // ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    @Override
    public final void commitBoolean(String key, Boolean value) {
        if (preferences == null)
            return;
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean(key, value);
        ed.commit();
    }


    @Override
    public final boolean getBoolean(String key, Boolean defaultValue) {
        if (preferences == null)
        {
            return defaultValue;
        }
        // Returns defaultValue when the key is absent.
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public final void commitInt(String key, int value) {
        if (preferences == null)
            return;
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt(key, value);
        ed.commit();
    }


    @Override
    public final int getInt(String key, int defaultValue) {
        if (preferences == null)
        {
            return defaultValue;
        }
        // Same lookup as the other getters, for int values.
        return preferences.getInt(key, defaultValue);
    }
}
