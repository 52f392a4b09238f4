/*
 * Wraps the Google Mobile Ads SDK for interstitial, banner and native express ads. The constructor
 * reads three unit ids, starts loading an interstitial if its id is valid, and records in the
 * status whether the SDK was found and whether any id is usable. One AdMobListeners listener
 * serves both the interstitial and the banner, and its type field, set just before each show,
 * decides which placement the shared info reports. Native ads get their own listener for each
 * request and hand a wrapped view to onNativeAdReady.
 */
package com.vellara.ads.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellara.ads.AdCallback;
import com.vellara.ads.AdCallbackHolder;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.ads.BannerConfig;
import com.vellara.customview.DefaultNativeAdView;
import com.vellara.logging.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.util.HashMap;
import java.util.Map;

public class AdMobAdapter extends AdAdapter {

    private final String logTag;
    private final boolean videoEnabled;
    String nativeUnitId, bannerUnitId, interstitialUnitId;
    private AdMobListeners listeners;
    private InterstitialAd interstitial;
    private RelativeLayout bannerContainer;

    /**
     * Unit ids are read before the try, so a missing SDK still leaves them set; initialized then
     * stays false and every show returns false.
     */
    public AdMobAdapter(Context context, ContentValues values, AdCallback listener) {
        videoEnabled = false;
        logTag = AdMobAdapter.class.getSimpleName();
        setListener(listener);
        this.network = AdNetworksManager.AdNetwork.AdMob;
        this.info.network = network;
        bannerUnitId = values.getAsString("keyAdMobBannerUnitId");
        interstitialUnitId = values.getAsString("keyAdMobStaticUnitId");
        nativeUnitId = values.getAsString("keyAdMobNativeUnitId");

        try {
            // The first Google SDK class touched; if the SDK is absent this throws
            // NoClassDefFoundError and the catch below disables the adapter.
            interstitial = new InterstitialAd(context);
            listeners = new AdMobListeners(this, interstitial);
            NativeExpressAdView adView = new NativeExpressAdView(context);
            adView.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
            // A valid interstitial id makes the adapter available and starts the first load right
            // away. Without it, availability depends on the banner or native id, for example only
            // a valid native id still gives true.
            if (isValidId(interstitialUnitId)) {
                getStatus().setAvailable(true);
                // Set before the load so the shared listener reports the Interstitial placement.
                listeners.setType(AdNetworksManager.AdPlacement.Interstitial);
                interstitial.setAdListener(listeners.getAdListener());
                interstitial.setAdUnitId(interstitialUnitId);

                AdRequest.Builder builder = new AdRequest.Builder();
                if (testMode) builder.addTestDevice(testDeviceId);
                interstitial.loadAd(builder.build());

            } else if (!isValidId(bannerUnitId) && !isValidId(nativeUnitId))
                getStatus().setAvailable(false);
            else getStatus().setAvailable(true);

            // Set even when no id is valid, because initialized records only that the SDK classes
            // loaded.
            initialized = true;
            getStatus().setInitialized(initialized);
            Logger.logAndNotify(AdNetworksManager.AdNetwork.AdMob, logTag, "Admob SDK Found!");

        } catch (NoClassDefFoundError ex) {
            disable();
        } catch (Exception exception) {
            disable();
            exception.printStackTrace();
        }
    }

    /**
     * Clears initialized so every show and load method later returns false or does nothing.
     */
    private void disable() {
        initialized = false;
        getStatus().setInitialized(initialized);
        Logger.logAndNotify(AdNetworksManager.AdNetwork.AdMob, logTag, "Admob SDK NOT Found!");
    }

    /**
     * Requests a new interstitial only when one exists and isLoaded() returns false.
     * showInterstitial calls this when it cannot show.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        // interstitial stays null when the constructor failed before creating it, and isLoaded()
        // true means a loaded ad is already waiting, so no request is made in either case.
        if (interstitial != null && !interstitial.isLoaded()) {
            AdRequest.Builder builder = new AdRequest.Builder();
            if (testMode) builder.addTestDevice(testDeviceId);
            interstitial.loadAd(builder.build());
        }
    }

    /**
     * Does nothing unless the SDK loaded and the native id is valid. Each call builds a new view
     * sized width by height, and its result arrives asynchronously through the listener below.
     */
    public void loadNativeAd(final Context context, int width, int height) {

        if (getStatus().isInitialized() && isValidId(nativeUnitId)) {
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            adView.setAdUnitId(nativeUnitId);
            adView.setAdSize(new AdSize(width, height));
            adView.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
            final VideoController controller = adView.getVideoController();
            controller.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Native events build a fresh AdInfo with the Native placement instead of
                    // writing the shared info, so they do not change the type the interstitial and
                    // banner listener reports.
                    getListener().onAdClosed(new AdInfo(getNetwork(), AdNetworksManager.AdPlacement.Native));
                    Logger.logAndNotify(getNetwork(), logTag, "native onAdClosed");

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Every native load failure is reported as NOFILL, whatever code the SDK
                    // passes in i.
                    getListener().onAdFailedToLoad(new AdInfo(getNetwork(), AdNetworksManager.AdPlacement.Native), new AdLoadError(AdLoadError.ErrorCode.NOFILL));
                    Logger.logAndNotify(getNetwork(), logTag, "native onAdFailedToLoad");

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    controller.hasVideoContent();
                    Map<String, Object> nativeAd = new HashMap<>();
                    DefaultNativeAdView nativeAdView = new DefaultNativeAdView(context);
                    try {
                        // A view can have only one parent, and addView throws
                        // IllegalStateException otherwise, so the ad view is detached from any
                        // earlier parent before being wrapped.
                        ViewGroup parent = (ViewGroup) adView.getParent();
                        if (parent != null)
                            parent.removeView(adView);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    nativeAdView.addView(adView);
                    // The listener receives the wrapped view under keyAdmobNativeView and the
                    // network under keyAdType.
                    nativeAd.put("keyAdmobNativeView", nativeAdView);
                    nativeAd.put("keyAdType", AdNetworksManager.AdNetwork.AdMob);
                    getListener().onNativeAdReady(nativeAd);
                    Logger.logAndNotify(getNetwork(), logTag, "native onAdReady");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    getListener().onAdOpened(new AdInfo(getNetwork(), AdNetworksManager.AdPlacement.Native));
                    Logger.logAndNotify(getNetwork(), logTag, "native onAdOpened");

                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();
            // A test device is added only in test mode and only when an id was set.
            if (testMode)
                if  (!TextUtils.isEmpty(testDeviceId))
                builder.addTestDevice(testDeviceId);
            adView.loadAd(builder.build());

        }
    }

    @Override
    public boolean showInterstitial(Activity activity) {

        if (initialized && isValidId(interstitialUnitId)) {
            // Shows only when isLoaded() returns true. Otherwise it requests a reload and returns
            // false, so the caller can try again later.
            if (interstitial.isLoaded()) {
                // Set just before show so the open, close and left-application events from the
                // shared listener report the Interstitial placement.
                listeners.setType(AdNetworksManager.AdPlacement.Interstitial);
                interstitial.show();
                return true;
            } else init(activity);
        }
        return false;
    }

    @Override
    public boolean showBanner(Activity activity, BannerConfig bannerConfig) {

        // Creates at most one banner: while bannerContainer is non-null this returns false, until
        // destroy clears it.
        if (initialized && isValidId(bannerUnitId)) {
            if (bannerContainer == null) {
                AdView adView = new AdView(activity);
                // Uses the same listener as the interstitial, so the setType call further down
                // decides the placement its events report.
                adView.setAdListener(listeners.getAdListener());
                adView.setAdSize(bannerConfig.getGmsAdSize());
                adView.setAdUnitId(bannerUnitId);
                AdRequest.Builder builder = new AdRequest.Builder();
                if (testMode)
                    builder.addTestDevice(testDeviceId);
                adView.loadAd(builder.build());

                bannerContainer = new RelativeLayout(activity);
                // The container fills the content area, so the alignment rules below place the
                // banner against the whole screen content.
                bannerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // A null position becomes BOTTOM_CENTER, and this is written into the caller's
                // config object.
                if (bannerConfig.getPosition() == null)
                    bannerConfig.setPosition(BannerConfig.BannerPosition.BOTTOM_CENTER);
                switch (bannerConfig.getPosition()) {

                    case TOP_LEFT:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;

                    case TOP_CENTER:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        break;

                    case TOP_RIGHT:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;

                    case BOTTOM_LEFT:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;

                    case BOTTOM_CENTER:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        break;

                    case BOTTOM_RIGHT:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;

                    // Not reached in practice, since a null position was replaced above and all
                    // six positions have cases.
                    default:
                        break;

                }
                adView.setLayoutParams(layoutParams);
                bannerContainer.addView(adView);

                listeners.setType(AdNetworksManager.AdPlacement.Banner);
                // The shared info and the default callback see the banner as opened as soon as it
                // is added, before the SDK reports a load.
                info.type = AdNetworksManager.AdPlacement.Banner;
                AdCallbackHolder.defaultCallback.onAdOpened(info);
                // addContentView places the container over the activity's existing content instead
                // of replacing it.
                activity.addContentView(bannerContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                return true;
            }
        }
        return false;
    }

    /**
     * Removing and releasing the banner and clearing the field lets showBanner create a new one.
     */
    @Override
    public void destroy() {
        // Child 0 is the AdView, the only view showBanner adds, and the parent is the one
        // addContentView attached the container to.
        if (bannerContainer != null) {
            ((AdView) bannerContainer.getChildAt(0)).destroy();
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            bannerContainer = null;
        }
    }

    @Override
    public boolean isInterstitialSupported() {
        return true;
    }

    @Override
    public boolean isBannerSupported() {
        return true;
    }

    @Override
    public boolean isNativeSupported() {
        return true;
    }

    /**
     * Holds one AdListener shared by the interstitial and the banner; the type field, set before
     * each show, decides which placement the shared info reports.
     */
    private class AdMobListeners {
        private AdNetworksManager.AdPlacement type;
        private AdCallback callback;
        private AdMobAdapter adapter;
        private AdListener adListener;

        private AdMobListeners(final AdMobAdapter adapter, InterstitialAd interstitial) {
            callback = adapter.getListener();
            this.adapter = adapter;

            adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Each event writes its placement into the shared info before calling back, so
                    // the info always matches the last placement set.
                    adapter.info.type = getType();
                    callback.onAdClosed(adapter.info);
                    Logger.logAndNotify(AdNetworksManager.AdNetwork.AdMob, logTag, "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Every failure is reported as INTERNAL_ERROR, whatever code the SDK passes in
                    // i. The info is passed as it stands, keeping the type from the previous
                    // event.
                    adapter.error.code = AdLoadError.ErrorCode.INTERNAL_ERROR;
                    callback.onAdFailedToLoad(adapter.info, adapter.error);
                    Logger.logAndNotify(AdNetworksManager.AdNetwork.AdMob, logTag, "onAdFailedToLoad");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    adapter.info.type = getType();
                    callback.onAdLeftApplication(adapter.info);
                    Logger.logAndNotify(AdNetworksManager.AdNetwork.AdMob, logTag, "onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adapter.info.type = getType();
                    callback.onAdLoaded(adapter.info, null);
                    Logger.logAndNotify(AdNetworksManager.AdNetwork.AdMob, logTag, "onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    adapter.info.type = getType();
                    callback.onAdOpened(adapter.info);
                    Logger.logAndNotify(AdNetworksManager.AdNetwork.AdMob, logTag, "onAdOpened");
                }
            };
        }

        private void setType(AdNetworksManager.AdPlacement type) {
            this.type = type;
        }

        private AdNetworksManager.AdPlacement getType() {
            return type;
        }

        public AdListener getAdListener() {
            return adListener;
        }
    }

}
