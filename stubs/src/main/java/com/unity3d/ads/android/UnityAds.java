/*
 * Stand-in for Unity Ads' SDK entry point (no registry serves the SDK). init fetches the ads on
 * the main looper and reports onFetchCompleted to the listener given; canShow() tells whether they
 * are fetched; show() plays one (every zone holds the same stand-in ads, which stay fetched) and
 * reports onShow, onVideoStarted, onVideoCompleted(REWARD_ITEM_KEY, not skipped) and onHide.
 * REWARD_ITEM_KEY is the reward item the stand-in's videos carry. Test mode and the activity
 * change nothing.
 * Test switch: UnityAds.fill (default true). Tests set it to false before init so that the fetch
 * reports onFetchFailed and canShow() stays false.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public static boolean fill = true;

    public static final String REWARD_ITEM_KEY = "5";

    private static IUnityAdsListener listener;
    private static boolean fetched;

    /**
     * The activity and gameId are ignored here, unlike Unity Ads, which uses the game id to fetch
     * that game's ads.
     */
    public static void init(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        fetched = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fetched = fill;
                if (fetched) listener.onFetchCompleted();
                else listener.onFetchFailed();
            }
        });
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void setZone(String zoneId) {
    }

    public static boolean canShow() {
        return fetched;
    }

    public static void show() {
        if (!fetched) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                listener.onVideoStarted();
                listener.onVideoCompleted(REWARD_ITEM_KEY, false);
                listener.onHide();
            }
        });
    }

    public static void changeActivity(Activity activity) {
    }
}
