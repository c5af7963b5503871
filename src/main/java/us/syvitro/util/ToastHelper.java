package us.syvitro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, posted to the main thread so any thread may call them.
 */
public final class ToastHelper {

    /**
     * The string is looked up on the calling thread; only the toast itself is posted.
     */
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(final Context context, final String message) {
        // The context is held until the posted runnable runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
