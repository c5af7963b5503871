/*
 * Inflates every layout, menu and preference XML found under src/main/res, once in the light theme
 * and once in the dark theme. Any failure to inflate fails the test, and so does a menu or screen
 * that comes out empty. Layouts ending in _light or _auto_sync are paired with a base layout by
 * name, and each pair must hold the same set of view ids. Preference screens are inflated in the
 * theme's preferenceTheme overlay. The last checks decode three drawables as bitmaps.
 */
package us.syvitro;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tools.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every layout, menu and preference screen of the app inflates under both base themes, and each
 * light/dark layout pair holds the same ids.
 */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesInflateTest {

    @Test
    public void everyResourceInflatesInBothThemes() {
        // A new ContextThemeWrapper per theme makes theme attributes in layouts and menus resolve
        // against that theme.
        for (int theme : new int[]{AppResources.StyleResources.AppThemeLight, AppResources.StyleResources.AppThemeDark}) {
            Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (String name : names("layout")) {
                View view = inflate(inflater, name);
                // The pair name drops the suffix: e.g. "row_light" loses its 6 characters to give
                // "row", and "row_auto_sync" loses 10 to give "row"; any other name has no pair
                // and is only inflated.
                String dark = name.endsWith("_light") ? name.substring(0, name.length() - 6)
                        : name.endsWith("_auto_sync") ? name.substring(0, name.length() - 10) : null;
                // Grid layouts keep their counterpart under a _dark suffix, so e.g.
                // "grid_item_light" pairs with "grid_item_dark".
                if (dark != null && dark.startsWith("grid_")) {
                    dark += "_dark";
                }
                if (dark != null) {
                    // The layout name is the failure message; TreeSets make the comparison ignore
                    // order and repeats, so only which ids appear counts.
                    assertEquals(name, ids(inflate(inflater, dark), new TreeSet<Integer>()), ids(view, new TreeSet<Integer>()));
                }
            }
            for (String name : names("menu")) {
                Toolbar toolbar = new Toolbar(context);
                toolbar.inflateMenu(id(name, "menu"));
                // A menu counts as inflated only if it put at least one item on the toolbar.
                assertTrue(name, toolbar.getMenu().size() > 0);
            }
            // PreferenceFragmentCompat inflates its screens in the theme's preferenceTheme.
            TypedValue preferenceTheme = new TypedValue();
            // Fails if the theme sets no preferenceTheme, since the screens below are inflated
            // with its attributes.
            assertTrue(context.getTheme().resolveAttribute(R.attr.preferenceTheme, preferenceTheme, true));
            Context preferenceContext = new ContextThemeWrapper(context, preferenceTheme.resourceId);
            for (String name : names("xml")) {
                // With a null root, inflateFromResource builds a new screen; a screen with no
                // preferences fails.
                assertTrue(name, new PreferenceManager(preferenceContext)
                        .inflateFromResource(preferenceContext, id(name, "xml"), null)
                        .getPreferenceCount() > 0);
            }
        }
        // Decoded as bitmaps by NotificationHelper, SettingsActivity and BaseActivity.
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        assertNotNull(BitmapFactory.decodeResource(context.getResources(), AppResources.drawable.ic_close));
        // app_icon must load as a BitmapDrawable, so a vector or other XML drawable there fails.
        assertTrue(ContextCompat.getDrawable(context, AppResources.DrawableResources.app_icon) instanceof BitmapDrawable);
    }

    /** The app's own resources of a type: the files in src/main/res, not the libraries'. */
    private static List<String> names(String type) {
        List<String> names = new ArrayList<>();
        // The path is relative to the working directory, which must be the module folder;
        // File.list returns null when the folder is absent, and the loop then throws a
        // NullPointerException.
        for (String file : new File("src/main/res/" + type).list()) {
            // Cuts at the first dot: "main.xml" gives "main", and a nine-patch "bg.9.png" gives
            // "bg".
            names.add(file.substring(0, file.indexOf('.')));
        }
        // An empty folder fails instead of letting the loops pass without checking anything.
        assertFalse(type, names.isEmpty());
        return names;
    }

    private static int id(String name, String type) {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier looks the name up in the app's own package and returns 0 when no such
        // resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static View inflate(LayoutInflater inflater, String name) {
        try {
            // The FrameLayout parent gives the root layout params to build from, and false keeps
            // the view unattached; any RuntimeException is rethrown as an AssertionError that
            // names the layout.
            return inflater.inflate(id(name, "layout"), new FrameLayout(inflater.getContext()), false);
        } catch (RuntimeException e) {
            throw new AssertionError("layout " + name, e);
        }
    }

    /**
     * Walks the view tree depth first, adding every id other than NO_ID to the given set and
     * returning that same set.
     */
    private static Set<Integer> ids(View view, Set<Integer> ids) {
        if (view.getId() != View.NO_ID) {
            ids.add(view.getId());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ids(((ViewGroup) view).getChildAt(i), ids);
            }
        }
        return ids;
    }
}
