/*
 * Stand-in for AppLovin's AppLovinIncentivizedInterstitial (no registry serves the SDK). The SDK's
 * loaded rewarded ad is shared by all its instances. isAdReadyToDisplay() answers whether one is
 * loaded; when none is, it starts a load on the main looper (none loads when AppLovinSdk.fill is
 * false). show() uses the loaded ad up and reports adDisplayed, videoPlaybackBegan,
 * userRewardVerified (the response's "amount" is REWARD_AMOUNT, the reward the stand-in's ads
 * carry), videoPlaybackEnded (fully watched) and adHidden.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {

    public static final int REWARD_AMOUNT = 20;

    // The loaded rewarded ad and the SDK it belongs to.
    private static AppLovinAd loaded;
    private static AppLovinSdk loadedFor;

    private final AppLovinSdk sdk;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(context));
    }

    /**
     * Asking starts a load here when no ad is loaded, unlike AppLovin's, where isAdReadyToDisplay
     * only checks and loading is left to preload.
     */
    public boolean isAdReadyToDisplay() {
        if (loadedFor == sdk) return true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!AppLovinSdk.fill) return;
                loaded = new AppLovinAd();
                loadedFor = sdk;
            }
        });
        return false;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (loadedFor != sdk) return;
        final AppLovinAd ad = loaded;
        loaded = null;
        loadedFor = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> response = new HashMap<String, String>();
                response.put("amount", String.valueOf(REWARD_AMOUNT));
                displayListener.adDisplayed(ad);
                playbackListener.videoPlaybackBegan(ad);
                rewardListener.userRewardVerified(ad, response);
                playbackListener.videoPlaybackEnded(ad, 100, true);
                displayListener.adHidden(ad);
            }
        });
    }
}
