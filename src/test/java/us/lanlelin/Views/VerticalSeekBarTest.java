/*
 * Checks two vertical seek bar types under Robolectric. Arrow keys on the first move its progress
 * in fixed steps, and a touch on the second becomes a progress value that reaches the change
 * listener.
 */
package us.lanlelin.Views;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The vertical seek bars: key steps and the change listener.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own resumed activity, used
     * only as the views' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void arrowKeysStepTheProgressDownAndUp() {
        VerticalSeekBar bar = new VerticalSeekBar(activity, null);
        bar.setMax(100);
        // setMax(100) sets the default key step to a twentieth of max, which is 5; on this bar
        // DPAD_DOWN raises progress and DPAD_UP lowers it.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(5, bar.getProgress());
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void touchReachesTheChangeListener() {
        SimpleVerticalSeekBar bar = new SimpleVerticalSeekBar(activity, null);
        bar.setMax(100);
        final List<Integer> changes = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                changes.add(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Gives the bar a size of 40 by 200 so the touch has something to map against.
        bar.layout(0, 0, 40, 200);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 50, 0));
        // Exactly one callback, with 75: y 50 on a 200-high bar, counted from the bottom, gives
        // (200 - 50) / 200 × 100 = 75.
        assertEquals("[75]", changes.toString());
    }
}
