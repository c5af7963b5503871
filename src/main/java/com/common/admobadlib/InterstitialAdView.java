/*
 * Renders a native ad, including its media view, as a large layout inside this LinearLayout and
 * reloads it every ten seconds. AdView's loader delivers each ad to onNativeAdReady, which fills
 * the inflated layout, replaces any shown ad and posts the next loadAdRandomly; no-fill failures
 * post the same delayed load. The Handler is created when first needed, and its queue is cleared
 * when the view leaves its window, which ends the cycle.
 */
package com.common.admobadlib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class InterstitialAdView extends AdView {

    /**
     * Created lazily on the first schedule; all delayed reloads go through it, so clearing it
     * cancels them.
     */
    private Handler handler;
    /**
     * Background color resources: dark for primary, light otherwise, with the text colors set the
     * opposite way.
     */
    private int primaryColor = AdResources.Colors.textDark, secondaryColor = AdResources.Colors.textLight;

    public InterstitialAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onNativeAdReady(final Context context, final String adUnitId, final String urlAdUnitId, int buttonColor, boolean primary, UnifiedNativeAd unifiedNativeAd, NativeAdCallback callback) {

        // This view is passed only for layout params; the filled layout is attached at the end.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(AdResources.Layouts.interstitialLayout, InterstitialAdView.this, false);

        adView.findViewById(AdResources.Ids.background).setBackgroundColor(ContextCompat.getColor(adView.getContext(), primary ? primaryColor : secondaryColor));
        MediaView mediaView = (MediaView) adView.findViewById(AdResources.Ids.mediaView);

        // The SDK adds its own children to the MediaView; any ImageView among them gets
        // adjustViewBounds so the image keeps its aspect ratio when scaled.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ((ImageView) child).setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        // Registered so the SDK places the ad's main image or video in this view.
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(AdResources.Ids.headlineView));
        adView.setBodyView(adView.findViewById(AdResources.Ids.bodyView));
        adView.setCallToActionView(adView.findViewById(AdResources.Ids.callToActionView));
        adView.setIconView(adView.findViewById(AdResources.Ids.iconView));


        boolean adReadySuccess = false;
        // Without a headline view nothing is rendered and no reload is queued, which ends the
        // cycle.
        if (adView.getHeadlineView() != null) {
            adReadySuccess = true;
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(adView.getContext(), primary ? AdResources.Colors.textLight : AdResources.Colors.textDark));

            // A missing body or call to action is made INVISIBLE, so the layout keeps its spacing.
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
                // buttonColor is a color value, passed straight to ColorStateList.valueOf.
                ViewCompat.setBackgroundTintList(adView.getCallToActionView(), ColorStateList.valueOf(buttonColor));
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }


            NativeAd.Image icon = unifiedNativeAd.getIcon();

            // Unlike the banner, a missing icon leaves the icon view's visibility as the layout
            // defines it.
            if (icon != null) {

                Drawable drawable = icon.getDrawable();
                // The SDK gives a drawable when it downloaded the image itself, and only a URI
                // when image URLs were requested.
                if (drawable != null) {
                    ((ImageView) adView.getIconView()).setImageDrawable(drawable);
                } else if (callback != null) {

                    View iconView = adView.getIconView();
                    Uri url = icon.getUri();


                } else {
                    final ImageView iconView = ((ImageView) adView.getIconView());
                    // Loads straight into the ImageView with no palette recoloring; both
                    // memory-cache policies are off, so every icon is fetched anew.
                    Picasso.with(iconView.getContext())
                            .load(icon.getUri())
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(iconView);
                }

            }


            if (handler == null) {
                handler = new Handler();
            }

            final Context adContext = adView.getContext();
            final String adId = adUnitId, urlId = urlAdUnitId;
            final boolean pri = primary;
            final int bc = buttonColor;

            // Queues the next load ten seconds after this render.
            scheduleAd(adContext, adId, urlId, pri, bc);
        }

        if (!adReadySuccess) {
            return;
        }

        // Binds the ad to the asset views and media view registered above.
        adView.setNativeAd(unifiedNativeAd);
        // If a view with the ad-container id is already inside this view, every child is cleared
        // before the new layout is added; both branches also log the outcome at error level under
        // the tag "adview".
        UnifiedNativeAdView containerTagged = (UnifiedNativeAdView) InterstitialAdView.this.findViewById(AdResources.Ids.adContainer);
        if (containerTagged != null) {
            Log.e("adview", "non null");
            InterstitialAdView.this.removeAllViews();
        } else {
            Log.e("adview", "null");
        }

        InterstitialAdView.this.addView(adView);
    }

    private void scheduleAd(final Context context, final String adUnitId, final String urlAdUnitId, final boolean primary, final int buttonColor) {
        // Lazy creation binds the Handler to the thread of the first caller, the one that rendered
        // an ad or received the failure.
        if (handler == null) {
            handler = new Handler();
        }
        final Handler fHandler = handler;
        fHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the whole queue as a reload fires drops any other pending one, so
                // overlapping schedules collapse into a single load.
                fHandler.removeCallbacksAndMessages(null);
                loadAdRandomly(context, adUnitId, urlAdUnitId, primary, buttonColor);
            }
        }, 10000);
    }

    @Override
    protected final void loadAdInternal(Context context, String adUnitId, String urlAdUnitId, int buttonColor, boolean primary) {
        // No-fill retries use the same ten-second delay as a normal refresh.
        scheduleAd(context, adUnitId, urlAdUnitId, primary, buttonColor);
    }

    /**
     * Ends the reload chain once the view leaves its window, so it no longer holds the context.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The Handler is null if no ad was ever scheduled, so there is nothing to clear.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
