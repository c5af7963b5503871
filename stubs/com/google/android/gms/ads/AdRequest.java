// Plain stand-in for AdRequest of Google Mobile Ads (play-services-ads), an ad service that is
// not rebuilt: a request carries nothing, since no ad is ever loaded.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
