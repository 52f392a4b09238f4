/*
 * Carries a banner's requested position, layout type and size choices, and maps them onto the
 * Facebook and Google ad size constants. Each getter switches on its own field, so getAdSize uses
 * only sizeType and getGmsAdSize uses only type.
 */
package com.vellara.ads;

import com.facebook.ads.AdSize;

public class BannerConfig {
    private BannerPosition position;
    private BannerType type;
    private BannerSizeType sizeType;
    private BannerSize size;

    public BannerSize getSize() {
        return size;
    }

    public void setType(BannerType type) {
        this.type = type;
    }

    public void setPosition(BannerPosition position) {
        this.position = position;
    }

    public void setSizeType(BannerSizeType sizeType) {
        this.sizeType = sizeType;
    }

    public void setSize(BannerSize size) {
        this.size = size;
    }

    /**
     * Maps sizeType to the matching Facebook AdSize, for example BANNER_HEIGHT_90 gives
     * AdSize.BANNER_HEIGHT_90. sizeType must be set first, because switching on a null enum throws
     * NullPointerException.
     */
    public AdSize getAdSize() {
        switch (sizeType) {

            case BANNER_320_50:
                return AdSize.BANNER_320_50;
            case BANNER_HEIGHT_50:
                return AdSize.BANNER_HEIGHT_50;
            case BANNER_HEIGHT_90:
                return AdSize.BANNER_HEIGHT_90;
            case RECTANGLE_HEIGHT_250:
                return AdSize.RECTANGLE_HEIGHT_250;
        }


        // All four constants return inside the switch, so this return satisfies the compiler and
        // would serve any constant added to BannerSizeType without a case.
        return AdSize.BANNER_HEIGHT_50;
    }

    /**
     * Maps type to the Google AdSize of the same name, for example LEADERBOARD gives
     * AdSize.LEADERBOARD. A null type throws NullPointerException at the switch.
     */
    public com.google.android.gms.ads.AdSize getGmsAdSize() {
        switch (type) {

            case FULL_BANNER:
                return com.google.android.gms.ads.AdSize.FULL_BANNER;
            case BANNER:
                return com.google.android.gms.ads.AdSize.BANNER;
            case LARGE_BANNER:
                return com.google.android.gms.ads.AdSize.LARGE_BANNER;
            case SMART_BANNER:
                return com.google.android.gms.ads.AdSize.SMART_BANNER;
            case LEADERBOARD:
                return com.google.android.gms.ads.AdSize.LEADERBOARD;
            case MEDIUM_RECTANGLE:
                return com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
            case WIDE_SKYSCRAPER:
                return com.google.android.gms.ads.AdSize.WIDE_SKYSCRAPER;
        }
        // Each of the seven constants returns above, so this standard banner size is reached only
        // by a constant added later without a case.
        return com.google.android.gms.ads.AdSize.BANNER;
    }

    public BannerPosition getPosition() {
        return position;
    }

    public enum BannerSizeType {
        BANNER_320_50,BANNER_HEIGHT_50,BANNER_HEIGHT_90,RECTANGLE_HEIGHT_250
    }

    public enum BannerType {
        BANNER, FULL_BANNER, LARGE_BANNER, LEADERBOARD, MEDIUM_RECTANGLE, WIDE_SKYSCRAPER,SMART_BANNER
    }

    public enum BannerPosition {
        TOP_LEFT, TOP_CENTER, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
    }

    /**
     * Plain width and height pair that nothing in these files converts into an ad size.
     */
    public static class BannerSize {
        int width, height;

        public BannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

}
