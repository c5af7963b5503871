/*
 * Hosts a single subclass-supplied fragment under a toolbar and keeps the status bar, action bar
 * and tab colors in step with color-change broadcasts. onCreate builds the layout, tints the
 * status bar with the stored primary color and places the fragment. It then registers this
 * activity as a preference listener and a local receiver for two color actions; onDestroy removes
 * both registrations. A theme color change recolors the bars and the tabs, while an accent color
 * change only recolors the tab indicator; each also sends a refresh_app_ui broadcast.
 */
package us.syvitro.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import us.syvitro.AppResources.IdResources;
import us.syvitro.AppResources.LayoutResources;
import us.syvitro.fragments.BaseTabFragment;
import us.syvitro.util.FragmentUtils;
import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.util.ThemeColors;

public abstract class ToolbarViewPagerFragmentActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, BaseActivity.PermissionCallback {

    private ColorChangeReceiver colorReceiver;

    /**
     * Called on every onCreate, recreation included, since savedInstanceState is not checked
     * before the result is handed to FragmentUtils.replaceFragment.
     */
    protected abstract Fragment createContentFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_toolbar_view_pager);
        setupTaskDescription();
        setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }
        // The startup tint comes from ThemeColors; later changes arrive through
        // ColorChangeReceiver.
        applyStatusBarTint(ThemeColors.getInstance().getPrimaryColor());
        FragmentUtils.replaceFragment(this, createContentFragment());
        setStatusBarView(findViewById(IdResources.status_bar));

        // Registers this activity as a preference listener until onDestroy.
        DefaultAppPreferences.getInstance(this)
                .getPrefs()
                .registerOnSharedPreferenceChangeListener(this);
        colorReceiver = new ColorChangeReceiver();

        // One filter carries both actions, so a single receiver instance handles theme and accent
        // changes, and one unregister call in onDestroy removes both.
        IntentFilter colorFilter = new IntentFilter("theme_color_changed");
        colorFilter.addAction("accent_color_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(colorReceiver, colorFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate before the base class tears down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(colorReceiver);
        DefaultAppPreferences.getInstance(this).getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private final class ColorChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("theme_color_changed".equals(action)) {
                // An intent without a color extra falls back to Color.RED.
                int color = intent.getIntExtra("color", Color.RED);
                applyThemeColor(color);

                // Only a BaseTabFragment in the container gets its tabs recolored; any other
                // fragment is left alone.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(IdResources.fragment_container);
                if (currentFragment != null && currentFragment instanceof BaseTabFragment) {
                    ((BaseTabFragment) currentFragment).updateTabColors();
                }
            }else if ("accent_color_changed".equals(action)) {
                int color = intent.getIntExtra("color", Color.RED);
                // The accent path leaves the status and action bars untouched and only refreshes
                // the UI and the tab indicator.
                sendBroadcast(new Intent("refresh_app_ui"));
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(IdResources.fragment_container);
                if (currentFragment != null && currentFragment instanceof BaseTabFragment) {
                    ((BaseTabFragment) currentFragment).setIndicatorColor(color);
                }
            }
        }

    }

    public final void applyThemeColor(int color) {
        applyStatusBarTint(color);
        applyStatusBarBackground();
        setActionBarColor(color);
        // Sent as a Context broadcast once the bars are recolored; ColorChangeReceiver does not
        // get it, being registered only with LocalBroadcastManager and not for this action.
        sendBroadcast(new Intent("refresh_app_ui"));
    }

}
