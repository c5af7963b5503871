package us.syvitro.util;

import android.content.Context;

/**
 * Whether the app's own screens have passed the lock in this process; screen-off clears it.
 */
public final class SessionState {
    /**
     * Held in memory only, so a new process always starts inactive.
     */
    private static boolean active = false;

    public static void setActive(Context context, boolean isActive) {
        active = isActive;
    }

    public static boolean isActive(Context context) {
        return active;
    }
}
