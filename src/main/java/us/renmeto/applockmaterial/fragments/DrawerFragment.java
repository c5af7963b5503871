/*
 * Builds the navigation drawer's list: a header with a theme-colored image, labels from the
 * drawer_array resource, and one icon per label picked by the ThemeColors dark-theme flag. The
 * header color is set when the list is built and again after every selection.
 */
package us.renmeto.applockmaterial.fragments;

import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tools.applock.R;

import us.syvitro.fragments.NavigationDrawerFragment;
import us.syvitro.util.ThemeColors;

public final class DrawerFragment extends NavigationDrawerFragment {

    private ImageView albumArt;

    @Override
    protected void setupListView(ListView listView) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with the list as parent but not attached, so the header gets list layout
        // params; addHeaderView then puts it above the adapter rows.
        View header = inflater.inflate(R.layout.navigation_view_header, listView, false);
        albumArt = (ImageView) header.findViewById(R.id.albumart);
        albumArt.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
        listView.addHeaderView(header);
    }

    @Override
    public void onPositionSelected(int position) {
        super.onPositionSelected(position);
        // Re-reads the primary color after the base class handles the selection, so the header
        // shows the current ThemeColors value rather than the one read in setupListView.
        albumArt.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
    }

    @Override
    protected int[] getColumnIds() {
        // Only the settings icon depends on isDarkTheme. The icons must stay in the same order and
        // count as the entries in drawer_array.
        return ThemeColors.getInstance().isDarkTheme ? new int[]{
                R.drawable.ic_settings_light,
                R.drawable.ic_share_white,
                R.drawable.ic_feedback_white_24dp
        } : new int[]{
                R.drawable.ic_menu_settings,
                R.drawable.ic_share_white,
                R.drawable.ic_feedback_white_24dp
        };
    }

    @Override
    protected String[] getAdapterLabels() {
        return getActivity().getResources().getStringArray(R.array.drawer_array);
    }

    @Override
    public void selectPosition(int position) {
        // Passes -1 to the base class whatever position was requested.
        super.selectPosition(-1);
    }

    @Override
    protected DrawerLayout getDrawerLayout() {
        return (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
    }
}
