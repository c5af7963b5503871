/*
 * Builds pager tabs from fragment classes: addTab appends a class, a page id and a title to three
 * parallel lists, and a tab position indexes all three. Fragments live in the owner fragment's
 * child manager, so the tabs nest inside that owner.
 */
package us.syvitro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragment tabs, each made from its class and known by a page id.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {
    private final AppCompatActivity activity;
    private final List<Class<? extends Fragment>> classes = new ArrayList<>();
    private final List<Integer> pageIds = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(AppCompatActivity activity, Fragment owner) {
        super(owner.getChildFragmentManager());
        this.activity = activity;
    }

    /**
     * Only this method grows the lists, so the three stay the same length; getCount reads the size
     * live, so a tab added after the pager is attached shows only after notifyDataSetChanged.
     */
    public void addTab(Class<? extends Fragment> fragmentClass, int pageId, String title) {
        classes.add(fragmentClass);
        pageIds.add(pageId);
        titles.add(title);
    }

    /**
     * The tab showing the page id, or 0 when no tab shows it.
     */
    public int findTabPosition(int pageId) {
        // Example: with page ids [5, 9], asking for 9 gives 1, and asking for 7 gives -1 from
        // indexOf, which becomes 0.
        int position = pageIds.indexOf(pageId);
        return position < 0 ? 0 : position;
    }

    @Override
    public Fragment getItem(int position) {
        // Makes a fresh fragment from its class name, which needs a public no-argument
        // constructor; the adapter asks for it only when that position has no fragment yet.
        return Fragment.instantiate(activity, classes.get(position).getName());
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
