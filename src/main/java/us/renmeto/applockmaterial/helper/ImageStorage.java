/*
 * Moves selected Image items into hidden photo and video folders on external storage, moves them
 * back to the original paths recorded in LockDatabaseHelper, and lists what those folders hold.
 * The public move and unhide methods delegate to two private loops. Each loop walks the list from
 * last to first, reports each step through MoveCallback and returns a Dimensions of success and
 * error counts. scanDirectory turns a folder's children into Image entries whose position field
 * holds each child's entry count.
 */
package us.renmeto.applockmaterial.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.syvitro.utils.MediaScanUtils;
import us.syvitro.util.FileUtils;
import us.renmeto.applockmaterial.database.LockDatabaseHelper;
import us.renmeto.applockmaterial.models.Dimensions;
import us.renmeto.applockmaterial.models.FileMover;
import us.renmeto.applockmaterial.models.Image;

public final class ImageStorage {

    /**
     * The loops call these synchronously: onProcessing(i) before each selected item, then
     * onMoved(i) or onMoveFailed(), which gets no index.
     */
    public interface MoveCallback {
        void onMoveFailed();

        void onMoved(int position);

        void onProcessing(int position);

    }

    /**
     * Root for hidden items; dot-prefixed names follow the convention that such entries are hidden
     * from ordinary listings.
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + ".applocker";

    public static final String photosDir = storageRoot + File.separatorChar + ".Photos";

    private static final String videosDir = storageRoot + File.separatorChar + ".Videos";

    public static Dimensions moveToPhotos(final Context context, final List<Image> items, final MoveCallback callback) {
        return moveImagesTo(context, photosDir, items, callback);
    }

    public static Dimensions moveToVideos(final Context context, final List<Image> items, final MoveCallback callback) {
        return moveImagesTo(context, videosDir, items, callback);
    }

    public static Dimensions unhidePhotos(final Context context, final List<Image> items, final MoveCallback callback) {
        return restoreImages(context, items, callback);
    }

    /**
     * Shares the photo restore because the target comes from each item's database record, not from
     * a folder.
     */
    public static Dimensions unhideVideos(final Context context, final List<Image> items, final MoveCallback callback) {
        return restoreImages(context, items, callback);
    }

    /**
     * A null list gives (0, 0). A missing record, a path without a parent or a parent that cannot
     * be created counts as an error without calling onMoveFailed; only a failed move reports
     * through the callback.
     */
    private static Dimensions restoreImages(final Context context, final List<Image> items, final MoveCallback callback) {
        if (items == null) {
            return new Dimensions(0, 0);
        }

        boolean callback_required = callback != null;

        final int total = items.size();
        int success = 0;
        int error = 0;

        final String storagePaths = FileUtils.getSdCardPath(context);

        // If a caller removes item i inside onMoved, walking from the end keeps the indices still
        // to visit valid.
        for (int i = total - 1; i >= 0; i--) {
            Image image = items.get(i);
            if (image.isSelected()) {
                if (callback_required) {
                    callback.onProcessing(i);
                }

                // The record is found by the item's current hidden path, and its oldPath is the
                // full original file path that becomes the move target.
                LockDatabaseHelper.LockRecord record = LockDatabaseHelper.getInstance(context).findByNewPath(image.getUri());
                if (record == null) {
                    Log.e("old", "null data");
                    error++;
                    continue;
                }

                Log.e("old", record.oldName + " " + record.oldPath);
                File oldpath = new File(record.oldPath);
                File parent = oldpath.getParentFile();
                if (parent == null) {
                    error++;
                    continue;
                }

                if (!parent.exists()) {
                    if (!parent.mkdirs()) {
                        error++;
                        continue;
                    }
                }

                File img = new File(image.getUri());

                FileMover fileMover = new FileMover(img);
                boolean moved = fileMover.moveFile(context, oldpath, storagePaths, false);
                if (!moved) {
                    error++;
                    if (callback_required) {
                        callback.onMoveFailed();
                    }
                } else {
                    success++;

                    MediaScanUtils.scanFile(context, oldpath.getPath());

                    if (callback_required) {
                        callback.onMoved(i);
                    }
                }

            }
        }

        return new Dimensions(success, error);
    }

    // called by move
    private static Dimensions moveImagesTo(final Context context, final String destFolder, final List<Image> items,
                                           final MoveCallback callback) {
        // Creating the root folder can fail, which returns (0, -1) before any item is touched. A
        // subfolder that cannot be created returns (success, -1) at once and leaves later items
        // unprocessed, so -1 in the error slot marks a disk failure rather than a count.
        if (items != null) {
            boolean callback_required = callback != null;

            final int total = items.size();
            int success = 0;
            int error = 0;

            final File folder = new File(destFolder);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    return new Dimensions(0, -1);
                }
            }

            final String storagePaths = FileUtils.getSdCardPath(context);

            for (int i = total - 1; i >= 0; i--) {
                Image image = items.get(i);
                if (image.isSelected()) {
                    if (callback_required) {
                        callback.onProcessing(i);
                    }

                    // The source's parent folder name becomes a subfolder of the destination. For
                    // example, /sdcard/DCIM/Camera/a.jpg goes under photosDir/Camera. A file with
                    // no parent goes straight into destFolder.
                    File img = new File(image.getUri());
                    File parent = img.getParentFile();

                    String parentName = parent != null ? parent.getName() : null;
                    File parentFolder = new File(
                            destFolder + (parentName != null ? File.separator + parentName : ""));

                    if (!parentFolder.exists()) {
                        if (!parentFolder.mkdirs()) {
                            // disk i/o error
                            return new Dimensions(success, -1);
                        }
                    }

                    // The name comes from image.getName() plus a fixed suffix, so restoring relies
                    // on the database record rather than on this name.
                    File dest = new File(destFolder
                        + (parentName != null ? File.separator + parentName : "") + File.separatorChar + image.getName() + ".abcd");
                    FileMover fileMover = new FileMover(img);
                    boolean moved = fileMover.moveFile(context, dest, storagePaths, true);

                    if (!moved) {
                        error++;
                        if (callback_required) {
                            callback.onMoveFailed();
                        }
                    } else {
                        success++;

                        // Rescans the path the file has just left.
                        MediaScanUtils.scanFile(context, image.getUri());

                        if (callback_required) {
                            callback.onMoved(i);
                        }
                    }

                }
            }

            return new Dimensions(success, error);
        }

        return new Dimensions(0, 0);
    }

    /**
     * Returns null for a null path, a non-directory or a folder that lists as empty or unreadable,
     * but an empty list when every child is filtered out. Directories get their entry count in
     * position, and plain files get 0. With show_all_folders false, a Camera folder holding 3
     * files is kept, while an empty folder and any loose file are dropped.
     */
    private static List<Image> scanDirectory(final String dir, boolean show_all_folders) {
        if (dir == null) return null;

        File folder = new File(dir);
        if (!folder.isDirectory()) {
            return null;
        }

        final String[] content = folder.list();
        if (content != null && content.length > 0) {
            List<Image> images = new ArrayList<>(content.length);
            for (String name : content) {
                Image image = new Image();
                image.setName(name);
                image.setUri(folder.getAbsolutePath() + File.separator + name);

                final File path = new File(image.getUri());
                if (path.exists() && path.isDirectory()) {
                    String[] items = path.list();
                    image.setPosition(items != null ? items.length : 0);
                } else {
                    image.setPosition(0);
                }

                if (image.getPosition() > 0 || show_all_folders) {
                    images.add(image);
                }
            }

            return images;
        }

        return null;
    }

    /**
     * 0 scans photos and 1 videos; any other value falls back to photos. Only non-empty subfolders
     * come back.
     */
    public static List<Image> getImagesByType(int type) {
        switch (type) {
            case 0:
                return scanDirectory(photosDir, false);
            case 1:
                return scanDirectory(videosDir, false);
            default:
                return scanDirectory(photosDir, false);
        }
    }

    /**
     * Every type scans the given path with show_all_folders on, so type does not change the
     * result.
     */
    public static List<Image> getDirectoryImages(final String path, int type) {
        switch (type) {
            case 0:
                return scanDirectory(path, true);
            case 1:
                return scanDirectory(path, true);
            default:
                return scanDirectory(path, true);
        }
    }

}
