/*
 * Shows the apps of one profile in a sectioned list, lets the user lock or unlock them and writes
 * the choice to ProfileDatabase. newInstance packs a profile id and a create type into the
 * arguments; setupViews reads them, wires the views, registers a theme receiver and starts a
 * ThemeDataLoader, whose result reaches onLoadFinished, which fills or refreshes AppListAdapter,
 * sorts it and hides the loading indicators. The check-all button and toggle change the adapter's
 * selection, and saveProfile joins the locked entries' titles with ';' and either inserts a new
 * profile row (create type 2) or updates the row with the stored id, then broadcasts profile_added
 * and finishes the activity. setupViews must run before any handler that touches the views or
 * activity.
 */
package us.renmeto.applockmaterial.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tools.applock.R;

import java.util.ArrayList;
import java.util.Comparator;

import us.syvitro.util.DialogUtils;
import us.syvitro.util.ThemeColors;
import us.syvitro.util.DefaultAppPreferences;
import us.renmeto.applockmaterial.adapters.AppListAdapter;
import us.renmeto.applockmaterial.helper.ProfileDatabase;
import us.renmeto.applockmaterial.callbacks.Reloadable;
import us.renmeto.applockmaterial.loaders.ThemeDataLoader;
import us.renmeto.applockmaterial.models.AppEntry;
import us.renmeto.applockmaterial.models.LabelCount;
import us.renmeto.applockmaterial.models.ProfileLoader;

/**
 * Lets the user pick the apps locked by a profile and saves the selection.
 */

public final class AppSelectionFragment extends StorageInfoFragment implements
        LoaderManager.LoaderCallbacks<ProfileLoader>, SwipeRefreshLayout.OnRefreshListener,
        TextWatcher, View.OnClickListener, Reloadable {
    private AppListAdapter adapter;

    private ListView appsList;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout headerLayout;

    private Button checkAllButton;
    private ImageButton checkAllToggle;
    /**
     * profileId selects the row to load and update; createType 2 means a new profile and any other
     * value edits an existing one. Both are overwritten from the arguments in setupViews.
     */
    private int profileId, createType = 1;

    /**
     * The same id is used by initLoader and restartLoader, so a refresh replaces the loader that
     * setupViews started.
     */
    private int loaderId = 1;
    private View rootView;
    /**
     * Set only by reload(); when true, the home button asks whether to save before leaving.
     */
    private boolean hasUnsavedChanges = false;

    /**
     * The keys id and create_type must match the ones setupViews reads.
     */
    public static AppSelectionFragment newInstance(int id, int createType) {
        AppSelectionFragment fragment = new AppSelectionFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("create_type", createType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called when the loader is finished
     */
    @Override
    public final void onLoadFinished(final Loader<ProfileLoader> loader,
                                     final ProfileLoader profileLoader) {
        // Three fixed section headers at positions 0, 4 and 8.
        ArrayList<LabelCount> list = new ArrayList<>(3);
        // Each pass adds one header: section 0 at position 0 (Advanced), 1 at 4 (Switch Lock),
        // anything else at 8 (General), so positions ends as [0, 4, 8] in the same order as list.
        ArrayList<Integer> positions = new ArrayList<>(3);
        for (int section = 0; section < 3; section++) {
            int position = 0;
            switch (section) {
                case 0:
                    positions.add(position);
                    list.add(new LabelCount("Advanced", position));
                    break;
                case 1:
                    position = 4;
                    positions.add(position);
                    list.add(new LabelCount("Switch Lock", position));
                    break;
                default:
                    position = 8;
                    positions.add(position);
                    list.add(new LabelCount("General", position));
                    break;
            }
        }
        // A new profile has no name yet, so it gets a fixed title; otherwise the loaded profile's
        // name is used, and the title is left unchanged when the profile is null.
        if (createType == 2)
            activity.getSupportActionBar().setTitle(R.string.add_new_profile);
        else {
            if (profileLoader.getProfile() != null) // title should be set here
                // by default
                activity.getSupportActionBar().setTitle(
                        profileLoader.getProfile().getName());
        }
        // The first load creates the adapter and attaches it to the list; later loads, after
        // onRefresh, reuse it and only replace its sections and items.
        if (adapter == null) {
            adapter = new AppListAdapter(activity, this,
                    ThemeColors.getInstance().isDarkTheme ? R.layout.card_list_item
                            : R.layout.card_list_item_light);
            adapter.setItems(profileLoader.getApps());
            adapter.setSectionData(list, positions);
            this.appsList.setAdapter(adapter);
        } else {
            adapter.setSectionData(list, positions);
            adapter.setItems(profileLoader.getApps());
        }

        // Sorting follows every load, so a refreshed list keeps the order chosen in the sortby1
        // preference.
        adapter.sortBy(getSortOption(activity));
        checkAllButton.setTextColor(ThemeColors.getInstance().getAccentColor());
        updateStorageInfo();
        // Loading is over: the header progress and the swipe spinner switched on in setupViews or
        // onRefresh are turned off here.
        headerLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    public AppSelectionFragment() {

    }

    /**
     * Registered in setupViews for theme_color_changed and unregistered in onDestroy.
     */
    private ThemeChangeReceiver themeReceiver = new ThemeChangeReceiver();

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // isDarkTheme selects the dark or light layout, the same choice the adapter makes for its
        // rows.
        if (ThemeColors.getInstance().isDarkTheme)
            rootView = inflater.inflate(R.layout.fragment_layout, container,
                    false);
        else
            rootView = inflater.inflate(R.layout.fragment_layout_light,
                    container, false);
        // When the fragment is already attached, views are wired now; otherwise onActivityCreated
        // does it once the activity exists.
        if (getActivity() != null)
            setupViews();
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // setupViews sets activity and registers the receiver; if it never ran, activity is null.
        if (themeReceiver != null && activity != null) {
            activity.unregisterReceiver(themeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public final void reload() {
        // Only marks the screen as changed; the list itself is not reloaded here.
        hasUnsavedChanges = true;
    }

    @Override
    public final void onResume() {
        // The storage figures are read again each time the fragment resumes.
        updateStorageInfo();
        super.onResume();
    }

    /**
     * Called when text in the search box is changed
     */
    @Override
    public final void onTextChanged(final CharSequence chars, final int start, final int before,
                                    final int count) {
        // Before the first load there is no adapter and the text is ignored; afterwards the
        // adapter's filter narrows the list.
        if (adapter != null)
            adapter.getFilter().filter(chars.toString());
    }

    @Override
    @SuppressLint("NewApi")
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is set by setupViews, so this runs it only if onCreateView did not, which
        // avoids a second receiver registration and loader start.
        if (activity == null)
            setupViews();
    }

    /**
     * Called when the Views are being setup
     */
    private void setupViews() {
        activity = (AppCompatActivity) getActivity();
        Bundle bundle = getArguments();
        // Without arguments, profileId stays 0 and createType keeps its field value of 1.
        if (bundle != null) {
            bundle.getString("name", "");
            profileId = bundle.getInt("id", 0);
            createType = getArguments().getInt("create_type",
                    1);
        }
        setHasOptionsMenu(true);

        if (themeReceiver == null)
            themeReceiver = new ThemeChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("theme_color_changed");

        // Needs a matching unregisterReceiver; onDestroy does it only when activity is non-null,
        // which holds once setupViews has run.
        activity.registerReceiver(themeReceiver, filter);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        headerLayout = (LinearLayout) rootView
                .findViewById(R.id.linlaHeaderProgress);

        appsList = (ListView) rootView.findViewById(R.id.appslist);

        totalSizeView = (TextView) rootView.findViewById(R.id.tot1);
        availableSizeView = (TextView) rootView.findViewById(R.id.avail1);

        // Alpha 0 makes the list divider transparent.
        appsList.getDivider().setAlpha(0);
        appsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view,
                                             final int scrollState) {
                // A fling switches the adapter into its loading mode and any other scroll state
                // switches it back; the effect of the flag lies in AppListAdapter.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (adapter != null)
                        adapter.setLoading(true);
                } else {
                    if (adapter != null)
                        adapter.setLoading(false);
                }

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {

            }

        });
        checkAllButton = (Button) rootView.findViewById(R.id.bkp);
        checkAllButton.setTextColor(DefaultAppPreferences.getInstance(activity)
                .getAccentColor());
        checkAllButton.setText(R.string.check_all);
        checkAllToggle = (ImageButton) rootView.findViewById(R.id.check1);
        // Tag 0 is the empty-box state of the three-state toggle handled in onClick.
        checkAllToggle.setTag(0);
        refreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setColorSchemeResources(R.color.blue_700, R.color.green_700,
                R.color.deep_orange_700, R.color.red_700);
        // Both indicators stay on until onLoadFinished turns them off.
        refreshLayout.setRefreshing(true);
        headerLayout.setVisibility(View.VISIBLE);
        checkAllButton.setOnClickListener(this);
        checkAllToggle.setOnClickListener(this);
        appsList.setFastScrollEnabled(true);
        // profileId and createType are read above, before this call, because onCreateLoader passes
        // them to ThemeDataLoader.
        activity.getSupportLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    //adds the save action to the menu
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.save, menu);
    }

    @Override
    public final void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        activity.getPreferences(Context.MODE_PRIVATE);
        // Returns true for the two handled items so nothing else processes them, and false for the
        // rest.
        switch (item.getItemId()) {
            case android.R.id.home:
                // With unsaved changes only the POSITIVE answer acts, by saving, which finishes
                // the activity; with none the activity simply closes.
                if (hasUnsavedChanges)
                    DialogUtils.showThemedDialog(activity, R.string.save,
                            activity.getString(R.string.save_changes),
                            R.string.yes, R.string.no, action -> {
                                switch (action) {
                                    case POSITIVE:
                                        saveProfile();
                                        break;
                                }
                            });
                else
                    activity.finish();
                return true;
            case R.id.save:
                // Before the first load there is nothing to save.
                if (adapter != null)
                    saveProfile();
                return true;
        }
        return false;
    }

    private void saveProfile() {
        // Insert path: the row is written only after the input dialog returns a name, with
        // drawable_res stored as 3.
        if (createType == 2) {// new profile: ask for its name first
            DialogUtils.showInputDialog(activity, "", name -> {
                String packages = collectSelectedPackages();
                ProfileDatabase database = ProfileDatabase
                        .getInstance(activity);

                SQLiteDatabase db = database.getWritableDatabase();
                ContentValues cv;
                cv = new ContentValues(3);

                // setTransactionSuccessful before endTransaction commits the write; without it
                // endTransaction would roll it back.
                db.beginTransaction();
                cv.put("lock_package_name", packages);
                cv.put("profile_name", name);
                cv.put("drawable_res", 3);
                db.insert("profile_name", null, cv);
                db.setTransactionSuccessful();
                db.endTransaction();

                // Both paths announce profile_added and then finish the activity.
                activity.sendBroadcast(new Intent(
                        "profile_added"));

                activity.finish();
            });
        } else {
            // Edit path: only lock_package_name of the row whose id equals profileId is replaced;
            // the profile name stays as it was.
            ProfileDatabase database = ProfileDatabase.getInstance(activity);

            String packages = collectSelectedPackages();
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues cv;
            cv = new ContentValues(1);

            db.beginTransaction();
            cv.put("lock_package_name", packages);
            db.update("profile_name", cv, "id=?",
                    new String[]{String.valueOf(profileId)});
            db.setTransactionSuccessful();
            db.endTransaction();
            activity.sendBroadcast(new Intent(
                    "profile_added"));

            activity.finish();
        }
    }

    /**
     * collects selected package names with ';' delimeter
     *
     * @return string in a format {@code packageName1;packageName2;packageName3;}
     */
    private String collectSelectedPackages() {
        // Example: locked entries titled a and b give "a;b;", each title followed by ';'; with no
        // locked entry no title is appended.
        String packages = "";
        for (AppEntry entry : adapter.getItems()) {
            if (entry.locked) {
                System.out.println("save preference included ..........true");
                // The stored value is entry.title, not label. Readers split on ';', so a title
                // containing ';' would break apart.
                packages = packages.concat(entry.title + ";");
                System.out.println("package name........." + entry.title);
            }
        }

        return packages;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void onClick(final View v) {
        // The button and the toggle share one state: tag 0 goes with the check_all text and
        // nothing selected, tag 2 with the uncheck_all text and everything selected.
        switch (v.getId()) {
            case R.id.bkp:
                if (adapter == null)
                    break;
                // The button's current text decides the direction, so the text has to stay in step
                // with the adapter's selection.
                if (checkAllButton.getText().equals(getString(R.string.check_all))) {
                    checkAllToggle.setTag(2);

                    checkAllToggle.setImageResource(R.drawable.ic_check_box_white_24dp);
                    checkAllToggle.setColorFilter(new PorterDuffColorFilter(ThemeColors
                            .getInstance().getAccentColor(), PorterDuff.Mode.SRC_ATOP));
                    adapter.selectAll();
                    checkAllButton.setText(R.string.uncheck_all);
                } else {
                    checkAllToggle.setTag(0);
                    // The empty box is white on the dark theme and black on the light one.
                    if (ThemeColors.getInstance().isDarkTheme)
                        checkAllToggle
                                .setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
                    else
                        checkAllToggle
                                .setImageResource(R.drawable.ic_check_box_outline_blank_black_24dp);
                    adapter.clearSelection();
                    checkAllButton.setText(R.string.check_all);
                }
                break;
            case R.id.check1:
                if (adapter == null)
                    break;
                // The toggle cycles on its tag: 0 to 1 (indeterminate icon, selectUnlocked), 1 to
                // 2 (full box, selectAll, uncheck_all text), 2 to 0 (empty box, clearSelection,
                // check_all text). Three taps from 0 end back at 0; the step to 1 leaves the
                // button text as check_all.
                if (checkAllToggle.getTag().equals(0)) {
                    checkAllToggle.setTag(1);
                    checkAllToggle.setImageResource(R.drawable.ic_indeterminate_check_box_white_24dp);
                    checkAllToggle.setColorFilter(new PorterDuffColorFilter(ThemeColors
                            .getInstance().getAccentColor(), PorterDuff.Mode.SRC_ATOP));
                    adapter.selectUnlocked();
                } else if (checkAllToggle.getTag().equals(1)) {
                    checkAllToggle.setTag(2);

                    checkAllToggle.setImageResource(R.drawable.ic_check_box_white_24dp);
                    checkAllToggle.setColorFilter(new PorterDuffColorFilter(ThemeColors
                            .getInstance().getAccentColor(), PorterDuff.Mode.SRC_ATOP));

                    adapter.selectAll();
                    checkAllButton.setText(R.string.uncheck_all);
                } else {
                    checkAllToggle.setTag(0);
                    if (ThemeColors.getInstance().isDarkTheme)
                        checkAllToggle
                                .setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
                    else
                        checkAllToggle
                                .setImageResource(R.drawable.ic_check_box_outline_blank_black_24dp);
                    adapter.clearSelection();
                    checkAllButton.setText(R.string.check_all);
                }
                break;

        }
    }

    @Override
    public final Loader<ProfileLoader> onCreateLoader(
            final int id, final Bundle args) {
        // Uses profileId and createType as set in setupViews.
        return new ThemeDataLoader(activity, profileId, createType);
    }

    @Override
    public final void afterTextChanged(final Editable s) {

    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
                                        final int after) {

    }

    @Override
    public final void onLoaderReset(
            final Loader<ProfileLoader> loader) {

    }

    @Override
    public final void onRefresh() {
        // restartLoader drops the previous load and starts a new one; onLoadFinished then hides
        // both indicators again.
        headerLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
        activity.getSupportLoaderManager().restartLoader(loaderId, null, this);
    }

    private final class ThemeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // Recolors the button text and reruns updateStorageInfo, which reapplies the accent
            // color to the storage bar.
            if ("theme_color_changed".equalsIgnoreCase(action)) {
                checkAllButton.setTextColor(ThemeColors.getInstance()
                        .getAccentColor());
                updateStorageInfo();

            }
        }

    }

    /**
     * Reads sortby1 from the activity's private preferences, defaulting to 1; values 1, 5, 7 and 8
     * each map to a comparator and any other value falls back to DefaultComparator.
     */
    private Comparator getSortOption(final AppCompatActivity activity) {
        SharedPreferences prefs = activity.getPreferences(
                Context.MODE_PRIVATE);

        switch (prefs.getInt("sortby1", 1)) {
            case 1:
                return new DefaultComparator();
            case 5:
                return new ReversedComparator();
            case 7:
                return new SelectedFirstReverseNameComparator();
            case 8:
                return new SelectedFirstNameComparator();
            default:
                return new DefaultComparator();
        }
    }

    /**
     * default order of selection
     */
    private final class DefaultComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            // Order comes entirely from AppEntry.compareRank.
            return ((AppEntry) lhs).compareRank(((AppEntry) rhs));
        }
    }

    /**
     * reversed order of selection
     */
    private final class ReversedComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            // Negating compareRank reverses the default order.
            return -((AppEntry) lhs).compareRank(((AppEntry) rhs));
        }
    }

    /**
     * Selected first name order comparator
     */
    private final class SelectedFirstNameComparator implements Comparator {
        public int compare(Object lhs, Object rhs) {
            AppEntry left = (AppEntry) lhs;
            AppEntry right = (AppEntry) rhs;
            // Entries with the same hidden flag sort by label ignoring case; otherwise the entry
            // whose hidden is false comes first. Example: b (not hidden) and a (hidden) order as
            // b, a.
            if (left.hidden == right.hidden)
                return left.label.compareToIgnoreCase(right.label);
            else if (left.hidden)
                return 1;
            else
                return -1;
        }

    }

    /**
     * Selected first reversed name order comparator
     */
    private final class SelectedFirstReverseNameComparator implements
            Comparator {
        public int compare(Object lhs, Object rhs) {
            AppEntry left = (AppEntry) lhs;
            AppEntry right = (AppEntry) rhs;
            // Mirror of SelectedFirstNameComparator: hidden entries come first and equal flags
            // sort by label descending, ignoring case. Example: a and c, both not hidden, order as
            // c, a.
            if (left.hidden == right.hidden)
                return right.label.compareToIgnoreCase(left.label);
            else if (left.hidden)
                return -1;
            else
                return 1;
        }

    }

}
