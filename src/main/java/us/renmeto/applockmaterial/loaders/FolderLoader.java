/*
 * Background loader for the contents of one folder path. Mode 2 reads it through
 * ImageStorage.getDirectoryImages, while mode 3 and any other mode use MediaQuery.getFolderMedia
 * with the same path and itemId.
 */
package us.renmeto.applockmaterial.loaders;

import android.app.Activity;

import us.syvitro.loader.AsyncDataLoader;
import us.renmeto.applockmaterial.helper.ImageStorage;
import us.renmeto.applockmaterial.helper.MediaQuery;

public final class FolderLoader extends AsyncDataLoader {
	private String path;
	private int itemId;
	private int mode = 0;

	public FolderLoader(Activity activity, int itemId, String path, int mode) {
		super(activity);
		this.path = path;
		this.itemId = itemId;
		this.mode = mode;
	}

	@Override
	public final Object loadInBackground() {
		switch (mode) {
		case 3:
			return MediaQuery.getFolderMedia(getContext(), path, itemId);

		case 2:
			return ImageStorage.getDirectoryImages(path, itemId);

		default:
			return MediaQuery.getFolderMedia(getContext(), path, itemId);
		}
	}
}
