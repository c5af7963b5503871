package us.renmeto.applockmaterial.loaders;

import android.content.Context;

import us.syvitro.loader.AsyncDataLoader;
import us.renmeto.applockmaterial.models.ProfileLoader;

public final class ThemeDataLoader extends AsyncDataLoader {
	private int profileId = 0;
	private int createType = 0;

	public ThemeDataLoader (Context context, int profileId, int createType) {
		super(context);
		this.createType = createType;
		this.profileId = profileId;
	}

	@Override
	public final Object loadInBackground() {
		// Returns a new ProfileLoader built from the given profile and create type rather than a
		// list.
		return new ProfileLoader(getContext(), profileId, createType);
	}
}
