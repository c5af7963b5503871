// Stands in for the preferences of android-lockpattern (haibison.android.lockpattern), which the
// registry does not serve: the library's own SharedPreferences file.
package haibison.android.lockpattern;

import android.content.Context;
import android.content.SharedPreferences;

public final class LockPatternPrefs {
    private LockPatternPrefs() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("haibison.android.lockpattern", Context.MODE_PRIVATE);
    }
}
