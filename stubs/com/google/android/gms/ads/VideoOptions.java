// Plain stand-in for VideoOptions of Google Mobile Ads (play-services-ads), an ad service that is
// not rebuilt.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
