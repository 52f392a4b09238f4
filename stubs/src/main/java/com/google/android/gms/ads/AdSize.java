/*
 * Stand-in for Google Mobile Ads' AdSize (no registry serves the SDK): a width and height in dp,
 * and the standard sizes. A width of -1 is the full width and a height of -2 is an automatic
 * height.
 */
package com.google.android.gms.ads;

public class AdSize {

    /** Banner, 320x50. */
    public static final AdSize BANNER = new AdSize(320, 50);
    /** Full banner, 468x60. */
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    /** Large banner, 320x100. */
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    /** Leaderboard, 728x90. */
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    /** Medium rectangle, 300x250. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** Wide skyscraper, 160x600. */
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);
    /** Smart banner: full width, automatic height. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
