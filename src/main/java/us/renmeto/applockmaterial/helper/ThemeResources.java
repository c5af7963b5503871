/*
 * Loads drawables from a separately installed theme package named in AppPreferences, falling back
 * to this app's own resources. The constructor resolves that package's Resources once. If this
 * fails, it resets the stored package and uses the app's resources. openShopSearch reads the
 * static shopKey that the constructor sets, so an instance must be created before it is called.
 */
package us.renmeto.applockmaterial.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;

import com.tools.applock.R;

public final class ThemeResources {
    /**
     * Static and overwritten by each construction; shared with openShopSearch.
     */
    private static String shopKey = null;

    private final String themePackage;

    private Resources themeResources;

    private final Resources appResources;

    public ThemeResources(Context context) {
        appResources = context.getResources();
        shopKey = context.getString(R.string.app_locker_themes_shop_key);
        themePackage = AppPreferences.getInstance(context).getThemePackage();

        PackageManager pm = context.getPackageManager();

        try {
            themeResources = pm.getResourcesForApplication(themePackage);
        } catch (Exception e) {
            // Theme package unavailable: reset it and use the app's own resources
            AppPreferences.getInstance(context).setThemePackage("com.applocker.applock");
            themeResources = context.getResources();
        }
    }

    @Nullable
    public final Drawable loadThemeDrawable(@NonNull final String resName) {
        // getIdentifier returns 0 when the name is missing, and getDrawable then throws
        // NotFoundException, which leads to the fallback below.
        final int id = themeResources.getIdentifier(resName, "drawable", themePackage);
        try {
            return ResourcesCompat.getDrawable(themeResources, id, null);
        } catch (Resources.NotFoundException e) {
            // The fallback id comes from this app's R class, so it is resolved against the app's
            // own resources.
            return ResourcesCompat.getDrawable(appResources, R.drawable.lock_background, null);
        }
    }

    /**
     * Opens a store search for shopKey; the key is URI-encoded before it goes into the query. The
     * intent flags let this start from any context.
     */
    public static void openShopSearch(@NonNull final Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(
                Uri.parse(
                        String.format(
                                "https://market.android.com/search?q=%s&c=apps&featured=APP_STORE_SEARCH", Uri.encode(shopKey))));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
