/*
 * Opens SettingsActivity, shows its colour picker and clicks a square, then checks that the
 * matching palette colour is saved as the accent colour and that the dialog is gone. Before the
 * click it also checks that the default accent square carries the check mark. A second test draws
 * a checked white BorderCircleView into a bitmap and reads its centre pixel.
 */
package us.syvitro.colorpicker;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tools.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import us.renmeto.applockmaterial.SettingsActivity;
import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.widgets.BorderCircleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Choosing the accent colour in the settings' colour picker, and the colour swatches.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {

    @Test
    public void pickedSquareBecomesTheAccentColor() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.pickColor(1, null);
        // Running pending transactions lets the fragment that pickColor shows be found by its
        // "COLOR_SELECTOR" tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("COLOR_SELECTOR");
        ViewGroup grid = (ViewGroup) ((MaterialDialog) picker.getDialog()).getCustomView().findViewById(R.id.colors_grid);
        // The saved accent position (5 by default) carries the check mark.
        assertEquals(View.VISIBLE, ((ViewGroup) grid.getChildAt(5)).getChildAt(0).getVisibility());

        // Square 3 differs from the default 5, so the saved accent colour really changes; its
        // colour is index 3 of R.array.color_palette.
        grid.getChildAt(3).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();

        TypedArray palette = activity.getResources().obtainTypedArray(R.array.color_palette);
        assertEquals(palette.getColor(3, 0), DefaultAppPreferences.getInstance(activity).getAccentColor());
        palette.recycle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("COLOR_SELECTOR"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void checkOnAWhiteSwatchIsDrawnDark() {
        BorderCircleView swatch = new BorderCircleView(RuntimeEnvironment.getApplication());
        swatch.setBackgroundColor(Color.WHITE);
        swatch.setActivated(true);
        // layout gives the view its 100 x 100 bounds without a measure pass, matching the bitmap,
        // so (50, 50) is its centre, which the test expects the check to cover.
        swatch.layout(0, 0, 100, 100);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(shown));
        assertEquals(Color.BLACK, shown.getPixel(50, 50));
    }
}
