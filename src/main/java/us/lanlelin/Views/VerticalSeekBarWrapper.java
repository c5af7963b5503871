/*
 * A FrameLayout that holds a VerticalSeekBar as its first child, then sizes and places it for
 * whichever mode the bar reports. When the bar is turned as a whole, the wrapper gives it a width
 * equal to its own height, rotates it by the bar's angle and shifts it into place. Otherwise it
 * sets the bar's height to its own and centres it with a left margin. onMeasure sizes the wrapper
 * from the bar when the width spec is not EXACTLY.
 */
package us.lanlelin.Views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VerticalSeekBarWrapper extends FrameLayout
{
    public VerticalSeekBarWrapper(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }

    public VerticalSeekBarWrapper(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        int j;
        int i;
        if (isBarRotationSupported())
        {
            // The bar is measured before it is turned, so measure(j, i) gives its length exactly
            // the wrapper's height and limits its thickness to the wrapper's width.
            j = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
            i = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST);
            VerticalSeekBar localVerticalSeekBar = getSeekBar();
            if (localVerticalSeekBar != null) {
                localVerticalSeekBar.measure(j, i);
            }
            localVerticalSeekBar = getSeekBar();
            if (localVerticalSeekBar != null)
            {
                j = localVerticalSeekBar.getRotationAngle();
                ViewGroup.LayoutParams localLayoutParams = localVerticalSeekBar.getLayoutParams();
                // After a quarter turn, a layout width of h makes the bar span the wrapper's
                // height.
                localLayoutParams.width = h;
                localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                localVerticalSeekBar.setLayoutParams(localLayoutParams);
                if (j == 90)
                {
                    i = ViewCompat.getPaddingEnd(localVerticalSeekBar);
                    ViewCompat.setRotation(localVerticalSeekBar, 90.0F);
                    // Rotation pivots on the view centre, so the bar is shifted back into place.
                    // With wrapper width 40, height 200 and padding 10, the shifts are x -80 and y
                    // 90. The integer division runs before the float cast, so an odd difference
                    // truncates toward zero.
                    ViewCompat.setTranslationX(localVerticalSeekBar, (float) (-(h - w) / 2));
                    ViewCompat.setTranslationY(localVerticalSeekBar, (float) (h / 2 - i));
                }
                else if (j == 270)
                {
                    // At 270 the start padding is used in place of the end padding.
                    i = ViewCompat.getPaddingStart(localVerticalSeekBar);
                    ViewCompat.setRotation(localVerticalSeekBar, -90.0F);
                    ViewCompat.setTranslationX(localVerticalSeekBar, (float) (-(h - w) / 2));
                    ViewCompat.setTranslationY(localVerticalSeekBar, (float) (h / 2 - i));
                }
            }
            super.onSizeChanged(w, h, oldw, oldh);
            return;
        }
        VerticalSeekBar localVerticalSeekBar = getSeekBar();
        if (localVerticalSeekBar != null)
        {
            FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)localVerticalSeekBar.getLayoutParams();
            // In this mode the bar swaps its own dimensions, so its layout height is the wrapper's
            // height and its width wraps its content.
            localLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            localLayoutParams.height = h;
            localVerticalSeekBar.setLayoutParams(localLayoutParams);
            // An unspecified measure gives the bar's natural width, which is used below for
            // centring.
            localVerticalSeekBar.measure(0, 0);
            i = localVerticalSeekBar.getMeasuredWidth();
            j = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST);
            // Re-measures with the real limits so the bar's measured size fits this layout pass.
            localVerticalSeekBar.measure(j, View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            // The left margin centres it: wrapper 60, bar 20 gives 20.
            localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            localLayoutParams.leftMargin = ((w - i) / 2);
            localVerticalSeekBar.setLayoutParams(localLayoutParams);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        VerticalSeekBar localVerticalSeekBar = getSeekBar();
        int i = View.MeasureSpec.getMode(widthMeasureSpec);
        // The wrapper takes its size from the bar only when the width is not EXACTLY; otherwise
        // FrameLayout measures it.
        if ((localVerticalSeekBar != null) && (i != View.MeasureSpec.EXACTLY))
        {
            int j;
            int k;
            if (isBarRotationSupported())
            {
                // In the rotated mode the specs are swapped for the bar, and its measured height
                // and width are swapped back to give the upright size. resolveSizeAndState then
                // fits each value to its spec.
                localVerticalSeekBar.measure(heightMeasureSpec, widthMeasureSpec);
                j = localVerticalSeekBar.getMeasuredHeight();
                k = localVerticalSeekBar.getMeasuredWidth();
            }
            else
            {
                localVerticalSeekBar.measure(widthMeasureSpec, heightMeasureSpec);
                j = localVerticalSeekBar.getMeasuredWidth();
                k = localVerticalSeekBar.getMeasuredHeight();
            }
            setMeasuredDimension(ViewCompat.resolveSizeAndState(j, widthMeasureSpec, 0), ViewCompat.resolveSizeAndState(k, heightMeasureSpec, 0));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the first child counts; if it is missing or is not a VerticalSeekBar, the methods here
     * act as if there were no bar.
     */
    private VerticalSeekBar getSeekBar()
    {
        View localObject = null;
        if (getChildCount() > 0) {
            localObject = getChildAt(0);
        }
        if ((localObject instanceof VerticalSeekBar)) {
            return (VerticalSeekBar)localObject;
        }
        return null;
    }

    private boolean isBarRotationSupported()
    {
        VerticalSeekBar localVerticalSeekBar = getSeekBar();
        if (localVerticalSeekBar != null) {
            return localVerticalSeekBar.isRotationSupported();
        }
        // With no bar this returns false, so the non-rotated path runs and also finds no bar.
        return false;
    }
}
