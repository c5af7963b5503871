// Plain stand-in for the shrunk exception logger of Crashlytics (com.crashlytics.android, a_2), a
// crash-report service that is not rebuilt: reports go to android.util.Log.
package com.crashlytics.android;

public final class a_2 {
    private a_2() {
    }

    public static void a(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
