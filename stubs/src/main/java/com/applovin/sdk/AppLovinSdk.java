/*
 * Stand-in for AppLovin's AppLovinSdk (no registry serves the SDK): one SDK per process;
 * initializeSdk starts a fresh one, with no ad loaded. The ads load through
 * com.applovin.adview's AppLovinInterstitialAdDialog and AppLovinIncentivizedInterstitial.
 * Test switch: AppLovinSdk.fill (default true). Tests set it to false so that every load fails:
 * the interstitial's load listener hears failedToReceiveAd(AppLovinErrorCodes.NO_FILL) and no ad
 * becomes ready to display.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public static boolean fill = true;

    private static AppLovinSdk instance;

    public static void initializeSdk(Context context) {
        instance = new AppLovinSdk();
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }
}
