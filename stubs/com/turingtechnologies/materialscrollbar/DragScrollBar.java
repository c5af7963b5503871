// Stands in for DragScrollBar of MaterialScrollBar (com.turingtechnologies.materialscrollbar),
// which the registry does not serve: a handle along the right edge that follows its
// RecyclerView's scroll and scrolls the list when dragged.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DragScrollBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleWidth;
    private final float handleHeight;
    private RecyclerView recyclerView;
    private AlphabetIndicator indicator;
    private int handleColor = Color.DKGRAY;
    private int handleOffColor = Color.GRAY;
    private boolean dragging;

    public DragScrollBar(Context context) {
        this(context, null);
    }

    public DragScrollBar(Context context, AttributeSet attrs) {
        // XML attributes such as the handle colours are ignored; the library reads them.
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handleWidth = 8 * density;
        handleHeight = 48 * density;
    }

    /** Follows this list. */
    public DragScrollBar setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
        return this;
    }

    /** Colour of the handle while it is dragged. */
    public DragScrollBar setHandleColour(int color) {
        handleColor = color;
        invalidate();
        return this;
    }

    /** Colour of the handle at rest. */
    public DragScrollBar setHandleOffColour(int color) {
        handleOffColor = color;
        invalidate();
        return this;
    }

    public DragScrollBar setIndicator(AlphabetIndicator indicator) {
        this.indicator = indicator;
        requestLayout();
        return this;
    }

    private int scrollable() {
        return recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
    }

    private float handleTop() {
        int scrollable = scrollable();
        float fraction = scrollable <= 0 ? 0 : recyclerView.computeVerticalScrollOffset() / (float) scrollable;
        return fraction * (getHeight() - handleHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (2 * handleWidth + (indicator != null ? indicator.width() : 0));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to show when the list fits on screen.
        if (recyclerView == null || scrollable() <= 0) {
            return;
        }
        float top = handleTop();
        paint.setColor(dragging ? handleColor : handleOffColor);
        canvas.drawRect(getWidth() - handleWidth, top, getWidth(), top + handleHeight, paint);
        if (dragging && indicator != null && recyclerView.getAdapter() instanceof INameableAdapter && recyclerView.getChildCount() > 0) {
            int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            if (position != RecyclerView.NO_POSITION) {
                Character letter = ((INameableAdapter) recyclerView.getAdapter()).getCharacterForElement(position);
                indicator.draw(canvas, letter, getWidth() - 2 * handleWidth, top + handleHeight / 2, handleColor);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || scrollable() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle's strip starts a drag.
                if (event.getX() < getWidth() - 3 * handleWidth) {
                    return false;
                }
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float fraction = (event.getY() - handleHeight / 2) / (getHeight() - handleHeight);
                fraction = Math.max(0, Math.min(1, fraction));
                recyclerView.scrollBy(0, Math.round(fraction * scrollable()) - recyclerView.computeVerticalScrollOffset());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                return true;
        }
        return false;
    }
}
