// Plain stand-in for NativeAd of Google Mobile Ads (play-services-ads), an ad service that is not
// rebuilt: the image type of an ad's assets; no ad is ever made.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
