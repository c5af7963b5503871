package us.renmeto.applockmaterial.loaders;

import android.content.Context;

import us.syvitro.loader.AsyncDataLoader;
import us.renmeto.applockmaterial.models.ProfileLoader;

public final class ThemeDataLoader extends AsyncDataLoader {
	private int profileId = 0;
	private int sortOrder = 0;

	public ThemeDataLoader (Context context, int profileId, int sortOrder) {
		super(context);
		this.sortOrder = sortOrder;
		this.profileId = profileId;
	}

	@Override
	public final Object loadInBackground() {
		// Returns a new ProfileLoader built from the given profile and sort order rather than a
		// list.
		return new ProfileLoader(getContext(), profileId, sortOrder);
	}
}
