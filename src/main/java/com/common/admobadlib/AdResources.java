/*
 * Gathers the generated resource ids the ad views need (view ids, the two ad layouts and two
 * colors) as constants in one place, so the other classes reach R only through these names.
 */
package com.common.admobadlib;

public final class AdResources {


    public static final class Ids {

        public static final int mediaView = R.id.media_view;
        public static final int iconView = R.id.icon_view;
        public static final int bodyView = R.id.body_view;
        public static final int callToActionView = R.id.call_to_action_view;
        public static final int headlineView = R.id.headline_view;
        public static final int adContainer = R.id.ad_container;
        public static final int background = R.id.background;

    }

    public static final class Layouts {

        public static final int interstitialLayout = R.layout.interstitial_layout;
        public static final int bannerLayout = R.layout.banner_layout;

    }

    /**
     * Color resource ids, not color values; callers resolve them with ContextCompat.getColor and
     * use them for both text and backgrounds.
     */
    public static final class Colors {

        public static final int textDark = R.color.text_dark;
        public static final int textLight = R.color.text_light;

    }

}
