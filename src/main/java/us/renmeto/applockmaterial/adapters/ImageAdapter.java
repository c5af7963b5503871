/*
 * Feeds Image items into a RecyclerView of VideoHolder cards. It picks a dark or light card layout
 * and reads display flags from preferences. It tracks one selected position and filters items by
 * name or path.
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
import us.renmeto.applockmaterial.holders.VideoHolder;
import us.renmeto.applockmaterial.image.ImageLoader;
import us.renmeto.applockmaterial.models.Image;

public final class ImageAdapter extends BaseImageAdapter<VideoHolder> {
    /**
     * The selected position, where -1 means nothing is selected; it is handed to every holder at
     * bind time.
     */
    private int selectedIndex;

    private ImageAdapter(AppCompatActivity activity, List<Image> list, ClickableViewHolder.ItemClickListener itemClickListener) {
        super(list, itemClickListener);
        // The card layout is fixed once, at construction, from the current theme; a later theme
        // change does not swap it.
        if (ThemeColors.getInstance().isDarkTheme) {
            this.layoutRes = R.layout.grid_card_check_dark;
        } else {
            this.layoutRes = R.layout.grid_card_check_light;
        }
        this.albumLayout = DefaultAppPreferences.getInstance(activity).isFeatureEnabled("album_layout");
        // compact, which is passed to every holder, takes the value of shouldLoadAlbumArt().
        this.compact = DefaultAppPreferences.getInstance(activity).shouldLoadAlbumArt();
        this.imageLoader = ImageLoader.getInstance(activity);
        this.selectedIndex = -1;
    }

    public ImageAdapter(AppCompatActivity appCompatActivity, ClickableViewHolder.ItemClickListener itemClickListener) {
        // Starts with an empty list; items are supplied later through the base adapter.
        this(appCompatActivity, new ArrayList(0), itemClickListener);
    }

    @Override
    public final long getItemId(int position) {
        // Item IDs come from each image's timestamp rather than from its position.
        return this.items.get(position).getTimestamp();
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Rebinds every row so that the old highlight clears and the new one appears.
        notifyDataSetChanged();
    }

    public final void clearSelection(int position) {
        // Clears the selection before removing the item, so no highlight stays on a shifted
        // position.
        this.selectedIndex = -1;
        removeItem(position);
    }

    @Override
    protected final VideoHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes, viewGroup, false), this.listener);
    }

    @Override
    protected final void bindItemViewHolder(VideoHolder viewHolder, int position) {
        viewHolder.bindVideo(getItem(position), this.compact, this.imageLoader, this.selectedIndex);
    }

    @Override
    protected final boolean matchesFilter(Image image, CharSequence charSequence) {
        // Matching ignores case and checks both name and path: "IMG" matches a path ending
        // "img_01.jpg" even if the name differs.
        if (image.getName().toLowerCase().contains(charSequence.toString().toLowerCase()) || image.getPath().toLowerCase().contains(charSequence.toString().toLowerCase())) {
            return true;
        }
        return false;
    }
}
