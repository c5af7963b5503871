/*
 * Binds one video or image into a grid cell. The cell has a thumbnail loaded by key, a checkbox
 * that mirrors the item's selection, and a progress bar for one chosen position. The views are
 * found in initView, which must run before bindVideo.
 */
package us.renmeto.applockmaterial.holders;

import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tools.applock.R;

import us.syvitro.holder.ClickableViewHolder;
import us.renmeto.applockmaterial.image.ImageLoader;
import us.renmeto.applockmaterial.models.Image;
import us.renmeto.applockmaterial.helper.ImageKeys;

public final class VideoHolder extends ClickableViewHolder<Image, ClickableViewHolder.ItemClickListener> {


    private ImageView thumbnail;
    private ProgressBar progressBar;
    private AppCompatCheckBox checkBox;

    public VideoHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);

        // The field initializer runs before this assignment, so the flag ends true.
        initialized = true;
    }

    private boolean initialized = false;

    public final void bindVideo(final Image video, boolean loadThumbnail, final ImageLoader loader, final int position) {
        String key = ImageKeys.getImageKey(video);
        // When loadThumbnail is false, nothing is updated, including the checkbox and progress
        // bar.
        if (loadThumbnail) {
            Log.e("type", "type is " + video.getPath());
            // 1 = image, 3 = video
            switch (video.getDuration()) {
                case 1:
                    key = ImageKeys.getImageKey(video);
                    break;
                case 3:
                    // Example: uri /v/a.mp4 gives "video:;/v/a.mp4;1".
                    key = "video:;" + video.getUri() + ";" + 1;
                    break;
            }

            checkBox.setChecked(video.isSelected());
            // The bar shows only on the holder whose adapter position equals the given position.
            if (position == getAdapterPosition()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }

            loader.load(key, thumbnail);
        }
    }

    @Override
    protected final void initView(View view) {
        this.thumbnail = (ImageView) view.findViewById(R.id.albumart);
        this.progressBar = (ProgressBar) view.findViewById(R.id.mb_bar);
        this.checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkBox);
        // Not clickable, so taps reach the row's click handling; the box only reflects isSelected.
        this.checkBox.setClickable(false);
    }

}
