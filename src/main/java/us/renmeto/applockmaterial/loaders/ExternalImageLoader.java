/*
 * Background task that moves hidden photos or videos back out of storage through ImageStorage,
 * after a write check. On Lollipop or later with no "external_sd_uri" preference, it looks up the
 * first image's old path in LockDatabaseHelper. It returns Dimensions code -1 for an empty list,
 * or -2 when that path's parent, or the path itself if it has no parent, is not writable.
 * Otherwise mode 1 unhides videos and any other mode unhides photos.
 */
package us.renmeto.applockmaterial.loaders;

import android.content.Context;

import java.io.File;
import java.util.List;

import us.syvitro.loader.AsyncDataLoader;
import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.util.FileUtils;
import us.renmeto.applockmaterial.database.LockDatabaseHelper;
import us.renmeto.applockmaterial.helper.ImageStorage;
import us.renmeto.applockmaterial.models.Dimensions;
import us.renmeto.applockmaterial.models.Image;

public final class ExternalImageLoader extends AsyncDataLoader {
	private List<Image> images;
	private ImageStorage.MoveCallback callback;
	private int mode = 0;

	public ExternalImageLoader (Context context, int mode, List<Image> images, ImageStorage.MoveCallback callback) {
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

				LockDatabaseHelper.LockRecord record = LockDatabaseHelper.getInstance(getContext()).findByNewPath(image.getUri());

				// Without a lock record the write check is skipped and the unhide goes ahead.
				if (record != null) {
					File sourceDirectory = new File (record.oldPath);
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
		}

		switch (mode) {
		case 0:
			return ImageStorage.unhidePhotos(getContext(), images, callback);

		case 1:
			return ImageStorage.unhideVideos(getContext(), images, callback);

		default:
			return ImageStorage.unhidePhotos(getContext(), images, callback);
		}
	}
}
