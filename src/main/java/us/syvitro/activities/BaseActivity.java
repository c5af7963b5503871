/*
 * Shared base for the app's activities. It picks the light or dark style from stored preferences
 * before any view is built. It paints the status bar, navigation bar, toolbar and recents entry
 * with the theme colors, and it drives the storage permission request. A subclass such as
 * ToolbarFragmentDrawerActivity calls onCreate first, then sets a layout holding the toolbar and
 * status bar views, and then calls setupTaskDescription, setupToolbar, applyStatusBarTint and
 * setStatusBarView. A subclass that implements PermissionCallback receives the permission results,
 * and the permissionPending flag lets onResume ask again after a denial.
 */
package us.syvitro.activities;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import us.syvitro.AppResources.DrawableResources;
import us.syvitro.AppResources.IdResources;
import us.syvitro.AppResources.StringResources;
import us.syvitro.AppResources.StyleResources;
import us.syvitro.logger.Logger;
import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.util.FileUtils;
import us.syvitro.util.StoragePermissions;
import us.syvitro.util.ThemeColors;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Theme choice read from preferences: 1 means light (see isLightTheme), and 0 selects the dark
     * style in onCreate. It stays 1 until loadThemeMode runs.
     */
    public int themeMode = 1;
    /**
     * A subclass sets this when the user denies storage access. On Marshmallow and later, onResume
     * then asks again and clears it.
     */
    protected boolean permissionPending = false;
    /**
     * View painted with the primary color behind the translucent status bar. It must be set
     * through setStatusBarView before applyStatusBarBackground runs, or that call fails on null.
     */
    protected View statusBarView;
    /**
     * Created lazily by the first applyStatusBarTint call on KitKat or later and stays null before
     * that. applyStatusBarBackground therefore checks it for null.
     */
    protected SystemBarTintManager tintManager;
    /**
     * Filled in onCreate only when the concrete activity implements PermissionCallback. Otherwise
     * it stays null and is passed to StoragePermissions as null.
     */
    protected PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Reads the stored base theme, with "0" as the preference default, into themeMode. It also
     * writes a flag into the dialog library's shared theme state before returning the mode.
     */
    protected int loadThemeMode() {
        this.themeMode = DefaultAppPreferences.getInstance(this).getBaseTheme("0");
        ThemeSingleton.get().darkTheme = isLightTheme();
        return themeMode;
    }

    public final boolean isLightTheme() {
        return themeMode == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate so it applies before any view is
        // inflated. A mode other than 0 or 1 leaves the theme declared for the activity.
        switch (loadThemeMode()) {
            case 0:
                ThemeSingleton.get().darkTheme = false;
                setTheme(StyleResources.AppThemeDark);
                break;
            case 1:
                ThemeSingleton.get().darkTheme = true;
                setTheme(StyleResources.AppThemeLight);
                break;
        }

        super.onCreate(savedInstanceState);

        // Only activities that implement the callback get told about grants and denials; any other
        // subclass only logs here.
        if (this instanceof PermissionCallback) {
            permissionCallback = (PermissionCallback) this;
        } else {
            Logger.log("permission", "permission callback not implemented");
        }
    }

    /**
     * Passes the stored denied flag and the callback to StoragePermissions and returns its answer.
     */
    public boolean checkPermissions() {
        return new StoragePermissions().requestStoragePermissionAndFinish(this, DefaultAppPreferences.getInstance(this).isPermissionDenied(), permissionCallback);
    }

    /**
     * On Lollipop and later, lets the window draw its own navigation bar in the given color. When
     * tinted_navigation_bar is off (it defaults to on), it clears that flag instead. Earlier
     * versions are left untouched.
     */
    public final void applyNavigationBarColor(int color) {
        if (FileUtils.isLollipop()) {
            if (DefaultAppPreferences.getInstance(this).getBoolean("tinted_navigation_bar", true)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setNavigationBarColor(color);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    /**
     * Pushes a view below a translucent status bar on KitKat and later by setting its top margin
     * to the status bar height. The other three margins are reset to 0, and views whose layout
     * params have no margins are skipped.
     */
    protected final void applyStatusBarMargin(View view) {
        if (FileUtils.isKitKat() && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(0, FileUtils.getStatusBarHeight(this), 0, 0);
            view.requestLayout();
        }
    }


    /**
     * Stores the view and, on KitKat and later, sizes it to the status bar height and paints it.
     * requestLayout is needed because changing the params alone does not start a new layout pass.
     */
    protected final void setStatusBarView(View statusBarView) {
        this.statusBarView = statusBarView;
        if (FileUtils.isKitKat()) {
            if (this.statusBarView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.statusBarView.getLayoutParams();
                params.height = FileUtils.getStatusBarHeight(this);
                this.statusBarView.requestLayout();
            }

            applyStatusBarBackground();
        }
    }

    /**
     * Colors the status bar view with the current primary color. The tint overlay is set to 0, a
     * fully transparent color, so the view shows through instead of the tint.
     */
    protected final void applyStatusBarBackground() {
        this.statusBarView.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(0);
        }
    }

    /**
     * Does nothing when no action bar is attached, as happens before setupToolbar has run.
     */
    public final void setActionBarColor(int color) {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar == null) {
            return;
        }
        actionbar.setBackgroundDrawable(new ColorDrawable(color));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before Marshmallow the flag simply stays set, since runtime permissions don't exist
        // there.
        if (permissionPending) {
            if (FileUtils.isMarshmallow()) {
                checkPermissions();
                permissionPending = false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled; results for any other code pass through untouched.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The callback is null when the activity does not implement
                    // PermissionCallback.
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionGranted();
                    }


                } else {
                    // Covers both a denial and a cancelled request, where grantResults is empty.
                    showPermissionRationale();
                }
                DefaultAppPreferences.getInstance(BaseActivity.this).putBoolean("permission_denied", true);
            }
        }
    }

    /**
     * Asks StoragePermissions again with the denied flag forced to true. Subclasses may override
     * this to show their own rationale.
     */
    protected void showPermissionRationale() {
        StoragePermissions storagePermissions = new StoragePermissions();
        storagePermissions.requestStoragePermissionAndFinish(this, true, permissionCallback);
    }

    /**
     * Needs a layout containing the toolbar id to be set beforehand, or findViewById returns null
     * here. The popup style follows the theme, and the toolbar is pushed below the status bar.
     * Once setSupportActionBar has run, the action bar exists, so the up arrow and the primary
     * background can be applied.
     */
    protected final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(IdResources.toolbar);

        if (isLightTheme()) {
            toolbar.setPopupTheme(StyleResources.PopupLight);
        } else {
            toolbar.setPopupTheme(StyleResources.PopupDark);
        }
        applyStatusBarMargin(toolbar);
        setSupportActionBar(toolbar);
        ThemeColors themeColors = ThemeColors.getInstance();
        int primaryColor = themeColors.getPrimaryColor();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setActionBarColor(primaryColor);
    }

    /**
     * Uses the primary color from preferences, not ThemeColors, for the recents entry. Any failure
     * building it, such as the app icon not being a BitmapDrawable, is caught and printed, and the
     * default entry stays. The accent color then goes into the dialog library's shared theme, so
     * the buttons and widgets of dialogs built later use it.
     */
    protected final void setupTaskDescription() {
        int primaryColor = DefaultAppPreferences.getInstance(this).getPrimaryColor();

        if (FileUtils.isLollipop()) {
            try {
                ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(
                        getString(StringResources.app_name),
                        ((BitmapDrawable) ContextCompat.getDrawable(this, DrawableResources.app_icon)).getBitmap(),
                        primaryColor);
                setTaskDescription(td);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int accentColor = DefaultAppPreferences.getInstance(this).getAccentColor();
        ThemeSingleton.get().positiveColor = com.afollestad.materialdialogs.util.DialogUtils.getActionTextStateList(this, accentColor);
        ThemeSingleton.get().neutralColor = com.afollestad.materialdialogs.util.DialogUtils.getActionTextStateList(this, accentColor);
        ThemeSingleton.get().negativeColor = com.afollestad.materialdialogs.util.DialogUtils.getActionTextStateList(this, accentColor);
        ThemeSingleton.get().widgetColor = accentColor;
    }

    /**
     * On KitKat and later, tints the status bar with the given color and passes the same color to
     * the navigation bar. Nothing happens on older versions.
     */
    public final void applyStatusBarTint(int color) {
        if (FileUtils.isKitKat()) {
            if (tintManager == null) {
                tintManager = new SystemBarTintManager(this);
            }
            DefaultAppPreferences.getInstance(this);
            DefaultAppPreferences.initialize();
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
            applyNavigationBarColor(color);
        }
    }
}
