/*
 * Base for a LinearLayout that shows AdMob unified native ads. loadAdRandomly picks one of two ad
 * unit ids by chance, and loadAd builds an AdLoader for it. A loaded ad goes to the subclass's
 * onNativeAdReady to be rendered, and a no-fill failure goes to loadAdInternal so the subclass can
 * retry. The subclasses decide when further loads happen, so the base class holds no timer of its
 * own.
 */
package com.common.admobadlib;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Random;

public abstract class AdView extends LinearLayout{

    protected boolean enabled = true;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Converts 80 dp to pixels with the densityDpi/160 scale; at 480 dpi that is 3.0 × 80 = 240
     * px. The float division keeps fractional scales such as 1.5 exact until the cast truncates.
     */
    protected void applyDensityHeight(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        setMinimumHeight((int) (densityDpi / 160.0F * 80.0F));//80dp in pixels
    }
    public final void loadAdRandomly(Context context, final String adUnitId, String urlAdUnitId, boolean primary, int buttonColor) {
        // even: first ad unit, odd: second ad unit with image URLs
        int index = new Random().nextInt(10);

        // nextInt(10) yields 0 to 9, five even and five odd values, so each branch is taken with
        // the same one-in-two chance.
        switch (index) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
                loadAd(context, adUnitId, urlAdUnitId, primary, buttonColor, false);
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
                loadAd(context, adUnitId, urlAdUnitId, primary, buttonColor, true);
                break;

        }

    }

    private void loadAd(final Context context, final String adUnitId, final String urlAdUnitId, final boolean primary, final int buttonColor, final boolean urlAds) {


        try {
            // The flag chooses which id is requested and, further down, whether the SDK returns
            // image URIs instead of downloaded images. Both ids travel on to the callbacks, so
            // every later reload draws again between them.
            AdLoader.Builder builder = new AdLoader.Builder(context, urlAds ? urlAdUnitId : adUnitId);
            AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    onNativeAdReady(context, adUnitId, urlAdUnitId, buttonColor, primary, unifiedNativeAd, null);


                }
            }).withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Only a no-fill failure is handed on for a retry; any other error
                            // code ends the load chain here, and nothing schedules another
                            // request.
                            if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                                loadAdInternal(context, adUnitId, urlAdUnitId, buttonColor, primary);
                            }
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setVideoOptions(new VideoOptions.Builder()
                                    .setStartMuted(true)
                                    .build())
                            .setReturnUrlsForImageAssets(urlAds)
                            .build())
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            // Anything thrown while building or starting the loader is printed and swallowed, so a
            // failed setup leaves the view unchanged and queues no reload.
            e.printStackTrace();
        }
    }

    /**
     * Called only after a no-fill failure; subclasses use it to schedule the next attempt.
     */
    protected abstract void loadAdInternal(Context context, String adUnitId, String urlAdUnitId, int buttonColor, boolean primary);

    /**
     * Called for every loaded ad, with a null callback when it comes from loadAd.
     */
    public abstract void onNativeAdReady(Context context, String adUnitId, String urlAdUnitId, int buttonColor, boolean primary, UnifiedNativeAd unifiedNativeAd, NativeAdCallback callback);


    public interface SwatchCallback {

        void onSwatch(Palette.Swatch swatch);

    }

    public interface NativeAdCallback {

    }


}
