/*
 * Frame layout that draws a filled circle inside a thinner outer ring, both colored through
 * setters, and, while the view is activated, a tinted icon centered on them. The icon is tinted
 * black on a white fill and white on any other fill; its paint and filters are created on first
 * use and then reused.
 */
package us.syvitro.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import us.syvitro.AppResources.DimenResources;
import us.syvitro.AppResources.DrawableResources;

public class BorderCircleView extends FrameLayout {

    /**
     * Ring thickness in pixels, read once from a dimension resource.
     */
    private final int borderWidth;
    private final Paint fillPaint;
    private final Paint ringPaint;
    private final Drawable icon;
    private Paint iconPaint;
    private PorterDuffColorFilter lightFilter, darkFilter;

    public BorderCircleView(Context context) {
        this(context, null, 0);
    }

    public BorderCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        icon = ContextCompat.getDrawable(context, DrawableResources.activatedIcon);
        borderWidth = (int) getResources().getDimension(DimenResources.borderWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.BLACK);

        setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the inner circle rather than the view's background.
        fillPaint.setColor(color);
        requestLayout();
        invalidate();
    }

    public final void setRingColor(int color) {
        ringPaint.setColor(color);
        requestLayout();
        invalidate();
    }

    /**
     * Provide square layouts even under wrap_content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only an exact width with a loose height is squared: width 120 with at most 100 gives 120
        // by 100, and with no limit 120 by 120; other mode pairs use the normal measurement.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            int height;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
            } else {
                height = width;
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both circles fit the smaller canvas side. With a side of 80 and a border of 6 the radius
        // is 34 and the center 40,40; the ring is drawn with radius 36 and the fill over it with
        // radius 30, leaving a 6 px band of ring visible.
        int min = Math.min(canvas.getWidth(), canvas.getHeight());

        int radius = (min - (borderWidth * 2)) / 2;

        canvas.drawCircle(radius + borderWidth, borderWidth + radius,
                ((min - (borderWidth * 2)) / 2) + (borderWidth - 4f), ringPaint);
        canvas.drawCircle(radius + borderWidth, borderWidth + radius,
                (min - (borderWidth * 2)) / 2 - 4f, fillPaint);

        if (isActivated()) {
            // Centers the icon by its intrinsic width: a side of 80 and a 24 px icon give an
            // offset of 28 on both axes.
            int padding = min / 2 - icon.getIntrinsicWidth() / 2;

            if (iconPaint == null) {
                iconPaint = new Paint();
                iconPaint.setAntiAlias(true);
            }

            if (lightFilter == null || darkFilter == null) {
                darkFilter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                lightFilter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }

            if (fillPaint.getColor() == Color.WHITE) {
                iconPaint.setColorFilter(darkFilter);
            } else {
                iconPaint.setColorFilter(lightFilter);
            }
            icon.setBounds(padding, padding, padding + icon.getIntrinsicWidth(),
                    padding + icon.getIntrinsicHeight());
            // mutate keeps the filter on this drawable instance rather than on the state it shares
            // with other users of the same resource.
            icon.mutate().setColorFilter(iconPaint.getColorFilter());
            icon.draw(canvas);
        }
    }
}
