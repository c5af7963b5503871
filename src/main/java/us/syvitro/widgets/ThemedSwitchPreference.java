/*
 * Switch preference that tints the switch thumb on every bind from the shared theme colors, using
 * the accent when on and, in a dark theme, a fixed resource color when off.
 */
package us.syvitro.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v14.preference.SwitchPreference;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.Switch;

import us.syvitro.AppResources.ColorResources;
import us.syvitro.util.FileUtils;
import us.syvitro.util.ThemeColors;

public class ThemedSwitchPreference extends SwitchPreference {

    public ThemedSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThemedSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base bind runs first, so the switch already shows the stored checked state read
        // below.
        super.onBindViewHolder(holder);
        // Rows without a view with the standard switch_widget id are left untinted; the view found
        // must be a framework Switch for the cast.
        Switch switchView = (Switch) holder.itemView.findViewById(android.R.id.switch_widget);
        if (switchView == null) {
            return;
        }

        // A switch has no button drawable, so the thumb is tinted (from Marshmallow on); same
        // checked, unchecked and null rules as the checkbox.
        if (FileUtils.isMarshmallow()) switchView.setThumbTintList(switchView.isChecked()
                ? ColorStateList.valueOf(ThemeColors.getInstance().getAccentColor())
                : (ThemeColors.getInstance().isDarkTheme
                        ? ColorStateList.valueOf(ContextCompat.getColor(switchView.getContext(),
                                ColorResources.uncheckedTint)) : null));
    }
}
