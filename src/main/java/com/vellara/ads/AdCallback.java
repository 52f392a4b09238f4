package com.vellara.ads;

import java.util.Map;

/**
 * Events an adapter reports to the host. info names the network and placement.
 */
public interface AdCallback {

    void onAdOpened(AdInfo info);

    void onAdFailedToLoad(AdInfo info, AdLoadError error);

    void onAdLoaded(AdInfo info,Object banner);
    void onNativeAdReady(Map<String, Object> metaData);

    void onAdLeftApplication(AdInfo info);

    void onAdRewarded(AdInfo info,Object reward);

    void onAdClosed(AdInfo info);

    /**
     * The events some adapters report under their own names, each handed to the callback above
     * that means the same: a click leaves the application, a started video is an opened ad, a
     * completed or watched video is a reward of its amount. Shown and skipped add nothing to the
     * started and closed events that follow them.
     */
    default void onAdClicked(AdInfo info) {
        onAdLeftApplication(info);
    }

    default void onAdLoaded(AdInfo info) {
        onAdLoaded(info, null);
    }

    default void onAdClosed(AdInfo info, boolean completed) {
        onAdClosed(info);
    }

    default void onAdShown(AdInfo info) {
    }

    default void onAdStarted(AdInfo info) {
        onAdOpened(info);
    }

    default void onAdSkipped(AdInfo info) {
    }

    default void onAdCompleted(AdInfo info) {
        onAdRewarded(info, info.amount);
    }

    default void onVideoWatched(AdInfo info, int amount) {
        onAdRewarded(info, amount);
    }

}
