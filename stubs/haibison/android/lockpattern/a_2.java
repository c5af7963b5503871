// Stands in for the resource ids of android-lockpattern (haibison.android.lockpattern, shrunk to
// a_2), which the registry does not serve: h holds its string ids, backed by the app's strings.
package haibison.android.lockpattern;

public final class a_2 {
    private a_2() {
    }

    public static final class h {
        /** Key of the auto-save-pattern setting. */
        public static final int s = com.tools.applock.R.string.alp_auto_save_pattern;

        private h() {
        }
    }
}
