/*
 * Stand-in for AppLovin's AppLovinInterstitialAd (no registry serves the SDK): makes the
 * interstitial dialog of an SDK.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog(sdk);
    }
}
