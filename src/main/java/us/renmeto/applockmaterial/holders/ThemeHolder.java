/*
 * Row for the theme picker. It shows a theme preview loaded under the key "theme:;" plus the theme
 * key, and a check mark on the current theme. A click reports the holder's adapter position to the
 * PageSelectListener.
 */
package us.renmeto.applockmaterial.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tools.applock.R;

import us.syvitro.listener.PageSelectListener;
import us.syvitro.util.ThemeColors;
import us.renmeto.applockmaterial.image.ImageLoader;
import us.renmeto.applockmaterial.models.KeyValue;

public final class ThemeHolder extends RecyclerView.ViewHolder {

    private ImageView gradientView;
    private final ImageView checkView;

    public ThemeHolder(View itemView, final PageSelectListener listener) {
        super(itemView);

        this.gradientView = (ImageView) itemView.findViewById(R.id.img_gradient);
        this.checkView = (ImageView) itemView.findViewById(R.id.img_check);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION comes while the holder is being removed or not yet laid out; such
                // clicks are ignored.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onPositionChanged(getAdapterPosition());
            }
        });
    }

    public final void bindTheme(final KeyValue theme, final int currentIndex, final ImageLoader loader) {
        // The placeholder follows the theme: the action bar background with the dark theme,
        // otherwise black.
        loader.loadWithPlaceholder(gradientView, "theme:;" + theme.getKey(), ThemeColors.getInstance().isDarkTheme ? R.drawable.ab_background : R.drawable.black_background);

        // Compares against this holder's live position, so with currentIndex 2 only the row at
        // position 2 shows the check. GONE also drops the mark's space.
        if (currentIndex == getAdapterPosition()) {
            this.checkView.setVisibility(View.VISIBLE);
        } else {
            this.checkView.setVisibility(View.GONE);
        }
    }

}
