package us.renmeto.applockmaterial.adapters;

import android.view.View;

/**
 * Click listener that forwards the holder's current adapter position.
 */
final class LockAdapter$Holder$3 implements View.OnClickListener {

    /**
     * Holds the view holder so the click can read its current adapter position.
     */
    LockAdapter$Holder$3(LockAdapter.Holder holder) {
        this.holder = holder;
    }

    final LockAdapter.Holder holder;

    @Override
    public final void onClick(View view) {
        if (holder.listener != null) {
            // Uses the position at click time; it can be NO_POSITION while the holder is being
            // removed.
            holder.listener.onItemClick(holder.getAdapterPosition());
        }
    }

}
