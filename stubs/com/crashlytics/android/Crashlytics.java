// Plain stand-in for Crashlytics (com.crashlytics.android), a crash-report service that is not
// rebuilt: reports go to android.util.Log.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public final class Crashlytics extends Kit {
    static final String TAG = "Crashlytics";

    @Override
    protected void onStart(Context context) {
        Log.i(TAG, "Crash reports go to the log");
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
