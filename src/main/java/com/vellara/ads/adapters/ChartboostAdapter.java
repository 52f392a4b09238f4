/*
 * Wraps the Chartboost SDK behind AdAdapter for interstitial, rewarded video and more-apps units,
 * all at the fixed location "Default". The constructor starts the SDK from two credential values
 * and installs a delegate. The delegate's callbacks turn Chartboost events into AdCallback calls,
 * rewriting the shared info.type before each forward. The host must route its activity lifecycle
 * and back presses through the onHost methods and handleBackPressed. Each show method either shows
 * a cached unit and returns true, or requests caching and returns false. A unit therefore normally
 * becomes showable on a later call, after the matching didCache callback.
 */
package com.vellara.ads.adapters;

import android.app.Activity;
import android.content.ContentValues;

import com.vellara.ads.AdCallback;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.logging.Logger;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * Implements Chartboost adapter for supporting following ad types:
 *
 * Interstitial
 * Rewarded
 *
 */

public class ChartboostAdapter extends AdAdapter {
    private final String TAG = ChartboostAdapter.class.getSimpleName();
    /**
     * Every has, cache and show call in this class uses this one location. A unit cached by
     * prefetchInterstitial or by an earlier show call is the one a later show finds.
     */
    private final String location = "Default";

    /**
     * Probes for the Chartboost SDK and starts it when both keyChartboostAppId and
     * keyChartboostAppSignature pass isValidId. If either is invalid, the adapter is still marked
     * initialized with available false. The show methods then return false, while the lifecycle
     * forwarders still call into Chartboost.
     */
    public ChartboostAdapter(Activity activity, ContentValues credentials, AdCallback callback) {

        try {

            network = AdNetworksManager.AdNetwork.Chartboost;
            info.network = network;

            // setListener runs before the delegate holder is built, because the holder reads
            // getListener() once in its constructor.
            setListener(callback);
            ChartboostDelegateHolder delegate = new ChartboostDelegateHolder(this);

            // Both values come from the credentials map under these keys. getAsString returns null
            // for a missing key, and that null is what isValidId receives.
            String appId = credentials.getAsString("keyChartboostAppId");
            String appSignature = credentials.getAsString("keyChartboostAppSignature");

            if (isValidId(appId) && isValidId(appSignature)) {
                getStatus().setAvailable(true);
                // Available is set before startWithAppId. If that call throws
                // NoClassDefFoundError, the catch below resets only initialized, not available.
                Chartboost.startWithAppId(activity, appId, appSignature);
                // The delegate is installed only after the SDK has started, and only on this
                // valid-credentials path. With invalid ids this adapter sets no delegate.
                Chartboost.setDelegate(delegate.getDelegate());
            } else {
                getStatus().setAvailable(false);
            }


            initialized = true;
            getStatus().setInitialized(initialized);
            Logger.logAndNotify(AdNetworksManager.AdNetwork.Chartboost, TAG, "Chartboost SDK Found!");
        } catch (NoClassDefFoundError error) {
            initialized = false;
            getStatus().setInitialized(initialized);
            Logger.logAndNotify(AdNetworksManager.AdNetwork.Chartboost, TAG, "Chartboost SDK Not Found!");
        }
    }

    /**
     * These lifecycle forwarders check only initialized, not available. Each calls the Chartboost
     * static method for the same stage with the host activity.
     */
    public void onHostCreate(Activity activity) {
        if (initialized) {
            Chartboost.onCreate(activity);
        }
    }

    public void onHostStart(Activity activity) {
        if (initialized) {
            Chartboost.onStart(activity);
        }
    }

    public void onHostResume(Activity activity) {
        if (initialized) {
            Chartboost.onResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (initialized) {
            Chartboost.onPause(activity);
        }
    }

    /**
     * Returns Chartboost's answer to whether it consumed the back press, or false when the SDK did
     * not initialize. The host should run its own back handling only when the result is false.
     */
    public boolean handleBackPressed() {
        boolean backEventHandled = false;
        if (initialized) {
            backEventHandled = Chartboost.onBackPressed();
        }
        return backEventHandled;
    }

    public void onHostStop(Activity activity) {
        if (initialized) {
            Chartboost.onStop(activity);
        }
    }

    public void onHostDestroy(Activity activity) {
        if (initialized) {
            Chartboost.onDestroy(activity);
        }
    }

    /**
     * Holds the ChartboostDelegate which receives the Chartboost states and callbacks.
     */
    private class ChartboostDelegateHolder {
        private ChartboostDelegate delegate;
        /**
         * Read from the adapter once, so listener changes made on the adapter later are not seen
         * by the delegate.
         */
        private AdCallback callback;
        private ChartboostAdapter adapter;


        public ChartboostDelegateHolder(ChartboostAdapter chartboostAdapter) {
            adapter = chartboostAdapter;
            callback = chartboostAdapter.getListener();

            delegate = new ChartboostDelegate() {

                // Each shouldDisplay hook logs and returns true. Chartboost is therefore never
                // told to hold back a cached interstitial, a rewarded video or the more-apps
                // loading view.
                @Override
                public boolean shouldDisplayInterstitial(String s) {
                    Logger.logAndNotify(getNetwork(), TAG, "shouldDisplayInterstitial");
                    return true;
                }

                @Override
                public boolean shouldDisplayRewardedVideo(String s) {
                    Logger.logAndNotify(getNetwork(), TAG, "shouldDisplayRewardedVideo");
                    return true;
                }

                @Override
                public boolean shouldDisplayLoadingViewForMoreApps() {
                    Logger.logAndNotify(getNetwork(), TAG, "shouldDisplayLoadingViewForMoreApps");
                    return true;
                }

                // adapter.info is one object shared by all callbacks, and each forward first sets
                // its type. A receiver that keeps the reference sees the type change on the next
                // event. Loads are forwarded with a null ad object.
                @Override
                public void didCacheInterstitial(String s) {
                    adapter.info.type = AdNetworksManager.AdPlacement.Interstitial;
                    Logger.logAndNotify(getNetwork(), TAG, "didCacheInterstitial");
                    callback.onAdLoaded(adapter.info, null);
                }

                @Override
                public void didFailToLoadInterstitial(String s, CBError.CBImpressionError cbImpressionError) {
                    String error = "";
                    // The error starts as INTERNAL_ERROR with no message and an empty text, and an
                    // impression error not listed below keeps both. For example, NO_AD_FOUND
                    // becomes NOFILL with "No ad available", and ASSETS_DOWNLOAD_FAILURE becomes
                    // CACHING_FAILED.
                    AdLoadError errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR);

                    switch (cbImpressionError) {
                        case INTERNET_UNAVAILABLE:
                            error = "No network";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.NETWORK_ERROR, error);
                            break;
                        case NO_AD_FOUND:
                            error = "No ad available";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.NOFILL, error);
                            break;
                        case IMPRESSION_ALREADY_VISIBLE:
                            error = "Could not cache/show interstitial when an interstitial is already being displayed";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR, error);
                            break;
                        case WRONG_ORIENTATION:
                            error = "Wrong orientation";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR, error);
                            break;
                        case FIRST_SESSION_INTERSTITIALS_DISABLED:
                            error = "First session";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.NOFILL, error);
                            break;
                        case NETWORK_FAILURE:
                            error = "Network failure";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.NETWORK_ERROR, error);
                            break;
                        case INVALID_RESPONSE:
                            error = "Invalid response";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.NETWORK_ERROR, error);
                            break;
                        case TOO_MANY_CONNECTIONS:
                            error = "Too many connections";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.NETWORK_ERROR, error);
                            break;
                        case INVALID_LOCATION:
                            error = "Invalid location";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR, error);
                            break;
                        case INTERNAL:
                            error = "Internal";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR, error);
                            break;
                        case ASSETS_DOWNLOAD_FAILURE:
                            error = "Assets download failure";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.CACHING_FAILED, error);
                            break;
                        default:
                            break;
                    }

                    Logger.logAndNotify(getNetwork(), TAG, error);
                    // The failure is reported with a fresh AdInfo for the Interstitial placement,
                    // not the shared info, so info.type is left unchanged.
                    callback.onAdFailedToLoad(new AdInfo(getNetwork(), AdNetworksManager.AdPlacement.Interstitial),
                            errorInfo);
                }

                // Dismiss is the event forwarded as onAdClosed, while didCloseInterstitial only
                // logs. The callback therefore hears one close per dismissed interstitial.
                @Override
                public void didDismissInterstitial(String s) {
                    adapter.info.type = AdNetworksManager.AdPlacement.Interstitial;
                    Logger.logAndNotify(getNetwork(), TAG, "ad did dismiss");
                    callback.onAdClosed(adapter.info);
                }

                @Override
                public void didCloseInterstitial(String s) {
                    Logger.logAndNotify(getNetwork(), TAG, "ad did close");
                }

                // Clicks are forwarded as onAdLeftApplication without logging.
                @Override
                public void didClickInterstitial(String s) {
                    adapter.info.type = AdNetworksManager.AdPlacement.Interstitial;
                    callback.onAdLeftApplication(adapter.info);
                }

                @Override
                public void didShowInterstitial(String s) {
                    adapter.info.type = AdNetworksManager.AdPlacement.Interstitial;
                    callback.onAdOpened(adapter.info);
                }

                @Override
                public void didCacheRewardedVideo(String s) {
                    adapter.info.type = AdNetworksManager.AdPlacement.Incentivized;
                    Logger.logAndNotify(getNetwork(), TAG, "didCacheRewardedVideo");
                    callback.onAdLoaded(adapter.info, null);
                }

                @Override
                public void didFailToLoadRewardedVideo(String s, CBError.CBImpressionError error) {
                    String message = "";
                    AdLoadError errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR);

                    // The rewarded mapping differs from the interstitial one. TOO_MANY_CONNECTIONS
                    // and INVALID_RESPONSE map to INTERNAL_ERROR here.
                    // FIRST_SESSION_INTERSTITIALS_DISABLED is not listed, so it falls to the
                    // default INTERNAL_ERROR with an empty message.
                    switch (error) {
                        case INTERNET_UNAVAILABLE:
                            message = "Internet unavailable";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.NETWORK_ERROR, message);
                            break;
                        case IMPRESSION_ALREADY_VISIBLE:
                            message = "Could not cache/show impression when an impression is already being displayed";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR, message);
                            break;
                        case NO_AD_FOUND:
                            message = "No ad available";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.NOFILL, message);
                            break;
                        case WRONG_ORIENTATION:
                            message = "Wrong orientation";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR, message);
                            break;
                        case TOO_MANY_CONNECTIONS:
                            message = "Too many connections";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR, message);
                            break;
                        case NETWORK_FAILURE:
                            message = "Network failure";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.NETWORK_ERROR, message);
                            break;
                        case INVALID_RESPONSE:
                            message = "Invalid response";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR, message);
                            break;
                        case INVALID_LOCATION:
                            message = "Invalid location";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR, message);
                            break;
                        case INTERNAL:
                            message = "Internal";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR, message);
                            break;
                        case ASSETS_DOWNLOAD_FAILURE:
                            message = "Assets download failure";
                            errorInfo = new AdLoadError(AdLoadError.ErrorCode.CACHING_FAILED, message);
                            break;
                        default:
                            break;
                    }

                    Logger.logAndNotify(getNetwork(), TAG, "Fail to load rewarded video - " + message);
                    // Reported with a new AdInfo for the Incentivized placement, so the shared
                    // info is not touched.
                    callback.onAdFailedToLoad(new AdInfo(getNetwork(), AdNetworksManager.AdPlacement.Incentivized),
                            errorInfo);
                }

                @Override
                public void didDismissRewardedVideo(String s) {
                    adapter.info.type = AdNetworksManager.AdPlacement.Incentivized;
                    callback.onAdClosed(adapter.info);
                }

                @Override
                public void didCloseRewardedVideo(String s) {
                    // Only retags the shared info. The close itself reaches the callback through
                    // didDismissRewardedVideo.
                    adapter.info.type = AdNetworksManager.AdPlacement.Incentivized;
                }

                @Override
                public void didClickRewardedVideo(String s) {
                    adapter.info.type = AdNetworksManager.AdPlacement.Incentivized;
                    callback.onAdLeftApplication(adapter.info);
                }

                @Override
                public void didCompleteRewardedVideo(String s, int rewardAmount) {
                    // info.type is not set here, so the reward is reported with whatever type the
                    // previous callback left. That type is Incentivized when didShowRewardedVideo ran
                    // last.
                    Logger.logAndNotify(getNetwork(), TAG, "Completed rewarded video; Reward: " + rewardAmount);
                    callback.onVideoWatched(adapter.info, rewardAmount);
                }

                @Override
                public void didShowRewardedVideo(String s) {
                    adapter.info.type = AdNetworksManager.AdPlacement.Incentivized;
                    callback.onAdOpened(adapter.info);
                }

                @Override
                public void didDismissMoreApps(String s) {
                    // More-apps events are reported under the MoreList placement.
                    adapter.info.type = AdNetworksManager.AdPlacement.MoreList;
                    callback.onAdClosed(adapter.info);
                }

                @Override
                public void didClickMoreApps(String s) {
                    adapter.info.type = AdNetworksManager.AdPlacement.MoreList;
                    callback.onAdLeftApplication(adapter.info);
                }

                @Override
                public void didShowMoreApps(String location) {
                    adapter.info.type = AdNetworksManager.AdPlacement.MoreList;
                    callback.onAdOpened(adapter.info);
                }
            };
        }

        private ChartboostDelegate getDelegate() {
            return delegate;
        }
    }

    @Override
    public boolean isInterstitialSupported() {
        return true;
    }

    /**
     * Returns true only when a cached interstitial exists at location and was shown. Otherwise it
     * requests caching and returns false. For example, a call with nothing cached returns false;
     * once didCacheInterstitial has fired, the next call shows the ad and returns true.
     */
    @Override
    public boolean showInterstitial(Activity activity) {
        if (!initialized)
            return false;

        if (!getStatus().isAvailable())
            return false;

        boolean ret = false;

        if (Chartboost.hasInterstitial(location)) {
            Chartboost.showInterstitial(location);
            ret = true;
        } else {
            Chartboost.cacheInterstitial(location);
        }

        return ret;
    }

    @Override
    public boolean isRewardedSupported() {
        return true;
    }

    /**
     * Same cache-or-show pattern as showInterstitial, for rewarded video. The reward arrives later
     * through didCompleteRewardedVideo as onVideoWatched.
     */
    @Override
    public boolean showIncentivized(Activity activity) {

        if (!initialized)
            return false;

        if (!getStatus().isAvailable())
            return false;

        boolean ret = false;

        if (Chartboost.hasRewardedVideo(location)) {
            Chartboost.showRewardedVideo(location);
            ret = true;
        } else {
            Chartboost.cacheRewardedVideo(location);
        }

        return ret;
    }

    @Override
    public boolean isStaticSupported() {
        return true;
    }

    public void prefetchInterstitial() {
        // Checks only initialized, so caching is requested even when available is false.
        if (initialized) {
            Chartboost.cacheInterstitial(location);
        }
    }

    @Override
    public boolean isOfferwallSupported() {
        return true;
    }

    public boolean showMoreList(Activity activity) {
        // Same pattern as showInterstitial: shows the more-apps unit and returns true when it is
        // cached. Otherwise it starts caching and returns false.
        if (!initialized)
            return false;

        if (!getStatus().isAvailable()) {
            return false;
        }

        boolean ret = false;

        if (Chartboost.hasMoreApps(location)) {
            Chartboost.showMoreApps(location);
            ret = true;
        } else {
            Chartboost.cacheMoreApps(location);
            ret = false;
        }

        return ret;
    }
}
