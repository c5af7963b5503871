/*
 * Category header that, on each bind, shows its title in capitals and in the current accent color
 * from the shared theme colors.
 */
package us.syvitro.widgets;

import android.content.Context;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import us.syvitro.util.ThemeColors;

public class ThemedPreferenceCategory extends PreferenceCategory {

    public ThemedPreferenceCategory(Context context) {
        super(context);
    }

    public ThemedPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Assumes the category layout has a TextView with the standard title id; setting the color
        // here, after the base bind, overrides the color the layout gave it.
        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        titleView.setAllCaps(true);
        titleView.setTextColor(ThemeColors.getInstance().getAccentColor());
    }
}
