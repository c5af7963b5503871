// Stands in for GridLayout of the support gridlayout-v7 library, which the registry does not
// serve: the framework GridLayout (so layouts set android:columnCount).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout {
    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
