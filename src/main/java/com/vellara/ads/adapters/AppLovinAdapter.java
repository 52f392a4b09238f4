/*
 * Connects the AppLovin SDK to the AdAdapter interface for interstitial and incentivized ads. The
 * constructor looks for an applovin.sdk.key manifest meta-data entry. When the entry is present,
 * it initializes the SDK and marks the adapter available; if the SDK classes are missing, the
 * NoClassDefFoundError is caught and the adapter stays uninitialized. Each show call builds a
 * fresh AppLovin ad object for currentActivity, which one of the four activity setters must have
 * stored first, and shows it only if the SDK reports it ready. One AppLovinListeners instance,
 * built once in the constructor, supplies every listener those ad objects receive.
 */
package com.vellara.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.vellara.ads.AdCallback;
import com.vellara.ads.AdNetworksManager;
import com.vellara.logging.Logger;

import java.util.Map;

/**
 * Implements AppLovin adapter for supporting following ad types:
 *
 * Interstitial
 * Incentivized
 *
 */
public class AppLovinAdapter extends AdAdapter {
    private final String TAG = AppLovinAdapter.class.getSimpleName();
    /**
     * Stays null unless the meta-data key was found. The show methods reach their create calls
     * only when available is true, and available is set in the same branch as this field.
     */
    private AppLovinSdk sdk;
    private AppLovinListeners listeners;
    /**
     * The activity that both show methods use in place of their activity argument. It is set only
     * through the four setters at the end of the class.
     */
    private Activity currentActivity;

    public AppLovinAdapter(Context context, AdCallback callback) {
        try {

            network = AdNetworksManager.AdNetwork.AppLovin;
            info.network = network;

            String sdkKeyVal = readMetaDataString(context, "applovin.sdk.key");

            // The listener must be set before AppLovinListeners is built, because that constructor
            // reads getListener() once and keeps the callback it gets.
            setListener(callback);
            listeners = new AppLovinListeners(this);

            // Only the presence of the meta-data entry is checked here, and its value is not
            // passed on by this code. Both sdk and the available flag stay unset when the entry
            // is absent.
            if (sdkKeyVal != null) {
                AppLovinSdk.initializeSdk(context);
                sdk = AppLovinSdk.getInstance(context);
                getStatus().setAvailable(true);
            }

            // initialized becomes true whenever the AppLovin classes load, even without a key. In
            // that case the show methods refuse through the separate available check.
            initialized = true;
            getStatus().setInitialized(initialized);

            Logger.logAndNotify(AdNetworksManager.AdNetwork.AppLovin, TAG, "AppLovin SDK Found!");

        } catch (NoClassDefFoundError error) {
            initialized = false;
            getStatus().setInitialized(initialized);
            Logger.logAndNotify(AdNetworksManager.AdNetwork.AppLovin, TAG, "AppLovin SDK NOT Found!");
        }
    }

    /**
     * Read the meta data from the Application
     */
    private String readMetaDataString(Context context, String key) {
        try {
            // The result is null in three cases: the package lookup fails, the application has no
            // meta-data bundle, or the key is absent or not a String, since Bundle.getString
            // yields null for those.
            ApplicationInfo ai = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                return bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        return null;
    }

    @Override
    public boolean showInterstitial(Activity activity) {
        boolean ret = false;

        if (!initialized)
            return false;

        if (!getStatus().isAvailable())
            return false;

        // A new dialog is created on every call from the adapter's sdk and currentActivity. All
        // four shared listeners are attached before the ready check, so events from this dialog
        // reach AppLovinListeners.
        AppLovinInterstitialAdDialog media =  AppLovinInterstitialAd.create(sdk, currentActivity);

        media.setAdClickListener(listeners.getClickListener());
        media.setAdDisplayListener(listeners.getDisplayListener());
        media.setAdLoadListener(listeners.getLoadListener());
        media.setAdVideoPlaybackListener(listeners.getVideoPlaybackListener());

        // Returns true only when an ad was ready and show was called. Otherwise nothing is shown
        // or requested, and the result is false.
        if (media.isAdReadyToDisplay()) {
            media.show();
            ret = true;
        }

        return ret;
    }

    @Override
    public boolean showIncentivized(Activity activity) {
        if (!initialized)
            return false;

        if (!getStatus().isAvailable()) {
            return false;
        }

        boolean ret = false;

        // Built for currentActivity, not the activity argument. Only the reward, playback, display
        // and click listeners are passed to show, and the result is true only when an ad was
        // ready.
        AppLovinIncentivizedInterstitial incentivized = AppLovinIncentivizedInterstitial.create(currentActivity);
        if (incentivized.isAdReadyToDisplay()) {
            incentivized.show(currentActivity,
                    listeners.getRewardListener(),
                    listeners.getVideoPlaybackListener(),
                    listeners.getDisplayListener(),
                    listeners.getClickListener());
            ret = true;
        }

        return ret;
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
     * Holds the listeners which will be set to all ad units
     */
    private class AppLovinListeners {

        private AppLovinAdapter adapter;
        /**
         * Captured once from the adapter in the constructor, so a later setListener on the adapter
         * does not change where these events go.
         */
        private AdCallback callback;

        private AppLovinAdDisplayListener displayListener;
        private AppLovinAdClickListener clickListener;
        private AppLovinAdLoadListener loadListener;
        private AppLovinAdRewardListener rewardListener;
        private AppLovinAdVideoPlaybackListener videoPlaybackListener;

        /**
         * Every callback built here logs. Display, hide, click and a verified reward are also
         * forwarded to the AdCallback.
         */
        public AppLovinListeners(AppLovinAdapter appLovinAdapter) {
            callback = appLovinAdapter.getListener();
            adapter = appLovinAdapter;

            displayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    Logger.logAndNotify(getNetwork(), TAG, "adDisplayed");
                    callback.onAdOpened(adapter.info);
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    Logger.logAndNotify(getNetwork(), TAG, "adHidden");
                    callback.onAdClosed(adapter.info);
                }
            };

            clickListener = new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    Logger.logAndNotify(getNetwork(), TAG, "adClicked");
                    callback.onAdLeftApplication(adapter.info);
                }
            };

            loadListener = new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    Logger.logAndNotify(getNetwork(), TAG, "adReceived");
                }

                // Turns known AppLovin error codes into text for the log. A code that matches none
                // of the six checks keeps the empty message, so the log line ends with "message: "
                // followed by nothing.
                @Override
                public void failedToReceiveAd(int errorCode) {
                    String error = "";

                    if (errorCode == AppLovinErrorCodes.INVALID_RESPONSE) {
                        error = "An internal exception occurred during ad fill.";
                    }

                    if (errorCode == AppLovinErrorCodes.NO_NETWORK) {
                        error = "Network is not available. Check ACCESS_NETWORK_STATE " +
                                "permission and connectivity.";
                    }

                    if (errorCode == AppLovinErrorCodes.UNABLE_TO_PRECACHE_IMAGE_RESOURCES) {
                        error = "Failed to precache images.";
                    }

                    if (errorCode == AppLovinErrorCodes.UNABLE_TO_PRECACHE_RESOURCES) {
                        error = "Failed to precache resources.";
                    }

                    if (errorCode == AppLovinErrorCodes.NO_FILL) {
                        error = "No ad is available for zone.";
                    }

                    if (errorCode == AppLovinErrorCodes.FETCH_AD_TIMEOUT) {
                        error = "Failed to render ad in time.";
                    }

                    Logger.logAndNotify(getNetwork(), TAG, "failedToReceiveAd: error code: " + errorCode
                            + " message: " + error);
                }
            };

            rewardListener = new AppLovinAdRewardListener() {
                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
                    String reason = "";

                    if (errorCode == AppLovinErrorCodes.INVALID_RESPONSE) {
                        reason = "An internal exception occurred during ad fill.";
                    }

                    if (errorCode == AppLovinErrorCodes.NO_NETWORK) {
                        reason = "Network is not available. Check ACCESS_NETWORK_STATE permission and connectivity.";
                    }

                    if (errorCode == AppLovinErrorCodes.UNABLE_TO_PRECACHE_IMAGE_RESOURCES) {
                        reason = "Failed to precache images.";
                    }

                    if (errorCode == AppLovinErrorCodes.UNABLE_TO_PRECACHE_RESOURCES) {
                        reason = "Failed to precache resources.";
                    }

                    if (errorCode == AppLovinErrorCodes.NO_FILL) {
                        reason = "No ad is available for zone.";
                    }

                    if (errorCode == AppLovinErrorCodes.FETCH_AD_TIMEOUT) {
                        reason = "Failed to render ad in time.";
                    }

                    Logger.logAndNotify(getNetwork(), TAG,"User reward validation request has failed." +
                            "Reason: error code: " + errorCode + " message: " + reason);
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                    Logger.logAndNotify(getNetwork(), TAG, "userRewardRejected");
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                    Logger.logAndNotify(getNetwork(), TAG, "userOverQuota");
                }

                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    Logger.logAndNotify(getNetwork(), TAG, "userRewardVerified");
                    // The amount is read from the response map under the key amount and passed on
                    // as a String. It is null when the map has no such key.
                    callback.onAdRewarded(adapter.info, map.get("amount"));
                }
            };

            videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    Logger.logAndNotify(getNetwork(), TAG, "videoPlaybackBegan");
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean wasPlayed) {
                    Logger.logAndNotify(getNetwork(), TAG, "videoPlaybackEnded");
                }
            };
        }

        public AppLovinAdDisplayListener getDisplayListener() {
            return displayListener;
        }

        public AppLovinAdClickListener getClickListener() {
            return clickListener;
        }

        public AppLovinAdLoadListener getLoadListener() {
            return loadListener;
        }

        public AppLovinAdRewardListener getRewardListener() {
            return rewardListener;
        }

        public AppLovinAdVideoPlaybackListener getVideoPlaybackListener() {
            return videoPlaybackListener;
        }
    }

    /**
     * Each of the four setters below stores the activity for the next show call and replaces the
     * previous one. They differ only in name.
     */
    public void setActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public void updateActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public void attachActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public void bindActivity(Activity activity) {
        this.currentActivity = activity;
    }
}
