/*
 * Serves media-store queries from real files on the test device. query walks folders recursively
 * and adds one row per .jpg to a MatrixCursor; the other methods return null, 0 or true and change
 * nothing.
 */
package us.renmeto.applockmaterial;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * The media store of the test device: every .jpg under external storage outside hidden folders,
 * or, with a "path%" argument, those under that path.
 */
public class GalleryProvider extends ContentProvider {

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only the first selection argument is used, with every % removed, as the root folder, so
        // "dir/%" becomes "dir/"; selection and sortOrder are ignored.
        File root = selectionArgs != null ? new File(selectionArgs[0].replace("%", "")) : Environment.getExternalStorageDirectory();
        addImages(cursor, root);
        return cursor;
    }

    private static void addImages(MatrixCursor cursor, File dir) {
        // listFiles returns null for a folder it cannot read, and the loop condition treats that
        // as empty; rows follow the listing order.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            // Only folders are checked for a leading dot; files are kept by name suffix alone.
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                addImages(cursor, file);
            } else if (file.getName().endsWith(".jpg")) {
                // add(column, value) drops any column that is not in the projection.
                MatrixCursor.RowBuilder row = cursor.newRow();
                // newRow has already counted this row, so ids start at 1 and rise by one per file.
                row.add(MediaStore.MediaColumns._ID, cursor.getCount());
                row.add(MediaStore.MediaColumns.TITLE, file.getName().replace(".jpg", ""));
                row.add(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                row.add(MediaStore.MediaColumns.DATA, file.getPath());
                row.add(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
