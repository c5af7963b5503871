/*
 * Base fragment for a RecyclerView screen inflated from fragment_recycler, with an empty view, an
 * optional floating action button and a drag scroll bar. onViewReady reads the arguments and looks
 * up the views, and tints the button with the theme accent colour. onActivityReady then attaches a
 * layout manager and the scroll bar. showEmptyView switches between the list and the placeholder.
 * Subclasses supply the adapter and layout manager and may read fragment arguments.
 */
package us.syvitro.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.turingtechnologies.materialscrollbar.AlphabetIndicator;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import us.syvitro.AppResources;
import us.syvitro.adapters.FilterableRecyclerAdapter;
import us.syvitro.holder.ClickableViewHolder;
import us.syvitro.util.ThemeColors;

public abstract class BaseRecyclerFragment<T extends   FilterableRecyclerAdapter<?, ?>> extends BaseActivityFragment
        implements ClickableViewHolder.ItemClickListener {
    public T adapter;
    protected RecyclerView recyclerView; protected DragScrollBar scrollBar;
    private View emptyView;
    private FloatingActionButton fab;

    protected abstract RecyclerView.LayoutManager createLayoutManager();
    public abstract T createAdapter();
    /**
     * readArguments runs before any view lookup, so subclasses can use argument values when
     * building views. The button is tinted only when the layout contains one, and its ripple and
     * background both use the accent colour.
     */
    @Override protected void onViewReady(View view, Bundle savedInstanceState) {readArguments(getArguments());recyclerView = (RecyclerView) view.findViewById(AppResources.IdResources.recycler_view);emptyView = view.findViewById(AppResources.IdResources.empty_view);fab = (FloatingActionButton) view.findViewById(AppResources.IdResources.fab);int accentColor = ThemeColors.getInstance().getAccentColor();if (fab != null) {fab.setRippleColor(accentColor);fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));}scrollBar = (DragScrollBar) view.findViewById(AppResources.IdResources.drag_scroll_bar);}
    /**
     * A layout manager is created only if none is set yet, so one attached earlier is kept. The
     * scroll bar is coloured, bound to the list and given an alphabet indicator.
     */
    @Override protected void onActivityReady(AppCompatActivity activity) {if (recyclerView.getLayoutManager() == null) setLayoutManager(createLayoutManager());updateScrollBarColors();scrollBar.setRecyclerView(recyclerView);scrollBar.setIndicator(new AlphabetIndicator(activity));}
    protected final void updateScrollBarColors() {if (scrollBar != null) {scrollBar.setHandleColour(ThemeColors.getInstance().getAccentColor());scrollBar.setHandleOffColour(ThemeColors.getInstance().getAccentColor());}}
    /**
     * The two views are always shown in opposite states, so exactly one of the list and the
     * placeholder is visible.
     */
    protected final void showEmptyView(boolean show) {if (show) {emptyView.setVisibility(View.VISIBLE);recyclerView.setVisibility(View.GONE);} else {emptyView.setVisibility(View.GONE);recyclerView.setVisibility(View.VISIBLE);}}
    @Override protected View createView(LayoutInflater inflater, ViewGroup container) {return inflater.inflate(AppResources.LayoutResources.fragment_recycler, container, false);}

    /* manage adapter and layout manager */
    public final void setLayoutManager(RecyclerView.LayoutManager layoutManager) {recyclerView.setLayoutManager(layoutManager);}
    protected void readArguments(Bundle arguments) {}
    /**
     * The field is always replaced, but the RecyclerView gets an adapter only on the first call;
     * later calls leave the first adapter attached.
     */
    public final void setAdapter(T adapter) {this.adapter = adapter;if (recyclerView.getAdapter() == null) recyclerView.setAdapter(adapter);}
    public final FloatingActionButton getFab() {return fab;}
    protected final void setFabVisibility(int visibility) {fab.setVisibility(visibility);}
}
