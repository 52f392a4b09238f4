/*
 * Stand-in for AppLovin's AppLovinInterstitialAdDialog (no registry serves the SDK). The SDK's
 * loaded interstitial is shared by all its dialogs. isAdReadyToDisplay() answers whether one is
 * loaded; when none is, it starts a load that reports, on the main looper, adReceived (or
 * failedToReceiveAd(NO_FILL) when AppLovinSdk.fill is false) to this dialog's load listener.
 * show() uses the loaded ad up and reports adDisplayed, videoPlaybackBegan, videoPlaybackEnded
 * (fully watched) and adHidden.
 */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

/**
 * A class here, while in AppLovin's SDK AppLovinInterstitialAdDialog is an interface whose dialogs
 * come from AppLovinInterstitialAd.create.
 */
public class AppLovinInterstitialAdDialog {

    // The loaded interstitial and the SDK it belongs to.
    private static AppLovinAd loaded;
    private static AppLovinSdk loadedFor;

    private final AppLovinSdk sdk;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setAdClickListener(AppLovinAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setAdLoadListener(AppLovinAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public boolean isAdReadyToDisplay() {
        if (loadedFor == sdk) return true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AppLovinSdk.fill) {
                    loaded = new AppLovinAd();
                    loadedFor = sdk;
                    if (loadListener != null) loadListener.adReceived(loaded);
                } else if (loadListener != null) {
                    loadListener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
                }
            }
        });
        return false;
    }

    public void show() {
        if (loadedFor != sdk) return;
        final AppLovinAd ad = loaded;
        loaded = null;
        loadedFor = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) displayListener.adDisplayed(ad);
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(ad);
                    playbackListener.videoPlaybackEnded(ad, 100, true);
                }
                if (displayListener != null) displayListener.adHidden(ad);
            }
        });
    }
}
