/*
 * Picasso request handler that turns a "folderimage" URI into a thumbnail for one folder. The URI
 * string is split on ";": field 1 is the folder path, field 2 is a number passed to the image
 * thumbnail loader, and field 3 picks the mode. Mode 2 reads the folder on disk directly, and any
 * other mode asks MediaQuery for the folder's first item. Returning null means nothing was found
 * to show.
 */
package us.renmeto.applockmaterial.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

import us.syvitro.util.FileUtils;
import us.syvitro.util.ThumbnailLoader;
import us.renmeto.applockmaterial.helper.ImageStorage;
import us.renmeto.applockmaterial.helper.MediaQuery;
import us.renmeto.applockmaterial.models.Image;

public final class FolderImageHandler extends RequestHandler {
	private Context context;

	public FolderImageHandler (Context context) {
		this.context = context;
	}

	@Override
	public final boolean canHandleRequest(Request data) {
		return "folderimage".equals(data.uri.getScheme());
	}

	@Override
	public final Result load (Request request, int networkPolicy) throws IOException {
		Bitmap bitmap = null;
		String[] parts = request.uri.toString().split(";");
		File file = new File (parts[1]);
		// A mode field that does not parse falls back to 3, which takes the MediaQuery branch.
		// Duration starts at 1 and keeps that value for the video case of mode 2.
		int mode = FileUtils.parseIntOrDefault(parts[3], 3), duration = 1;

		if (mode == 2) {
			// Hidden folders: thumbnail of the first stored file
			if (file.exists() && file.isDirectory()) {
				// Only names ending in "abcd" count as stored files. File.list gives no order, so
				// the first entry is whichever one the file system returns first.
				String[] imageFiles = file.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name != null && name.endsWith("abcd");
					}
				});
				Log.e("vault", "" + (imageFiles != null ? imageFiles.length : 0) + " images");

				if (imageFiles == null || imageFiles.length == 0) {
					return null;
				}

				File temp = new File (file.getAbsolutePath(), imageFiles[0]);
				Log.e("vault", temp.getPath());
				// Files under ImageStorage.photosDir get an image thumbnail, and any other stored
				// file is treated as a video.
				if (temp.getPath().contains(ImageStorage.photosDir)) {
					bitmap = ThumbnailLoader.getInstance().loadThumbnail(context, temp.getAbsolutePath(), FileUtils.parseIntOrDefault(parts[2], 0));
				}
				else {
					bitmap = ThumbnailLoader.getInstance().getVideoThumbnail(temp.getAbsolutePath(), duration);	
				}
			}
		} else {
			List <Image> images =  MediaQuery.getImagesInFolder (context, file.getAbsolutePath(), 1);
			Log.e("path", "" + (images != null ? images.size() : 0) + " images");

			if (images == null || images.size() == 0) {
				return null;
			}

			Log.e("path", images.get(0).getUri());
			duration = images.get(0).getDuration();

			// The first item's duration value picks the thumbnail kind: 1 gives an image
			// thumbnail, 3 a video frame, and any other value leaves the bitmap null.
			switch (duration) {
			case 1:
				bitmap = ThumbnailLoader.getInstance().loadThumbnail(context, images.get(0).getUri(), FileUtils.parseIntOrDefault(parts[2], 0));
				break;

			case 3:
				bitmap = ThumbnailLoader.getInstance().getVideoThumbnail(images.get(0).getUri(), 1);
				break;
			}
		}

		// In mode 2, a missing directory still reaches this line and gives a result with a null
		// bitmap instead of null.
		return new Result (bitmap, Picasso.LoadedFrom.DISK);
	}
}
