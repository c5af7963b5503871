/*
 * Hosts the settings screen. onCreate inflates the layout, tints the toolbar and status bar from
 * the shared ThemeColors, shows a banner ad unless the "proversion" preference is true, installs
 * SettingsPreferenceFragment and registers a screen-off receiver. The fragment sends preference
 * clicks to sharing, email, store, custom-tab and theme-picker actions, and toggles the service
 * notification when quick lock changes. Colour callbacks from the base activity store the chosen
 * colour, update the ThemeColors and dialog-theme singletons, and broadcast the change. The ad
 * view and receiver are released in the lifecycle methods that mirror where they were set up.
 */
package us.renmeto.applockmaterial;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.common.admobadlib.BannerAdView;
import com.tools.applock.R;

import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.AppResources;
import us.syvitro.activities.BaseSettingsActivity;
import us.syvitro.fragments.BasePreferenceFragment;
import us.syvitro.fragments.SettingsFragment;
import us.syvitro.util.AppPreferences;
import us.syvitro.util.FragmentUtils;
import us.syvitro.util.IntentUtils;
import us.syvitro.util.SessionState;
import us.syvitro.util.ThemeColors;
import us.renmeto.applockmaterial.helper.NotificationHelper;

public class SettingsActivity extends BaseSettingsActivity {

    /**
     * Stays null for pro users, because it is only looked up when the "proversion" flag is false;
     * every lifecycle method null-checks it for that reason.
     */
    private BannerAdView adView;

    /**
     * Created with the activity and registered in onCreate; onDestroy unregisters it, so the two
     * calls must stay paired.
     */
    private BroadcastReceiver screenStateReceiver = new ScreenStateReceiver();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setupTaskDescription();
        setupToolbar();
        applyStatusBarTint(ThemeColors.getInstance().getPrimaryColor());
        // The preference defaults to false, so a missing value shows the ad.
        if (!DefaultAppPreferences.getInstance(this).getBoolean("proversion", false)) {
            // Load ad
            adView = (BannerAdView) findViewById(R.id.ad);
            adView.loadAdRandomly(this, "ca-app-pub-0000000000000000/0000000000", "ca-app-pub-0000000000000000/1111111111", ThemeColors.getInstance().isDarkTheme, ThemeColors.getInstance().getAccentColor());
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Installs the preference list; the theme entry later replaces R.id.container with
        // SettingsFragment and adds a back-stack entry, so Back returns to this list.
        FragmentUtils.replaceFragment(this, new SettingsPreferenceFragment());

        // Only ACTION_SCREEN_OFF is delivered to this registration, so the receiver's action check
        // matches every broadcast it gets.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, filter);
    }

    /**
     * Pending ad requests are cancelled before the activity leaves the foreground; onResume
     * reloads with the same unit ids and the current theme colours.
     */
    @Override
    public void onPause() {
        // Pause the AdView.
        if (adView != null)
            adView.cancelPendingAds();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null)
            adView.stop();
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Resume the AdView.
        if (adView != null)
            adView.reloadAd(this, "ca-app-pub-0000000000000000/0000000000", "ca-app-pub-0000000000000000/1111111111", ThemeColors.getInstance().isDarkTheme, ThemeColors.getInstance().getAccentColor());
        super.onResume();
    }

    /**
     * configurePreferences looks up each keyed entry from R.xml.settings and attaches this
     * fragment as its listener, so every key used there must exist in the XML or the lookup
     * returns null and the listener call fails.
     */
    public static final class SettingsPreferenceFragment extends BasePreferenceFragment implements
            Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

        private AppCompatActivity activity;
        private Preference themePref;
        private Preference recPref;
        private Preference freePref;
        private Preference storePref;
        private Preference privacyPref;
        private CheckBoxPreference quickLockPref;

        @Override
        protected int getPreferencesResId() {
            return R.xml.settings;
        }

        @Override
        protected int getTitleResId() {
            return R.string.menu_setting;
        }

        @Override
        protected void configurePreferences(PreferenceScreen preferenceScreen) {
            // The host activity is cached here and used by both listener methods for contexts and
            // system services.
            activity = (AppCompatActivity) getActivity();
            themePref = preferenceScreen.findPreference("theme");
            themePref.setOnPreferenceClickListener(this);

            quickLockPref = (CheckBoxPreference) preferenceScreen.findPreference("quick_lock");
            quickLockPref.setOnPreferenceChangeListener(this);

            recPref = preferenceScreen.findPreference("rec");
            recPref.setOnPreferenceClickListener(this);

            freePref = preferenceScreen.findPreference("free");
            freePref.setOnPreferenceClickListener(this);

            storePref = preferenceScreen.findPreference("view_on_play_store");
            storePref.setOnPreferenceClickListener(this);

            privacyPref = preferenceScreen.findPreference("privacy_policy");
            privacyPref.setOnPreferenceClickListener(this);

        }

        @Override
        public final boolean onPreferenceChange(Preference pref, Object newValue) {
            // This runs before the checkbox stores the new value, so isChecked() still reports the
            // old state. Unchecked means quick lock is being turned on and the service
            // notification is shown; checked means it is being turned off and notification 2 is
            // cancelled. Returning true lets the new value persist.
            if (pref == quickLockPref) {
                if (!quickLockPref.isChecked())
                    NotificationHelper.showServiceNotification(activity);
                else {
                    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(2);
                }
            }
            return true;
        }

        @Override
        public final boolean onPreferenceClick(Preference pref) {
            Context context;
            String message;
            // Each branch compares the clicked preference by identity with the fields set in
            // configurePreferences. Returning false leaves the click unconsumed, so the
            // preference's default click handling still runs afterwards.
            if (pref == themePref) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new SettingsFragment())
                        .addToBackStack(null)
                        .commit();
            } else if (pref == recPref) {
                context = this.activity;
                String appPackageName = context.getPackageName();
                // The share text carries the app's visible label and two store links built from
                // the package name.
                message = String.format("Recommend you download this app named " + context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() + " from link:https://play.google.com/store/apps/details?id="
                        + appPackageName + " or Google play link:market://details?id="
                        + appPackageName);
                Intent inviteIntent = new Intent(Intent.ACTION_SEND);
                inviteIntent.setType("text/plain");
                inviteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                inviteIntent.putExtra(Intent.EXTRA_TEXT, message);
                // If no app can take a plain-text share, a toast is shown instead of letting the
                // exception escape.
                try {
                    context.startActivity(Intent.createChooser(inviteIntent, context.getString(AppResources.string.share_via)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, AppResources.string.no_app_found, Toast.LENGTH_SHORT).show();
                }
            } else if (pref == freePref) {
                IntentUtils.sendEmail(this.activity, "", "feedback@mail.example", this.activity.getApplicationInfo().loadLabel(this.activity.getPackageManager()).toString());
            } else if (pref == storePref) {
                IntentUtils.openPlayStore(this.activity, this.activity.getPackageName());
            } else if (pref == privacyPref) {
                context = this.activity;
                String privacyPolicyUrl = getActivity().getString(R.string.privacy_policy_link);

                // The privacy page opens in a Custom Tab whose toolbars use the current primary
                // colour, with a share item, a close icon and URL-bar hiding; ContextCompat passes
                // along the builder's start animation bundle.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder().setToolbarColor(ThemeColors.getInstance().getPrimaryColor()).setSecondaryToolbarColor(ThemeColors.getInstance().getPrimaryColor());
                builder.addDefaultShareMenuItem();
                builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), AppResources.drawable.ic_close));
                builder.enableUrlBarHiding();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setData(Uri.parse(privacyPolicyUrl));
                ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.startAnimationBundle);

            }
            return false;
        }

    }

    @Override
    protected final int loadThemeMode() {
        // Theme mode is read with "0" as the fallback, stored in the inherited themeMode field and
        // returned.
        themeMode = DefaultAppPreferences.getInstance(this).getThemeMode("0");

        ThemeSingleton.get().darkTheme = isLightTheme();
        return themeMode;
    }

    @Override
    protected final void onThemeColorChanged(int color, int position) {
        // Both the picker position and the colour value are stored, then the singleton, action bar
        // and status bar are updated so this screen reflects the choice at once.
        AppPreferences.getInstance(this).commitInt("theme_color_position", position);
        AppPreferences.getInstance(this).commitInt("theme_color_new", color);
        ThemeColors.getInstance().setPrimaryColor(color);
        setActionBarColor(color);
        applyStatusBarTint(color);

        // Other components can listen for "theme_color_changed" and read the new value from the
        // "color" extra.
        Intent intent = new Intent("theme_color_changed");
        sendBroadcast(intent.putExtra("color", color));

    }

    @Override
    protected final void onAccentColorChanged(int color, int position) {
        // Mirrors onThemeColorChanged for the accent colour, and also recolours dialog buttons and
        // widgets through the material-dialogs ThemeSingleton before broadcasting
        // "accent_color_changed".
        AppPreferences.getInstance(this).commitInt("accent_color_position", position);
        AppPreferences.getInstance(this).commitInt("accent_color", color);
        ThemeColors.getInstance().setAccentColor(color);

        // The three dialog colour slots get the same derived value; widgetColor keeps the raw accent color.
        ThemeSingleton.get().positiveColor = com.afollestad.materialdialogs.util.DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().neutralColor = com.afollestad.materialdialogs.util.DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().negativeColor = com.afollestad.materialdialogs.util.DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().widgetColor = color;

        Intent intent = new Intent("accent_color_changed");
        sendBroadcast(intent.putExtra("color", color));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation behaves like Back; the item still falls through to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Inner, non-static receiver so it can pass the activity to SessionState; each screen-off
     * broadcast marks the session inactive.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                SessionState.setActive(SettingsActivity.this, false);
                Log.e("screen", "screen off");
            }

        }
    }
}
