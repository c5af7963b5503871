/*
 * Ties a LoaderManager loader to the recycler base class. When the activity is ready, the loader
 * is started under the subclass's id. onCreateLoader shows the empty view while loading.
 * onLoadFinished either puts the rows into the adapter and reveals the list, or clears the adapter
 * and shows the subclass's empty message. The view and activity must both be ready before any
 * loader callback, since rootView, recyclerView and activity are all used.
 */
package us.syvitro.fragments;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import us.syvitro.AppResources;
import us.syvitro.adapters.FilterableRecyclerAdapter;

public abstract class BaseLoaderFragment<T extends FilterableRecyclerAdapter<?, F>, F>
		extends BaseRecyclerFragment<T>
		implements LoaderManager.LoaderCallbacks<List<F>> {

	@Override public void onLoadFinished(Loader<List<F>> loader, List<F> data) {
		// The list is revealed whatever the result; an empty result is shown through empty_text
		// inside the layout instead.
		showEmptyView(false);
		if (adapter == null)
			setAdapter(createAdapter());
		TextView emptyTextView = (TextView) rootView.findViewById(AppResources.IdResources.empty_text);
		if (data != null && !data.isEmpty()) {
			if (emptyTextView != null)
					emptyTextView.setVisibility(View.GONE);
			onDataLoaded();
			// The adapter takes the loader's list reference itself; onDataLoaded has already run
			// at this point.
			adapter.items = data;
			adapter.notifyDataSetChanged();
			if (recyclerView.getLayoutManager() == null)
				setLayoutManager(createLayoutManager());
		} else {
			if (adapter != null)
				adapter.clear();
			if (emptyTextView != null) {
				emptyTextView.setText(getEmptyMessage(activity));
				emptyTextView.setVisibility(View.VISIBLE);
			}
			onDataLoaded();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<F>> loader) {
	}

	/**
	 * super runs first so the layout manager and scroll bar are set before the first load result
	 * can arrive.
	 */
	@Override protected void onActivityReady(AppCompatActivity activity) {
		super.onActivityReady(activity);
		activity.getSupportLoaderManager().initLoader(getLoaderId(), null, this);
	}

	@Override public Loader<List<F>> onCreateLoader(int id, Bundle args) {
		showEmptyView(true);
		return createLoader();
	}

	/**
	 * Discards the current loader under this id and builds a new one, which goes through
	 * onCreateLoader and shows the empty view again.
	 */
	protected final void restartLoader() {
		activity.getSupportLoaderManager().restartLoader(getLoaderId(), null, this);
	}

	protected abstract String getEmptyMessage(AppCompatActivity activity);
	protected abstract int getLoaderId();
	protected abstract Loader<List<F>> createLoader();
	protected abstract void onDataLoaded();
}
