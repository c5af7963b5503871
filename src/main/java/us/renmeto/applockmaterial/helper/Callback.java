package us.renmeto.applockmaterial.helper;

import android.content.Context;

/**
 * Callback to get a result back or other stuff back
 */
public interface Callback {

    /**
     * On result
     *
     * @param text the String result
     */
    void onResult(final String text, String anythingElse);

    /**
     * Provide the context here
     *
     * @param context the context
     */
    void onContextAvailable(Context context);
}
