/*
 * Base for settings screens that lets the user pick a theme or accent color from a dialog. The
 * choice goes first to subclass hooks and then to an optional listener. Both picker methods start
 * from the last stored palette position and differ only in which dialog class they show. Back
 * navigation pops the fragment back stack one entry at a time before closing the activity, and the
 * toolbar's up arrow takes the same path.
 */
package us.syvitro.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import us.syvitro.colorpicker.ColorPickerDialog;
import us.syvitro.colorpicker.ProColorPickerDialog;
import us.syvitro.util.DefaultAppPreferences;

public abstract class BaseSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A colorType of 0 means the theme color, with stored position 2 as the default; any other
     * value means the accent color, defaulting to 5. Returns without a dialog when the activity is
     * finishing.
     */
    public final void pickColor(final int colorType, final ColorPickerDialog.ColorSelectedListener listener) {
        int lastColor;
        if (colorType == 0) {
            lastColor = DefaultAppPreferences.getInstance(this).getInt("theme_color_position", 2);
        } else {
            lastColor = DefaultAppPreferences.getInstance(this).getInt("accent_color_position", 5);
        }

        if (this.isFinishing()) {
            return;
        }
        ColorPickerDialog picker = new ColorPickerDialog();
        picker.showPicker(this, lastColor, new ColorPickerDialog.ColorSelectedListener() {
            @Override
            public final void onColorSelected(int position, int color, int dialogId) {

                // The subclass hook runs before the caller's listener, so the listener sees state
                // already changed by onThemeColorChanged or onAccentColorChanged.
                if (colorType == 0) {
                    onThemeColorChanged(color, position);
                } else {
                    onAccentColorChanged(color, position);
                }

                if (listener != null) {
                    listener.onColorSelected(position, color, dialogId);
                }
            }
        });
    }

    protected abstract void onThemeColorChanged(int color, int position);

    protected abstract void onAccentColorChanged(int color, int position);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        // An empty back stack closes the activity; otherwise only the top fragment is popped.
        if (fm.getBackStackEntryCount() == 0) {
            finish();
        } else {
            try {
                fm.popBackStack();
            } catch (Exception ex) {
                finish();
            }
        }
    }

    /**
     * Same flow and defaults as pickColor, but shows ProColorPickerDialog.
     */
    public final void pickColorForMode(final int colorType, final ColorPickerDialog.ColorSelectedListener listener) {
        int lastColor;
        if (colorType == 0) {
            lastColor = DefaultAppPreferences.getInstance(this).getInt("theme_color_position", 2);
        } else {
            lastColor = DefaultAppPreferences.getInstance(this).getInt("accent_color_position", 5);
        }

        if (this.isFinishing()) {
            return;
        }

        ProColorPickerDialog proPicker = new ProColorPickerDialog();
        proPicker.showPicker(this, lastColor, new ProColorPickerDialog.ProColorSelectedListener() {
            @Override
            public final void onColorSelected(int position, int color, int dialogId) {

                if (colorType == 0) {
                    onThemeColorChanged(color, position);
                } else {
                    onAccentColorChanged(color, position);
                }

                if (listener != null) {
                    listener.onColorSelected(position, color, dialogId);
                }
            }
        });
    }
}
