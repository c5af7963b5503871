/*
 * Base row holder that lets subclasses bind their child views in initView and keeps a callback for
 * them to use.
 */
package us.syvitro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    protected ViewClickListener listener;

    public SimpleViewHolder(View itemView, ViewClickListener listener) {
        super(itemView);
        // initView runs before the listener is assigned, so listener is still null inside it.
        initView(itemView);
        this.listener = listener;
    }

    public interface ViewClickListener {
        void onViewReady(View view);
    }

    protected abstract void initView(View view);
}
