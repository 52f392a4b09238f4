package com.vellara.ads;

import java.util.Map;

/**
 * Events an adapter reports to the host. info names the network and placement.
 */
public interface AdCallback {

    void onAdOpened(AdInfo info);

    void onAdFailedToLoad(AdInfo info, AdError2 error);

    void onAdLoaded(AdInfo info,Object banner);
    void onNativeAdReady(Map<String, Object> metaData);

    void onAdLeftApplication(AdInfo info);

    void onAdRewarded(AdInfo info,Object reward);

    void onAdClosed(AdInfo info);

}
