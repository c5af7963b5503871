/*
 * Moves one file to a new location and keeps the lock table in step with the move. moveFile either
 * copies through a stored storage-access URI or does a plain rename. Only when that succeeds does
 * it touch the table: locking records the old and new path and name, and unlocking deletes the
 * record for the file's current path. Database errors are only logged and never change the
 * returned result.
 */
package us.renmeto.applockmaterial.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;

import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.util.FileUtils;
import us.renmeto.applockmaterial.database.LockDatabaseHelper;

public final class FileMover {
    private File file;

    public FileMover(File file) {
        this.file = file;
    }

    public final boolean moveFile(Context context, File newFile, String pathToExamine, boolean lock) {
        boolean success;

        String uriString = DefaultAppPreferences.getInstance(context).getString("external_sd_uri", null);


        String oldPath = file.getAbsolutePath();
        String oldName = file.getName();
        // The URI copy runs only when a stored URI exists, FileUtils.isLollipop() holds, and
        // either the source cannot be written or the destination path contains pathToExamine;
        // otherwise the file is renamed.
        if (FileUtils.isLollipop() && (!file.canWrite() || newFile.getAbsolutePath().contains(pathToExamine)) && uriString != null) {
            Uri uri = Uri.parse(uriString);


            success = FileUtils.copyFile(context, file, newFile, uri);
        } else {
            success = file.renameTo(newFile);
            Log.e("old", oldPath + " " + oldName + " " + success);
        }
        if (success) {
            if (lock) {

                LockDatabaseHelper lockDatabaseHelper=LockDatabaseHelper.getInstance(context);


                String newPath;
                String newName;

                newPath = newFile.getAbsolutePath();
                newName = newFile.getName();

                try {
                    SQLiteDatabase database = lockDatabaseHelper.getWritableDatabase();
                    ContentValues values = new ContentValues(4);
                    database.beginTransaction();
                    values.put("old_path", oldPath);
                    values.put("new_path", newPath);
                    values.put("old_name", oldName);
                    values.put("new_name", newName);
                    // Deleting any earlier row with the same new name before inserting keeps one
                    // row per locked name, so locking to that name again replaces the record.
                    database.delete(" lock", "new_name = ?", new String[]{newName});
                    database.insert(" lock", null, values);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            } else {
                LockDatabaseHelper lockDatabaseHelper=LockDatabaseHelper.getInstance(context);

                try {
                    SQLiteDatabase database = lockDatabaseHelper.getReadableDatabase();
                    // Unlocking moves the locked copy back, so its row is found by the path it had
                    // as the locked file, which was stored as new_path.
                    database.delete(" lock", "new_path = ?", new String[]{oldPath});
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
        return success;
    }
}
