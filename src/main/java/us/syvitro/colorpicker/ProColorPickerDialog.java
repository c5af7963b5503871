/*
 * A swatch picker like ColorPickerDialog, backed by its own palette and layout, with an optional
 * pro action button. showPicker stores the listener, writes preselect and showpro into the
 * arguments and shows the fragment. onCreateDialog builds the dialog from those arguments, loads
 * the palette and wires every grid child with its index tag, click handler and pressed-state
 * background. onClick turns the tapped tag back into an index, reports index, color and darker
 * shade to the listener and dismisses.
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
import com.afollestad.materialdialogs.DialogAction;

import us.syvitro.AppResources.ArrayResources;
import us.syvitro.AppResources.IdResources;
import us.syvitro.AppResources.LayoutResources;
import us.syvitro.AppResources.StringResources;

public final class ProColorPickerDialog extends DialogFragment implements View.OnClickListener {

    private int[] colors;

    private ProColorSelectedListener callback;

    @Override
    public final void onClick(View v) {
        if (v.getTag() != null) {
            final Integer index = (Integer) v.getTag();
            // The listener is held only in a field, so after the system recreates the dialog it is
            // null and a tap just dismisses.
            if (callback != null) {
                callback.onColorSelected(index, colors[index], darkenColor(colors[index]));
            }
            ProColorPickerDialog.this.dismiss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defaults to true when missing; showPicker always writes true, so the button appears
        // whenever the dialog is shown through it.
        final boolean showPro = getArguments().getBoolean("showpro", true);
        // autoDismiss(false) leaves closing to onClick; unlike the basic picker, the custom view
        // is not wrapped in a scroll view.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
            .title(StringResources.choose_color)
            .autoDismiss(false)
            .customView(LayoutResources.dialog_pro_color_picker, false);
        if (showPro) {
            builder.positiveText(StringResources.pro_action)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public final void onClick(MaterialDialog dialog, DialogAction which) {
                    if (callback != null) {
                        ProColorSelectedListener unused = callback;
                    }
                }
            });
        }
        final MaterialDialog dialog = builder.build();
        // Load colors
        TypedArray typedColors = getActivity().getResources().obtainTypedArray(ArrayResources.pro_color_palette);
        colors = new int[typedColors.length()];
        for (int i = 0; i < typedColors.length(); i++)
            colors[i] = typedColors.getColor(i, 0);
        typedColors.recycle();
        final GridLayout colorsGrid = (GridLayout) dialog.getCustomView().findViewById(IdResources.colors_grid);
        final int preselect = getArguments().getInt("preselect", -1);
        // Child i reads colors[i], so pro_color_palette needs at least as many entries as the grid
        // has children.
        for (int i = 0; i < colorsGrid.getChildCount(); i++) {
            FrameLayout square = (FrameLayout) colorsGrid.getChildAt(i);
            square.setTag(i);
            square.setOnClickListener(this);
            // The marker is shown only at the preselected index; -1, the default, hides it on
            // every square.
            square.getChildAt(0).setVisibility(preselect == i ? View.VISIBLE : View.GONE);
            int color = colors[i];
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(color);
            ShapeDrawable pressedCircle = new ShapeDrawable(new OvalShape());
            pressedCircle.getPaint().setColor(darkenColor(color));
            StateListDrawable frame = new StateListDrawable();
            frame.addState(new int[]{-android.R.attr.state_pressed}, circle);
            frame.addState(new int[]{android.R.attr.state_pressed}, pressedCircle);
            // Below LOLLIPOP the plain state list is the background: palette color unpressed,
            // darkened color pressed. From LOLLIPOP it is wrapped in a ripple whose color list is
            // darkened unpressed and original pressed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
        // JELLY_BEAN introduced setBackground; earlier versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(d);
        } else {
            view.setBackgroundDrawable(d);
        }
    }

    /**
     * Multiplies the HSV value by 0.9 with hue and saturation unchanged, so value 0.8 becomes
     * 0.72; the result is opaque because HSVToColor without alpha sets full alpha.
     */
    private static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f; // value component
        return Color.HSVToColor(hsv);
    }

    /**
     * The arguments must be set before show because onCreateDialog reads preselect and showpro
     * from them.
     */
    public final void showPicker(AppCompatActivity activity, int preselect, ProColorSelectedListener callback) {
        this.callback = callback;
        Bundle args = new Bundle();
        args.putInt("preselect", preselect);
        args.putBoolean("showpro", true);
        setArguments(args);
        show(activity.getSupportFragmentManager(), "COLOR_SELECTOR");
    }

    public interface ProColorSelectedListener {
        void onColorSelected(int index, int color, int darkerShade);
    }

}
