// Stands in for the preferences of android-lockpattern (haibison.android.lockpattern.a, shrunk to
// a_2), which the registry does not serve: the library's own SharedPreferences file.
package haibison.android.lockpattern.a;

import android.content.Context;
import android.content.SharedPreferences;

public final class a_2 {
    private a_2() {
    }

    public static SharedPreferences a(Context context) {
        return context.getSharedPreferences("haibison.android.lockpattern", Context.MODE_PRIVATE);
    }
}
