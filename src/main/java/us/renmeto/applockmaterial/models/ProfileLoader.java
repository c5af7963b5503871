/*
 * Loads a profile and the app list for it inside the constructor, so the getters only return
 * stored results. With createType 1 it reads the profile row with the given id from the profile
 * database and passes that row's package string to AppListBuilder.getAppList. Any other
 * createType, or no matching row, leaves the profile null and passes an empty string instead.
 */
package us.renmeto.applockmaterial.models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import us.lanlelin.appsettings.AppListBuilder;
import us.renmeto.applockmaterial.helper.ProfileDatabase;

public final class ProfileLoader {
    private Profile profile;
    private List<AppEntry> apps;

    public ProfileLoader(Context context, int profileId, int createType) {
        String lockedPackages = "";

        if (createType == 1) {
            ProfileDatabase profileDatabase = ProfileDatabase.getInstance(context);

            SQLiteDatabase database = profileDatabase.getReadableDatabase();
            String[] projection = {"profile_name", "lock_package_name", "drawable_res", "id"};

            final String selection = "id = ?";
            final String[] selectionArgs = {String.valueOf(profileId)};


            Cursor cursor = database.query("profile_name", projection, selection, selectionArgs, null, null, null, null);

            if (cursor == null) {
                Log.e("empty", "0");
            } else {
                Log.e("empty", cursor.getCount() + "");

                // Only the first matching row is used; with no row the profile stays null.
                if (cursor.moveToFirst()) {

                    profile = new Profile();

                    String name = cursor.getString(cursor.getColumnIndexOrThrow("profile_name"));
                    profile.setName(name);

                    String lockPackageName = cursor.getString(cursor.getColumnIndexOrThrow("lock_package_name"));
                    profile.setPackages(lockPackageName);


                    String packages = profile.getPackages();
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));

                    profile.setProfileId(id);

                    // Counts packages by splitting on semicolons: "a;b;c" gives 3, "a;b;" gives 2
                    // because split drops trailing empty strings, and a null or empty string gives
                    // 0.
                    profile.setPackageCount(packages != null && !packages.isEmpty() ? packages.split(";").length : 0);
                    int iconType = cursor.getInt(cursor.getColumnIndexOrThrow("drawable_res"));
                    profile.selectIcon(iconType);

                }
                cursor.close();
                database.close();
            }

            // The stored package string may itself be null, and in that case it is passed on as
            // is.
            if (profile != null)
                lockedPackages = profile.getPackages();
        }

        Log.e("string", "string is " + lockedPackages);
        apps = AppListBuilder.getAppList(context, lockedPackages);
    }

    public final List<AppEntry> getApps() {
        return apps;
    }

    public final Profile getProfile() {
        return profile;
    }

}
