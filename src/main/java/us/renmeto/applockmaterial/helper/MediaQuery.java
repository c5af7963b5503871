package us.renmeto.applockmaterial.helper;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import us.syvitro.util.FileUtils;
import us.renmeto.applockmaterial.models.Image;

/***
 * General media handling and query methods
 * 
 */
public final class MediaQuery {

    /***
     * Get the folders holding images or videos
     *
     * @return a list of albums with their media count
     */
    @SuppressLint("NewApi")
    public static ArrayList<Image> getImageFolders(final Context context, final int from) {
        String[] projection;
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri images = MediaStore.Files.getContentUri("external");


        projection = new String[]{MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.TITLE, MediaStore.Files.FileColumns.MEDIA_TYPE};

        final HashMap<String, Image> albumSet = new HashMap<>();

        // 0 = images, 1 = videos, anything else = all files
        String selection = null;
        switch (from) {
            case 0:
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE
                        + " = "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                break;
            case 1:
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE
                        + " = "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                break;
            default:
                break;
        }

        // Sorting by DATA groups files of the same folder together, although the HashMap below
        // does not rely on it.
        Cursor cursor = contentResolver.query(
                images, projection, // Which columns to return
                selection, // Which rows to return
                null, // Selection arguments (none)
                MediaStore.MediaColumns.DATA + " ASC"); // Ordering
        Log.e("cursor", "count is" + (cursor != null ? cursor.getCount() : 0));
        // A null cursor yields null rather than an empty list, so callers must handle both.
        if (cursor == null) {
            return null;
        }

        while (cursor.moveToNext()) {
            // Each row starts a new album's count at 1; existing albums are incremented instead.
            int totalImages = 1;
            final String album = cursor.getString(0);

            if (album == null) {
                continue;
            }

            // Rows whose path has no separator have no parent folder and are skipped.
            final int pos = album.lastIndexOf(File.separator);
            if (pos < 0) {
                continue;
            }

            // For "/sdcard/DCIM/a.jpg" the album key is "/sdcard/DCIM" and its name becomes
            // "DCIM".
            final String albumPath = album.substring(0, pos);
            Image albumImages = albumSet.get(albumPath);
            if (albumImages == null) {
                // new album
                albumImages = new Image(albumPath);
                albumSet.put(albumPath, albumImages);
                // Duration is reused to hold the media type of the album's first row, overwritten
                // below.
                albumImages.setDuration(0);

                final int posStart = albumPath.lastIndexOf(File.separator);
                if (posStart >= 0) {
                    /*
                     * just the name of album without the full album dir
					 * containing sub directories
					 */
                    albumImages.setName(album.substring(posStart + 1, albumPath.length()));
                } else {
                    // no parent folder? use the album title (instead of name)
                    albumImages.setName(cursor.getString(1));
                }
                // Position is reused as the media count of the album.
                albumImages.setPosition(totalImages);

                Log.e("type", "type is" + cursor.getInt(2));
                albumImages.setDuration(cursor.getInt(2));
            } else {
                // just increase image count
                albumImages.setPosition(albumImages.getPosition() + 1);
            }

        }

        // If sorting throws, the cursor stays open and null is returned.
        ArrayList<Image> albums = null;
        try {
            albums = new ArrayList<>(albumSet.values());
            Collections.sort(albums);
            cursor.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return albums;
    }

    /**
     * Queries to media storage
     *
     * @param queryUri     Uri to query, null = external files
     * @param filterFolder only return media in this folder. null = all media
     * @param limit        the query limit, 0 = no limit
     * @return list of media sorted by title, or null if the query failed
     */
    private static List<Image> queryMedia(final Context context,
                                          Uri queryUri, final String filterFolder, final int limit, final int from) {
        String[] projection = {MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE};
        String selection = null;
        String[] selectionArgs = null;
        if (filterFolder != null) {

            // LIKE with filterFolder + "%" also matches subfolders and sibling folders sharing the
            // prefix; the loop below keeps only direct children.
            selection = MediaStore.Images.ImageColumns.DATA + " LIKE ? ";

            selectionArgs = new String[]{filterFolder + "%",};

            switch (from) {
                case 0:
                    selection = selection
                            + " AND "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE
                            + " = "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                    break;
                case 1:
                    selection = selection
                            + " AND "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE
                            + " = "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                    break;
                default:
                    break;
            }
        }
        if (queryUri == null) {
            queryUri = MediaStore.Files.getContentUri("external");
        }
        Cursor cursor = context.getContentResolver().query(queryUri,
                projection, selection, selectionArgs,
                MediaStore.MediaColumns.TITLE);
        if (cursor == null) {
            Log.e("path", "Images in folder " + filterFolder + " are 0"
            );
            return null;
        }
        int ID = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
        int DATA = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        int DISPLAY_NAME = cursor
                .getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        int TITLE = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
        int mediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);

        Log.e("path", "Images in folder " + filterFolder + " are " + cursor
                .getCount());
        List<Image> mediaList = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {

            // filter for database correctness?
            final String folder = cursor.getString(DATA);
            // Keeps a row only when DATA equals folder + separator + DISPLAY_NAME, ignoring case;
            // rows with null DATA pass this check.
            if ((filterFolder != null)// requested a folder
                    && (folder != null && !folder.equalsIgnoreCase(filterFolder
                    + File.separatorChar + cursor.getString(DISPLAY_NAME)))) {
                // but folder is different --> continue
                continue;
            }
            // if no folder is requested or the folder & filename fit --> load
            // image

            if (limit > 0 && limit == mediaList.size()) {
                break;
            }
            final Image media = new Image(cursor.getString(DATA));
            media.setName(cursor.getString(TITLE));
            String type = cursor.getString(mediaType);
            // Duration holds the numeric media type, 0 if it does not parse.
            media.setDuration(FileUtils.parseIntOrDefault(type,0));
            // Timestamp holds the row _ID, not a time.
            media.setTimestamp(
                    cursor.getLong(ID));

            mediaList.add(media);
        }
        cursor.close();
        return mediaList;
    }

    /***
     * Get media from a particular directory
     *
     * @return list of images (from 0) or videos (from 1) in the folder
     */
    public static List<Image> getFolderMedia(final Context context,
                                             final String path, final int from) {

        // from 1 returns videos; any other value returns images.
        switch (from) {
            case 0:
                return getImagesInFolder(context, path, 0);
            case 1:
                return getVideosInFolder(context, path, 0);
            default:
                return getImagesInFolder(context, path, 0);
        }
    }

    /***
     * Get all images from a path (albumPath)
     * *
     *
     * @return list of images
     */
    public static List<Image> getImagesInFolder(Context context,
                                                String albumPath, int imagesToFetch) {

        return queryMedia(context, MediaStore.Files.getContentUri("external"),
                albumPath, imagesToFetch, 0);
    }

    /***
     * Get all videos from a path (albumPath)
     * *
     *
     * @return list of videos
     */
    public static List<Image> getVideosInFolder(Context context,
                                               String albumPath, int imagesToFetch) {
        return queryMedia(context, MediaStore.Files.getContentUri("external"),
                albumPath, imagesToFetch, 1);
    }

}
