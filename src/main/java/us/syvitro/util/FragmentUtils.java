/*
 * Swaps the fragment shown in an activity's container view in a single fragment transaction.
 */
package us.syvitro.util;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.tools.applock.R;

public final class FragmentUtils {

    /**
     * Puts the fragment into the activity's container view.
     */
    public static void replaceFragment(AppCompatActivity activity, Fragment fragment) {
        // The activity's layout needs a view with the container id, or the transaction fails when
        // it runs.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
