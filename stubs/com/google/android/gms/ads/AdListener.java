// Plain stand-in for AdListener of Google Mobile Ads (play-services-ads), an ad service that is
// not rebuilt: the events an ad reports, each doing nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
