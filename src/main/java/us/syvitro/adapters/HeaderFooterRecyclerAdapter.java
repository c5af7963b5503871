/*
 * Adds an optional header row and footer row around a filterable list, using view type -2 for the
 * header and -3 for the footer. The header shows whenever header data is set, while the footer
 * needs both footer data and the enabled flag. Item count, view type and item lookup shift to make
 * room for these rows, and the subclass binds only ordinary rows.
 */
package us.syvitro.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class HeaderFooterRecyclerAdapter<VH extends RecyclerView.ViewHolder, H, T, F> extends FilterableRecyclerAdapter<VH, T> {
    protected H headerData;
    private boolean footerEnabled = false;
    protected F footerData;

    // view type -2 marks the header row, -3 the footer row
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean headerItem = viewType == -2;
        boolean footerItem = viewType == -3;
        
        if (headerItem) {
            return createHeaderHolder(parent);
        }
        else if (footerItem) {
            return null;
        }
        else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    protected abstract VH createHeaderHolder(ViewGroup parent);

    @Override
    public void onBindViewHolder(VH holder, int position) {
         // Ordinary rows get the raw adapter position, header included; getItem removes the header
         // offset.
         if (!isHeaderPosition(position) && !isFooterPosition(position)) {
             super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return -2;
        }
        if (isFooterPosition(position)) {
            return -3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (hasHeader()) {
            itemCount ++;
        }
        if (hasFooter()) {
            itemCount ++;
        }
        // The header and footer each add one row: 5 items with a header and no footer give 6.
        return super.getItemCount() + itemCount;
    }

    @Override
    public T getItem(int position) {
        // With a header, row 1 maps to item 0: for 3 items, row 3 returns items[2].
        if (hasHeader() && (items != null && items.size() > 0)) {
            position --;
        }
        return super.getItem(position);
    }

    public final void setHeaderData(H headerData) {
        this.headerData = headerData;
    }

    private boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    private boolean isFooterPosition(int position) {
        // The footer is the last row, so its position moves with the current count.
        int lastPosition = getItemCount() - 1;
        return hasFooter() && position == lastPosition;
    }

    private boolean hasFooter() {
        return footerData != null && footerEnabled;
    }

    private boolean hasHeader() {
        return headerData != null;
    }
}
