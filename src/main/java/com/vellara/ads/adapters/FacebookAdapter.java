/*
 * Connects the Facebook Audience Network SDK to AdAdapter for interstitial, instream video, banner
 * and native ads. The constructor only probes for the SDK classes and reads three placement ids.
 * init creates and loads the interstitial, while loadNative and showBanner create their ads on
 * demand. One FacebookAdListener serves the interstitial, native and banner ads: it records the
 * loaded interstitial, which showInterstitial checks before showing, and forwards events to the
 * AdCallback. showInterstitial alternates between that interstitial and an instream video, which
 * plays in BMFBInstreamActivity and is handed over through ChangeNotifier.
 */
package com.vellara.ads.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellara.activities.BMFBInstreamActivity;
import com.vellara.ads.AdCallback;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.ads.AdNetworksManager.AdPlacement;
import com.vellara.ads.BannerConfig;
import com.vellara.ads.AdEventTracker;
import com.vellara.logging.Logger;
import com.vellara.util.ChangeNotifier;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

import java.util.HashMap;

/**
 * Implements Facebook adapter for supporting following ad types:
 *
 * Interstitial
 * Instream
 * Banner
 * Native
 *
 */
public class FacebookAdapter extends AdAdapter {

    /*
     * SDK instances
     */
    private AdView bannerAdView;
    /**
     * Created and loaded by init. onPause destroys it and sets it to null, and showInterstitial
     * calls init again when no loaded interstitial is recorded.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created on the first instream turn and reused after that. It is built with the interstitial
     * placement id and the screen size in dp.
     */
    private InstreamVideoAdView instreamAdView;
    /**
     * false means the next showInterstitial call tries the interstitial, and true means it tries
     * the instream video. Each call flips it, whatever the outcome.
     */
    private boolean instreamPending;
    private String interstitialPlacementId;
    private String nativePlacementId;
    private String bannerPlacementId;
    /**
     * Shared by the interstitial, native and banner ads. It is null when the SDK classes failed to
     * load.
     */
    private FacebookAdListener adListener;

    /**
     * Marks the SDK initialized if the Facebook classes load. Marks it available when at least one
     * of the interstitial, banner or native placement ids passes isValidId. No ad is requested
     * here; init does that for the interstitial.
     */
    public FacebookAdapter(Context context, ContentValues credentials, AdCallback callback) {
        network = AdNetworksManager.AdNetwork.Facebook;
        info.network = network;
        // Called before adListener exists, so the override's null check skips it.
        // FacebookAdListener then reads this callback in its own constructor.
        setListener(callback);

        /**
         * Test adding of the FB jar and assets in the project.
         */
        try {
            adListener = new FacebookAdListener(context, this);

            // Throwaway objects with empty ids. Constructing them raises NoClassDefFoundError when
            // the SDK is absent, and the catch turns that into initialized false.
            new InterstitialAd(context, "");
            new InstreamVideoAdView(context, "", new AdSize(0, 0));

            getStatus().setInitialized(true);
        } catch (NoClassDefFoundError error) {
            getStatus().setInitialized(false);
        }

        if (getStatus().isInitialized()) {
            interstitialPlacementId = credentials.getAsString("keyFBInterstitialAdPID");
            bannerPlacementId = credentials.getAsString("keyFBBannerAdPID");
            nativePlacementId = credentials.getAsString("keyFBNativeAdPID");
            if (isValidId(interstitialPlacementId) ||
                    isValidId(bannerPlacementId) ||
                    isValidId(nativePlacementId)) {
                getStatus().setAvailable(true);
            }
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // Each init call releases interstitialAd, replaces it with a fresh instance and starts
        // loading it at once.
        if (getStatus().isInitialized() && isValidId(interstitialPlacementId)) {
            if (interstitialAd != null)
                interstitialAd.destroy();
            interstitialAd = new InterstitialAd(context, interstitialPlacementId);
            interstitialAd.setAdListener(adListener);

            // With testMode on, testDeviceId is registered with AdSettings before the load, so the
            // SDK treats that device as a test device.
            if (testMode) {
                AdSettings.addTestDevice(testDeviceId);
            }

            interstitialAd.loadAd();
        }
    }

    @Override
    public boolean isNativeSupported() {
        return true;
    }

    /**
     * Creates a new NativeAd on each call. A non-null callback replaces the shared listener's
     * callback, so later interstitial and banner events also go to it. A failure caused by a
     * missing id still goes to getListener().
     */
    public void loadNative(Context parentContext, AdCallback callback) {
        if (getStatus().isInitialized() && isValidId(nativePlacementId)) {
            NativeAd nativeAd = new NativeAd(parentContext, nativePlacementId);
            if (callback != null) {
                adListener.callback = callback;
            }
            nativeAd.setAdListener(adListener);

            if (testMode) {
                AdSettings.addTestDevice(testDeviceId);
            }

            nativeAd.loadAd();
        } else {
            getListener().onAdFailedToLoad(
                    new AdInfo(network, AdPlacement.Native), new AdLoadError(AdLoadError.ErrorCode.CREDENTIALS_ERROR));
        }
    }

    /**
     * Keeps the shared FacebookAdListener's callback in step with the adapter's. The null check
     * covers the call made in the constructor before adListener exists.
     */
    @Override
    public void setListener(AdCallback listener) {
        super.setListener(listener);

        if (adListener != null) {
            adListener.callback = listener;
        }
    }

    @Override
    public boolean isInterstitialSupported() {
        return true;
    }

    /**
     * Returns true only after interstitialAd.show() succeeds. Every other path ends with false and
     * reports through the callback, including an instream turn that launches the video.
     */
    @Override
    public boolean showInterstitial(Activity activity) {
        // Trace: with instreamPending false, a call sets it to true and tries the interstitial.
        // The next call finds it true, resets it and tries the instream video. The third call
        // tries the interstitial again.
        if (!instreamPending) {
            /**
             * Indicate that we are trying to show interstitial and promote showing of
             * the instream ad
             */
            instreamPending = true;

            Logger.logAndNotify(getNetwork(), tag, "Trying to show interstitial.");
            // adListener.getInterstitialAd() is non-null only between onAdLoaded for an
            // interstitial and that ad's dismissal or error. This condition therefore means a
            // loaded ad is waiting.
            if (getStatus().isInitialized() && isValidId(interstitialPlacementId)
                    && interstitialAd != null && adListener != null
                    && adListener.getInterstitialAd() != null) {
                try {
                    interstitialAd.show();
                    return true;
                } catch (Exception e) {
                    // A failed show is reported as INTERNAL_ERROR, and the method then falls
                    // through to the final return false.
                    getListener().onAdFailedToLoad(new AdInfo(network, AdPlacement.Interstitial),
                            new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR));
                }
            } else {
                // init destroys any interstitial it holds and starts a new load, so a load still
                // in flight is restarted. The current call reports a failure either way.
                if (getStatus().isInitialized() && isValidId(interstitialPlacementId)) {
                    /**
                     * Still not initialized the interstitial ad?! Lets do this first
                     */
                    init(activity);
                }

                // NOFILL is reported when the placement id is usable, so a later interstitial turn
                // may succeed. CREDENTIALS_ERROR is reported when the id is not usable.
                if (isValidId(interstitialPlacementId)) {
                    getListener().onAdFailedToLoad(new AdInfo(network, AdPlacement.Interstitial),
                            new AdLoadError(AdLoadError.ErrorCode.NOFILL));
                } else {
                    getListener().onAdFailedToLoad(new AdInfo(network, AdPlacement.Interstitial),
                            new AdLoadError(AdLoadError.ErrorCode.CREDENTIALS_ERROR));
                }
                return false;
            }
        } else {
            instreamPending = false;

            Logger.logAndNotify(getNetwork(), tag, "Trying to show instream video.");

            if (testMode) {
                AdSettings.addTestDevice(testDeviceId);
            }

            try {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // Screen size in dp, truncated toward zero. For example, 1080 px wide at density
                // 2.625 gives 411.4, which is stored as 411.
                int widthDp = (int) (metrics.widthPixels / metrics.density);
                int heightDp = (int) (metrics.heightPixels / metrics.density);

                if (instreamAdView == null) {
                    instreamAdView = new InstreamVideoAdView(activity, interstitialPlacementId,
                            new AdSize(widthDp, heightDp));
                    // The listener is attached once, together with the view. Its events are
                    // reported under the Interstitial placement using new AdInfo objects rather
                    // than the shared info.
                    instreamAdView.setAdListener(new InstreamVideoAdListener() {
                        @Override
                        public void onAdVideoComplete(Ad ad) {
                            Logger.logAndNotify(getNetwork(), tag,
                                    "onAdVideoComplete Instream video");
                            ChangeNotifier.getInstance().notifyObservers(new Integer(4001));
                            getListener().onAdClosed(new AdInfo(network, AdPlacement.Interstitial));
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Logger.logAndNotify(getNetwork(), tag, adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Logger.logAndNotify(getNetwork(), tag, "onAdLoaded Instream video");
                            getListener().onAdLoaded(new AdInfo(network, AdPlacement.Interstitial), ad);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            Logger.logAndNotify(getNetwork(), tag, "onAdClicked Instream video");
                            getListener().onAdLeftApplication(new AdInfo(network, AdPlacement.Interstitial));
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Logger.logAndNotify(getNetwork(), tag, "onLoggingImpression Instream video");
                        }
                    });
                }

                // A loaded video launches the activity and reports onAdOpened. Otherwise a load
                // starts and NOFILL is reported at once, so a later instream turn can find the
                // video loaded.
                if (instreamAdView.isAdLoaded()) {
                    launchInstreamActivity(activity, instreamAdView);
                    getListener().onAdOpened(new AdInfo(network, AdPlacement.Interstitial));
                } else {
                    instreamAdView.loadAd();

                    getListener().onAdFailedToLoad(new AdInfo(network, AdPlacement.Interstitial),
                            new AdLoadError(AdLoadError.ErrorCode.NOFILL));
                }
            } catch (Exception e) {
                getListener().onAdFailedToLoad(new AdInfo(network, AdPlacement.Interstitial),
                        new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR));
            }
        }

        return false;
    }

    @Override
    public void destroy() {
        // destroy detaches the banner from its parent before destroying it. onPause
        // destroys banner and interstitial without detaching them.
        if(bannerAdView != null){
            ViewGroup parentView = (ViewGroup) bannerAdView.getParent();
            parentView.removeView(bannerAdView);
            bannerAdView.destroy();
            bannerAdView = null;
        }

    }

    @Override
    public void onPause() {
        // The released interstitial is dropped, so the next interstitial turn loads a new one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // The banner is destroyed, but the field keeps the view and the view stays attached. A
        // later destroy() or showBanner still finds it and detaches it.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    /**
     * Launches Instream Activity
     */
    private void launchInstreamActivity(Activity activity, final InstreamVideoAdView instreamAdView) {
        // The view is not put into the intent. It is posted to ChangeNotifier observers 500 ms
        // after startActivity, so whatever displays it must be observing by then. new Handler()
        // binds to the calling thread's Looper, so this must run on a thread that has one.
        Intent intent = new Intent(activity, BMFBInstreamActivity.class);
        activity.startActivity(intent);

        /*
         * Lets issue a Runnable which will wait a bit and hand the Instream video
         * view to the observers
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChangeNotifier.getInstance().notifyObservers(instreamAdView);
            }
        }, 500);
    }

    @Override
    public boolean isBannerSupported() {
        return true;
    }

    @Override
    public boolean showBanner(Activity activity, BannerConfig config) {
        // Returns true once the banner is added and its load has started, not when an ad arrives.
        // A later load failure comes through FacebookAdListener.onError as NOFILL for Banner.
        if (getStatus().isInitialized() && isValidId(bannerPlacementId)) {
            // A new AdView is created on every call; the previous banner is taken off and released
            // first.
            destroy();
            bannerAdView = new AdView(activity, bannerPlacementId, config.getAdSize());

            bannerAdView.setAdListener(adListener);

            // The banner is wrapped in a full-size RelativeLayout that is added over the
            // activity's content with addContentView. The position rules below place the banner
            // within that layout.
            RelativeLayout layout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            RelativeLayout.LayoutParams bannerLayoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            // A null position is written back into the caller's config as BOTTOM_CENTER, so this
            // call changes the config it receives.
            if (config.getPosition() == null) {
                config.setPosition(BannerConfig.BannerPosition.BOTTOM_CENTER);
            }

            switch (config.getPosition()) {
                case TOP_LEFT:
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case TOP_CENTER:
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case TOP_RIGHT:
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case BOTTOM_LEFT:
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case BOTTOM_CENTER:
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case BOTTOM_RIGHT:
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                default:
                    break;
            }

            bannerAdView.setLayoutParams(bannerLayoutParams);

            /**
             * Add the banner ad instance inside the RelativeLayout
             */
            layout.addView(bannerAdView);

            if (testMode) {
                AdSettings.addTestDevice(testDeviceId);
            }

            bannerAdView.loadAd();

            // The banner is tracked when its load is requested, before any ad is known to have
            // loaded.
            info.type = AdPlacement.Banner;
            AdEventTracker.track(info);

            activity.addContentView(layout, containerParams);
            return true;
        }

        getListener().onAdFailedToLoad(new AdInfo(network, AdPlacement.Banner),
                new AdLoadError(AdLoadError.ErrorCode.CREDENTIALS_ERROR));
        return false;
    }

    /**
     * Custom InterstitialAdListener which is responsible for receiving of Ad Callbacks
     * for different types of ads
     */
    class FacebookAdListener implements InterstitialAdListener {
        /**
         * The shared target for all forwarded events. setListener and loadNative replace it.
         */
        private AdCallback callback;
        private FacebookAdapter adapter;
        /**
         * The last loaded interstitial, or null, and showInterstitial treats non-null as ready to
         * show. It is set in onAdLoaded and cleared on dismissal or on an interstitial error.
         */
        private InterstitialAd interstitialAd;

        public FacebookAdListener(Context context, FacebookAdapter adapter) {
            this.callback = adapter.getListener();
            this.adapter = adapter;
        }

        /**
         * Helper for the Ad Type resolving
         */
        private AdPlacement resolveAdType(Ad ad) {
            // A banner AdView is neither an InterstitialAd nor a NativeAd, so banner clicks are
            // reported with Unknown.
            AdPlacement type = AdPlacement.Unknown;

            if (ad instanceof InterstitialAd) {
                type = AdPlacement.Interstitial;
            } else if (ad instanceof NativeAd) {
                type = AdPlacement.Native;
            }

            return type;
        }

        public InterstitialAd getInterstitialAd() {
            return interstitialAd;
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Logger.logAndNotify(getNetwork(), tag, "onInterstitialDisplayed");
            adapter.info.type = AdPlacement.Interstitial;
            callback.onAdOpened(adapter.info);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.logAndNotify(getNetwork(), tag, "onInterstitialDismissed");
            interstitialAd = null;
            adapter.info.type = AdPlacement.Interstitial;
            callback.onAdClosed(adapter.info);
        }

        @Override
        public void onError(Ad ad, AdError error) {
            Logger.logAndNotify(getNetwork(), tag, "onError " + error.getErrorMessage());
            // An interstitial error drops the held ad; the callback already heard NOFILL for the
            // turn of showInterstitial that started the load. A native or banner load failure is
            // reported as NOFILL, with the SDK's message.
            if (ad instanceof InterstitialAd) {
                interstitialAd = null;
            } else {
                callback.onAdFailedToLoad(new AdInfo(network, ad instanceof NativeAd ? AdPlacement.Native : AdPlacement.Banner),
                        new AdLoadError(AdLoadError.ErrorCode.NOFILL, error.getErrorMessage()));
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.logAndNotify(getNetwork(), tag, "onAdLoaded");

            if (ad instanceof InterstitialAd) {
                interstitialAd = (InterstitialAd)ad;
            }

            if (ad instanceof NativeAd) {
                // Native assets are copied into a map under fixed key names. keyAdType holds the
                // Facebook network, and the NativeAd itself is included under
                // keyFBNativeAdInstance.
                HashMap<String, Object> data = new HashMap<String, Object>();
                NativeAd nAd = (NativeAd)ad;
                String adBody = nAd.getAdBody();
                String adSocialContext = nAd.getAdSocialContext();
                String adCallToAction = nAd.getAdCallToAction();
                String adTitle = nAd.getAdTitle();
                String adSubTitle = nAd.getAdSubtitle();
                String adChoiceIconUrl = nAd.getAdChoicesIcon().getUrl();
                String adCoverUrl = nAd.getAdCoverImage().getUrl();
                String adChoiceLinkUrl = nAd.getAdChoicesLinkUrl();
                String adIconUrl = nAd.getAdIcon().getUrl();

                data.put("keyAdType", AdNetworksManager.AdNetwork.Facebook);
                data.put("keyFBNativeAdBody", adBody);
                data.put("keyFBNativeAdSocialContext", adSocialContext);
                data.put("keyFBNativeAdCallToAction", adCallToAction);
                data.put("keyFBNativeAdTitle", adTitle);
                data.put("keyFBNativeAdSubtitle", adSubTitle);
                data.put("keyFBNativeAdChoicesIconUrl", adChoiceIconUrl);
                data.put("keyFBNativeAdCoverImageUrl", adCoverUrl);
                data.put("keyFBNativeAdChoicesLinkUrl", adChoiceLinkUrl);
                data.put("keyFBNativeAdIconUrl", adIconUrl);
                data.put("keyFBNativeAdInstance", nAd);

                callback.onNativeAdReady(data);
            } else {
                // Every ad that is not native, banner loads included, is reported as an
                // Interstitial load with a null ad object.
                adapter.info.type = AdPlacement.Interstitial;
                callback.onAdLoaded(adapter.info, null);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.logAndNotify(getNetwork(), tag, "onAdClicked");
            adapter.info.type = resolveAdType(ad);
            callback.onAdLeftApplication(adapter.info);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.logAndNotify(getNetwork(), tag, "onLoggingImpression");
        }
    }
}
