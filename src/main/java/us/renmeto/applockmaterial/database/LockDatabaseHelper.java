/*
 * Keeps one SQLite database, in a file under the image storage root, that pairs an item's old name
 * and path with its new name and path. Callers share one helper through getInstance and look up a
 * record by its new path to recover the old name and location. The schema is at version 1, and any
 * upgrade drops the table and recreates it empty.
 */
package us.renmeto.applockmaterial.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;

import us.syvitro.logger.Logger;
import us.renmeto.applockmaterial.helper.ImageStorage;

public final class LockDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Path of the database file inside the storage root.
     */
    private static final String databasePath = ImageStorage.storageRoot + File.separator + "lock.db";

    /**
     * We store the Singleton instance here.
     */
    private static LockDatabaseHelper instance;

    private LockDatabaseHelper(Context context) {
        super(context, databasePath, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  lock (old_name TEXT NOT NULL,old_path TEXT NOT NULL,new_name TEXT NOT NULL,new_path TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade keeps no rows: the table is dropped and rebuilt by onCreate, so every stored
        // name and path is lost.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS  lock");
        onCreate(sqLiteDatabase);
    }

    /**
     * Synchronized so that two threads calling this at once cannot each see a null instance and
     * build two helpers over the same file.
     */
    public synchronized static LockDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            /*
             * Creating the instance of the class, always the application context
			 * is used. So we will not leak the Activity (or any other context,
			 * except the Application context).
			 */
            instance = new LockDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null for a null or empty path or when no row matches; otherwise builds a LockRecord
     * from the first matching row's old_name and old_path. The cursor is closed on both the match
     * and the no-match paths.
     */
    public LockRecord findByNewPath(String newPath) {
        if (TextUtils.isEmpty(newPath)) {
            return null;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                " lock",
                new String[]{"old_name", "new_name", "new_path", "old_path"},
                "new_path=?", new String[]{newPath},
                null, null, null, null
        );
        Logger.log("old", "cursor" + (cursor != null ? cursor.getCount() : 0));
        if (cursor != null && cursor.moveToFirst()) {
            cursor.moveToFirst();
            String oldPath = cursor.getString(cursor.getColumnIndex("old_path"));
            String oldName = cursor.getString(cursor.getColumnIndex("old_name"));
            cursor.close();
            return new LockRecord(oldName, oldPath);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return null;
    }

    /**
     * A non-static inner class, so each record holds a reference to the helper that built it.
     */
    public final class LockRecord {
        public String oldName;
        public String oldPath;

        public LockRecord(String oldName, String oldPath) {
            this.oldName = oldName;
            this.oldPath = oldPath;
        }
    }
}
