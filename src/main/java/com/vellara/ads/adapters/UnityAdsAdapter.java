/*
 * Plays Unity Ads interstitial and rewarded videos through the static UnityAds API. The
 * constructor reads a game id and two zone ids and initializes the SDK with a UnityAdsListener
 * when there is a zone to show. It records initialized even when the SDK is not set up, and it
 * catches NoClassDefFoundError when the SDK classes are missing. Each show call selects its zone,
 * asks canShow and only then calls show. UnityAdsListener turns SDK events into AdCallback calls
 * using the adapter's shared info and error objects.
 */
package com.vellara.ads.adapters;

import android.app.Activity;
import android.content.ContentValues;

import com.vellara.ads.AdCallback;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.logging.Logger;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsAdapter extends AdAdapter {

    /**
     * These zone ids are used by showIncentivized and showInterstitial respectively; each show
     * returns false when its own id is not valid, whatever the other one holds.
     */
    private String rewardedZoneId;
    private String interstitialZoneId;

    public UnityAdsAdapter(Activity activity, ContentValues credentials, AdCallback listener) {
        try {
            network = AdNetworksManager.AdNetwork.UnityAds;
            info.network = network;
            setListener(listener);

            // Built after setListener so it picks up this callback; its constructor also resets
            // info.type to Unknown and error.code to INTERNAL_ERROR.
            UnityAdsListener unityAdsListener = new UnityAdsListener(this);

            String gameId = credentials.getAsString("keyUnityAdsGameId");
            interstitialZoneId = credentials.getAsString("keyUnityAdsNonRewardedZoneId");
            rewardedZoneId = credentials.getAsString("keyUnityAdsRewardedZoneId");

            // init runs only with a game id and at least one zone id; with a game id but no zone
            // ids, neither init nor setAvailable is called.
            if (isValidId(gameId)) {
                if (isValidId(interstitialZoneId) || isValidId(rewardedZoneId)) {
                    UnityAds.init(activity, gameId, unityAdsListener);
                    // Example: a game id with only a rewarded zone id initializes the SDK and
                    // marks the adapter available, and showInterstitial then returns false on its
                    // zone check.
                    getStatus().setAvailable(true);
                }
            } else {
                getStatus().setAvailable(false);
            }

            initialized = true;
            getStatus().setInitialized(initialized);
            Logger.logAndNotify(AdNetworksManager.AdNetwork.UnityAds, tag, "Unity Ads SDK Found!");
        } catch (NoClassDefFoundError e) {
            initialized = false;
            getStatus().setInitialized(initialized);
            Logger.logAndNotify(AdNetworksManager.AdNetwork.UnityAds, tag, "Unity Ads SDK NOT Found!");
        }
    }

    @Override
    public void setTestMode(boolean isTestMode) {
        super.setTestMode(isTestMode);
        if (initialized)
            UnityAds.setTestMode(isTestMode);
    }

    @Override
    public boolean showInterstitial(Activity activity) {
        // Returns true only when the zone id is valid and canShow reports an ad after the zone
        // switch; the adapter's available flag is not consulted.
        if (initialized && isValidId(interstitialZoneId)) {
            UnityAds.setZone(interstitialZoneId);
            if (UnityAds.canShow()) {
                UnityAds.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean showIncentivized(Activity activity) {
        // Same sequence as showInterstitial, using the rewarded zone.
        if (initialized && isValidId(rewardedZoneId)) {
            UnityAds.setZone(rewardedZoneId);
            if (UnityAds.canShow()) {
                UnityAds.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Hands a new activity to the SDK, guarded like setTestMode so the SDK classes are never
     * reached when they failed to load.
     */
    public void changeActivity(Activity activity) {
        if (initialized)
            UnityAds.changeActivity(activity);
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
     * Events other than completion and fetch failure report the shared adapter.info, whose type is
     * whatever was set last: Unknown from the constructor, or Interstitial after a fetch failure.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        private UnityAdsAdapter adapter;
        private AdCallback callback;

        public UnityAdsListener(UnityAdsAdapter adapter) {
            this.adapter = adapter;
            // The callback is read once here; this adapter has no setListener override, so a later
            // listener change does not reach these events.
            this.callback = this.adapter.getListener();

            this.adapter.info.type = AdNetworksManager.AdPlacement.Unknown;
            this.adapter.error.code = AdLoadError.ErrorCode.INTERNAL_ERROR;
        }

        @Override
        public void onHide() {
            callback.onAdClosed(adapter.info, false);
        }

        @Override
        public void onShow() {
            callback.onAdShown(adapter.info);
        }

        @Override
        public void onVideoStarted() {
            callback.onAdStarted(adapter.info);
        }

        @Override
        public void onVideoCompleted(String itemKey, boolean skipped) {
            // A skipped video reports onAdSkipped with the shared info and grants no reward.
            if (skipped)
                callback.onAdSkipped(adapter.info);
            else {
                // The item key becomes the reward amount: "5" gives 5, null or "" gives 1, and
                // "coins" fails to parse, is logged and leaves 1. The completion always goes out
                // with a new Incentivized AdInfo, whichever zone played.
                int amount = 1;
                try {
                    if (itemKey != null && !itemKey.isEmpty())
                        amount = Integer.valueOf(itemKey);
                } catch (NumberFormatException e) {
                    Logger.logAndNotify(AdNetworksManager.AdNetwork.UnityAds, tag, "Unable to get integer value from item key " + itemKey);
                }
                AdInfo info = new AdInfo(AdNetworksManager.AdNetwork.UnityAds, AdNetworksManager.AdPlacement.Incentivized, amount);
                callback.onAdCompleted(info);
            }
        }

        @Override
        public void onFetchCompleted() {

        }

        @Override
        public void onFetchFailed() {
            // Fetch failures carry no placement, so they are always reported as an Interstitial
            // NOFILL.
            adapter.info.type = AdNetworksManager.AdPlacement.Interstitial;
            adapter.error.code = AdLoadError.ErrorCode.NOFILL;
            adapter.error.setMsg("res is empty");

            callback.onAdFailedToLoad(adapter.info, adapter.error);
        }
    }
}
