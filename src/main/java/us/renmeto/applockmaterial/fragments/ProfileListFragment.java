/*
 * Shows the saved profiles loaded by AppListLoader and lets the user activate one, multi-select
 * profiles for deletion, or open a menu on a row to edit or delete it or add a shortcut. Selection
 * reuses each Profile's locked flag as its mark. A long press on row 2 or later marks the row and
 * opens a MaterialMenuDialog through updateSelectionCount; taps then toggle marks, onItemSelected
 * deletes the marked profiles, and onFinished clears the marks and actionMode. Rows 0 and 1 can
 * never be marked or deleted. Activating a profile writes its id and packages to AppPreferences
 * and broadcasts "profile_changed", while a "profile_added" broadcast reloads the list through the
 * receiver that onActivityReady registers and releaseViews unregisters.
 */
package us.renmeto.applockmaterial.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.tools.applock.R;

import java.util.List;

import us.syvitro.adapters.FilterableRecyclerAdapter;
import us.syvitro.fragments.BaseLoaderFragment;
import us.syvitro.holder.ClickableViewHolder;
import us.syvitro.menu.MaterialMenuDialog;
import us.syvitro.menu.MenuDialogBuilder;
import us.syvitro.util.DialogUtils;
import us.syvitro.util.ThemeColors;
import us.syvitro.util.ToastHelper;
import us.renmeto.applockmaterial.activities.ToolbarFabActivity;
import us.renmeto.applockmaterial.adapters.ProfileAdapter;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.LockLauncher;
import us.renmeto.applockmaterial.helper.ProfileDatabase;
import us.renmeto.applockmaterial.loaders.AppListLoader;
import us.renmeto.applockmaterial.models.Profile;

public final class ProfileListFragment extends BaseLoaderFragment implements View.OnClickListener,
        MenuDialogBuilder.MenuListener, ClickableViewHolder.ItemClickListener {

    /**
     * A non-null value means selection mode is active: taps toggle selection, and onFinished
     * clears it back to null.
     */
    protected MenuDialogBuilder actionMode;

    @Override
    protected final Loader<List<Profile>> createLoader() {
        return new AppListLoader(activity);
    }

    /**
     * The FAB's clicks go to onClick, which opens the editor for a new profile.
     */
    @Override
    protected final void onViewReady(final View view, final Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);

        setFabVisibility(View.VISIBLE);
        getFab().setOnClickListener(this);
    }

    /**
     * Does nothing and returns false when no profile is marked, so the dialog stays open.
     */
    @Override public final boolean onItemSelected(MenuItem item) {
        if (adapter == null) {
            return false;
        }

        if (((ProfileAdapter) adapter).getLockedCount() == 0) {
            ToastHelper.showToast(activity, R.string.no_app_selected);
            return false;
        }

        switch (item.getItemId()) {
            case R.id.delete:
                // Walks from the end so that removeItem does not shift rows not yet visited, e.g.
                // with rows 2 and 3 marked out of 5, removing 3 first leaves row 2 at index 2.
                for (int i = ((ProfileAdapter) adapter).getItemCount() - 1; i >= 0; i--) {
                    if (((ProfileAdapter) adapter).getItem(i).isLocked()) {
                        // Each profile is removed from the database before its row is removed from
                        // the adapter.
                        ProfileDatabase.getInstance(activity).deleteProfile(((ProfileAdapter) adapter).getItem(i).getProfileId());
                        ((ProfileAdapter) adapter).removeItem(i);
                    }
                }
                break;

            default:
                return false;
        }

        // Closes the menu dialog once the deletion is done.
        if (actionMode != null) {
            actionMode.finish();
        }
        return true;
    }

    /**
     * Clears every locked flag so no row stays marked after selection mode ends, and resets
     * actionMode so taps activate profiles again.
     */
    @Override public final boolean onFinished() {
        final ProfileAdapter adapter = (ProfileAdapter) ProfileListFragment.this.adapter;
        if (adapter.getItemCount() != 0) {
            for (Profile profile : adapter.items) {
                profile.setLocked(false);
            }
        }

        actionMode = null;

        return true;
    }

    /**
     * Opens the dialog when the first mark appears and closes it when the count drops to zero,
     * then shows the count in the title, e.g. 3 marked rows give "3 selected".
     */
    private void updateSelectionCount() {
        boolean visible = ((ProfileAdapter) adapter).getLockedCount() > 0;

        // Creates the menu dialog only on the first selection. When the count drops to zero, finish
        // is called on the existing dialog instead.
        if (visible && actionMode == null) {
            actionMode = new MaterialMenuDialog().init(activity)
                    .setMenu()
                    .setBackgroundColor(ThemeColors.getInstance().getPrimaryColor())
                    .start(this);
        } else if (!visible && actionMode != null) {
            actionMode.finish();
        }

        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(((ProfileAdapter) adapter).getLockedCount()) + " selected");
        }
    }

    @Override
    protected final int getLoaderId() {
        // Fixed id for this fragment's loader, which restartLoader reloads.
        return 1;
    }

    @Override
    protected final RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected final String getEmptyMessage(final AppCompatActivity activity) {
        // Null here means no empty-list message is given.
        return null;
    }

    @Override
    protected final void onDataLoaded() {
    }

    @Override
    protected final void readArguments(Bundle args) {
        super.readArguments(args);
    }

    @Override
    protected final void releaseViews() {
        // receiver is only non-null after onActivityReady has run.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * Created once and reused, so registration and unregistration use the same instance.
     */
    private ProfileAddedReceiver receiver;

    @Override
    protected final void onActivityReady(AppCompatActivity activity) {
        // The background follows the app's dark or light theme.
        if (ThemeColors.getInstance().isDarkTheme) {
            rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.black));
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }

        if (receiver == null) {
            receiver = new ProfileAddedReceiver();
        }
        final IntentFilter filter = new IntentFilter("profile_added");
        // Registered on every onActivityReady call with the same receiver instance;
        // releaseViews undoes it.
        this.activity.registerReceiver(receiver, filter);

        // The receiver is registered before the superclass continues with its setup.
        super.onActivityReady(activity);
    }

    private final class ProfileAddedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // The action is matched without regard to case; any other action is ignored.
            if ("profile_added".equalsIgnoreCase(intentAction)) {
                restartLoader();
            }
        }

    }

    @Override
    public final void onItemClick(int position) {
        // Selection mode takes priority over activating a profile.
        if (recyclerView.getAdapter() != null && adapter != null) {
            if (actionMode != null) {
                // Rows 0 and 1 are protected: a tap on them in selection mode only shows a toast
                // naming the profile.
                if (position >= 2) {
                    final Profile profile = ((ProfileAdapter) adapter).getItem(position);
                    profile.setLocked(!(profile.isLocked()));

                    ((ProfileAdapter) adapter).notifyItemChanged(position);

                    if (actionMode != null) {
                        int count = ((ProfileAdapter) adapter).getLockedCount();
                        boolean visibility = count > 0;
                        // When the last mark is removed the dialog is closed; the next check skips
                        // the title when actionMode has become null.
                        if (!visibility) {
                            actionMode.finish();
                        }
                        if (actionMode != null) {
                            actionMode.setTitle(activity.getResources().getString(R.string.no_of_selected, count));
                        }
                    }
                } else {
                    ToastHelper.showToast(activity, activity.getString(R.string.cannot_delete_profile, ((ProfileAdapter) adapter).getItem(position).getName()));
                }
            } else {
                // Activating a profile needs usage stats access; without it the access dialog is
                // shown and nothing changes.
                if (LockLauncher.hasUsageStatsAccess(activity)) {
                    Profile profile = ((ProfileAdapter) adapter).getItem(position);

                    ToastHelper.showToast(activity, activity.getString(R.string.profile_changed_successfully, ((ProfileAdapter) adapter).getItem(position).getName()));

                    // The id and packages are stored together, then "profile_changed" tells
                    // listeners to pick up the new profile.
                    AppPreferences.getInstance(activity).setSelectedProfile(profile.getProfileId());
                    AppPreferences.getInstance(activity).setSelectedPackages(profile.getPackages());

                    // The adapter gets the new selected id and is fully redrawn, so both the old
                    // and the new selected row update.
                    activity.sendBroadcast(new Intent("profile_changed"));

                    ((ProfileAdapter) adapter).setSelectedProfileId(profile.getProfileId());
                    ((ProfileAdapter) adapter).notifyDataSetChanged();
                } else {
                    LockLauncher.showUsageAccessDialog(activity);
                }
            }
        }
    }

    /**
     * Marks the row and posts its redraw to the main looper instead of running it during the
     * long-press callback.
     */
    @Override public final boolean onItemLongClick(final int position) {
        if (adapter == null) {
            return false;
        }

        // The same row 2 or later rule as in onItemClick; a protected row gets a toast and false.
        if (position >= 2) {
            ((ProfileAdapter) adapter).getItem(position).setLocked(true);

            new Handler().post(new Runnable() {
                public final void run() {
                    ((ProfileAdapter) adapter).notifyItemChanged(position);
                }
            });

            // The first mark opens the menu dialog here.
            updateSelectionCount();
            return true;
        }
        ToastHelper.showToast(this.activity, this.activity.getString(R.string.cannot_delete_profile, ((ProfileAdapter) adapter).getItem(position).getName()));
        return false;
    }

    /**
     * A checked radio button activates its profile like a tap, but without the usage stats check
     * and without updating the adapter's selected id.
     */
    @Override public final void onItemViewClick(final View view, final int position) {
        if (view instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) view;
            if (radioButton.isChecked()) {
                Profile profile = ((ProfileAdapter) adapter).getItem(position);

                AppPreferences.getInstance(activity).setSelectedProfile(profile.getProfileId());
                AppPreferences.getInstance(activity).setSelectedPackages(profile.getPackages());

                activity.sendBroadcast(new Intent("profile_changed"));
            }
            return;
        }

        if (view instanceof ImageButton) {
            PopupMenu menu = new PopupMenu(activity, view);
            // The items depend on position: row 0 gets only Shortcut, row 1 gets Edit and
            // Shortcut, and row 2 or later gets Edit, Delete and Shortcut. The string resource ids
            // serve as item ids.
            if (position > 0) {
                menu.getMenu().add(Menu.NONE, R.string.edit, 1, R.string.edit);
            }
            if (position > 1) {
                menu.getMenu().add(Menu.NONE, R.string.delete, 1, R.string.delete);
            }
            menu.getMenu().add(Menu.NONE, R.string.shortcut, 1, R.string.shortcut);

            // The click listener is set only when the menu was shown.
            if (DialogUtils.showPopupMenuSafely(activity, menu)) {
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(final MenuItem item) {
                        if (adapter == null) {
                            return false;
                        }

                        switch (item.getItemId()) {
                            case R.string.edit:
                                // Screen type 7 is opened with the profile's id so the editor
                                // loads that profile.
                                activity.startActivity(ToolbarFabActivity.createIntent(activity, 7).putExtra("id", ((ProfileAdapter) adapter).getItem(position).getProfileId()));
                                return true;

                            case R.string.delete:
                                ProfileDatabase.getInstance(activity).deleteProfile(((ProfileAdapter) adapter).getItem(position).getProfileId());
                                ((ProfileAdapter) adapter).removeItem(position);
                                return true;

                            case R.string.shortcut:
                                // Shortcut is consumed with no further action.
                                return true;

                            default:
                                return false;
                        }
                    }
                });
            }
        }
    }

    @Override public final void onClick(View v) {
        if (v.getId() == R.id.fab) {
            // Opens the same screen as Edit, with id 0 and create_type 2.
            activity.startActivity(ToolbarFabActivity.createIntent(activity, 7).putExtra("id", 0).putExtra("create_type", 2));
        }
    }

    @Override public final FilterableRecyclerAdapter createAdapter() {
        return new ProfileAdapter(activity, this);
    }

}
