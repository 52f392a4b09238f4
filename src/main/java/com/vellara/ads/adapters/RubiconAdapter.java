/*
 * Shows Rubicon (RFM SDK) banners and interstitials and turns the SDK's load and screen events
 * into AdCallback calls. The constructor reads the credentials and marks the adapter available
 * only when enough ids are present. It catches NoClassDefFoundError, so a build without the SDK
 * leaves the adapter uninitialized instead of crashing. showBanner and getInterstitialView share
 * one RFMAdRequest, set it up for their placement, and attach new RFMAdViews built on the context
 * given to setContext; destroy and onPause take the views down again. RubiconListeners holds the
 * two SDK listeners, which write into the adapter's shared info and error objects before each
 * callback.
 */
package com.vellara.ads.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellara.ads.AdCallback;
import com.vellara.ads.AdCallbackHolder;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.ads.BannerConfig;
import com.vellara.logging.Logger;
import com.rfm.sdk.RFMAdRequest;
import com.rfm.sdk.RFMAdView;
import com.rfm.sdk.RFMAdViewListener;
import com.rfm.sdk.RFMError;
import com.rfm.sdk.RFMInterstitialAdViewListener;

public class RubiconAdapter extends AdAdapter {
    /**
     * Set only through setContext and used to build every RFMAdView; it is null until setContext
     * is called.
     */
    private Context context;

    private RubiconListeners listeners;
    /**
     * One request serves both placements; each show rewrites its app id and interstitial flag
     * before sending it.
     */
    private RFMAdRequest adRequest;
    /**
     * These hold the views currently on screen, or null once onPause or destroy has released them.
     */
    private RFMAdView interstitialView;
    private RFMAdView bannerView;

    /**
     * Credential strings are copied from the ContentValues in the constructor; any of them is null
     * when its key is absent, since getAsString returns null for a missing key.
     */
    private String serverName;
    private String publisherId;
    private String interstitialAppId;
    private String bannerAppId;
    private String testAdId;

    /**
     * Registers the callback, builds the listener holder and the request, reads the five
     * credential keys and records initialized and available status. A NoClassDefFoundError raised
     * while touching the SDK classes sends control to the catch, which records the adapter as not
     * initialized.
     */
    public RubiconAdapter(ContentValues credentials, AdCallback listener) {
        try {
            network = AdNetworksManager.AdNetwork.Rubicon;
            info.network = network;
            setListener(listener);

            // Must follow setListener, because RubiconListeners captures getListener() at
            // construction; later setListener calls hand it on through the override below.
            listeners = new RubiconListeners(this);
            adRequest = new RFMAdRequest();

            serverName = credentials.getAsString("keyRubiconServerName");
            publisherId = credentials.getAsString("keyRubiconPubId");
            interstitialAppId = credentials.getAsString("keyRubiconInterstitialAppId");
            bannerAppId = credentials.getAsString("keyRubiconBannerAppId");
            testAdId = credentials.getAsString("keyRubiconTestAdId");

            // Available needs a server name and a publisher id, plus at least one of the two placement
            // app ids.
            if (isValidId(serverName) && isValidId(publisherId) && (isValidId(interstitialAppId) || isValidId(bannerAppId))) {
                // Example: a server name and publisher id with only keyRubiconBannerAppId still
                // makes the adapter available; without a publisher id it is unavailable, whatever
                // app ids are set.
                getStatus().setAvailable(true);
            } else {
                getStatus().setAvailable(false);
            }

            // initialized only records that the SDK classes loaded, so it is true even for an
            // unavailable adapter; the show paths test both flags.
            initialized = true;
            getStatus().setInitialized(initialized);
            Logger.logAndNotify(AdNetworksManager.AdNetwork.Rubicon, tag, "Rubicon SDK Found!");
        } catch (NoClassDefFoundError e) {
            // Reached when a Rubicon SDK class is missing at runtime; afterwards showBanner
            // returns false and getInterstitialView reports a failure and returns null.
            initialized = false;
            getStatus().setInitialized(initialized);
            Logger.logAndNotify(AdNetworksManager.AdNetwork.Rubicon, tag, "Rubicon SDK NOT Found!");
        }
    }

    /**
     * Returns true once a banner has been requested and attached, and false when the adapter is
     * not initialized or not available. The banner sits in a full-screen RelativeLayout laid over
     * the activity content and is aligned inside it according to the config's position.
     */
    @Override
    public boolean showBanner(final Activity activity, final BannerConfig bannerConfig) {
        if (initialized && getStatus().isAvailable()) {
            // The previous banner goes first, with its container.
            destroy();
            // The one request object is shared with interstitials, so the app id and the
            // interstitial flag are set again on every show.
            adRequest.setRFMParams(serverName, publisherId, bannerAppId);
            adRequest.setRFMAdAsInterstitial(false);

            // Width and height come from the banner size and go to the SDK as the requested ad
            // dimensions.
            int adViewWidth = bannerConfig.getSize().getWidth();
            int adViewHeight = bannerConfig.getSize().getHeight();
            adRequest.setAdDimensionParams(adViewWidth, adViewHeight);

            // The view is built on the stored context rather than on activity, and the banner
            // listener is attached before requestRFMAd sends this request.
            bannerView = new RFMAdView(context);
            bannerView.setRFMAdViewListener(listeners.getBannerListener());
            bannerView.requestRFMAd(adRequest);

            // The container fills the screen and only positions the banner; the same fillparams
            // object sizes it again when it is added as content.
            RelativeLayout container = new RelativeLayout(activity);
            RelativeLayout.LayoutParams fillparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT
            );
            container.setLayoutParams(fillparams);

            //params for the banner view
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            // A null position is written back into the caller's config as BOTTOM_CENTER, so later
            // reads of that config see the default as well.
            if (bannerConfig.getPosition() == null)
                bannerConfig.setPosition(BannerConfig.BannerPosition.BOTTOM_CENTER);

            // Each case pairs a top or bottom rule with a side or centering rule. Example:
            // TOP_RIGHT gives ALIGN_PARENT_TOP plus ALIGN_PARENT_RIGHT, while the center cases add
            // CENTER_IN_PARENT next to the vertical rule.
            switch (bannerConfig.getPosition()) {
                case TOP_LEFT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case TOP_CENTER:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case TOP_RIGHT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case BOTTOM_LEFT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case BOTTOM_CENTER:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case BOTTOM_RIGHT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }

            //sets click listener on banner
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks go to AdCallbackHolder.defaultCallback with a fresh AdInfo, not to
                    // the adapter's own listener, so setListener has no effect on click reports.
                    AdInfo info = new AdInfo(AdNetworksManager.AdNetwork.Rubicon, AdNetworksManager.AdPlacement.Banner);
                    AdCallbackHolder.defaultCallback.onAdClicked(info);
                }
            });

            bannerView.setLayoutParams(params);

            container.addView(bannerView);
            // The container goes over the activity content; bannerView keeps the banner shown.
            activity.addContentView(container, fillparams);
            // true means the request was sent and the view attached; whether an ad actually
            // arrives is reported later through the banner listener.
            return true;
        }
        return false;
    }

    /**
     * Requests an interstitial into a new full-screen RFMAdView, adds it to the activity's content
     * and returns that view. When the adapter is not initialized or not available, it reports
     * CREDENTIALS_ERROR to the current listener and returns null. The context argument is cast to
     * Activity, while the view itself is built on the context given to setContext.
     */
    public View getInterstitialView(Context context) {
        if (initialized && getStatus().isAvailable()) {
            // Switches the shared request to the interstitial app id, overwriting the setup of any
            // earlier banner request.
            adRequest.setRFMParams(serverName, publisherId, interstitialAppId);

            //setting the current RFM Ad as interstitial.
            adRequest.setRFMAdAsInterstitial(true);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.END_OF);

            interstitialView = new RFMAdView(this.context);
            interstitialView.setLayoutParams(params);

            interstitialView.requestRFMAd(adRequest);
            interstitialView.setRFMAdViewListener(listeners.getInterstitialListener());

            // A context that is not an Activity makes this cast throw ClassCastException.
            final Activity activity = (Activity) context;

            //sets click listener on interstitial
            interstitialView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdInfo info = new AdInfo(AdNetworksManager.AdNetwork.Rubicon, AdNetworksManager.AdPlacement.Interstitial);
                    AdCallbackHolder.defaultCallback.onAdClicked(info);
                }
            });

            // The view is added straight to the content view with no wrapper, which is why onPause
            // removes interstitialView from its direct parent rather than from a container.
            activity.addContentView(interstitialView, params);

            return interstitialView;
        } else {
            // The failure goes out through getListener() with a newly built AdInfo rather than the
            // shared info object.
            getListener().onAdFailedToLoad(new AdInfo(AdNetworksManager.AdNetwork.Rubicon, AdNetworksManager.AdPlacement.Interstitial), new AdLoadError(AdLoadError.ErrorCode.CREDENTIALS_ERROR));
        }
        return null;
    }

    /**
     * Supplies the context that both show paths use to build their RFMAdView.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Keeps the listeners' copy of the callback in step, so results reach the callback set last.
     */
    @Override
    public void setListener(AdCallback listener) {
        // The base class stores the callback for getListener(); the null check covers the first
        // call from the constructor, which runs before listeners exists.
        super.setListener(listener);
        if (listeners != null)
            listeners.callback = listener;
    }

    @Override
    public void destroy() {
        // Detaches the banner's container from the activity content before releasing the banner;
        // interstitialView is not touched here.
        if (bannerView != null) {
            // bannerView's parent is the RelativeLayout from showBanner, and that container's
            // parent is the activity's content view; the banner has to still be attached, or
            // getParent() returns null here.
            View container = (View) bannerView.getParent();
            ((ViewGroup) container.getParent()).removeView(container);
            // The banner is released only after it is removed from the screen, then nulled so that
            // repeated destroy calls do nothing.
            bannerView.rfmAdViewDestroy();
            bannerView = null;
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
    public void onPause() {
        // Both views are taken off the screen, released and nulled, so a later destroy() finds no
        // banner and does nothing.
        if (interstitialView != null) {
            ((ViewGroup) interstitialView.getParent()).removeView(interstitialView);
            interstitialView.rfmAdViewDestroy();
            interstitialView = null;
        }

        if (bannerView != null) {
            // Same container removal as in destroy.
            View container = (View) bannerView.getParent();
            ((ViewGroup) container.getParent()).removeView(container);
            bannerView.rfmAdViewDestroy();
            bannerView = null;
        }
    }

    /**
     * Holds one listener per placement plus the callback they report to. Both listeners write into
     * the adapter's single info and error objects, so each handler sets info.type before calling
     * back. The callback field is replaced by the adapter's setListener override.
     */
    private class RubiconListeners {
        private RubiconAdapter adapter;
        private AdCallback callback;

        private RFMAdViewListener bannerListener;
        private RFMInterstitialAdViewListener interstitialListener;

        public RubiconListeners(RubiconAdapter adapter) {
            this.adapter = adapter;
            // Snapshot of the adapter's callback at construction, kept current only by setListener
            // assigning this field.
            this.callback = adapter.getListener();

            // The banner listener reports only load success and load failure; the screen and
            // leave-application events are just logged at verbose level.
            bannerListener = new RFMAdViewListener() {
                private final String label = " AdView ";

                @Override
                public void rfmAdViewDidFailToLoadWithError(final RFMAdView adView, final RFMError error) {
                    // Every load failure is reported as NOFILL, with the SDK's own message
                    // attached.
                    RubiconListeners.this.adapter.info.type = AdNetworksManager.AdPlacement.Banner;
                    RubiconListeners.this.adapter.error.code = AdLoadError.ErrorCode.NOFILL;
                    RubiconListeners.this.adapter.error.setMsg(error.getErrorMessage());

                    callback.onAdFailedToLoad(RubiconListeners.this.adapter.info, RubiconListeners.this.adapter.error);
                }

                @Override
                public void rfmAdViewDidLoad(RFMAdView adView) {
                    // The type is set again on every load, because an interstitial event may have
                    // changed the shared info in between.
                    RubiconListeners.this.adapter.info.type = AdNetworksManager.AdPlacement.Banner;
                    callback.onAdLoaded(RubiconListeners.this.adapter.info);
                }

                @Override
                public void rfmAdViewWillPresentScreen(final RFMAdView adView) {
                    Logger.verbose(tag, label + "rfmAdViewWillPresentScreen");
                }

                @Override
                public void rfmAdViewDidDismissScreen(final RFMAdView adView) {
                    Logger.verbose(tag, label + "rfmAdViewDidDismissScreen");
                }

                @Override
                public void rfmAdViewWillLeaveApplication(final RFMAdView adView) {
                    Logger.verbose(tag, label + "rfmAdViewWillLeaveApplication");
                }
            };

            // Unlike the banner listener, every interstitial event is forwarded: present maps to
            // onAdOpened, dismiss to onAdClosed with false, and leaving the app to
            // onAdLeftApplication.
            interstitialListener = new RFMInterstitialAdViewListener() {
                private final String label = " InterstitialAdView ";

                @Override
                public void rfmAdViewDidFailToLoadWithError(final RFMAdView adView, final RFMError error) {
                    RubiconListeners.this.adapter.info.type = AdNetworksManager.AdPlacement.Interstitial;
                    // Same NOFILL mapping as the banner listener, with the SDK's message copied
                    // into the shared error.
                    RubiconListeners.this.adapter.error.code = AdLoadError.ErrorCode.NOFILL;
                    RubiconListeners.this.adapter.error.setMsg(error.getErrorMessage());

                    callback.onAdFailedToLoad(RubiconListeners.this.adapter.info, RubiconListeners.this.adapter.error);
                }

                @Override
                public void rfmAdViewDidLoad(RFMAdView adView) {
                    RubiconListeners.this.adapter.info.type = AdNetworksManager.AdPlacement.Interstitial;
                    callback.onAdLoaded(RubiconListeners.this.adapter.info);
                }

                @Override
                public void rfmAdViewWillPresentScreen(final RFMAdView adView) {
                    RubiconListeners.this.adapter.info.type = AdNetworksManager.AdPlacement.Interstitial;
                    callback.onAdOpened(RubiconListeners.this.adapter.info);
                    Logger.verbose(tag, label + "rfmAdViewWillPresentScreen");
                }

                @Override
                public void rfmAdViewDidDismissScreen(final RFMAdView adView) {
                    RubiconListeners.this.adapter.info.type = AdNetworksManager.AdPlacement.Interstitial;
                    callback.onAdClosed(RubiconListeners.this.adapter.info, false);
                    Logger.verbose(tag, label + "rfmAdViewDidDismissScreen");
                }

                @Override
                public void rfmAdViewWillLeaveApplication(final RFMAdView adView) {
                    RubiconListeners.this.adapter.info.type = AdNetworksManager.AdPlacement.Interstitial;
                    callback.onAdLeftApplication(RubiconListeners.this.adapter.info);
                    Logger.verbose(tag, label + "rfmAdViewWillLeaveApplication");
                }
            };
        }

        public RFMAdViewListener getBannerListener() {
            return bannerListener;
        }

        public RFMInterstitialAdViewListener getInterstitialListener() {
            return interstitialListener;
        }
    }
}
