/*
 * Hosts a fixed, full-width pager with two tabs: the privacy list at index 0, which opens first,
 * and the protect settings at index 1. Unless the "proversion" preference is set, a banner ad
 * styled with the dark-theme flag and accent colour is loaded. Pending ad work is cancelled on
 * pause, the ad is reloaded on resume, and it is stopped on destroy. With the ad skipped the field
 * stays null, so each lifecycle hook passes over it.
 */
package us.renmeto.applockmaterial.fragments;

import android.support.design.widget.TabLayout;

import com.common.admobadlib.BannerAdView;
import com.tools.applock.R;

import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.adapter.TabPagerAdapter;
import us.syvitro.fragments.BaseTabFragment;
import us.syvitro.util.ThemeColors;

public final class PagerFragment extends BaseTabFragment {


    private BannerAdView adView;

    @Override
    protected void setPagerAdapter(TabPagerAdapter pagerAdapter) {

        //Set tabs
        pagerAdapter.addTab(LockListFragment.class, 0, getActivity().getString(R.string.privacy));
        pagerAdapter.addTab(SettingsFragment.class, 1, getActivity().getString(R.string.protect));

    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing preference counts as false, so the ad is shown unless the flag has been saved
        // as true.
        if (!DefaultAppPreferences.getInstance(activity).getBoolean("proversion", false)) {
            adView = (BannerAdView) rootView.findViewById(R.id.ad);
            adView.loadAdRandomly(
                    rootView.getContext(),
                    "YOUR_AD_UNIT_ID_1",
                    "YOUR_AD_UNIT_ID_2",
                    ThemeColors.getInstance().isDarkTheme,
                    ThemeColors.getInstance().getAccentColor());
        }



    }

    @Override
    public void onPause() {
        // Pending ad requests are cancelled before the base class pauses.
        if (adView != null) {
            adView.cancelPendingAds();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.stop();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            // The ad is reloaded with the current theme values, so a theme change made while the
            // pager was paused applies to the ad.
            adView.reloadAd(
                    rootView.getContext(),
                    "YOUR_AD_UNIT_ID_1",
                    "YOUR_AD_UNIT_ID_2",
                    ThemeColors.getInstance().isDarkTheme,
                    ThemeColors.getInstance().getAccentColor());
        }
        super.onResume();

    }

    @Override
    protected int getDefaultTab() {
        return 0;
    }

    @Override
    public int getTabMode() {
        // Fixed tabs and fill gravity are handed to the base class as-is.
        return TabLayout.MODE_FIXED;
    }

    @Override
    public int getTabGravity() {
        return TabLayout.GRAVITY_FILL;
    }

}
