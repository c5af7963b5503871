/*
 * Navigation drawer fragment whose content is a ListView, inflated from a layout chosen by the
 * theme. onCreateView builds the list with an empty IconListAdapter and restores the checked row.
 * onViewCreated fills the adapter from the subclass's labels and ids, sets the drawer shadow and
 * home indicator, and listens to the drawer. A row click records the position, checks it, closes
 * the drawer and reports it to the host activity. The host must implement
 * NavigationDrawerCallbacks, or onAttach throws. The selected position survives recreation through
 * the saved instance state.
 */
package us.syvitro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import us.syvitro.AppResources;
import us.syvitro.adapters.IconListAdapter;
import us.syvitro.util.ThemeColors;

public abstract class NavigationDrawerFragment extends Fragment implements DrawerLayout.DrawerListener {
    private ListView listView;
    /**
     * Position of the last clicked row, saved and restored under
     * selected_navigation_drawer_position; it starts at 0.
     */
    private int selectedPosition = 0;
    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private Activity activity;
    public IconListAdapter adapter;

    /**
     * A restored state brings back the row selected before recreation.
     */
    @Override public void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);if (savedInstanceState != null) selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");}
    /**
     * Caches the activity only if onCreateView found none attached.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {super.onActivityCreated(savedInstanceState);if (activity ==null) cacheActivity();setHasOptionsMenu(true);}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dark theme uses its own list layout.
        if (ThemeColors.getInstance().isDarkTheme)
            listView = (ListView) inflater.inflate(AppResources.LayoutResources.drawer_list_auto_sync, container, false);
        else
            listView = (ListView) inflater.inflate(AppResources.LayoutResources.drawer_list, container, false);
        if (getActivity() != null) cacheActivity();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored first so it is saved even if no host is listening.
                selectedPosition = position;
                if (listView != null)
                    listView.setItemChecked(position, true);
                if (drawerLayout != null)
                	drawerLayout.closeDrawer(GravityCompat.START);
                if (callbacks != null)
                    callbacks.onNavigationItemSelected(position); selectPosition(position);
            }
        });
        // Starts with no rows; the real labels are set in onViewCreated once the drawer layout is
        // available.
        adapter = new IconListAdapter(getActivity(), new String[0], new int[0]);
        // The subclass configures the list before the adapter is attached.
        setupListView(listView);
        listView.setAdapter(adapter);
        // Re-checks the restored row, or row 0 on first creation.
        listView.setItemChecked(selectedPosition, true);
        return listView;
    }
    /**
     * getDrawerLayout must return a drawer here, since it is used without a null check. The
     * adapter's selection is set to -1, which matches no row. The home button is set up only when
     * an activity with a support action bar is cached.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {drawerLayout = getDrawerLayout();adapter.setData(getAdapterLabels(), getColumnIds());adapter.setSelectedPosition(-1);adapter.notifyDataSetChanged();drawerLayout.setDrawerShadow(AppResources.DrawableResources.drawer_shadow, GravityCompat.START);ActionBar actionBar = activity == null ? null : ((AppCompatActivity) activity).getSupportActionBar();if (actionBar != null) {actionBar.setDisplayHomeAsUpEnabled(true);actionBar.setHomeButtonEnabled(true);actionBar.setHomeAsUpIndicator(AppResources.DrawableResources.ic_drawer);}drawerLayout.addDrawerListener(this);super.onViewCreated(view, savedInstanceState);}
    private void cacheActivity() { activity = getActivity();}
    public final boolean isDrawerOpen() {return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);}
    /**
     * Casting the context checks the host's interface on attach; a failed cast is rethrown with a
     * clearer message.
     */
    @Override public void onAttach(Context context) {super.onAttach(context);try {callbacks = (NavigationDrawerCallbacks) context;} catch (ClassCastException ignored) {throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");}}
    /**
     * Dropping the callback stops clicks from reaching a detached host.
     */
    @Override public void onDetach() {super.onDetach();callbacks = null;}
    @Override public void onSaveInstanceState(Bundle outState) {super.onSaveInstanceState(outState);outState.putInt("selected_navigation_drawer_position", selectedPosition);}
    @Override public void onConfigurationChanged(Configuration newConfig) {super.onConfigurationChanged(newConfig);}
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {super.onCreateOptionsMenu(menu, inflater);}
    /**
     * The home button opens the drawer instead of navigating up.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {if (item.getItemId() == android.R.id.home) {drawerLayout.openDrawer(GravityCompat.START);return true;}return super.onOptionsItemSelected(item);}
    @Override public void onDrawerSlide(View drawerView, float slideOffset) {}
    @Override public void onDrawerStateChanged(int newState) {}
    @Override public void onDrawerOpened(View drawerView) {if (!isAdded()) return;}
    @Override public void onDrawerClosed(View drawerView) {if (!isAdded()) return;}
    public final void closeDrawer() {if (drawerLayout != null)
    	drawerLayout.closeDrawer(GravityCompat.START);
    }

    protected abstract String[] getAdapterLabels();
    protected abstract int[] getColumnIds();
    public void onPositionSelected(int position) {}
    protected abstract DrawerLayout getDrawerLayout();
    public void selectPosition(int position) {if (adapter != null) adapter.setSelectedPosition(position);}
    protected abstract void setupListView(ListView listView);
    public static void onNavigationDrawerReady() {}

    /**
     * Implemented by the host activity to learn which drawer row was clicked.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationItemSelected(int position);
    }
}
