/*
 * Forwards row taps and long presses, with the row's current adapter position, to a listener given
 * at construction; subclasses only bind their child views in initView.
 */
package us.syvitro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ClickableViewHolder<T, F extends ClickableViewHolder.ItemClickListener>
        extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public F listener;

    public ClickableViewHolder(View itemView, F listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // Runs after the listener is stored, so initView may already use it.
        initView(itemView);
    }

    public interface ItemClickListener {
        boolean onItemLongClick(int position);

        void onItemClick(int position);

        void onItemViewClick(View view, int position);
    }

    @Override
    public void onClick(View view) {
        // NO_POSITION means the row was removed or not yet laid out, so the event is dropped.
        if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
            listener.onItemClick(getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        return listener != null && getAdapterPosition() != RecyclerView.NO_POSITION && listener.onItemLongClick(getAdapterPosition());
    }

    protected abstract void initView(View view);
}
