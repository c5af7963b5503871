package us.renmeto.applockmaterial.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.common.admobadlib.InterstitialAdManager;
import com.tools.applock.R;

import us.syvitro.AppRater;
import us.syvitro.activities.ToolbarFragmentDrawerActivity;
import us.syvitro.fragments.NavigationDrawerFragment;
import us.syvitro.util.SessionState;
import us.renmeto.applockmaterial.SettingsActivity;
import us.renmeto.applockmaterial.fragments.DrawerFragment;
import us.renmeto.applockmaterial.fragments.PagerFragment;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.ExitAdManager;
import us.renmeto.applockmaterial.helper.LockLauncher;

/**
 * Main screen: the Privacy/Protect pager with the drawer. It sends a first run to the lock creator
 * and asks for the app's own lock while no unlocked session is active.
 */
public abstract class BaseMainActivity extends ToolbarFragmentDrawerActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Created with the activity on the main thread, so it posts there; the exit ad gets it.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences prefs = AppPreferences.getInstance(this);
        // No PIN yet: setup comes first, and LockCreatorActivity opens this screen when done.
        if (prefs.getBoolean("first_run", true)) {
            LockLauncher.startLockCreation(this);
            // Returning here keeps the ad, detector and rating steps from running for a screen
            // that is already finishing.
            finish();
            return;
        }
        // Interstitials are loaded only when the pro flag is unset.
        if (!prefs.getBoolean("proversion", false)) {
            InterstitialAdManager.getInstance().loadAd(this, "YOUR_AD_UNIT_ID_3");
        }
        // The detector service is started only once usage access is granted; otherwise the dialog
        // asks for it.
        if (LockLauncher.isDetectorEnabled(this)) {
            if (!LockLauncher.hasUsageStatsAccess(this)) {
                LockLauncher.showUsageAccessDialog(this);
            } else {
                LockLauncher.startDetectorServiceForeground(this);
            }
        }
        // A launch counts once, on the screen that stays after the app's own lock has passed.
        if (SessionState.isActive(this)) {
            AppRater.showRateDialogIfDue(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session ends when the screen turns off; the lock screen starts this screen again
        // once the own package has passed.
        if (!isFinishing() && !SessionState.isActive(this)) {
            LockLauncher.startLockCheck(this, getPackageName(), getClass().getName());
            // Finishing means this screen does not stay behind the lock; a new instance comes back
            // after the check.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Exit ad resources are released when this screen goes away.
        ExitAdManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When a fragment takes Back, only the default handling runs and no exit ad is offered.
        if (fragmentHandlesBack()) {
            super.onBackPressed();
            return;
        }
        // Without a loaded exit ad the screen just closes.
        if (!ExitAdManager.getInstance().showExitAd(this, handler)) {
            finish();
        }
    }

    @Override
    protected Fragment createContentFragment() {
        return new PagerFragment();
    }

    @Override
    protected NavigationDrawerFragment createMainFragment() {
        return new DrawerFragment();
    }

    @Override
    protected Bundle createFragmentArguments() {
        return new Bundle();
    }

    @Override
    protected void reloadContent() {
        // commit() throws once the state has been saved, so this must run while the activity is
        // active.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, createContentFragment()).commit();
    }

    /**
     * Position 0 is the drawer header, so the items of drawer_array start at 1.
     */
    @Override
    public void onNavigationItemSelected(int position) {
        // Position 0 and any position past 3 do nothing.
        switch (position) {
            case 1:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case 2:
                String appPackageName = getPackageName();
                // The text names the app by its label and its package name.
                String message = "Recommend you download this app named " + getApplicationInfo().loadLabel(getPackageManager()).toString() + " from link:https://play.google.com/store/apps/details?id="
                        + appPackageName + " or Google play link:market://details?id="
                        + appPackageName;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                // The toast covers the case where no app can take the share.
                try {
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                AppRater.showFeedbackDialog(this, getString(R.string.app_name));
                break;
        }
    }

    /**
     * Lock screens and the new-app prompt are started from the background, which needs the
     * overlay permission from Marshmallow on.
     */
    public void requestOverlayPermission() {
        // canDrawOverlays exists only from API 23, so the version check must come first.
        if (LockLauncher.isMarshmallow() && !Settings.canDrawOverlays(this)) {
            // The "package:" URI opens the setting page for this app.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
    }
}
