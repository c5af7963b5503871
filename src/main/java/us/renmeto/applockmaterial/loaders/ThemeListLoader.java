/*
 * Background loader that lists theme choices as pairs of package name and label. The app itself
 * always comes first, labelled with its app name. It is followed by each activity that answers the
 * "com.applocker.applock.THEMES" action in the default category.
 */
package us.renmeto.applockmaterial.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.tools.applock.R;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.loader.AsyncDataLoader;
import us.renmeto.applockmaterial.models.KeyValue;

public final class ThemeListLoader extends AsyncDataLoader {
	public ThemeListLoader(Context context) {
		super(context);
	}

	@Override
	public final Object loadInBackground() {
		ArrayList<KeyValue> themes;
		Intent themeIntent = new Intent("com.applocker.applock.THEMES");
		themeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		PackageManager pm = getContext().getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(themeIntent, 0);

		// A null query result is treated as no installed themes, so the list still holds the app's
		// own entry.
		if (list == null) {
			list = new ArrayList<ResolveInfo>(0);
		}

		themes = new ArrayList<KeyValue>(list.size() + 1);
		KeyValue ownTheme = new KeyValue(getContext().getPackageName(), getContext().getString(R.string.app_name));
		themes.add(ownTheme);

		// Entries keep the order PackageManager returns them in; the list is neither sorted nor
		// checked for duplicate packages.
		for (int i = 0; i < list.size(); i++) {
			KeyValue theme = new KeyValue(list.get(i).activityInfo.packageName,
					list.get(i).loadLabel(pm).toString());
			Log.e("pack", list.get(i).activityInfo.packageName);
			themes.add(theme);
		}

		return themes;
	}
}
