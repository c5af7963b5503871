/*
 * Builds a list of AppEntry items: one for each launcher activity, except this app's own, then a
 * package installer entry if one is installed, then three fixed entries for Wi-Fi, Bluetooth and
 * auto-sync. Each entry gets a category string, a label, a package name, a locked flag and a type
 * number. The locked flag comes from a list of locked names, taken either from a
 * semicolon-separated argument or from stored preferences.
 */
package us.lanlelin.appsettings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tools.applock.R;

import java.util.ArrayList;
import java.util.List;

import us.renmeto.applockmaterial.models.AppEntry;

public final class AppListBuilder {

	public static String proPackageName = "us.renmeto.applockpro";

	public static ArrayList<AppEntry> getAppList(Context context) {
		// Passing null makes the other overload read the locked names from preferences.
		return getAppList(context, null);
	}
	
	public static ArrayList<AppEntry> getAppList(Context context, String lockedNames) {

		// A MAIN/LAUNCHER query returns one ResolveInfo per launcher activity, so a package with
		// two of them appears twice.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> mAppList = pm.queryIntentActivities(mainIntent, 0);

		ArrayList<AppEntry> appList = new ArrayList<>(mAppList.size());

		// The argument form "a;b;c" splits into three names.
		String[] lockedAppsPackageNames = lockedNames==null ? us.renmeto.applockmaterial.helper.AppPreferences.getInstance(context).getLockedPackageNames() :    lockedNames.split(";");


		int len = lockedAppsPackageNames.length;

		for (int i = 0, c = mAppList.size(); i < c; i++) {
			ResolveInfo appEntry = mAppList.get(i);
			boolean isLocked = false;
			// Linear search, so the cost is the number of activities times the number of locked
			// names.
			for (int j = 0; j < len; j++) {
				System.out.println(j+"  if run "   +len);
				if (appEntry.activityInfo.packageName.equals(lockedAppsPackageNames[j]))
				{	System.out.println("truehelooooooooooooooooooooo"+len);
					isLocked = true;
					break;
				}
			}
			String category;
			boolean isSystemApp = (appEntry.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			// System packages get their own category for the settings and vending packages, and a
			// general system category otherwise. Type numbers are 4 for settings, 5 for vending
			// and 0 for every other package.
			if (isSystemApp) {
				if (appEntry.activityInfo.packageName.equalsIgnoreCase("com.android.settings")) {
					category = context.getString(R.string.prevent_uninstall_force_stop_application);
				} else if (appEntry.activityInfo.packageName.equalsIgnoreCase("com.android.vending")) {
					category = context.getString(R.string.prevent_install_uninstall_application);
				} else category = context.getString(R.string.system_app);
			} else {
				category = context.getString(R.string.third_party_app);
			}
			
			// this app itself is left out of the list
			if (!appEntry.activityInfo.packageName.equalsIgnoreCase(context.getPackageName()))

				appList.add(new AppEntry(category, appEntry.activityInfo.loadLabel(pm).toString(), appEntry.activityInfo.packageName, isLocked,
										 "com.android.vending".equals(appEntry.activityInfo.packageName) ? 5 : "com.android.settings".equals(appEntry.activityInfo.packageName) ? 4 : 0));
		}

	
	
	
 // The installer is looked up under its first name, then under the alternate name. If the first
 // lookup fails, its trace is printed even when the second succeeds. If both fail, no installer
 // entry is added.
 String packageInstaller = null;
		ApplicationInfo info = null;
		try {
			info = pm.getApplicationInfo("com.android.packageinstaller", 0);
			packageInstaller = "com.android.packageinstaller";
		} catch (PackageManager.NameNotFoundException e1) {
			try {
				info = pm.getApplicationInfo("com.google.android.packageinstaller", 0);
				packageInstaller = "com.google.android.packageinstaller";
			} catch (PackageManager.NameNotFoundException e2) {
				e2.printStackTrace();
			}
			e1.printStackTrace();
		}
		if (info != null) {
			// Type 6 marks the installer entry; its locked state is checked against the name that
			// was actually found.
			appList.add(new AppEntry(context.getString(R.string.prevent_install_uninstall_application), info.loadLabel(pm).toString(), info.packageName, containsPackage(packageInstaller,lockedAppsPackageNames), 6));	System.out.println("info  ............."+info.loadLabel(pm).toString());
		}

		// The toggles use fixed names with types 1 to 3, and their locked state is read from the
		// same name list as the packages.
		appList.add(new AppEntry(context.getString(R.string.prevent_switching), context.getString(R.string.wifi), "android.net.wifi", 
				containsPackage("android.net.wifi", lockedAppsPackageNames), 1));
		appList.add(new AppEntry(context.getString(R.string.prevent_switching), context.getString(R.string.bluetooth), "com.android.bluetooth", 
				containsPackage("com.android.bluetooth", lockedAppsPackageNames), 2));
		appList.add(new AppEntry(context.getString(R.string.prevent_switching), context.getString(R.string.auto_sync), "com.android.autosync",
				containsPackage("com.android.autosync", lockedAppsPackageNames), 3));
		return appList;
	}

	/**
	 * Exact, case-sensitive match, unlike the case-insensitive package checks above.
	 */
	private static boolean containsPackage(String packageName, String[] packageArray) {
		for (String packArrayEntry : packageArray) {
			if (packageName.equals(packArrayEntry))
				return true;
		}
		return false;
	}
	
}
