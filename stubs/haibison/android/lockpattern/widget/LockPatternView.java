// Stands in for the pattern input of android-lockpattern (haibison.android.lockpattern), which
// the registry does not serve: a 3x3 grid of cells; the cells dragged over, in order, are
// reported as the digits 1-9 when the finger lifts.
package haibison.android.lockpattern.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Collects the cells touched, numbered 1 to 9 row by row, and on lift hands them to the listener
 * as one string, whereas the library's listener receives a list of Cell objects and also has
 * start, cleared and cell-added callbacks; this stub also has no display modes for marking a
 * pattern correct or wrong.
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int idleColor;
    private final int selectedColor;
    private final StringBuilder pattern = new StringBuilder();
    private OnPatternListener listener;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary, android.R.attr.colorAccent});
        idleColor = a.getColor(0, Color.GRAY);
        selectedColor = a.getColor(1, Color.WHITE);
        a.recycle();
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        pattern.setLength(0);
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int cell) {
        return getPaddingLeft() + (cell % 3 + 0.5f) * cellWidth();
    }

    private float centerY(int cell) {
        return getPaddingTop() + (cell / 3 + 0.5f) * cellHeight();
    }

    private float radius() {
        return Math.min(cellWidth(), cellHeight()) / 6f;
    }

    /** The cell (0-8) whose inner area holds the point, or -1 between cells. */
    private int cellAt(float x, float y) {
        float hit = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int cell = 0; cell < 9; cell++) {
            if (Math.abs(x - centerX(cell)) <= hit && Math.abs(y - centerY(cell)) <= hit) {
                return cell;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.setLength(0);
                // fall through: the first touch may already be on a cell
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCell(event.getX(), event.getY());
                if (pattern.length() > 0 && listener != null) {
                    listener.onPatternDetected(pattern.toString());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Each cell counts once, in the order it is first reached. */
    private void addCell(float x, float y) {
        int cell = cellAt(x, y);
        if (cell >= 0) {
            char digit = (char) ('1' + cell);
            if (pattern.indexOf(String.valueOf(digit)) < 0) {
                pattern.append(digit);
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(selectedColor);
        for (int i = 1; i < pattern.length(); i++) {
            int from = pattern.charAt(i - 1) - '1';
            int to = pattern.charAt(i) - '1';
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
        }
        for (int cell = 0; cell < 9; cell++) {
            paint.setColor(pattern.indexOf(String.valueOf((char) ('1' + cell))) >= 0 ? selectedColor : idleColor);
            canvas.drawCircle(centerX(cell), centerY(cell), radius(), paint);
        }
    }
}
