/*
 * Renders one native ad as a fixed-height banner and keeps it refreshed. Every constructor goes
 * through the overridden applyDensityHeight, which creates the Handler that all reloads post to.
 * Each successful onNativeAdReady fills an inflated banner layout, swaps it in as the shown ad and
 * schedules the next loadAdRandomly a minute later, and a no-fill failure schedules the same. When
 * the icon arrives without a drawable, Picasso fetches it and its Palette colors recolor the text
 * and background. cancelPendingAds and stop break the cycle by clearing the Handler's queue.
 */
package com.common.admobadlib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class BannerAdView extends AdView {

    /**
     * Every scheduled reload is posted here, so clearing this queue cancels them all.
     */
    private Handler handler;
    /**
     * Background color resources: dark when primary is true, light otherwise. Text colors are
     * picked the opposite way so they contrast with it.
     */
    private int primaryColor = AdResources.Colors.textDark, secondaryColor = AdResources.Colors.textLight;

    public BannerAdView(Context context) {
        super(context);
        applyDensityHeight(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDensityHeight(context);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDensityHeight(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyDensityHeight(context);
    }


    @Override
    protected final void applyDensityHeight(Context context) {
        handler = new Handler();
        super.applyDensityHeight(context);
    }


    @Override
    public final void onNativeAdReady(final Context context, final String adUnitId, final String urlAdUnitId, int buttonColor, final boolean primary, UnifiedNativeAd unifiedNativeAd, NativeAdCallback callback) {


        // This view is passed as parent only for layout params; attachToRoot is false, and the
        // layout is attached at the end once its assets are set.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(AdResources.Layouts.bannerLayout, BannerAdView.this, false);

        adView.findViewById(AdResources.Ids.background).setBackgroundColor(ContextCompat.getColor(adView.getContext(), primary ? primaryColor : secondaryColor));

        // The asset views are registered with the UnifiedNativeAdView before setNativeAd, so the
        // SDK knows which views show which asset.
        adView.setHeadlineView(adView.findViewById(AdResources.Ids.headlineView));
        adView.setBodyView(adView.findViewById(AdResources.Ids.bodyView));
        adView.setCallToActionView(adView.findViewById(AdResources.Ids.callToActionView));
        adView.setIconView(adView.findViewById(AdResources.Ids.iconView));


        boolean adReadySuccess = false;
        // A layout without a headline view counts as a failed render: nothing is shown and,
        // because scheduling sits inside this block, no further reload is queued either.
        if (adView.getHeadlineView() != null) {
            adReadySuccess = true;
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(adView.getContext(), primary ? AdResources.Colors.textLight : AdResources.Colors.textDark));

            // A missing body or call to action leaves its slot INVISIBLE rather than GONE, so the
            // banner keeps its layout size.
            if (unifiedNativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(VISIBLE);
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(adView.getContext(), primary ? AdResources.Colors.textLight : AdResources.Colors.textDark));
            }

            if (unifiedNativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(VISIBLE);
                // buttonColor is a color value, not a resource id, since it goes straight to
                // ColorStateList.valueOf.
                ViewCompat.setBackgroundTintList(adView.getCallToActionView(), ColorStateList.valueOf(buttonColor));
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }

            NativeAd.Image icon = unifiedNativeAd.getIcon();
            if (icon != null) {
                adView.getIconView().setVisibility(VISIBLE);

                Drawable drawable = icon.getDrawable();
                // The SDK supplies a drawable when it downloaded the image. When
                // setReturnUrlsForImageAssets was true it gives only the URI, and the last branch
                // fetches it.
                if (drawable != null) {
                    ((ImageView) adView.getIconView()).setImageDrawable(drawable);
                } else if (callback != null) {

                    View iconView = adView.getIconView();
                    Uri url = icon.getUri();


                } else {
                    final ImageView iconView = ((ImageView) adView.getIconView());
                    // Applies the chosen swatch's colors to the headline, body and background,
                    // overriding the resource colors set earlier; it does nothing if the layout
                    // has no headline view.
                    final AdView.SwatchCallback swatchCallback = new AdView.SwatchCallback() {

                        @Override
                        public void onSwatch(Palette.Swatch swatch) {

                            if (adView.getHeadlineView() == null)
                                return;
                            ((TextView) adView.getHeadlineView()).setTextColor(swatch.getTitleTextColor());
                            ((TextView) adView.getBodyView()).setTextColor(swatch.getBodyTextColor());
                            adView.findViewById(AdResources.Ids.background).setBackgroundColor(swatch.getRgb());

                        }
                    };

                    Target target = new Target() {

                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                            if (iconView == null)
                                return;
                            iconView.setImageBitmap(bitmap);
                            // Forwards only a non-null swatch, so when none of the fallbacks
                            // matches, the resource colors stay.
                            PaletteCallbacks.SwatchConsumer callback = new PaletteCallbacks.SwatchConsumer() {
                                @Override
                                public void accept(Palette.Swatch s) {
                                    if (s != null)
                                        swatchCallback.onSwatch(s);

                                }
                            };

                            try {
                                // generate with a listener extracts colors off the main thread and
                                // calls back on it; up to 24 colors are sampled from the icon.
                                Palette.from(bitmap)
                                        .maximumColorCount(24)
                                        .generate(new Palette.PaletteAsyncListener() {
                                            @Override
                                            public void onGenerated(Palette palette) {
                                                if (palette == null)
                                                    return;
                                                Palette.Swatch s;
                                                // Takes the first present swatch in the order light
                                                // vibrant, light muted, vibrant, muted; if all four
                                                // are null the consumer receives null and nothing
                                                // changes.
                                                s = palette.getLightVibrantSwatch();
                                                if (s == null) {
                                                    s = palette.getLightMutedSwatch();
                                                }
                                                if (s == null) {
                                                    s = palette.getVibrantSwatch();
                                                }
                                                if (s == null) {
                                                    s = palette.getMutedSwatch();
                                                }
                                                callback.accept(s);
                                            }
                                        });
                            } catch (Exception | OutOfMemoryError e) {
                                // Failures while building the palette, including running out of
                                // memory, are printed and ignored; the icon is already set, and
                                // only the recoloring is lost.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
                    // keeps a strong reference so the target is not collected before loading
                    iconView.setTag(target);
                    // NO_CACHE and NO_STORE make Picasso neither read from nor write to its memory
                    // cache, so each ad icon is fetched anew.
                    Picasso.with(iconView.getContext())
                            .load(icon.getUri())
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(target);

                }

            } else {
                // With no icon the icon slot is hidden but keeps its space.
                adView.getIconView().setVisibility(INVISIBLE);
            }


            // The constructors have already created the Handler; this guard only creates one if
            // none exists.
            if (handler == null) {
                handler = new Handler();
            }

            // Copied into final locals for the delayed reload, which uses the inflated view's
            // context rather than the caller's.
            final Context adContext = adView.getContext();
            final String adId = adUnitId, urlId = urlAdUnitId;
            final boolean pri = primary;
            final int bc = buttonColor;

            // Each rendered ad queues the next load 60000 ms later, so a filled banner refreshes
            // about once a minute until the queue is cleared.
            scheduleAd(adContext, adId, urlId, pri, bc, 60000);//1 min
        }
        if (!adReadySuccess) {
            return;
        }

        // Binds the ad to the registered asset views once all of them are filled.
        adView.setNativeAd(unifiedNativeAd);
        // If a view with the ad-container id already sits inside this view, every child is removed
        // first, so a refresh replaces the old banner instead of stacking a second one.
        UnifiedNativeAdView containerTagged = (UnifiedNativeAdView) BannerAdView.this.findViewById(AdResources.Ids.adContainer);
        if (containerTagged != null) {
            BannerAdView.this.removeAllViews();
        }

        BannerAdView.this.addView(adView);
    }


    @Override
    protected final void loadAdInternal(Context context, String adUnitId, String urlAdUnitId, int buttonColor, boolean primary) {
        // A no-fill retry waits the same minute as a normal refresh.
        scheduleAd(context, adUnitId, urlAdUnitId, primary, buttonColor, 60000);
    }

    private void scheduleAd(final Context context, final String adUnitId, final String urlAdUnitId, final boolean primary, final int buttonColor, int after) {
        // Captured in a local so the Runnable clears the same Handler it was posted to.
        final Handler fHandler = handler;
        fHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When a reload fires, it clears the whole queue and so drops any other pending
                // reload, for example one from reloadAd; overlapping schedules collapse into this
                // single load.
                fHandler.removeCallbacksAndMessages(null);
                loadAdRandomly(context, adUnitId, urlAdUnitId, primary, buttonColor);
            }
        }, after);
    }

    public final void cancelPendingAds() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Queues a load 30 s from now without cancelling one already pending; whichever fires first
     * clears the other, so a reloadAd 10 s after a render loads at 30 s and the 60 s one never
     * runs.
     */
    public final void reloadAd(final Context context, final String adUnitId, final String urlAdUnitId, final boolean primary, final int buttonColor) {
        if (handler != null) {
            scheduleAd(context, adUnitId, urlAdUnitId, primary, buttonColor, 30000);//30 s
        }
    }

    /**
     * Same as cancelPendingAds: the current ad stays visible, and only future reloads stop.
     */
    public final void stop() {
        this.cancelPendingAds();
    }
}
