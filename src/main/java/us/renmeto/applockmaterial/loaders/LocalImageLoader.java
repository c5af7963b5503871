/*
 * Background task that moves chosen photos or videos into storage through ImageStorage, after
 * checking that the source location is writable. On Lollipop or later with no "external_sd_uri"
 * preference, an empty list returns Dimensions code -1. An unwritable parent of the first image's
 * path, or the path itself if it has no parent, returns -2. Only the first image is checked. Mode
 * 1 moves videos and any other mode moves photos.
 */
package us.renmeto.applockmaterial.loaders;

import android.content.Context;

import java.io.File;
import java.util.List;

import us.syvitro.loader.AsyncDataLoader;
import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.util.FileUtils;
import us.renmeto.applockmaterial.helper.ImageStorage;
import us.renmeto.applockmaterial.models.Dimensions;
import us.renmeto.applockmaterial.models.Image;

public final class LocalImageLoader extends AsyncDataLoader {
	private List<Image> images;
	private ImageStorage.MoveCallback callback;
	private int mode = 0;

	public LocalImageLoader (Context context, int mode, List<Image> images, ImageStorage.MoveCallback callback) {
		super(context);
		this.mode = mode;
		this.images = images;
		this.callback = callback;
	}

	@Override
	public final Object loadInBackground() {
		if (FileUtils.isLollipop () && DefaultAppPreferences.getInstance(getContext()).getString("external_sd_uri", null) == null) {
			if (images == null || images.size() == 0) {
				return new Dimensions (0, -1);
			} else {
				Image image = images.get(0);
				File sourceDirectory = new File (image.getUri());
				File parentFile = sourceDirectory.getParentFile();

				if (parentFile != null) {
					if (!parentFile.canWrite()) {
						return new Dimensions (0, -2);
					}
				} else {
					if (!sourceDirectory.canWrite ()) {
						return new Dimensions (0, -2);
					}
				}
			}
		}

		switch (mode) {
		case 0:
			return ImageStorage.moveToPhotos(getContext(), images, callback);

		case 1:
			return ImageStorage.moveToVideos(getContext(), images, callback);

		default:
			return ImageStorage.moveToPhotos(getContext(), images, callback);
		}
	}
}
