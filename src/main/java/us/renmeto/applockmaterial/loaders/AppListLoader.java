package us.renmeto.applockmaterial.loaders;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import us.lanlelin.loader.InstalledAppsObserver;
import us.lanlelin.loader.SystemLocaleObserver;
import us.renmeto.applockmaterial.helper.ProfileDatabase;
import us.renmeto.applockmaterial.models.Profile;

/**
 * Loads all stored profiles from the profile database, caching the last result so restarts can
 * deliver it without a new query.
 */
public final class AppListLoader extends AsyncTaskLoader<List<Profile>> {
	private static final String TAG = "ADP_AppListLoader";

	// Instance of app list metaDatas.
	private List<Profile> apps;

	// observe the state of installed apps.
	private InstalledAppsObserver appsObserver;

	// observe the state of system locale changes.
	private SystemLocaleObserver localeObserver;

	public AppListLoader(Activity activity) {
		super(activity);
	}

	/**
	 * Delivers the loaded data.
	 */
	@Override
	public final void deliverResult(List<Profile> data) {
		applyResult (data);
	}

	/**
	 * Keeps the newest result and passes it on only while the loader is started.
	 */
	private void applyResult (List<Profile> data) {
		// A query came in as the Loader was reset.
		if (isReset()) {
			Log.w(TAG, "+++ Warning! An async query came in while the Loader was reset! +++");
			// A non-null result arriving after reset is dropped without being cached; a null
			// result still clears the cache.
			if (data != null) {
				return;
			}
		}

		List<Profile> oldApps = apps;
		apps = data;

		if (isStarted()) {
			Log.i(TAG, "+++ Delivering results to the LoaderManager for"
					+ " the ListFragment to display! +++");
			super.deliverResult(data);
		}

		// Invalidate the old data as we don't need it any more.
		if (oldApps != null && oldApps != data) {
			Log.i(TAG, "+++ Releasing any old data associated with this Loader. +++");
		}
	}

	/**
	 * **********************************************************
	 * 
	 * A N D R O I D  L I F E C Y C L E  C A L L B A C K  M E T H O D S
	 * 
	 * **********************************************************
	 */

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected final void onStartLoading() {
		Log.i(TAG, "+++ onStartLoading() called! +++");

		// Cached data is delivered at once, but a reload may still follow below.
		if (apps != null) {
			// If we currently have a result available, deliver it
			// immediately.
			Log.i(TAG, "+++ Delivering previously loaded data to the client...");
			applyResult(apps);
		}

		// If the data has changed since the last time it was loaded
		// or is not currently available, start a load.
		if (takeContentChanged()) {
			Log.i(TAG, "+++ A content change has been detected... so force load! +++");
			forceLoad();
			return;
		}

		if (apps == null) {
			Log.i(TAG, "+++ The current data is data is null... so force load! +++");
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected final void onStopLoading() {
		Log.i(TAG, "+++ onStopLoading() called! +++");

		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	/**
	 * Called when a load has been canceled.
	 */
	@Override
	public final void onCanceled(List<Profile> apps) {
		Log.i(TAG, "+++ onCanceled() called! +++");

		super.onCanceled(apps);
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected final void onReset() {
		// Stops loading, drops the cache and unregisters any observers so a later start loads
		// afresh.
		Log.i(TAG, "+++ onReset() called! +++");

		// Ensure the loader is stopped
		onStopLoading();

		if (apps != null) {
			apps = null;
		}

		// The Loader is being reset, so we should stop monitoring
		// for changes to installed applications.
		if (appsObserver != null) {
			getContext().unregisterReceiver(appsObserver);
			appsObserver = null;
		}

		// Stop monitoring for changes to the device locale.
		if (localeObserver != null) {
			getContext().unregisterReceiver(localeObserver);
			localeObserver = null;
		}
	}

	/**
	 * Forces a new load, logging the request first.
	 */
	@Override
	public final void forceLoad() {
		Log.i(TAG, "+++ forceLoad() called! +++");

		// Force the loader to start processing.
		super.forceLoad();
	}

	/**
	 * This is where the bulk of our work is done. This function is called in a
	 * background thread and should generate a new set of data to be published
	 * by the loader.
	 */
	@Override
	public final List<Profile> loadInBackground() {
		Log.i(TAG, "+++ loadInBackground() called! +++");

		// The database is closed after reading, so each load opens it anew.
		SQLiteDatabase db = ProfileDatabase.getInstance(getContext()).getReadableDatabase();

		/*
		 * Read every stored profile and create a Profile object for each row.
		 */

		Cursor cursor =
				db.query("profile_name", new String[] {
						"profile_name", "lock_package_name",
						"drawable_res", "id",
				}, null, null, null, null, null, null);

		// Stays null when the query returns no cursor; callers then receive null instead of an
		// empty list.
		List<Profile> listOfProfiles = null;

		if (cursor == null) {
			Log.e("empty", "0");
		} else {
			Log.e("empty", "" + cursor.getCount());

			listOfProfiles = new ArrayList<>(cursor.getCount());
			// Moving before the first row makes the loop below visit every row starting at row
			// zero.
			cursor.moveToPosition (-1);
			Profile profile;

			while (cursor.moveToNext ()) {
				profile = new Profile();
				profile.setName(cursor.getString(cursor.getColumnIndexOrThrow ("profile_name")));
				profile.setPackages(cursor.getString(cursor.getColumnIndexOrThrow ("lock_package_name")));

				String packages = profile.getPackages();
				profile.setProfileId(cursor.getInt (cursor.getColumnIndexOrThrow ("id")));
				// Package count is the number of entries separated by ";", e.g. "a;b;c" gives 3; a
				// null or empty list counts 0.
				profile.setPackageCount(packages != null && !packages.isEmpty() ? packages.split(";").length : 0);
				profile.selectIcon(cursor.getInt (cursor.getColumnIndexOrThrow ("drawable_res")));
				listOfProfiles.add (profile);
			}

			Log.e("empty", "" + listOfProfiles.size());

			cursor.close ();
			db.close();
		}

		// The background result is also kept as the cache.
		apps = listOfProfiles;

		// Done! Now, return the data to be published by
		// the Loader to its client.
		return apps;
	}
}
