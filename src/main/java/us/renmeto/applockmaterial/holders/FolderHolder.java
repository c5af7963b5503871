/*
 * Binds a folder entry into a list row: its name, its entry count taken from position, and a
 * thumbnail fetched through ImageLoader by a string key. The view fields are assigned only in
 * initView, so bindFolder needs that to have run first.
 */
package us.renmeto.applockmaterial.holders;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.applock.R;

import us.syvitro.holder.ClickableViewHolder;
import us.renmeto.applockmaterial.image.ImageLoader;
import us.renmeto.applockmaterial.models.Image;
import us.renmeto.applockmaterial.helper.ImageKeys;

public final class FolderHolder extends ClickableViewHolder<Image, ClickableViewHolder.ItemClickListener> {

    private TextView nameText;
    private ImageView thumbnail;
    private TextView countText;

    public FolderHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);

        // Field initializers run after super(...) returns and before this line, so the flag ends
        // up true.
        initialized = true;
    }

    private boolean initialized = false;

    public final void bindFolder(final Image folder, boolean loadThumbnail, final ImageLoader loader, final int position) {
        //set folder name
        nameText.setText(folder.getName());
        // Concatenating with "" makes the count a String; an int passed alone would be taken as a
        // string resource id.
        countText.setText("" + folder.getPosition());

        // The default key is used for any type other than 3.
        String key = ImageKeys.getFolderImageKey(folder, position);

        if (loadThumbnail) {
            Log.e("type", "type is " + folder.getPath());
            // 1 = image folder, 3 = video folder
            switch (folder.getDuration()) {
                case 1:
                    key = ImageKeys.getFolderImageKey(folder, position);
                    break;

                case 3:
                    // Example: uri /x/Camera at position 2 gives "foldervideo:;/x/Camera;1;2".
                    key = "foldervideo:;" + folder.getUri() + ";" + 1 + ";" + position;
                    break;
            }

            // When loadThumbnail is false, the thumbnail is left as the recycled view had it.
            loader.load(key, thumbnail);
        }
    }

    @Override
    protected final void initView(View view) {
        this.nameText = (TextView) view.findViewById(R.id.line_one);
        this.thumbnail = (ImageView) view.findViewById(R.id.albumart);
        this.countText = (TextView) view.findViewById(R.id.line_two);
    }

}
