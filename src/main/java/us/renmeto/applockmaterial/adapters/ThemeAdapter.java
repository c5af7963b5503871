/*
 * Shows a list of KeyValue themes, each bound to a ThemeHolder that reports page selections to the
 * given listener. The adapter keeps a theme-colour position, read from preferences with 2 as the
 * default, and passes it to every row so the holders can reflect the current choice.
 * setThemeColorPosition updates it and rebinds all rows.
 */
package us.renmeto.applockmaterial.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tools.applock.R;

import java.util.List;

import us.syvitro.adapters.HeaderFooterRecyclerAdapter;
import us.syvitro.listener.PageSelectListener;
import us.syvitro.util.DefaultAppPreferences;
import us.renmeto.applockmaterial.holders.ThemeHolder;
import us.renmeto.applockmaterial.image.ImageLoader;
import us.renmeto.applockmaterial.models.KeyValue;

public final class ThemeAdapter extends HeaderFooterRecyclerAdapter<RecyclerView.ViewHolder, Object, KeyValue, Object> {
    private PageSelectListener pageSelectListener;
    private ImageLoader imageLoader;
    private int themeColorPosition = 0;

    public ThemeAdapter(AppCompatActivity appCompatActivity, List<KeyValue> list, PageSelectListener pageSelectListener) {
        // The caller's list is used directly, so clear() empties that same list.
        this.items = list;
        this.pageSelectListener = pageSelectListener;
        this.imageLoader = ImageLoader.getInstance(appCompatActivity);
        // When "theme_color_position" was never stored, position 2 is used.
        this.themeColorPosition = DefaultAppPreferences.getInstance(appCompatActivity).getInt("theme_color_position", 2);
    }

    @Override
    public final long getItemId(int position) {
        // IDs are plain positions, so an item's ID changes when items before it are removed.
        return position;
    }

    @Override
    public final KeyValue getItem(int position) {
        return themeAt(position);
    }

    @Override
    public final void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public final KeyValue themeAt(int position) {
        return this.items.get(position);
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final List<KeyValue> getItems() {
        return this.items;
    }

    @Override
    protected final RecyclerView.ViewHolder createHeaderHolder(ViewGroup viewGroup) {
        // Always null; no header holder is built by this adapter.
        return null;
    }

    public final void setThemeColorPosition(int position) {
        this.themeColorPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected final RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new ThemeHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.theme_drawable_item, viewGroup, false), this.pageSelectListener);
    }

    /**
     * Every row receives the same theme-colour position along with its own theme and the shared
     * image loader.
     */
    @Override
    protected final void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ThemeHolder) viewHolder).bindTheme(themeAt(position), this.themeColorPosition, this.imageLoader);
    }

    @Override
    protected final boolean matchesFilter(KeyValue obj, CharSequence charSequence) {
        // Always false, so any filter query hides every theme.
        return false;
    }
}
