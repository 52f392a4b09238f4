/*
 * Wraps the AdColony SDK for interstitial and rewarded V4VC zones. The constructor reads app and
 * zone ids from the config, registers listeners and configures the SDK, and marks itself
 * uninitialized if the SDK classes are missing. Each show call builds a fresh ad for its zone and
 * shows it only if it is ready; SDK start, finish and reward events flow through AdColonyListeners
 * to the callback captured at construction, each carrying the shared info object.
 */
package com.vellara.ads.adapters;

import android.app.Activity;
import android.content.ContentValues;

import com.vellara.ads.AdCallback;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.logging.Logger;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyInterstitialAd;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

public class AdColonyAdapter extends AdAdapter {
    private final String logTag;
    private String interstitialZoneId;
    private String incentivizedZoneId;
    private String videoZoneId;
    private AdColonyInterstitialAd interstitialAd;
    private AdColonyV4VCAd incentivizedAd;
    private AdColonyListeners listeners;
    private ContentValues config;


    public AdColonyAdapter(Activity activity, String clientOptions, ContentValues config, AdCallback listener) {


        logTag = AdColonyAdapter.class.getSimpleName();

        // A NoClassDefFoundError from the first AdColony class use means the SDK is absent; the
        // catch then leaves the adapter uninitialized.
        try {
            this.config = config;
            this.network = AdNetworksManager.AdNetwork.AdColony;
            this.info.network = network;
            setListener(listener);

            // Must follow setListener, because AdColonyListeners copies getListener() once when it
            // is built; a later setListener does not reach these listeners.
            listeners = new AdColonyListeners(this);

            AdColony.addAdAvailabilityListener(listeners.getAvailabilityListener());
            AdColony.addV4VCListener(listeners.getV4vcListener());

            String appId = config.getAsString("keyAdColonyAppId");
            interstitialZoneId = config.getAsString("keyAdColonyInterstitialZoneId");
            incentivizedZoneId = config.getAsString("keyAdColonyV4VCZoneId");
            videoZoneId = config.getAsString("keyAdColonyVideoZoneId");

            // Available needs a valid app id and at least one valid zone, for example app id "a"
            // with only the video zone set gives true, while a null app id gives false whatever
            // the zones are.
            if (isValidId(appId)) {
                AdColony.configure(activity, clientOptions, appId, interstitialZoneId, incentivizedZoneId);
                if (isValidId(interstitialZoneId) || isValidId(incentivizedZoneId) || isValidId(videoZoneId))
                    getStatus().setAvailable(true);
                else getStatus().setAvailable(false);
            } else getStatus().setAvailable(false);

            // Initialized here means the SDK classes loaded, even when status marks the adapter
            // unavailable.
            this.initialized = true;
            getStatus().setInitialized(initialized);

            Logger.logAndNotify(AdNetworksManager.AdNetwork.AdColony, this.logTag, "AdColony SDK Found!");
        } catch (NoClassDefFoundError ex) {
            this.initialized = false;
            getStatus().setInitialized(initialized);
            Logger.logAndNotify(AdNetworksManager.AdNetwork.AdColony, this.logTag, "AdColony SDK Not Found!");
        }
    }

    @Override
    public boolean showInterstitial(Activity activity) {

        // A missing SDK or an invalid zone id is reported to the listener as CREDENTIALS_ERROR. A
        // valid setup whose ad is not ready returns false with no callback.
        if (initialized && isValidId(interstitialZoneId)) {
            interstitialAd = new AdColonyInterstitialAd(interstitialZoneId);
            if (interstitialAd.isReady()) {
                interstitialAd
                        .withListener(listeners.getAdListener())
                        .show();
                return true;
            }
        } else getListener().onAdFailedToLoad(new AdInfo(
                AdNetworksManager.AdNetwork.AdColony, AdNetworksManager.AdPlacement.Interstitial),
                new AdLoadError(AdLoadError.ErrorCode.CREDENTIALS_ERROR));

        return false;
    }

    @Override
    public boolean showIncentivized(Activity activity) {

        // Same pattern as showInterstitial, but for the V4VC zone, and failures are reported with
        // the Incentivized placement.
        if (initialized && isValidId(incentivizedZoneId)) {
            incentivizedAd = new AdColonyV4VCAd(incentivizedZoneId);
            if (incentivizedAd.isReady()) {
                incentivizedAd
                        .withListener(listeners.getAdListener())
                        .show();
                return true;
            }

        } else getListener().onAdFailedToLoad(new AdInfo(
                AdNetworksManager.AdNetwork.AdColony, AdNetworksManager.AdPlacement.Incentivized),
                new AdLoadError(AdLoadError.ErrorCode.CREDENTIALS_ERROR));

        return false;
    }

    /**
     * Both lifecycle calls are skipped when the SDK failed to load, so no AdColony class is
     * touched in that case.
     */
    public void resume(Activity activity) {
        if (initialized) AdColony.resume(activity);
    }

    public void onPause() {
        if (initialized) AdColony.pause();
    }

    @Override
    public boolean isInterstitialSupported() {
        return true;
    }

    @Override
    public boolean isRewardedSupported() {
        return true;
    }

    @Override
    public boolean isLifecycleAware() {
        return true;
    }

    /**
     * Builds the three SDK listeners once per adapter; each forwards to the callback captured at
     * construction and passes the adapter's shared info.
     */
    private class AdColonyListeners {
        private AdCallback callback;
        private AdColonyAdapter adapter;
        private AdColonyAdListener adListener;
        private AdColonyAdAvailabilityListener availabilityListener;
        private AdColonyV4VCListener v4vcListener;

        public AdColonyListeners(AdColonyAdapter adapter) {
            this.adapter = adapter;
            callback = adapter.getListener();
            adListener = new AdColonyAdListener() {
                public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
                    // Any finished attempt is reported as closed.
                    callback.onAdClosed(adapter.info);
                }

                public void onAdColonyAdStarted(AdColonyAd ad) {
                    callback.onAdOpened(adapter.info);
                }
            };
            availabilityListener = new AdColonyAdAvailabilityListener() {
                public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
                    // Availability changes are ignored; readiness is checked by isReady on each
                    // show call instead.
                    return;
                }
            };
            v4vcListener = new AdColonyV4VCListener() {
                public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
                    // Forwards the amount the SDK reports for the reward, not info.amount.
                    callback.onAdRewarded(adapter.info, reward.amount());
                }
            };
        }

        public AdColonyAdListener getAdListener() {
            return adListener;
        }

        public AdColonyAdAvailabilityListener getAvailabilityListener() {
            return availabilityListener;
        }

        public AdColonyV4VCListener getV4vcListener() {
            return v4vcListener;
        }
    }
}
