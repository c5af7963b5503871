/*
 * Helper base for fragments with a RecyclerView and a drag scroll bar. setupScrollBar finds the
 * bar in rootView, binds it to recyclerView, colours its handle with the theme accent and adds an
 * alphabet indicator.
 */
package us.syvitro.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.turingtechnologies.materialscrollbar.AlphabetIndicator;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import us.syvitro.AppResources;
import us.syvitro.util.ThemeColors;

public abstract class ScrollBarFragment extends Fragment {
    protected AppCompatActivity activity;
    private String title = "";
    protected RecyclerView recyclerView;
    protected View rootView;
    protected DragScrollBar scrollBar;
    /**
     * Subclasses must set rootView, recyclerView and activity before calling this, because all
     * three are used.
     */
    protected void setupScrollBar() {
        scrollBar = (DragScrollBar) rootView.findViewById(AppResources.IdResources.drag_scroll_bar);
        scrollBar.setRecyclerView(recyclerView);
        if (scrollBar != null) {
            scrollBar.setHandleColour(ThemeColors.getInstance().getAccentColor());
            scrollBar.setHandleOffColour(ThemeColors.getInstance().getAccentColor());
        }
        scrollBar.setIndicator(new AlphabetIndicator(activity));
    }
}
