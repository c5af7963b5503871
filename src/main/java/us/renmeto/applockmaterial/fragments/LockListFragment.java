/*
 * Shows the installed apps as a sectioned list in which each row can be locked or unlocked. An
 * AppsLoader under loader id 10 supplies the entries, and each finished load refreshes the storage
 * info and fixes three section headers on the LockAdapter. A broadcast receiver is registered on
 * the host activity once it is ready and unregistered in releaseViews: an accent-colour change
 * re-tints the views, and a profile change reloads the list. Header buttons open
 * ToolbarFabActivity with a type number after checking storage permission, and a check-all control
 * switches the adapter between none, some and all checked.
 */
package us.renmeto.applockmaterial.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tools.applock.R;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.activities.BaseActivity;
import us.syvitro.adapters.FilterableRecyclerAdapter;
import us.syvitro.holder.ClickableViewHolder;
import us.syvitro.holder.SimpleViewHolder;
import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.util.StoragePermissions;
import us.syvitro.util.ThemeColors;
import us.lanlelin.loader.AppsLoader;
import us.renmeto.applockmaterial.SettingsActivity;
import us.renmeto.applockmaterial.adapters.LockAdapter;
import us.renmeto.applockmaterial.activities.ToolbarFabActivity;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.Comparators;
import us.renmeto.applockmaterial.helper.LockLauncher;
import us.renmeto.applockmaterial.models.AppEntry;
import us.renmeto.applockmaterial.models.LabelCount;

public class LockListFragment extends AbstractAppListFragment implements
        ClickableViewHolder.ItemClickListener, SimpleViewHolder.ViewClickListener {
    /**
     * Created with the fragment; onActivityReady makes a new one only if this is null.
     */
    private PreferenceChangeReceiver receiver = new PreferenceChangeReceiver();

    @Override
    protected Loader<List<AppEntry>> createLoader() {
        // Apps are loaded through AppsLoader and ordered by Comparators.AppEntryComparator.
        return new AppsLoader(activity, new Comparators.AppEntryComparator());
    }

    @Override
    protected void onActivityReady(AppCompatActivity activity) {
        super.onActivityReady(activity);

        if (receiver == null) {
            receiver = new PreferenceChangeReceiver();
        }

        IntentFilter filter = new IntentFilter();

        filter.addAction("profile_changed");
        filter.addAction("accent_color_changed");
        // Registered on the activity, not the fragment, so it has to be unregistered from that
        // same activity in releaseViews.
        this.activity.registerReceiver(receiver, filter);
    }


    private final class PreferenceChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Case is ignored when matching the action; a null action matches neither branch and
            // does nothing.
            if ("accent_color_changed".equalsIgnoreCase(action)) {
                ViewCompat.setBackgroundTintList(checkAllButton, ColorStateList.valueOf(DefaultAppPreferences.getInstance(activity).getAccentColor()));
                tintProgressBar();
                updateScrollBarColors();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                refreshStorageInfo();
            } else if ("profile_changed".equalsIgnoreCase(action)) {
                // Reloads the whole app list through the loader rather than touching rows in
                // place.
                restartLoader();
            }
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected String getEmptyMessage(AppCompatActivity activity) {
        // Null means this list supplies no empty-state message.
        return null;
    }

    @Override
    protected void onDataLoaded() {
        refreshStorageInfo();
        ArrayList<LabelCount> sectionCounts = new ArrayList<>(3);
        ArrayList<Integer> positions = new ArrayList<>(3);


        // Builds exactly three headers in a fixed order. i=0 gives "Advanced" at position 1, i=1
        // gives "Switch Lock" at 5, and any later i gives "General" at 9. Each position equals the
        // count given to its LabelCount, and the same lists are rebuilt on every load.
        for (int i = 0; i < 3; i++) {
            LabelCount labelCount;
            int pos = 0;
            switch (i) {
                case 0:
                    labelCount = new LabelCount("Advanced", 1);
                    pos = 1;
                    break;
                case 1:
                    labelCount = new LabelCount("Switch Lock", 5);
                    pos = 5;
                    break;

                default:
                    labelCount = new LabelCount("General", 9);
                    pos = 9;
                    break;

            }

            sectionCounts.add(labelCount);
            positions.add(pos);
        }


        ((LockAdapter) adapter).setHeadersEnabled(true);
        ((LockAdapter) adapter).setSections(sectionCounts, positions);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings rows are refreshed only when the detector is on, the "com.android.settings"
        // package is locked and the adapter exists; if any of these fails, nothing is refreshed.
        if (LockLauncher.isDetectorEnabled(activity)
                && AppPreferences.getInstance(activity).isLocked("com.android.settings")
                && adapter != null) {
            ((LockAdapter) adapter).refreshSettings();
        }
    }

    @Override
    protected final int getLoaderId() {
        // Identifies this list's loader to the loader manager, so a restart reuses the same slot.
        return 10;
    }

    @Override
    public FilterableRecyclerAdapter createAdapter() {
        LockAdapter lockAdapter = new LockAdapter(activity, this, this);
        // Headers are turned on here at creation and again in onDataLoaded after every load.
        lockAdapter.setHeadersEnabled(true);
        return lockAdapter;
    }

    @Override
    protected void releaseViews() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onViewReady(View view) {
        // Each header button maps to the "type" extra sent to ToolbarFabActivity: photo lock 1,
        // video vault 2, profiles 3, time lock 5, location lock 6. Only btn_more skips the
        // permission check and opens the settings screen directly.
        switch (view.getId()) {
            case R.id.btn_photo_lock:
                openLockType(1);
                break;

            case R.id.btn_video_vault:
                openLockType(2);
                break;
            case R.id.btn_profiles:
                openLockType(3);
                break;

            case R.id.btn_time_lock:
                openLockType(5);
                break;
            case R.id.btn_location_lock:
                openLockType(6);
                break;

            case R.id.btn_more:
                startActivity(new Intent(activity, SettingsActivity.class));
                break;

        }

    }

    /**
     * With storage permission already held, the screen opens at once. Otherwise permission is
     * requested, passing the stored was-denied flag, and the same screen opens only from the
     * granted callback; a denial leaves the user where they are.
     */
    private void openLockType(final int type) {
        if (StoragePermissions.hasStoragePermission(activity)) {
            activity.startActivity(new Intent(activity, ToolbarFabActivity.class).putExtra("type", type));
        } else {
            new StoragePermissions().requestStoragePermissionWithTitle(activity, "0", DefaultAppPreferences.getInstance(activity).isPermissionDenied(), new BaseActivity.PermissionCallback() {

                @Override
                public void onPermissionGranted() {
                    activity.startActivity(new Intent(activity, ToolbarFabActivity.class).putExtra("type", type));
                }

                @Override
                public void onPermissionDenied() {

                }
            });
        }

    }


    @Override
    public void onItemClick(int position) {
        // The position is resolved to an entry by the adapter, so it must index the adapter's
        // current list.
        AppPreferences.getInstance(activity).toggleLock(((LockAdapter) adapter).getEntry(position));

    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    public void onClick(View v) {

        // Clicks that arrive before the adapter exists are ignored.
        if (adapter == null) {
            return;
        }

        //Check All
        switch (v.getId()) {
            // This button has two states, chosen by its current label. If it reads "check all",
            // the toggle gets tag 2 and the filled icon, every row is checked, and the label
            // becomes "uncheck all". Any other label sets tag 0, clears the tint, unchecks every
            // row and restores "check all".
            case R.id.bkp:
                if (checkAllButton.getText().equals(getString(R.string.check_all))) {
                    //Show "Uncheck all" icon on click
                    checkAllToggle.setTag(2);
                    checkAllToggle.setImageResource(R.drawable.ic_check_box_white_24dp);
                    checkAllToggle.setColorFilter(
                            new PorterDuffColorFilter(ThemeColors.getInstance().getAccentColor(),
                                    PorterDuff.Mode.SRC_ATOP));
                    ((LockAdapter) adapter).checkAll();
                    checkAllButton.setText(R.string.uncheck_all);
                } else {
                    //Show "Check all" icon on click
                    checkAllToggle.setTag(0);
                    // The outline icon variant depends on the isDarkTheme flag.
                    if (ThemeColors.getInstance().isDarkTheme) {
                        checkAllToggle.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
                    } else {
                        checkAllToggle.setImageResource(R.drawable.ic_check_box_outline_blank_black_24dp);
                    }
                    checkAllToggle.setColorFilter(null);
                    ((LockAdapter) adapter).uncheckAll();
                    checkAllButton.setText(R.string.check_all);
                }
                break;
            // The toggle's Integer tag drives a three-step cycle: 0 goes to 1 (indeterminate icon,
            // partial check), 1 goes to 2 (all checked, label "uncheck all"), and any other value
            // goes back to 0 (none checked, label "check all"). The tag must already hold a value
            // for getTag().equals to work.
            case R.id.check1:
                if (checkAllToggle.getTag().equals(0)) {
                    //Show indeterminate icon on click
                    checkAllToggle.setTag(1);
                    checkAllToggle.setImageResource(R.drawable.ic_indeterminate_check_box_white_24dp);
                    checkAllToggle.setColorFilter(
                            new PorterDuffColorFilter(ThemeColors.getInstance().getAccentColor(),
                                    PorterDuff.Mode.SRC_ATOP));
                    ((LockAdapter) adapter).checkPartial();
                } else if (checkAllToggle.getTag().equals(1)) {
                    //Show "Uncheck all" icon on click
                    checkAllToggle.setTag(2);
                    checkAllToggle.setImageResource(R.drawable.ic_check_box_white_24dp);
                    checkAllToggle.setColorFilter(
                            new PorterDuffColorFilter(ThemeColors.getInstance().getAccentColor(),
                                    PorterDuff.Mode.SRC_ATOP));
                    ((LockAdapter) adapter).checkAll();
                    checkAllButton.setText(R.string.uncheck_all);
                } else {
                    //Show "Check all" icon on click
                    checkAllToggle.setTag(0);
                    if (ThemeColors.getInstance().isDarkTheme) {
                        checkAllToggle.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
                    } else {
                        checkAllToggle.setImageResource(R.drawable.ic_check_box_outline_blank_black_24dp);
                    }
                    // The outline icon is drawn untinted, so the accent tint is removed.
                    checkAllToggle.setColorFilter(null);
                    ((LockAdapter) adapter).uncheckAll();
                    checkAllButton.setText(R.string.check_all);
                }
                break;

        }

    }

    @Override
    public void onItemViewClick(View v, int position) {

    }

}
