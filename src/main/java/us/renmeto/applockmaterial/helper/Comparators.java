/*
 * Orders AppEntry objects for sorting by handing each comparison to the first entry's compareRank
 * method, with the second entry as its argument.
 */
package us.renmeto.applockmaterial.helper;

import java.util.Comparator;

import us.renmeto.applockmaterial.models.AppEntry;

public final class Comparators {
	/**
	 * compare two app entries
	 */
	public static final class AppEntryComparator implements
			Comparator<AppEntry> {
		@Override
		public final int compare(AppEntry a, AppEntry b) {
			return a.compareRank(b);
		}
	}

}
