/*
 * Robolectric tests that drive the main lock list, the profile screens and the media vault from
 * start to finish. Each test starts from setUp, which clears the app singletons through Screens,
 * stores PIN 1357 with an unlocked session, puts the app's own package in front and registers the
 * launcher app "com.example.mail". The shared helpers awaitItems and row poll a list until its
 * loader has delivered enough items and then force a layout so a row view exists. Each later
 * screen is built from Screens.nextActivity, so every step relies on the previous screen having
 * just started the expected activity.
 */
package us.renmeto.applockmaterial;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.tools.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import us.renmeto.applockmaterial.activities.NewPinActivity;
import us.renmeto.applockmaterial.activities.ToolbarFabActivity;
import us.renmeto.applockmaterial.adapters.LockAdapter;
import us.renmeto.applockmaterial.fragments.LockListFragment;
import us.renmeto.applockmaterial.fragments.PagerFragment;
import us.renmeto.applockmaterial.fragments.ProfileListFragment;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.ImageStorage;
import us.renmeto.applockmaterial.helper.ProfileDatabase;
import us.syvitro.fragments.BaseRecyclerFragment;
import us.syvitro.util.DefaultAppPreferences;
import us.syvitro.util.SessionState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's lock list, the profiles and the vault.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The Robolectric application returned by Screens.fresh, used for preferences, databases and
     * intents.
     */
    private Context context;
    /**
     * Preferences prepared by Screens.setUp; the profile test reads the lock state from them after
     * switching profiles.
     */
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // The singletons must be cleared before Screens.setUp, or AppPreferences.getInstance would
        // return the instance bound to an earlier test's application.
        context = Screens.fresh();
        prefs = Screens.setUp(context);
        // Usage stats for the app's own package make usage access look granted, with this app as
        // the newest foreground package.
        Screens.inFront(context, context.getPackageName());
        addLauncherApp("com.example.mail", "Mail");
    }

    /**
     * Registers a ResolveInfo for the MAIN/LAUNCHER intent with the package manager shadow, so app
     * queries return this package with the given label; for "com.example.mail" the activity name
     * is "com.example.mail.Main".
     */
    private void addLauncherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /** Lets the loaders' background threads finish and their results reach the screen. */
    static void awaitItems(BaseRecyclerFragment<?> fragment, int count) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep plus a main looper idle, about five seconds in
        // all: the sleep gives the loader thread time and the idle delivers its posted result. It
        // stops early once the adapter exists and holds at least count items.
        for (int i = 0; i < 500 && (fragment.adapter == null || fragment.adapter.getItemCount() < count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when time runs out. More than count items is accepted, and count 0 only needs the
        // adapter to exist.
        assertTrue(fragment.adapter != null && fragment.adapter.getItemCount() >= count);
    }

    /** The row at the position, laid out on screen. */
    static View row(BaseRecyclerFragment<?> fragment, int position) {
        RecyclerView recycler = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        // RecyclerView binds holders only during layout, so an explicit 480x800 measure and layout
        // follow the scroll; without them findViewHolderForAdapterPosition returns null.
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        // Throws NullPointerException if the position was still not laid out.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void lockButtonInTheListLocksTheAppAndKeepsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PagerFragment pager = (PagerFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        LockListFragment list = null;
        // Pages live in the pager's child fragment manager. If no page is a LockListFragment, list
        // stays null and awaitItems throws.
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page instanceof LockListFragment) {
                list = (LockListFragment) page;
            }
        }
        // Waits for at least five entries; the next assertion requires the registered mail app to
        // be the last one.
        awaitItems(list, 5);
        LockAdapter adapter = (LockAdapter) list.adapter;
        int position = adapter.getItemCount() - 1;
        assertEquals("com.example.mail", adapter.getEntry(position).title);

        ImageButton lock = (ImageButton) row(list, position).findViewById(R.id.img_lock);
        lock.performClick();
        // Idling a full second lets delayed work posted by the click run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Locking must show in three places: the stored preference, the adapter entry and the
        // button icon, which getCreatedFromResId matches to the lock drawable.
        assertTrue(AppPreferences.getInstance(context).isLocked("com.example.mail"));
        assertTrue(adapter.getEntry(position).locked);
        assertEquals(R.drawable.ic_lock_white_24dp, shadowOf(lock.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void closedScreensStopFollowingTheSettings() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<ToolbarFabActivity> profiles = Robolectric.buildActivity(ToolbarFabActivity.class, ToolbarFabActivity.createIntent(context, 3)).setup();
        main.pause().stop().destroy();
        profiles.pause().stop().destroy();
        // Reads the private listener map of the shared preferences by reflection; once destroyed,
        // neither activity may still be a registered change listener.
        Map<?, ?> listeners = ReflectionHelpers.getField(DefaultAppPreferences.getInstance(context).getPrefs(), "mListeners");
        assertFalse(listeners.containsKey(main.get()));
        assertFalse(listeners.containsKey(profiles.get()));
    }

    @Test
    public void rateDialogComesAfterTenLaunchesThroughTheLockScreenAndADay() {
        // The app's clock is the real one: the first launch is put a day back.
        context.getSharedPreferences("apprater", 0).edit().putLong("date_firstlaunch", System.currentTimeMillis() - 86400000L).commit();
        // Each pass is one launch through the lock screen: the session is made inactive,
        // MainActivity starts NewPinActivity, and the correct PIN starts MainActivity again.
        for (int launch = 1; launch <= 10; launch++) {
            SessionState.setActive(context, false);
            MainActivity locked = Robolectric.buildActivity(MainActivity.class).setup().get();
            NewPinActivity lock = Robolectric.buildActivity(NewPinActivity.class, Screens.nextActivity(locked, NewPinActivity.class)).setup().get();
            Screens.enterPin(lock, "1357");
            Robolectric.buildActivity(MainActivity.class, Screens.nextActivity(lock, MainActivity.class)).setup();
            Dialog rate = ShadowDialog.getLatestDialog();
            // The dialog must be showing on the tenth pass only; on passes 1 to 9 the latest
            // dialog must be absent or hidden.
            assertEquals(launch == 10, rate != null && rate.isShowing());
        }
    }

    @Test
    public void profileIsCreatedSwitchedToAndDeleted() throws Exception {
        // The seeded defaults give two rows, and row 1 must read "Unlock All" with zero locked
        // apps.
        ProfileDatabase.getInstance(context).seedDefaultProfiles();
        ToolbarFabActivity profiles = Robolectric.buildActivity(ToolbarFabActivity.class, ToolbarFabActivity.createIntent(context, 3)).setup().get();
        ProfileListFragment list = (ProfileListFragment) profiles.getSupportFragmentManager().findFragmentById(R.id.container);
        awaitItems(list, 2);
        assertEquals("Unlock All", ((TextView) row(list, 1).findViewById(R.id.txt_line_one)).getText().toString());
        assertEquals(context.getString(R.string.no_locked_apps, 0), ((TextView) row(list, 1).findViewById(R.id.txt_line_two)).getText().toString());
        // The FAB starts the profile editor, which the next line builds from the started intent.
        list.getFab().performClick();

        ToolbarFabActivity editor = Robolectric.buildActivity(ToolbarFabActivity.class, Screens.nextActivity(profiles, ToolbarFabActivity.class)).setup().get();
        ListView apps = (ListView) editor.findViewById(R.id.appslist);
        // Polls for up to about five seconds for the background app list to get its adapter;
        // unlike awaitItems, it asserts nothing.
        for (int i = 0; i < 500 && apps.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The Work profile saved after this click is later expected to lock com.example.mail.
        editor.findViewById(R.id.bkp).performClick();
        shadowOf(editor).clickMenuItem(R.id.save);
        // Save opens a MaterialDialog for the name; confirming "Work" must save the profile and
        // finish the editor.
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("Work");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());

        // The new profile becomes the third row, at position 2.
        awaitItems(list, 3);
        View work = row(list, 2);
        assertEquals("Work", ((TextView) work.findViewById(R.id.txt_line_one)).getText().toString());
        // Clicking a profile row switches to it, which writes its locks to the preferences.
        work.performClick();
        assertTrue(prefs.isLocked("com.example.mail"));

        // The option button opens a popup menu in its own window. WindowManagerGlobal's private
        // mViews list holds the window views, and the last one is the newest window, the popup.
        row(list, 2).findViewById(R.id.optionbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView menu = findList(windows.get(windows.size() - 1));
        // Clicks every menu item whose text equals the delete string.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (context.getString(R.string.delete).equals(menu.getAdapter().getItem(i).toString())) {
                menu.performItemClick(null, i, 0);
            }
        }
        // Deleting must remove both the row and every profile_name row named Work.
        assertEquals(2, list.adapter.getItemCount());
        Cursor names = ProfileDatabase.getInstance(context).getReadableDatabase().rawQuery("SELECT * FROM profile_name WHERE profile_name = ?", new String[]{"Work"});
        assertEquals(0, names.getCount());
        names.close();
    }

    @Test
    public void profileSavedBeforeItsAppsHaveLoadedStaysOpenAndUnchanged() {
        ProfileDatabase database = ProfileDatabase.getInstance(context);
        database.seedDefaultProfiles();
        ToolbarFabActivity editor;
        // The editor's load waits for the database, which the test holds.
        synchronized (database) {
            editor = Robolectric.buildActivity(ToolbarFabActivity.class, ToolbarFabActivity.createIntent(context, 7)
                    .putExtra("id", 1).putExtra("create_type", 1)).setup().get();
            shadowOf(editor).clickMenuItem(R.id.save);
        }
        // A save made before the apps have loaded must not close the editor.
        assertFalse(editor.isFinishing());
    }

    /** Opens the ToolbarFabActivity screen and waits for its list to hold count rows. */
    private static BaseRecyclerFragment<?> open(Intent intent, int count) throws InterruptedException {
        // setup runs create, start and resume; the container fragment is assumed to be a
        // BaseRecyclerFragment, or the cast throws.
        ToolbarFabActivity screen = Robolectric.buildActivity(ToolbarFabActivity.class, intent).setup().get();
        BaseRecyclerFragment<?> fragment = (BaseRecyclerFragment<?>) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        awaitItems(fragment, count);
        return fragment;
    }

    /** Selects every file in the folder screen and confirms the move into or out of the vault. */
    private static void moveAll(BaseRecyclerFragment<?> folder, File expected) throws InterruptedException {
        // Selects all, presses the lock button, then confirms with the positive button of the
        // dialog that opens.
        folder.getView().findViewById(R.id.img_btn_select).performClick();
        folder.getView().findViewById(R.id.img_btn_lock).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Polls for up to about five seconds for the target file to appear; the caller asserts the
        // result.
        for (int i = 0; i < 500 && !expected.exists(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void photoIsHiddenInTheVaultAndBroughtBack() throws Exception {
        // Registers GalleryProvider under the "media" authority so the app's media queries reach
        // it.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.jpg");
        photo.getParentFile().mkdirs();
        // The photo's content does not matter, only that the file exists.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }

        // Count 0 only waits for the vault's adapter to exist, since the vault starts empty.
        BaseRecyclerFragment<?> vault = open(ToolbarFabActivity.createIntent(context, 1), 0);
        vault.getFab().performClick();
        // The gallery must list at least one folder; row 0 opens the Camera folder.
        BaseRecyclerFragment<?> gallery = open(Screens.nextActivity(vault.getActivity(), ToolbarFabActivity.class), 1);
        row(gallery, 0).performClick();
        BaseRecyclerFragment<?> camera = open(Screens.nextActivity(gallery.getActivity(), ToolbarFabActivity.class), 1);
        // The hidden copy is expected under ImageStorage.photosDir, keeping the Camera folder
        // name.
        File hidden = new File(ImageStorage.photosDir, "Camera/beach.abcd");
        moveAll(camera, hidden);
        assertTrue(hidden.exists());
        assertFalse(photo.exists());

        // The reopened vault must now list one hidden folder.
        vault = open(ToolbarFabActivity.createIntent(context, 1), 1);
        row(vault, 0).performClick();
        BaseRecyclerFragment<?> hiddenCamera = open(Screens.nextActivity(vault.getActivity(), ToolbarFabActivity.class), 1);
        // Moving out of the vault must restore the photo at its original path and remove the
        // hidden copy.
        moveAll(hiddenCamera, photo);
        assertTrue(photo.exists());
        assertFalse(hidden.exists());
    }

    /**
     * Searches depth first and returns the first ListView in pre-order, or null if the tree has
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
