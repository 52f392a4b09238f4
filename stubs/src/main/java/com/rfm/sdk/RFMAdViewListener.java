/*
 * Stand-in for Rubicon's RFMAdViewListener (no registry serves the SDK).
 */
package com.rfm.sdk;

public interface RFMAdViewListener {

    void rfmAdViewDidFailToLoadWithError(RFMAdView adView, RFMError error);

    void rfmAdViewDidLoad(RFMAdView adView);

    void rfmAdViewWillPresentScreen(RFMAdView adView);

    void rfmAdViewDidDismissScreen(RFMAdView adView);

    void rfmAdViewWillLeaveApplication(RFMAdView adView);
}
