/*
 * Gives every RecyclerView item the same inset on all four sides. Neighbours therefore end up
 * twice the spacing apart: a spacing of 8 puts 16 between two cards.
 */
package us.renmeto.applockmaterial.adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        rect.left = this.spacing;
        rect.right = this.spacing;
        rect.bottom = this.spacing;
        rect.top = this.spacing;
    }
}
