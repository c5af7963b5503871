/*
 * Thin base over FilterableRecyclerAdapter for lists whose view holders are ClickableViewHolder
 * types. It takes an initial list and a click listener.
 */
package us.syvitro.adapters;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.holder.ClickableViewHolder;

public abstract class DefaultListAdapter<VH extends ClickableViewHolder<T, H>, T, H extends ClickableViewHolder.ItemClickListener> extends FilterableRecyclerAdapter<VH, T> {
    public DefaultListAdapter(List<T> playListItems, ClickableViewHolder.ItemClickListener onClick) {
        super(playListItems, onClick);
    }

    /**
     * Starts from an empty mutable list, so the item count and clear work before any data arrives.
     */
    public DefaultListAdapter(ClickableViewHolder.ItemClickListener onClick) {
        super(new ArrayList<T>(), onClick);
    }
}
