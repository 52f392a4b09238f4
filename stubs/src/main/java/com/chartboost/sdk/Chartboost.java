/*
 * Stand-in for Chartboost's SDK entry point (no registry serves the SDK). Per location it caches
 * interstitials, rewarded videos and more-apps pages, then shows them; every answer goes to the
 * delegate on the main looper. cache* reports didCache* (more apps: no report); has* tells whether
 * one is cached; show* uses the cached one up after the delegate's shouldDisplay* (if it has one)
 * agrees, and reports didShow*, then (rewarded: didCompleteRewardedVideo with REWARD_AMOUNT, the
 * reward the stand-in's videos carry) didClose* (not for more apps) and didDismiss*.
 * startWithAppId starts with nothing cached; no impression stays on screen, so onBackPressed
 * handles nothing.
 * Test switch: Chartboost.fill (default true). Tests set it to false so that cache* caches
 * nothing and reports didFailToLoad*(location, NO_AD_FOUND) (more apps: no report).
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    public static boolean fill = true;

    public static final int REWARD_AMOUNT = 10;

    private static final String INTERSTITIAL = "interstitial:", REWARDED = "rewarded:", MORE_APPS = "moreapps:";
    private static final Set<String> cached = new HashSet<String>();
    private static ChartboostDelegate delegate;

    /**
     * The app ID and signature are ignored here, unlike Chartboost, which uses them to start its
     * session.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        cached.clear();
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    // The stand-in keeps no state per activity, so the lifecycle calls change nothing.
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(INTERSTITIAL + location);
    }

    public static void cacheInterstitial(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                if (fill) {
                    cached.add(INTERSTITIAL + location);
                    delegate.didCacheInterstitial(location);
                } else delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    public static void showInterstitial(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null || !delegate.shouldDisplayInterstitial(location)
                        || !cached.remove(INTERSTITIAL + location)) return;
                delegate.didShowInterstitial(location);
                delegate.didCloseInterstitial(location);
                delegate.didDismissInterstitial(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cached.contains(REWARDED + location);
    }

    public static void cacheRewardedVideo(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                if (fill) {
                    cached.add(REWARDED + location);
                    delegate.didCacheRewardedVideo(location);
                } else delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    public static void showRewardedVideo(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null || !delegate.shouldDisplayRewardedVideo(location)
                        || !cached.remove(REWARDED + location)) return;
                delegate.didShowRewardedVideo(location);
                delegate.didCompleteRewardedVideo(location, REWARD_AMOUNT);
                delegate.didCloseRewardedVideo(location);
                delegate.didDismissRewardedVideo(location);
            }
        });
    }

    public static boolean hasMoreApps(String location) {
        return cached.contains(MORE_APPS + location);
    }

    public static void cacheMoreApps(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) cached.add(MORE_APPS + location);
            }
        });
    }

    public static void showMoreApps(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null || !cached.remove(MORE_APPS + location)) return;
                delegate.didShowMoreApps(location);
                delegate.didDismissMoreApps(location);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
