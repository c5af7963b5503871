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

    public ProfileLoader(Context context, int i, int s) {
        String string = "";

        if (s == 1) {
            ProfileDatabase profileDatabase = ProfileDatabase.getInstance(context);

            SQLiteDatabase database = profileDatabase.getReadableDatabase();
            String[] projection = {"profile_name", "lock_package_name", "drawable_res", "id"};

            final String selection = "id = ?";
            final String[] selectionArgs = {String.valueOf(i)};


            Cursor cursor = database.query("profile_name", projection, selection, selectionArgs, null, null, null, null);

            if (cursor == null) {
                Log.e("empty", "0");
            } else {
                Log.e("empty", cursor.getCount() + "");

                if (cursor.moveToFirst()) {

                    profile = new Profile();

                    String profile_name = cursor.getString(cursor.getColumnIndexOrThrow("profile_name"));
                    profile.setName(profile_name);

                    String lock_package_name = cursor.getString(cursor.getColumnIndexOrThrow("lock_package_name"));
                    profile.setPackages(lock_package_name);


                    String packages = profile.getPackages();
                    int profile_symbol = cursor.getInt(cursor.getColumnIndexOrThrow("id"));

                    profile.setProfileId(profile_symbol);

                    profile.setPackageCount(packages != null && !packages.isEmpty() ? packages.split(";").length : 0);
                    int profileSymbol = cursor.getInt(cursor.getColumnIndexOrThrow("drawable_res"));
                    profile.selectIcon(profileSymbol);

                }
                cursor.close();
                database.close();
            }

            if (profile != null)
                string = profile.getPackages();
        }

        Log.e("string", "string is " + string);
        apps = AppListBuilder.getAppList(context, string);
    }

    public final List<AppEntry> getApps() {
        return apps;
    }

    public final Profile getProfile() {
        return profile;
    }

}
