/*
 * Checkbox preference that retints its box on every bind from the shared theme colors, so the
 * check mark follows the current accent and dark-theme setting. The shared instance is read at
 * each bind, so a theme change shows after the next rebind.
 */
package us.syvitro.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.CheckBox;

import us.syvitro.AppResources.ColorResources;
import us.syvitro.util.ThemeColors;

public class ThemedCheckBoxPreference extends CheckBoxPreference {

    public ThemedCheckBoxPreference(Context context) {
        super(context);
    }

    public ThemedCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThemedCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base bind runs first, so the checkbox already reflects the stored checked state read
        // below.
        super.onBindViewHolder(holder);

        // Rows whose layout lacks the standard checkbox id are left untinted.
        CheckBox checkBox = (CheckBox) holder.itemView.findViewById(android.R.id.checkbox);
        if (checkBox == null) {
            return;
        }

        // Checked uses the accent color; unchecked uses a fixed tint only when isDarkTheme is on,
        // otherwise null restores the default. The tint is set only at bind, so a toggle without
        // rebinding keeps the old one.
        CompoundButtonCompat.setButtonTintList(checkBox, checkBox.isChecked()
                ? ColorStateList.valueOf(ThemeColors.getInstance().getAccentColor())
                : (ThemeColors.getInstance().isDarkTheme
                        ? ColorStateList.valueOf(ContextCompat.getColor(checkBox.getContext(),
                                ColorResources.uncheckedTint)) : null
                )
        );
    }
}
