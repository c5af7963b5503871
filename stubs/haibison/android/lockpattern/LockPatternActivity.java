// Stands in for LockPatternActivity of android-lockpattern (haibison.android.lockpattern), which
// the registry does not serve: the name of the result extra that holds the drawn pattern.
package haibison.android.lockpattern;

public final class LockPatternActivity {
    public static final String EXTRA_PATTERN = LockPatternActivity.class.getName() + ".PATTERN";

    private LockPatternActivity() {
    }
}
