/*
 * RecyclerView adapter base that keeps a visible item list, filters it by text through Android's
 * Filter, and reports a scrollbar index letter. Subclasses supply view holder creation, binding
 * and the match test, and onCreateViewHolder and onBindViewHolder only forward to them. The first
 * filter run snapshots the full list, later runs filter that snapshot, and publishing the results
 * swaps the visible list.
 */
package us.syvitro.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.turingtechnologies.materialscrollbar.INameableAdapter;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.holder.ClickableViewHolder;

public abstract class FilterableRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> implements Filterable, INameableAdapter {
    /**
     * The list currently shown; publishing filter results replaces it.
     */
    public List<T> items;
    /**
     * Full list copied from items on the first filter run. Later filters read only this copy, so a
     * list assigned to items after that point is not searched.
     */
    public List<T> originalItems;

    protected ClickableViewHolder.ItemClickListener listener;

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected abstract void bindItemViewHolder(VH holder, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public FilterableRecyclerAdapter() {

    }

    /**
     * The given list is kept as is, not copied, so outside changes to it show in the adapter.
     */
    public FilterableRecyclerAdapter(List<T> items, ClickableViewHolder.ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    protected abstract boolean matchesFilter(T item, CharSequence filter);

    /**
     * Removes by position in the visible list and notifies only that row. Returns null when there
     * is no list.
     */
    public final T removeItem(int position) {
        if (items == null) {
            return null;
        }

        T removedItem = items.remove(position);
        notifyItemRemoved(position);
        return removedItem;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected final void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering, which Filter runs on a worker
                // thread.
                items = (List<T>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected final FilterResults performFiltering(CharSequence constraint) {
                final FilterResults filterResults = new FilterResults();
                final List<T> results = new ArrayList<>();

                if (originalItems == null) {
                    // Taken only once; every later filter works on this copy.
                    originalItems = new ArrayList<>(items);
                }

                if (constraint != null && constraint.length() != 0) {
                    // The query is lowercased before matching, so matchesFilter receives lowercase
                    // text: typing "Abc" passes "abc".
                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < originalItems.size(); i++) {
                        final T item = originalItems.get(i);

                        if (matchesFilter(item, constraint)) {
                            results.add(item);
                        }
                    }

                    filterResults.count = results.size();
                    filterResults.values = results;
                } else {
                    // A null or empty query restores the full copy itself, so items and
                    // originalItems then share one list object.
                    filterResults.count = originalItems.size();
                    filterResults.values = originalItems;
                }
                return filterResults;
            }
        };
    }

    @Override
    public Character getCharacterForElement(int position) {
        // Every row reports the same letter to the scrollbar indicator.
        return 'U';
    }
}
