/*
 * Lazily created singleton that shows an interstitial ad on exit and finishes the activity once
 * the ad closes. If the activity has an exit view, it first hides the main drawer layout and shows
 * that view. destroy resets the shared ad manager and drops the instance, so the next getInstance
 * call builds a fresh one.
 */
package us.renmeto.applockmaterial.helper;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.common.admobadlib.InterstitialAdManager;
import com.crashlytics.android.Crashlytics;
import com.tools.applock.R;

public final class ExitAdManager {

    private static ExitAdManager instance;

    public static ExitAdManager getInstance() {
        if (instance == null) {
            instance = new ExitAdManager();
        }
        return instance;
    }

    private ExitAdManager() {

    }

    public static void destroy() {
        InterstitialAdManager.getInstance().reset();
        ExitAdManager.instance = null;
    }

    /**
     * Returns the ad manager's showAd result. The activity is finished only from the close
     * listener below.
     */
    public boolean showExitAd(final Activity activity, final Handler handler) {
        return InterstitialAdManager.getInstance().showAd(activity, new InterstitialAdManager.OnAdClosedListener() {
            @Override
            public void onAdClosed(final Activity activity) {

                final View exitView = activity.findViewById(R.id.exit);
                // Without an exit view the activity finishes at once, before the drawer layout is
                // looked up.
                if (exitView == null) {
                    activity.finish();
                    return;
                }

                final View mainLayout = activity.findViewById(R.id.drawer_layout);
                mainLayout.setVisibility(View.INVISIBLE);

                exitView.setVisibility(View.VISIBLE);

                // With no handler a new Handler finishes after 400 ms. A supplied handler waits
                // 1000 ms and reports any exception from finish to Crashlytics.
                if (handler == null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    }, 400);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                activity.finish();
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }

                        }
                    }, 1000);
                }
            }
        });
    }


}
