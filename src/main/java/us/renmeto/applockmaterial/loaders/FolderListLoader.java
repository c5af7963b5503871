/*
 * Background loader for a folder list. Mode 2 asks ImageStorage for stored items by itemId, while
 * mode 3 and any other mode query MediaQuery's image folders for that itemId.
 */
package us.renmeto.applockmaterial.loaders;

import android.app.Activity;

import us.syvitro.loader.AsyncDataLoader;
import us.renmeto.applockmaterial.helper.ImageStorage;
import us.renmeto.applockmaterial.helper.MediaQuery;

public final class FolderListLoader extends AsyncDataLoader {
	private int itemId;
	private int mode = 0;

	public FolderListLoader(Activity activity, int itemId, int mode) {
		super(activity);
		this.itemId = itemId;
		this.mode = mode;
	}

	@Override
	public final Object loadInBackground() {
		switch (mode) {
		case 3:
			return MediaQuery.getImageFolders (getContext(), itemId);

		case 2:
			return ImageStorage.getImagesByType(itemId);

		default:
			return MediaQuery.getImageFolders (getContext(), itemId);
		}
	}
}
