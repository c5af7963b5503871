/*
 * Grid adapter for Image items shown in FolderHolder cards. The constructor picks a dark or light
 * card layout and reads two layout preferences, and each bind passes the item, compact flag,
 * loader and column count to the holder. Filtering matches on either name or URI.
 */
package us.renmeto.applockmaterial.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tools.applock.R;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.holder.ClickableViewHolder;
import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.util.ThemeColors;
import us.renmeto.applockmaterial.holders.FolderHolder;
import us.renmeto.applockmaterial.image.ImageLoader;
import us.renmeto.applockmaterial.models.Image;

public final class ImageGridAdapter extends BaseImageAdapter<FolderHolder> {

	@Override
	protected final void bindItemViewHolder(FolderHolder holder, int position) {
		holder.bindFolder(getItem(position),
				compact, imageLoader, columns);	
	}

	/**
	 * Defaults to 3; the public constructor overwrites it after the private one has run.
	 */
	private int columns = 3;

	@Override
	public final long getItemId(int position) {
		// Ids come from each image's timestamp, so two images with the same timestamp share an id.
		return items.get(position).getTimestamp();
	}

	@Override
	protected final FolderHolder createItemViewHolder(ViewGroup parent, int viewType) {
		return new FolderHolder(
				LayoutInflater.from(parent.getContext()).inflate(layoutRes,
						parent, false), listener);
	}

	private ImageGridAdapter(AppCompatActivity context, List<Image> images, ClickableViewHolder.ItemClickListener listener) {
		super(images, listener);
		// card layout matching the dark or light theme
		if (ThemeColors.getInstance().isDarkTheme) {
			layoutRes = R.layout.grid_items_cards_dark;
		} else {
			layoutRes = R.layout.grid_items_cards_light;
		}


		// load layout preferences
		albumLayout = DefaultAppPreferences.getInstance(context).isFeatureEnabled("album_layout");

		// compact takes the album-art preference value.
		compact = DefaultAppPreferences.getInstance(context).shouldLoadAlbumArt();

		imageLoader = ImageLoader.getInstance(context);
	}


	public ImageGridAdapter(AppCompatActivity context, ClickableViewHolder.ItemClickListener listener, int columnCount) {
		// Starts with an empty list before the column count is applied.
		this(context, new ArrayList(0), listener);
		columns = columnCount;
	}

	@Override
	protected final boolean matchesFilter(Image item, CharSequence query) {
		// Case-insensitive substring match against either the name or the URI; e.g. the query
		// "DCIM" matches any image whose URI contains "dcim".
		if (item.getName().toLowerCase().contains(query.toString().toLowerCase())
				|| item.getUri().toLowerCase().contains(query.toString().toLowerCase())) {
			return true;
		}

		return false;
	}

}
