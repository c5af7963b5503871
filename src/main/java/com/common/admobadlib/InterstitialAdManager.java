/*
 * Shared holder for a single AdMob interstitial. loadAd starts a fresh request for an ad unit.
 * showAd then installs the listener that reports closing and shows the ad, but only once and only
 * if it has finished loading. The shown and showRequested flags stay set until reset, which also
 * drops the shared instance.
 */
package com.common.admobadlib;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdManager {

    /**
     * Created lazily by getInstance; reset nulls it so the next getInstance builds a new manager.
     */
    private static InterstitialAdManager instance;
    private InterstitialAd interstitialAd;
    private boolean shown = false;

    private InterstitialAdManager() {

    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public final void loadAd(Context context, String id) {

        try {

            // A placeholder with empty callbacks; showAd replaces it with the listener that acts
            // on close and failure.
            AdListener adListener = new AdListener() {


                public void onAdFailedToLoad(int errorCode) {

                }


                public void onAdLoaded() {

                }


                public void onAdClosed() {

                }
            };

            // Each call replaces the previous InterstitialAd, so only the latest request can ever
            // be shown.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(id);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(adListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean showRequested = false;

    public final boolean isShown() {
        return this.shown;
    }

    public final boolean showAd(final Activity activity, final OnAdClosedListener listener) {

        // After one successful show every later call returns false without touching the ad, until
        // reset.
        if (showRequested) {
            return false;
        }

        if (interstitialAd != null) {
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (listener != null) {
                        listener.onAdClosed(activity);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A load failure reported after showAd was called finishes the activity that
                    // was passed in.
                    activity.finish();

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();


                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }

        // When the ad is missing or still loading, it returns false and leaves both flags clear,
        // so the caller may try again later.
        if (interstitialAd != null && interstitialAd.isLoaded() && !shown) {
            interstitialAd.show();
            this.shown = true;
            this.showRequested = true;
            return true;
        }
        return false;

    }

    public interface OnAdClosedListener {

        void onAdClosed(Activity activity);

    }


    /**
     * Clears the static instance as well as this object's state; references already held still
     * work, but they are no longer the shared one.
     */
    public final void reset() {
        instance = null;
        this.shown = false;
        this.showRequested = false;
        this.interstitialAd = null;
    }
}
