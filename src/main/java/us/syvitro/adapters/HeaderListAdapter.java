package us.syvitro.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for a grid with section rows mixed in; the base getView returns no view.
 */
public class HeaderListAdapter<T, F, H> extends BaseAdapter {
    protected List<T> items;
    protected List<T> filteredItems;
    public F owner;
    private boolean headerVisible = true;
    private boolean footerVisible = false;
    protected ArrayList<H> headerItems = new ArrayList<>(3);
    protected ArrayList<Integer> headerPositions = new ArrayList<>(3);
    protected int itemLayoutRes;

    public final class HeaderHolder {
        public TextView label;
    }

    public final class ItemHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView icon;
        public ImageButton playButton;
        public ImageButton moreButton;
    }

    public HeaderListAdapter(F owner, int itemLayoutRes) {
        this.owner = owner;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        // Header rows are counted along with the items, so positions up to the header count can be
        // past the end of items.
        return items.size() + headerPositions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the item shown at a row, skipping the section rows before it.
     *
     * @param position row position
     * @return the item for that row
     */
    @Override
    public T getItem(int position) {
        // Section rows sit at positions 0, 3 and 7, so 1..2 map to items 0..1, 4..6 to 2..4, and 8
        // onward to position minus 3; for example, row 9 gives item 6.
        if (position > 0 && position < 3) {
            position = position - 1;
        } else if (position > 3 && position < 7) {
            position = position - 2;
        } else if (position > 7) {
            position = position - 3;
        }

        // Clamped to a valid range, but the upper bound uses getCount, which includes footer rows.
        if (position < 0) {
            position = 0;
        } else if (position >= getCount()) {
            position = getCount() - 1;
        }

        return items.get(position);
    }

    public final void setItems(List<T> items) {
        this.items = items;
        // Dropping the filtered list makes any later filter start again from the new items.
        this.filteredItems = null;
    }

    public final List<T> getItems() {
        return this.items;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return null;
    }
}
