/*
 * A vertical seek bar that works in two modes, chosen by isRotationSupported. In one mode the view
 * stays horizontal inside, and touch, measure and size calls pass straight to AppCompatSeekBar;
 * only parent touch interception is handled here, and VerticalSeekBarWrapper turns the whole view.
 * In the other mode the bar swaps width and height when measuring and sizing, rotates the canvas
 * in onDraw, and turns touch Y into progress itself. The rotation angle, 90 or 270, decides which
 * end is the minimum, both in drawing and in input.
 */
package us.lanlelin.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import us.syvitro.AppResources;

public class VerticalSeekBar
        extends AppCompatSeekBar
{
    /**
     * Angle in degrees, 90 unless the attribute gives 270. At 90 the low end is the top; at 270 it
     * is the bottom.
     */
    private int rotation = 90;
    private Drawable thumb;
    /**
     * Cached handle to ProgressBar's two-argument setProgress, looked up on first use in
     * setProgressFromUser.
     */
    private Method progressMethod;
    /**
     * Set between a down and the matching up or cancel when this class handles touches itself;
     * move events change progress only while it is set.
     */
    private boolean tracking;

    public VerticalSeekBar(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        initAttributes(paramContext, paramAttributeSet, 0);
    }

    public VerticalSeekBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        initAttributes(paramContext, paramAttributeSet, paramInt);
    }

    private void initAttributes(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        // Forcing left-to-right keeps the horizontal track starting on the left in the unrotated
        // frame, so a right-to-left locale does not reverse the link between angle and direction.
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LTR);
        int i = 0;
        if (paramAttributeSet != null)
        {
            // Reads the attribute with the constructor's default style; a missing attribute gives
            // 0, which fails the check below and leaves 90.
            TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, AppResources.styleable.VerticalSeekBar, paramInt, 0);
            paramInt = localTypedArray.getInteger(AppResources.styleable.VerticalSeekBar_rotation, 0);
            // only 90 and 270 degrees are accepted
            if ((paramInt == 90) || (paramInt == 270)) {
                i = 1;
            }
            if (i != 0) {
                this.rotation = paramInt;
            }
            localTypedArray.recycle();
        }
    }

    @Override
    public void setThumb(Drawable paramDrawable)
    {
        this.thumb = paramDrawable;
        super.setThumb(paramDrawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // When the view is turned as a whole, the superclass handles the gesture in its own
        // horizontal frame. Only parent interception is toggled, so a scrolling parent cannot take
        // over the drag.
        if (isRotationSupported())
        {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                requestParentTouchIntercept(true);
                break;
            case MotionEvent.ACTION_UP:
                requestParentTouchIntercept(false);
                break;
            default:
                break;
            }
            return super.onTouchEvent(event);
        }
        if (!isEnabled()) {
            return false;
        }
        Drawable localDrawable = this.thumb;
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // The pressed state and the invalidated thumb bounds show the pressed drawable at
            // once.
            setPressed(true);
            if (localDrawable != null) {
                invalidate(localDrawable.getBounds());
            }
            this.tracking = true;
            updateProgressFromTouch(event);
            // Stops ancestors such as scroll containers from intercepting the move events that
            // follow.
            requestParentTouchIntercept(true);
            break;
        case MotionEvent.ACTION_UP:
            if (this.tracking)
            {
                updateProgressFromTouch(event);
                this.tracking = false;
                setPressed(false);
            }
            else
            {
                this.tracking = true;
                updateProgressFromTouch(event);
                this.tracking = false;
                requestParentTouchIntercept(false);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            if (this.tracking) {
                updateProgressFromTouch(event);
            }
            break;
        // Cancel ends tracking without moving progress, so the value from the last move stays.
        case MotionEvent.ACTION_CANCEL:
            if (this.tracking)
            {
                this.tracking = false;
                setPressed(false);
            }
            invalidate();
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Turns touch Y into a fraction of the padded track length. With height 200 and top and bottom
     * padding 10, the length m is 180. At 90 a touch at y 40 gives 30/180; at 270 it gives (200 -
     * 10 - 40)/180 = 150/180. Touches before the track start give 0, and touches past the end give
     * 1.0.
     */
    private void updateProgressFromTouch(MotionEvent paramMotionEvent)
    {
        int i = super.getPaddingTop();
        int j = super.getPaddingBottom();
        int k = getHeight() - i;
        int m = k - j;
        int n = (int)paramMotionEvent.getY();
        float f = 0.0F;
        float f1;
        switch (this.rotation)
        {
        case 90:
            f1 = n - i;
            break;
        case 270:
            f1 = getHeight() - j - n;
            break;
        default:
            f1 = 0.0F;
            break;
        }
        // A zero-length track also leaves the fraction at 0, so no division by m happens.
        if ((f1 >= 0.0F) && (m != 0)) {
            f = f1 > m ? 1.0F : f1 / m;
        }
        // The cast truncates: a fraction of 0.5 with max 99 gives 49.
        setProgressFromUser((int)(f * getMax()), true);
    }

    /**
     * true asks the ancestors to stop intercepting this gesture; false hands interception back to
     * them.
     */
    private void requestParentTouchIntercept(boolean paramBoolean)
    {
        ViewParent localViewParent = getParent();
        if (localViewParent != null) {
            localViewParent.requestDisallowInterceptTouchEvent(paramBoolean);
        }
    }

    /**
     * Maps D-pad keys onto the vertical axis in both modes. Up raises progress at 270 and lowers
     * it otherwise; down raises it at 90 and lowers it otherwise. Left and right are consumed with
     * a step of zero, which leaves progress unchanged.
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        if (isEnabled())
        {
            int j = 0;
            int i;
            switch (paramInt)
            {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (this.rotation == 270) {
                    i = 1;
                } else {
                    i = -1;
                }
                j = 1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (this.rotation == 90) {
                    i = 1;
                } else {
                    i = -1;
                }
                j = 1;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                i = 0;
                j = 1;
                break;
            default:
                i = 0;
                break;
            }
            if (j != 0)
            {
                int k = getKeyProgressIncrement();
                int m = getProgress() + i * k;
                // A step that would leave 0..max is dropped, not clamped: with progress 98, max
                // 100 and increment 5, the key is consumed and nothing changes.
                if ((m >= 0) && (m <= getMax())) {
                    setProgressFromUser(m, true);
                }
                // True for all four D-pad keys, even when progress did not change; other keys, and
                // any key on a disabled bar, go to the superclass.
                return true;
            }
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public synchronized void setProgress(int paramInt)
    {
        super.setProgress(paramInt);
        // In the canvas-rotated mode the swapped onSizeChanged must run again so the thumb moves
        // along the vertical length.
        if (!isRotationSupported()) {
            refreshLayout();
        }
    }

    /**
     * Forwards the fromUser flag to ProgressBar through reflection. If invoke throws, the trace is
     * printed and progress is not changed, but the layout still refreshes.
     */
    private synchronized void setProgressFromUser(int paramInt, boolean paramBoolean)
    {
        // ProgressBar's own two-argument setter. The lookup result is cached. A failed lookup
        // leaves it null, and the one-argument setter is used instead.
        if (this.progressMethod == null) {
            try
            {
                Method localMethod = ProgressBar.class.getDeclaredMethod("setProgress", new Class[] { Integer.TYPE, Boolean.TYPE });
                localMethod.setAccessible(true);
                this.progressMethod = localMethod;
            }
            catch (NoSuchMethodException localNoSuchMethodException)
            {
                localNoSuchMethodException.printStackTrace();
            }
        }
        if (this.progressMethod != null)
        {
            try
            {
                this.progressMethod.invoke(this, new Object[] { Integer.valueOf(paramInt), Boolean.valueOf(paramBoolean) });
            }
            catch (IllegalArgumentException localIllegalArgumentException)
            {
                localIllegalArgumentException.printStackTrace();
            }
            catch (IllegalAccessException localIllegalAccessException)
            {
                localIllegalAccessException.printStackTrace();
            }
            catch (InvocationTargetException localInvocationTargetException)
            {
                localInvocationTargetException.printStackTrace();
            }
        }
        else
        {
            super.setProgress(paramInt);
        }
        // Runs in both modes, while setProgress refreshes only in the canvas-rotated mode.
        refreshLayout();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (isRotationSupported())
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
        // In the layout editor a fixed layout height is reported as the measured height, so
        // previews show the declared length.
        if ((isInEditMode()) && (localLayoutParams != null) && (localLayoutParams.height >= 0))
        {
            setMeasuredDimension(super.getMeasuredHeight(), getLayoutParams().height);
            return;
        }
        setMeasuredDimension(super.getMeasuredHeight(), super.getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (isRotationSupported())
        {
            super.onSizeChanged(w, h, oldw, oldh);
            return;
        }
        // Same swap as in onMeasure, so the superclass works in the unrotated frame that onDraw
        // uses.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas paramCanvas)
    {
        if (!isRotationSupported())
        {
            // At 90 the canvas turns clockwise and is shifted by the width, so the track starts at
            // the top. At 270 it turns counter-clockwise and is shifted by the height, so the
            // track starts at the bottom. This matches the direction used in
            // updateProgressFromTouch.
            switch (this.rotation)
            {
            case 90:
                paramCanvas.rotate(90.0F);
                paramCanvas.translate(0.0F, -super.getWidth());
                break;
            case 270:
                paramCanvas.rotate(-90.0F);
                paramCanvas.translate(-super.getHeight(), 0.0F);
                break;
            default:
                break;
            }
        }
        super.onDraw(paramCanvas);
    }

    public final int getRotationAngle()
    {
        return this.rotation;
    }

    private void refreshLayout()
    {
        // Re-sends the current size with an old size of 0 so the superclass recomputes the track
        // and thumb; in the canvas-rotated mode the override swaps it again.
        onSizeChanged(super.getWidth(), super.getHeight(), 0, 0);
    }

    // true when the view is rotated as a whole instead of being drawn rotated
    final boolean isRotationSupported()
    {
        // View rotation needs API 11 (Honeycomb); the layout editor always uses the canvas path.
        boolean hasViewRotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        boolean inEditMode = isInEditMode();
        return hasViewRotation && !inEditMode;
    }
}
