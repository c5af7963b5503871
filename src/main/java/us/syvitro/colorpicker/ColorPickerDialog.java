/*
 * Shows a grid of round color swatches in a dialog and reports the tapped swatch's index, color
 * and a darker shade to a listener. showPicker stores the listener, puts the preselected index
 * into the arguments and shows the fragment. onCreateDialog reads the palette resource into
 * colors, then gives each grid child its index as tag, this class as click handler and
 * pressed-state backgrounds built from colors. onClick reads the tag back, calls the listener and
 * dismisses.
 */
package us.syvitro.colorpicker;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import us.syvitro.AppResources.ArrayResources;
import us.syvitro.AppResources.IdResources;
import us.syvitro.AppResources.LayoutResources;
import us.syvitro.AppResources.StringResources;

public final class ColorPickerDialog extends DialogFragment implements View.OnClickListener {

    private int[] colors;
    private ColorSelectedListener callback;

    @Override
    public final void onClick(View v) {
        if (v.getTag() != null) {
            final Integer index = (Integer)v.getTag();
            // The callback is gone when the dialog was restored by the system
            if (callback != null) {
                callback.onColorSelected(index, colors[index], darkenColor(colors[index]));
            }
            ColorPickerDialog.this.dismiss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // autoDismiss(false) keeps the dialog open on button presses, so only onClick dismisses
        // it; the custom view is wrapped in a scroll view.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(StringResources.choose_color)
                .autoDismiss(false)
                .customView(LayoutResources.dialog_color_picker, true).build();

        // Load colors
        TypedArray typedColors = getActivity().getResources().obtainTypedArray(ArrayResources.color_palette);
        colors = new int[typedColors.length()];
        for (int i = 0; i < typedColors.length(); i++)
            colors[i] = typedColors.getColor(i, 0);
        typedColors.recycle();
        GridLayout colorsGrid = (GridLayout) dialog.getCustomView().findViewById(IdResources.colors_grid);
        final int preselect = getArguments().getInt("preselect", -1);
        // Child i takes colors[i], so the palette needs at least as many entries as the grid has
        // children; extra palette entries go unused.
        for (int i = 0; i < colorsGrid.getChildCount(); i++) {
            FrameLayout square = (FrameLayout) colorsGrid.getChildAt(i);
            square.setTag(i);
            square.setOnClickListener(this);
            // The first child of each square is a marker shown only at the preselected index; the
            // default of -1 matches no index, so none is shown.
            square.getChildAt(0).setVisibility(preselect == i ? View.VISIBLE : View.GONE);
            int color = colors[i];
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(color);
            ShapeDrawable pressedCircle = new ShapeDrawable(new OvalShape());
            pressedCircle.getPaint().setColor(darkenColor(color));
            StateListDrawable frame = new StateListDrawable();
            // Unpressed draws the palette color, pressed draws the darkened one.
            frame.addState(new int[]{-android.R.attr.state_pressed}, circle);
            frame.addState(new int[]{android.R.attr.state_pressed}, pressedCircle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The ripple colors run the other way: darkened when unpressed, original when
                // pressed. On LOLLIPOP and later the ripple wraps the state list as its content.
                ColorStateList csl = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_pressed}
                        },
                        new int[]{
                                darkenColor(colors[i]), colors[i]
                        }
                );
                RippleDrawable rd = new RippleDrawable(csl, frame, null);
                setBackgroundCompat(square, rd);
            } else {
                setBackgroundCompat(square, frame);
            }
        }

        return dialog;
    }

    @SuppressWarnings("deprecation")
    private static void setBackgroundCompat(View view, Drawable d) {
        // setBackground exists from JELLY_BEAN; older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(d);
        } else {
            view.setBackgroundDrawable(d);
        }
    }

    /**
     * Scales the HSV value by 0.9 and keeps hue and saturation: a color with value 1.0 comes back
     * at 0.9, one at 0.5 at 0.45. HSVToColor without an alpha argument returns an opaque color, so
     * any alpha in the input is dropped.
     */
    private static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f; // value component
        return Color.HSVToColor(hsv);
    }

    /**
     * onCreateDialog reads preselect from the arguments set here, so the dialog is meant to be
     * shown through this method; the listener lives only in this field and is not kept across
     * recreation.
     */
    public final void showPicker(AppCompatActivity activity, int preselect, ColorSelectedListener callback) {
        this.callback = callback;
        Bundle args = new Bundle();
        args.putInt("preselect", preselect);
        setArguments(args);
        show(activity.getSupportFragmentManager(), "COLOR_SELECTOR");
    }

    public interface ColorSelectedListener {
        void onColorSelected(int index, int color, int darkerShade);
    }

}
