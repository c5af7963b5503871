/*
 * Turns a standard SeekBar upright by measuring, sizing and drawing it with width and height
 * swapped and the canvas rotated a quarter turn counter-clockwise. Touches are read on the Y axis,
 * so the top of the view gives the maximum and the bottom gives zero. Each down, move or up event
 * sets progress and then re-runs the size swap so the thumb is placed along the new length.
 */
package us.lanlelin.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import us.syvitro.util.FileUtils;

public class SimpleVerticalSeekBar extends SeekBar
{

    private int lastProgress;
    private android.widget.SeekBar.OnSeekBarChangeListener listener;

    public SimpleVerticalSeekBar(Context context, AttributeSet attributeset, int defStyleAttr)
    {
        super(context, attributeset, defStyleAttr);
        lastProgress = 0;
        // setSplitTrack exists only from API 21, so the call is made only when
        // FileUtils.isLollipop() returns true.
        if (FileUtils.isLollipop()){
                setSplitTrack(false);
        }

    }

    public SimpleVerticalSeekBar(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        lastProgress = 0;
        if (FileUtils.isLollipop()){
            setSplitTrack(false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Passing the height as the width keeps the superclass's track length equal to the view's
        // upright height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measuring with the specs swapped and then swapping the result makes a bar that is
        // naturally wide and short report itself as narrow and tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c)
    {
        // The -90 degree turn moves the content above the view, and the shift by -height along the
        // turned x axis brings it back, with the track start at the bottom.
        c.rotate(-90F);
        c.translate(-getHeight(), 0.0F);
        super.onDraw(c);
    }

    /**
     * The listener is stored here and passed to the superclass, which reports progress changes.
     */
    @Override
    public void setOnSeekBarChangeListener(android.widget.SeekBar.OnSeekBarChangeListener onseekbarchangelistener)
    {
        listener = onseekbarchangelistener;
        super.setOnSeekBarChangeListener(onseekbarchangelistener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(!isEnabled())
            return false;
        switch(event.getAction())
        {
                default:
                            break;


                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                    // Progress is inverted from the touch Y: with max 100 and height 400, a touch
                    // at y 100 gives 100 - 25 = 75.
                    setProgress(getMax() - (int)((getMax() * event.getY()) / getHeight()));
                    // Re-sending the current size makes the superclass recompute the thumb
                    // position for the new progress.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;
        }


        // Every event is consumed while enabled, including cancel and other actions, so the rest
        // of the gesture keeps arriving here.
        return true;


    }
}
