/*
 * Singleton SQLite helper for a profile table. Each row holds a profile name, a drawable_res
 * integer and a semicolon-joined list of package names. getInstance builds the helper once from
 * the application context. seedDefaultProfiles inserts two default profiles only when the table is
 * empty, and deleteProfile removes a row by id. Any schema version change drops the table and
 * recreates it, so stored profiles are lost.
 */
package us.renmeto.applockmaterial.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ProfileDatabase extends SQLiteOpenHelper {

    private static ProfileDatabase instance;

    /**
     * Constructor
     *
     * @param context The {@link Context} to use
     */
    private ProfileDatabase(final Context context) {
        // The database file is profile.db at schema version 4. Raising the version triggers
        // onUpgrade.
        super(context, "profile.db", null, 4);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS profile_name (id INTEGER PRIMARY KEY AUTOINCREMENT,profile_name TEXT NOT NULL,drawable_res INTEGER,lock_package_name TEXT NOT NULL);");
    }

    /** {@inheritDoc} */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS profile_name");
        onCreate(db);
    }

    /**
     * @param context The {@link Context} to use
     * @return The shared instance of this class
     */
    public static synchronized ProfileDatabase getInstance(final Context context) {
        if (ProfileDatabase.instance == null) {
            // The application context is kept, so the singleton never holds on to an activity
            // passed in.
            ProfileDatabase.instance = new ProfileDatabase(context.getApplicationContext());
        }
        return ProfileDatabase.instance;
    }



    public void deleteProfile(int id) {
        SQLiteDatabase database = getReadableDatabase();
        // Deleting an id that does not exist changes no rows.
        database.delete("profile_name", "id" + " = ?", new String[]{String.valueOf(id)});

    }

    public void seedDefaultProfiles() {
        final Cursor cursor = getReadableDatabase().query("profile_name", null, null, null, null, null, null, null);
        // Seeds only when the table has no rows, so calling this on every start adds the defaults
        // once.
        if (cursor == null || cursor.getCount() == 0) {
            final SQLiteDatabase database = getWritableDatabase();
            database.beginTransaction();
            // Guest profile with a semicolon-separated package list and drawable_res 1.
            final ContentValues guestValues = createProfileValues(
                    "Guest",
                    "com.google.android.gm;"
                            + "com.google.android.talk;"
                            + "com.whatsapp;"
                            + "com.android.vending;"
                            + "com.android.settings", 1);

            // Unlock All has an empty package list and drawable_res 2.
            final ContentValues unlockAllValues = createProfileValues(
                    "Unlock All",
                    "", 2);
            database.insert("profile_name", null, guestValues);
            database.insert("profile_name", null, unlockAllValues);

            // Without setTransactionSuccessful, endTransaction would roll back both inserts.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private static ContentValues createProfileValues(final String name, final String lockPackage, final int image) {
        final ContentValues values = new ContentValues(4);
        values.put("profile_name", name);
        values.put("lock_package_name", lockPackage);
        values.put("drawable_res", image);
        return values;
    }

}
