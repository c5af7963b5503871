/*
 * Hosts a ViewPager with a TabLayout whose pages come from a TabPagerAdapter. Tabs are set up
 * once, in onCreateView if an activity is already attached, otherwise in onActivityCreated. Setup
 * inflates the views, applies theme colours, lets the subclass configure the pager adapter and
 * links the tabs to the pager. It then selects the page stored as the default in preferences. Page
 * and tab callbacks track the current position, which is written to preferences under
 * last_used_tab when the fragment is destroyed.
 */
package us.syvitro.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.syvitro.AppResources;
import us.syvitro.adapter.TabPagerAdapter;
import us.syvitro.util.ThemeColors;
import us.syvitro.util.DefaultAppPreferences;

public abstract class BaseTabFragment extends Fragment
		implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
	protected AppCompatActivity activity;
	/**
	 * The current tab position, updated by page and tab callbacks and saved in onDestroy.
	 */
	private int currentTab = 7;
	private TabPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	protected TabLayout tabLayout;
	protected View tabContainer;
	protected View rootView;

	protected void initViews() {
		viewPager = (ViewPager) rootView.findViewById(AppResources.IdResources.pager);
		tabLayout = (TabLayout) rootView.findViewById(AppResources.IdResources.tab_layout);
		// Gravity and mode come from overridable getters, which default to centred, scrollable
		// tabs.
		tabLayout.setTabGravity(getTabGravity());
		tabLayout.setTabMode(getTabMode());
		tabContainer = rootView.findViewById(AppResources.IdResources.tab_container);
		updateTabColors();
	}

	public final void updateTabColors() {
		// The colours are applied only once initViews has found the tab layout; tabContainer is
		// used without its own check.
		if (tabLayout != null) {
			tabLayout.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
			// Unselected tabs use the tab_text_unselected colour resource, and the selected tab
			// uses white.
			tabLayout.setTabTextColors(
					ContextCompat.getColor(activity, AppResources.ColorResources.tab_text_unselected),
					Color.WHITE);
			tabContainer.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
			setIndicatorColor(ThemeColors.getInstance().getAccentColor());
		}
	}

	public int getTabMode() {return TabLayout.MODE_SCROLLABLE;}
	public int getTabGravity() {return TabLayout.GRAVITY_CENTER;}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(AppResources.LayoutResources.fragment_tabs, container, false);
		// The dark theme gets its own background resource.
		if (ThemeColors.getInstance().isDarkTheme)
			rootView.setBackgroundResource(
					AppResources.ColorResources.background_auto_sync);
		else
			rootView.setBackgroundResource(
					AppResources.ColorResources.background);
		if (getActivity() != null) {
			activity = (AppCompatActivity) getActivity();
			setupTabs();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null activity means onCreateView found none, so setup happens here; otherwise tabs
		// would be set up twice.
		if (activity == null) {
			activity = (AppCompatActivity) getActivity();
			setupTabs();
		}
		setHasOptionsMenu(true);
	}

	private void setupTabs() {
		initViews();
		pagerAdapter = new TabPagerAdapter(activity, this);
		// The subclass fills the adapter before the pager reads its count.
		setPagerAdapter(pagerAdapter);
		viewPager.setAdapter(pagerAdapter);
		// A limit of count minus one keeps every page alive; with 4 tabs the limit is 3, so no
		// page is destroyed when moving between tabs.
		if (pagerAdapter.getCount() > 0)
			viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
		viewPager.addOnPageChangeListener(this);
		tabLayout.addOnTabSelectedListener(this);
		tabLayout.setupWithViewPager(viewPager);
		int selectedTab = getDefaultTab();
		// With no pages, no item is selected.
		if (pagerAdapter.getCount() > 0)
			viewPager.setCurrentItem(selectedTab);
	}

	protected abstract void setPagerAdapter(TabPagerAdapter pagerAdapter);

	protected int getDefaultTab() {
		// The stored default page is translated into a tab position by the adapter.
		int defaultPage = DefaultAppPreferences.getInstance(activity).getDefaultPage();
		return pagerAdapter.findTabPosition(defaultPage);
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy while activity is still set.
		DefaultAppPreferences.getInstance(activity).putInt("last_used_tab", currentTab);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentTab = position;
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		currentTab = tab.getPosition();
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		currentTab = tab.getPosition();
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	public final void setIndicatorColor(int color) {
		tabLayout.setSelectedTabIndicatorColor(color);
	}
}
