/*
 * Plays Vungle video ads as interstitials or rewarded views through the VunglePub singleton. The
 * constructor gets that instance and initializes it only when the credentials hold a valid app id.
 * It then registers a VungleListener whose EventListener maps SDK events onto the AdCallback; a
 * missing SDK class is caught as NoClassDefFoundError and leaves the adapter uninitialized. Each
 * show call registers the listener again, checks isAdPlayable and plays, and the rewarded path
 * passes an AdConfig. onPause, onResume and clearListeners forward to the SDK only when
 * initialized.
 */
package com.vellara.ads.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.vellara.ads.AdCallback;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.logging.Logger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleAdapter extends AdAdapter {

    private VungleListener vungleListener;
    private VunglePub vunglePub;

    public VungleAdapter(Context context, ContentValues credentials, AdCallback listener) {
        try {
            network = AdNetworksManager.AdNetwork.VungleAds;
            info.network = network;

            // getInstance runs before the id check, so the SDK classes are touched, and a missing
            // SDK is detected, even when no app id is configured.
            vunglePub = VunglePub.getInstance();

            String appId = credentials.getAsString("keyVungleAppId");
            // With no valid app id the SDK is never initialized and available is never set, so both
            // show methods return false.
            if (isValidId(appId)) {
                getStatus().setAvailable(true);
                vunglePub.init(context, appId);
            }

            // Set after init and before VungleListener is built, because the listener copies
            // getListener() in its constructor.
            setListener(listener);

            vungleListener = new VungleListener(this);
            vunglePub.setEventListeners(vungleListener.getEventListener());

            initialized = true;
            getStatus().setInitialized(initialized);
            Logger.logAndNotify(AdNetworksManager.AdNetwork.VungleAds, tag, " Vungle SDK Found!");
        } catch (NoClassDefFoundError e) {
            initialized = false;
            Logger.logAndNotify(AdNetworksManager.AdNetwork.VungleAds, tag, " Vungle SDK NOT Found!");
        }
    }

    @Override
    public boolean showInterstitial(Activity activity) {
        if (initialized && getStatus().isAvailable()) {
            // The listener is registered again before every play, since clearListeners may have
            // cleared it after the constructor.
            vunglePub.setEventListeners(vungleListener.getEventListener());

            // Returns false without playing when the SDK reports no playable ad.
            if (vunglePub.isAdPlayable()) {
                vunglePub.playAd();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean showIncentivized(Activity activity) {
        if (initialized && getStatus().isAvailable()) {
            vunglePub.setEventListeners(vungleListener.getEventListener());
            // The rewarded path differs only by this config, with sound on and the incentivized
            // flag set; showInterstitial plays with the SDK defaults.
            final AdConfig config = new AdConfig();
            config.setSoundEnabled(true);
            config.setIncentivized(true);

            if (vunglePub.isAdPlayable()) {
                vunglePub.playAd(config);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInterstitialSupported() {
        return true;
    }

    @Override
    public boolean isRewardedSupported() {
        return true;
    }

    /**
     * Lifecycle calls are forwarded only when the constructor completed, so a build without the
     * SDK never touches its classes here.
     */
    public void onPause() {
        if(initialized)
            vunglePub.onPause();
    }

    public void onResume() {
        if(initialized)
        vunglePub.onResume();
    }

    /**
     * Removes the SDK's event listeners; the next show call registers this adapter's listener
     * again.
     */
    public void clearListeners() {
        if(initialized)
        vunglePub.clearEventListeners();
    }

    /**
     * Wraps the single EventListener given to VunglePub. It copies the callback once at
     * construction and writes a default Unknown type and INTERNAL_ERROR code into the adapter's
     * shared info and error.
     */
    private class VungleListener {
        private VungleAdapter adapter;
        private AdCallback callback;
        private EventListener eventListener;

        public VungleListener(VungleAdapter adapter) {
            this.adapter = adapter;
            this.callback = this.adapter.getListener();

            this.adapter.info.type = AdNetworksManager.AdPlacement.Unknown;
            this.adapter.error.code = AdLoadError.ErrorCode.INTERNAL_ERROR;

            eventListener = new EventListener() {
                @Override
                public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                    // A full view is reported as an Incentivized completion with a fixed amount of 1;
                    // a click is reported only when the view was not completed.
                    if (wasSuccessfulView) { // a video play completed by the user
                        // Example: a full view that was also clicked gives onAdCompleted with
                        // amount 1 and no onAdLeftApplication, because the else branch is skipped.
                        int amount = 1;
                        AdInfo info = new AdInfo(AdNetworksManager.AdNetwork.VungleAds, AdNetworksManager.AdPlacement.Incentivized, amount);
                        callback.onAdCompleted(info);
                    } else if (wasCallToActionClicked) { // app store installation requested, user clicked link or expanded the ad
                        callback.onAdLeftApplication(VungleListener.this.adapter.info);
                    }
                }

                @Override
                public void onAdStart() {
                    // Reports the shared info, whose type this adapter sets only once, to Unknown.
                    callback.onAdStarted(VungleListener.this.adapter.info);
                }

                @Override
                public void onAdUnavailable(String reason) {

                }

                @Override
                public void onVideoView(boolean isCompletedView) {
                    if (isCompletedView) {// video should be rewarded in case of back button use
                        callback.onAdSkipped(VungleListener.this.adapter.info);
                    }
                }
            };
        }

        public EventListener getEventListener() {
            return eventListener;
        }
    }
}
