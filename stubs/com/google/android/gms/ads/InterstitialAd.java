// Plain stand-in for InterstitialAd of Google Mobile Ads (play-services-ads), an ad service that
// is not rebuilt: it never loads, so isLoaded() is false and show() has nothing to show; a load
// reports an internal error (not a no-fill) at once to the listener set at that time.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored; the library throws on loadAd without one.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
