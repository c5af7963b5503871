/*
 * A RelativeLayout subclass that adds no behavior of its own; both constructors pass the context,
 * XML attributes and default style straight to RelativeLayout.
 */
package us.lanlelin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ThemeRelativeLayout extends RelativeLayout {

    public ThemeRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThemeRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
