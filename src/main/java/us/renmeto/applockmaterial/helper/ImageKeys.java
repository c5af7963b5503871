/*
 * Builds string keys from an image's URI plus a fixed 1 field. The folder key also appends the
 * count, so URI u with count 3 gives folderimage:;u;1;3.
 */
package us.renmeto.applockmaterial.helper;

import us.renmeto.applockmaterial.models.Image;

/*******************************************************************************
 * Builds the keys that identify an image or an image folder.
 *******************************************************************************/

public final class ImageKeys {

    public static String getImageKey(Image image) {
        return "image:;"
                + image.getUri() + ";" + 1;
    }

    public static String getFolderImageKey(Image image, int count) {
        return "folderimage:;"
                + image.getUri() + ";" + 1 + ";" + count;
    }
}
