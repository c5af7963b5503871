package us.syvitro.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class MediaScanUtils {

    /**
     * Asks the media store to read the path again, adding or dropping its entry.
     */
    public static void scanFile(Context context, String path) {
        // With no mime type, the type is taken from the file extension, and with no callback,
        // completion is not reported.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
