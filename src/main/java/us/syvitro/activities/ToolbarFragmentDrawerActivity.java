/*
 * Screen with a toolbar, a content fragment and a navigation drawer fragment, each supplied by
 * subclasses through the create hooks. onCreate builds the UI in a fixed order and then listens
 * for preference changes and for theme and accent color broadcasts; onDestroy removes both
 * listeners. A theme color change recolors the bars and action bar, and an accent change reloads
 * the content. Both changes also update a BaseTabFragment shown in the content frame. As its own
 * PermissionCallback, the screen broadcasts refresh_app on a grant and sets permissionPending on a
 * denial, so BaseActivity.onResume asks again.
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
import android.view.Menu;

import us.syvitro.AppResources.IdResources;
import us.syvitro.AppResources.LayoutResources;
import us.syvitro.fragments.BaseTabFragment;
import us.syvitro.fragments.NavigationDrawerFragment;
import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.util.FileUtils;
import us.syvitro.util.ThemeColors;

public abstract class ToolbarFragmentDrawerActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, BaseActivity.PermissionCallback {
    protected NavigationDrawerFragment mainFragment;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private ColorChangeReceiver colorReceiver;

    protected abstract Fragment createContentFragment();

    protected abstract NavigationDrawerFragment createMainFragment();

    protected abstract Bundle createFragmentArguments();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so the theme is set before setContentView inflates the
        // layout. The layout must exist before setupToolbar and setStatusBarView look up their
        // views.
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activity_toolbar_drawer);

        setupTaskDescription();
        setupToolbar();
        applyStatusBarTint(ThemeColors.getInstance().getPrimaryColor());

        // Create the content fragment and add it to the activity
        Fragment contentFragment = createContentFragment();

        // commit only schedules the transaction, so the fragment is not yet attached when onCreate
        // continues.
        getSupportFragmentManager().beginTransaction().replace(IdResources.content_frame, contentFragment).commit();

        setStatusBarView(findViewById(IdResources.status_bar));

        // Navigation Fragment (Drawer)
        mainFragment = createMainFragment();
        // Arguments are set before the transaction, because a fragment's arguments can't be
        // replaced once it is added.
        mainFragment.setArguments(createFragmentArguments());
        getSupportFragmentManager().beginTransaction().replace(IdResources.drawer_frame, mainFragment).commit();

        // Settings change listener
        DefaultAppPreferences.getInstance(this).getPrefs().registerOnSharedPreferenceChangeListener(this);

        // receives theme and accent color changes
        colorReceiver = new ColorChangeReceiver();
        // Only these two actions reach ColorChangeReceiver.
        IntentFilter intentfilter = new IntentFilter("theme_color_changed");
        intentfilter.addAction("accent_color_changed");
        registerReceiver(colorReceiver, intentfilter);
    }

    @Override
    public final void onPermissionGranted() {
        sendBroadcast(new Intent("refresh_app"));
    }

    @Override
    public final void onPermissionDenied() {
        permissionPending = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate.
        unregisterReceiver(colorReceiver);
        DefaultAppPreferences.getInstance(this).getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Repaints the status and navigation bars, the status bar view and the action bar with the new
     * color, then broadcasts refresh_app_ui for other listeners.
     */
    public void onColorChanged(int newColor) {
        applyStatusBarTint(newColor);
        applyStatusBarBackground();
        setActionBarColor(newColor);
        sendBroadcast(new Intent("refresh_app_ui"));
    }

    /**
     * The subclass reloads its content before the refresh_app_ui broadcast goes out.
     */
    public final void refreshAppUi() {
        reloadContent();
        sendBroadcast(new Intent("refresh_app_ui"));
    }

    protected abstract void reloadContent();

    /**
     * True while the drawer is open, so back closes the drawer instead of leaving the screen.
     */
    protected final boolean fragmentHandlesBack() {
        return mainFragment != null && mainFragment.isDrawerOpen();
    }

    protected final void dispatchBack() {
        if (mainFragment != null) {
            mainFragment.closeDrawer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (fragmentHandlesBack()) {
            dispatchBack();
            return;
        }
        // if nothing to handle , call super
        super.onBackPressed();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // base_theme reloads themeMode and rebuilds the activity: from Honeycomb on it calls
        // recreate, and before that it finishes and restarts with the same intent.
        // tinted_status_bar rebuilds the same way, while tinted_navigation_bar only reapplies the
        // navigation color. Other keys are ignored.
        switch (key) {
            case "base_theme":
                loadThemeMode();
                if (FileUtils.isHoneycomb()) {
                    recreate();
                } else {
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
                break;
            case "tinted_navigation_bar":
                applyNavigationBarColor(DefaultAppPreferences.getInstance(this).getPrimaryColor());
                break;
            case "tinted_status_bar":
                if (FileUtils.isHoneycomb()) {
                    recreate();
                } else {
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
                break;
        }
    }

    private final class ColorChangeReceiver extends BroadcastReceiver {
        private ColorChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("theme_color_changed".equals(action)) {
                // Red is used when the broadcast carries no color extra.
                int color = intent.getIntExtra("color", Color.RED);

                onColorChanged(color);

                // update tabs color
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(IdResources.content_frame);
                if (currentFragment != null) {
                    if (currentFragment instanceof BaseTabFragment) {
                        ((BaseTabFragment) currentFragment).updateTabColors();
                    }
                }
            } else if ("accent_color_changed".equals(action)) {
                int color = intent.getIntExtra("color", Color.RED);

                // The accent color is not applied to the bars; the content is reloaded and only
                // the tab indicator takes the new color.
                refreshAppUi();

                // update tabs color
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(IdResources.content_frame);
                if (currentFragment != null) {
                    if (currentFragment instanceof BaseTabFragment) {
                        ((BaseTabFragment) currentFragment).setIndicatorColor(color);
                    }
                }
            }
        }
    }
}
