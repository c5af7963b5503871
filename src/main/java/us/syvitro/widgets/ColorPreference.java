/*
 * Non-persistent preference row that shows a color swatch: setColor stores the color with a black
 * ring and rebinds the row, and each bind looks up the row's swatch and repaints it.
 */
package us.syvitro.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;

import us.syvitro.AppResources.IdResources;
import us.syvitro.AppResources.LayoutResources;

public class ColorPreference extends Preference {

    private int borderColor;
    private int color;
    private View view;

    public ColorPreference(Context context) {
        this(context, null, 0);
        init();
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutResource(LayoutResources.colorPreference);
        setWidgetLayoutResource(LayoutResources.colorPreferenceWidget);
        // The color lives only in this object and is not written to shared preferences.
        setPersistent(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Keeps the row bound to this preference for the swatch update below.
        view = holder.itemView;
        updateSwatch();
    }

    public final void setColor(int color) {
        this.color = color;
        borderColor = Color.BLACK;
        // The stored row may since have been recycled for another preference, so this row is
        // bound again.
        notifyChanged();
    }

    private void updateSwatch() {
        if (view != null) {
            // The row layout must contain a BorderCircleView with the swatch id, since the lookup
            // is cast to it.
            BorderCircleView swatchView = (BorderCircleView) view.findViewById(IdResources.swatch);
            // A color of 0 hides the swatch, so fully transparent black cannot be shown; before
            // any setColor call the swatch stays hidden.
            if (color != 0) {
                swatchView.setVisibility(View.VISIBLE);
                swatchView.setBackgroundColor(color);
                swatchView.setRingColor(borderColor);
            } else {
                swatchView.setVisibility(View.GONE);
            }
        }
    }
}
