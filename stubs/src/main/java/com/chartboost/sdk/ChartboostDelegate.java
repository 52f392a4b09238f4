/*
 * Stand-in for Chartboost's ChartboostDelegate (no registry serves the SDK): what the SDK asks
 * and tells about each location's interstitials, rewarded videos and more-apps pages.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Every method is abstract here, so a delegate must implement them all, unlike Chartboost's
 * delegate, whose methods have default bodies to override as needed.
 */
public abstract class ChartboostDelegate {

    public abstract boolean shouldDisplayInterstitial(String location);

    public abstract boolean shouldDisplayRewardedVideo(String location);

    public abstract boolean shouldDisplayLoadingViewForMoreApps();

    public abstract void didCacheInterstitial(String location);

    public abstract void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    public abstract void didDismissInterstitial(String location);

    public abstract void didCloseInterstitial(String location);

    public abstract void didClickInterstitial(String location);

    public abstract void didShowInterstitial(String location);

    public abstract void didCacheRewardedVideo(String location);

    public abstract void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error);

    public abstract void didDismissRewardedVideo(String location);

    public abstract void didCloseRewardedVideo(String location);

    public abstract void didClickRewardedVideo(String location);

    public abstract void didCompleteRewardedVideo(String location, int reward);

    public abstract void didShowRewardedVideo(String location);

    public abstract void didDismissMoreApps(String location);

    public abstract void didClickMoreApps(String location);

    public abstract void didShowMoreApps(String location);
}
