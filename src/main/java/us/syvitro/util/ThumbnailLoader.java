package us.syvitro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Makes thumbnails of image and video files, reading their content, so the vault's renamed files
 * work too. kind is a MediaStore thumbnail kind: MICRO_KIND gives small, any other value mini.
 */
public final class ThumbnailLoader {
    private static ThumbnailLoader instance;

    public static ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    /**
     * Returns null when the file cannot be decoded as an image.
     */
    public Bitmap loadThumbnail(Context context, String path, int kind) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that is not an image leaves the size at zero or below.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int target = kind == MediaStore.Images.Thumbnails.MICRO_KIND ? 96 : 512;
        int sampleSize = 1;
        // Doubles while the halved longer side still reaches the target. Example: a 4000 px side
        // at micro size gives 32, decoding about 125 px, never below 96.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= target) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap getVideoThumbnail(String path, int kind) {
        // Returns null when no frame can be read from the file.
        return ThumbnailUtils.createVideoThumbnail(path, kind);
    }
}
