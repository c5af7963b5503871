/*
 * Drives a ThemeListLoader by hand, with no LoaderManager: a listener records each delivered
 * result, and await runs the main looper until a given number have arrived. The test first checks
 * that stopping and restarting hands back the cached result at once, without a new load. It then
 * checks that a content change starts a fresh load, which returns a new two-entry list after a
 * theme app was added to the shadow package manager.
 */
package us.syvitro.loader;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import us.renmeto.applockmaterial.loaders.ThemeListLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AsyncDataLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();

    @Test
    public void restartDeliversTheCacheAndAContentChangeLoadsAgain() throws Exception {
        ThemeListLoader loader = new ThemeListLoader(app);
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Object>() {
            @Override
            public void onLoadComplete(Loader<Object> l, Object data) {
                results.add(data);
            }
        });
        loader.startLoading();
        await(1);

        // The app is added before the restart, so the result redelivered on restart can only be
        // the cached one; the new app shows up only after the reload.
        addThemeApp("com.example.theme");
        loader.stopLoading();
        loader.startLoading();
        // cancelLoad returns false when no load is running, which shows that the restart only
        // redelivered.
        assertFalse("a restart with a cached result must not load again", loader.cancelLoad());
        assertEquals(2, results.size());
        // Same object, not just an equal list: the cache itself is handed out again.
        assertSame(results.get(0), results.get(1));

        loader.onContentChanged();
        await(3);
        // A new load builds a new list object rather than reusing the cached one.
        assertNotSame(results.get(0), results.get(2));
        assertEquals(2, ((List<?>) results.get(2)).size());
    }

    private void addThemeApp(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Theme";
        info.activityInfo.nonLocalizedLabel = "Theme";
        // The resolve info is registered for this action together with the default category.
        Intent themeIntent = new Intent("com.applocker.applock.THEMES");
        themeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(themeIntent, info);
    }

    private void await(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms apart, about 5 seconds in all, idling the main looper so
        // a result from the background thread reaches the listener; then fails if the count was
        // not reached.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }
}
