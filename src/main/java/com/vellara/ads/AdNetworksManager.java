/*
 * Routes ad requests across several ad networks through one shared manager. Init stores
 * credentials, either fetched from a server or passed in, and builds an adapter for each network.
 * Networks whose adapter status is valid go into enabledNetworks and the per-placement queues. The
 * show-next methods pop one network at a time; a per-placement wrapper callback counts failures
 * and calls back into the same show-next method until a network opens or loads, or the failure
 * budget runs out. Every event ends in adCallback, which tracks affiliate events, keeps native
 * views and forwards to the app's adListener; lifecycle methods record currentActivity, which all
 * show and load calls use.
 */
package com.vellara.ads;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;

import com.vellara.ads.adapters.AdAdapter;
import com.vellara.ads.adapters.AdColonyAdapter;
import com.vellara.ads.adapters.AdMobAdapter;
import com.vellara.ads.adapters.AppLovinAdapter;
import com.vellara.ads.adapters.ChartboostAdapter;
import com.vellara.ads.adapters.FacebookAdapter;
import com.vellara.ads.adapters.RubiconAdapter;
import com.vellara.ads.adapters.UnityAdsAdapter;
import com.vellara.ads.adapters.VungleAdapter;
import com.vellara.credentials.CredentialsFetcher;
import com.vellara.credentials.CredentialsListener;
import com.vellara.boomads.AdEventDispatcher;
import com.vellara.boomads.BoomAdsListener;
import com.vellara.result.AdResult;
import com.vellara.network.ConnectivityReceiver;
import com.vellara.network.NetworkConnector;
import com.vellara.logging.AdConstants;
import com.vellara.logging.Logger;
import com.vellara.customview.BoomNativeAdView;
import com.vellara.customview.DefaultNativeAdView;
import com.vellara.customview.FacebookNativeAdView;
import com.vellara.customview.NativeAdView;
import com.vellara.nativead.NativeAdController;
import com.vellara.nativead.model.NativeAdData;
import com.vellara.nativead.model.BaseModel;
import com.vellara.nativead.model.Size;
import com.vellara.nativead.model.VideoFormat;
import com.vellara.util.AppUtils;
import com.facebook.CallbackManager;
import com.facebook.ads.NativeAd;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Used as one shared instance from getInstance. The constructor is protected, so subclasses can
 * still create their own instances.
 */
public class AdNetworksManager {

    /**
     * Log tag used by every Log and Logger call in this class.
     */
    private static final String TAG = "c";
    private static AdNetworksManager sInstance;

    private boolean adsEnabled = true;
    private boolean debugEnabled;
    /**
     * Stays null until initNetworks stores the server or manual credentials. hasCredentials tests
     * it, so checkReady reports CREDENTIALS_ERROR until then. The BoomAds paths read keyBoomGUID
     * from it.
     */
    private ContentValues credentials = null;
    private String affiliateId;
    /**
     * Set by initWithCredentials and by onStart, onResume, onPause and onUnityResume, even before
     * init finishes. onStop and onDestroy leave it unchanged. Every adapter show call and most
     * constructors in initNetworks receive it.
     */
    private Activity currentActivity = null;
    /**
     * Set to true only as the last step of initNetworks and never reset. The lifecycle forwarding,
     * load methods and show methods all stay inert while it is false.
     */
    private boolean initialized = false;

    /**
     * All of these are created in initNetworks whatever their status, so they are null before init
     * and non-null afterwards. The lifecycle methods still null-check each one.
     */
    private AdColonyAdapter adColonyAdapter;
    private ChartboostAdapter chartboostAdapter;
    private UnityAdsAdapter unityAdsAdapter;
    private VungleAdapter vungleAdapter;
    private AdMobAdapter adMobAdapter;
    private AppLovinAdapter appLovinAdapter;
    private FacebookAdapter facebookAdapter;
    private RubiconAdapter rubiconAdapter;

    /**
     * Wrapper callbacks for multi-network rotation, each created on first use and then reused.
     * They adjust the matching remaining counter and pass events on to adCallback.
     */
    private AdCallback interstitialCallback;
    private AdCallback incentivizedCallback;
    private AdCallback moreListCallback;
    private AdCallback bannerCallback;

    /**
     * All six queues are allocated together in initNetworks. bannerQueue starts with the valid
     * ones of AdMob, Rubicon and Facebook. moreListQueue starts with BoomAds, plus Chartboost when
     * it is valid.
     */
    private ArrayDeque<AdNetwork> bannerQueue;
    /**
     * Filled once at init in the fixed order BoomAds, AdColony, AppLovin, Chartboost, UnityAds,
     * VungleAds, AdMob, Rubicon, Facebook, keeping only valid adapters, then pruned of disabled
     * networks. Its size sets every failure budget.
     */
    private ArrayDeque<AdNetwork> enabledNetworks;
    private ArrayDeque<AdNetwork> interstitialQueue;
    private ArrayDeque<AdNetwork> incentivizedQueue;
    private ArrayDeque<AdNetwork> nativeQueue;
    private ArrayDeque<AdNetwork> moreListQueue;
    /**
     * Created lazily by getDisabledNetworks, so disableNetwork can be called before init. It is a
     * list, so the same network can appear twice.
     */
    private ArrayList<AdNetwork> disabledNetworks;
    /**
     * Facebook SDK callback manager. It is created by the first BoomAds native ad, shared by every
     * BoomNativeAdView and fed by onActivityResult.
     */
    private CallbackManager callbackManager;

    /**
     * Test device ids keyed by the network's enum name. They are read only inside the try blocks
     * in initNetworks, where any exception switches test mode off for that adapter.
     */
    private HashMap<String, String> testAdUnitIds;

    /**
     * Failure budgets, one per placement. A wrapper decrements one on each failure, and an open, a
     * load or a synchronous success resets it to enabledNetworks.size(). initNetworks sets the
     * first three; bannerRemaining starts at 0.
     */
    private int interstitialRemaining;
    private int incentivizedRemaining;
    private int moreListRemaining;
    private int bannerRemaining;
    /**
     * Read only in initNetworks, where it is applied to the Unity Ads, AdMob and Facebook
     * adapters.
     */
    private boolean testMode;

    /**
     * Native views collected by adCallback.onNativeAdReady, one list per network. Each list stays
     * null until that network delivers its first native ad.
     */
    private ArrayList<NativeAdView> admobNativeViews;
    private ArrayList<NativeAdView> facebookNativeViews;
    private ArrayList<NativeAdView> bmNativeViews;

    /**
     * Remembered by showBanner so that bannerCallback can retry the next banner network with the
     * same config after a failure.
     */
    private BannerConfig pendingBannerConfig;
    /**
     * Created in the constructor so checkReady can use it at any time. initWithCredentials also
     * registers it as a connectivity broadcast receiver when credentials must be fetched.
     */
    private ConnectivityReceiver connectivityChecker;

    /**
     * Destroys only the banner-capable adapters whose status is valid. Before init all three are
     * null and the call does nothing.
     */
    public void destroyBanners() {
        if(adMobAdapter!=null && adMobAdapter.getStatus().isValid()) {
            adMobAdapter.destroy();
        }
        if(facebookAdapter!=null && facebookAdapter.getStatus().isValid())
        {
            facebookAdapter.destroy();
        }
        if(rubiconAdapter!=null && rubiconAdapter.getStatus().isValid())
        {
            rubiconAdapter.destroy();
        }
    }

    /**
     * Placement carried in each AdInfo. adCallback.onAdClosed re-initializes an adapter only when
     * the placement is Interstitial.
     */
    public enum AdPlacement {
        Interstitial,
        Incentivized,
        MoreList, //Offer Wall
        Banner,
        Native, Unknown
    }

    /**
     * Only some of these have adapters; see getNetworkAdapter. BoomAds goes through
     * AdEventDispatcher and NativeAdController instead. Unknown tags failures that are not tied to
     * one network, such as checkReady and empty-queue NOFILL.
     */
    public enum AdNetwork {
        BoomAds, AdColony, Chartboost, UnityAds, MillennialMedia, VungleAds, AdMob, MoPub, Rubicon, AppLovin, Facebook, SpotXChange, Teads, Unknown
    }

    /**
     * The central callback built in initNetworks and passed to every adapter. defaultListener is
     * set to the same object. adListener is the app's listener and may be null, so every forward
     * checks it first.
     */
    protected AdCallback adCallback;
    public AdCallback defaultListener;
    private AdCallback adListener;

    /**
     * The receiver exists before init, so checkReady works even on a manager that was never
     * initialized.
     */
    protected AdNetworksManager() {
        connectivityChecker = new ConnectivityReceiver();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The null check is repeated under the class lock so that a thread that waited for the lock
     * does not build a second manager.
     */
    public static AdNetworksManager getInstance() {
        if (sInstance == null) {
            synchronized (AdNetworksManager.class) {
                if (sInstance == null) {
                    sInstance = new AdNetworksManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Calls init on the adapter of each enabled network that is not disabled, passing the current
     * activity. BoomAds has no adapter and is skipped by the null check. Call it only after init,
     * because enabledNetworks is allocated in initNetworks.
     */
    public void preloadAds() {
        for (AdNetwork network : enabledNetworks) {
            if (getDisabledNetworks().contains(network)) continue;
            AdAdapter adapter = getNetworkAdapter(network);
            if (adapter != null)
                adapter.init(getActivity());
        }
    }

    /**
     * Only Chartboost receives the back event, and only after init.
     */
    public void onBackPressed(Activity activity) {
        if (isInitialized() && chartboostAdapter != null) {
            chartboostAdapter.handleBackPressed();
        }
    }

    /**
     * Updates only Unity Ads. The activity is recorded even before init, so a later init uses it.
     */
    public void onUnityResume(Activity activity) {
        if (isInitialized() && unityAdsAdapter != null) {
            unityAdsAdapter.changeActivity(activity);
        }
        currentActivity = activity;
    }

    /**
     * Chartboost, AppLovin and Rubicon get the new activity. currentActivity is updated whether or
     * not init has finished.
     */
    public void onStart(Activity activity) {
        if (isInitialized()) {
            if (chartboostAdapter != null) {
                chartboostAdapter.onHostStart(activity);
            }

            if (appLovinAdapter != null) {
                appLovinAdapter.updateActivity(activity);
            }

            if (rubiconAdapter != null) {
                rubiconAdapter.setContext(activity);
            }

        }
        currentActivity = activity;
    }

    /**
     * currentActivity becomes the pausing activity, so calls made while paused still have an
     * activity to pass to adapters.
     */
    public void onPause(Activity activity) {
        if (isInitialized()) {
            if (adColonyAdapter != null) {
                adColonyAdapter.onPause();
            }

            if (chartboostAdapter != null) {
                chartboostAdapter.onHostPause(activity);
            }
            if (vungleAdapter != null) {
                vungleAdapter.onPause();
            }
            if (appLovinAdapter != null) {
                appLovinAdapter.updateActivity(activity);
            }
            if (unityAdsAdapter != null) {
                unityAdsAdapter.changeActivity(activity);
            }
        }
        currentActivity = activity;
    }

    /**
     * Mirrors onPause, and gives AdColony the activity it resumes with.
     */
    public void onResume(Activity activity) {
        if (isInitialized()) {
            if (adColonyAdapter != null) {
                adColonyAdapter.resume(activity);
            }
            if (chartboostAdapter != null) {
                chartboostAdapter.onHostResume(activity);
            }
            if (unityAdsAdapter != null) {
                unityAdsAdapter.changeActivity(activity);
            }
            if (vungleAdapter != null) {
                vungleAdapter.onResume();
            }
            if (appLovinAdapter != null) {
                appLovinAdapter.updateActivity(activity);
            }
        }
        currentActivity = activity;
    }

    /**
     * Unlike the other lifecycle hooks, this one leaves currentActivity unchanged.
     */
    public void onStop(Activity activity) {
        if (isInitialized()) {
            if (chartboostAdapter != null) {
                chartboostAdapter.onHostStop(activity);
            }
            if (unityAdsAdapter != null) {
                unityAdsAdapter.changeActivity(activity);
            }
        }

    }

    /**
     * Facebook and Rubicon only get onPause here. Their banners are torn down by destroyBanners.
     */
    public void onDestroy(Activity activity) {
        if (isInitialized()) {
            if (chartboostAdapter != null) {
                chartboostAdapter.onHostDestroy(activity);
            }
            if (vungleAdapter != null) {
                vungleAdapter.clearListeners();
            }
            if (facebookAdapter != null) {
                facebookAdapter.onPause();
            }
            if (rubiconAdapter != null) {
                rubiconAdapter.onPause();
            }
        }
    }

    /**
     * Results that arrive before the first BoomAds native ad creates callbackManager are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Native load without properties. It works for BoomAds and Facebook, but throws for AdMob,
     * which needs a Size.
     */
    public void loadAd(final Activity activity, AdNetwork network) {
        loadNativeAd(activity, network, null);
    }

    /**
     * Single-network banner load: results go straight to adCallback with no rotation. A disabled
     * network returns without any callback.
     */
    public void loadAdWithCallback(final Activity activity, AdNetwork network, BannerConfig config) {
        if (getDisabledNetworks().contains(network)) return;
        loadBanner(activity, network, config, false);
    }

    /**
     * A disabled network, or a call made before init, returns silently. Results arrive later
     * through adCallback.onNativeAdReady. Networks other than BoomAds, AdMob and Facebook do
     * nothing.
     */
    public void loadNativeAd(final Activity activity, AdNetwork network, BaseModel args) {
        if (getDisabledNetworks().contains(network)) return;
        if (!isInitialized()) return;

        switch (network) {
            case BoomAds:
                // BoomAds builds a new controller on each call, using currentActivity rather than
                // the activity argument.
                final String guid = credentials.getAsString("keyBoomGUID");
                new NativeAdController(getActivity(), guid, adCallback).loadAd();
                break;
            case AdMob:
                // AdMob needs a Size for the view dimensions. A null argument or any other
                // BaseModel throws a RuntimeException.
                if (args == null || (args != null && !(args instanceof Size))) {
                    throw new RuntimeException("Native ad properties is required for AdMob Native Ad");
                }

                Size size = (Size) args;
                adMobAdapter.loadNativeAd(activity, size.getWidth(), size.getHeight());
                break;
            case Facebook:
                facebookAdapter.loadNative(activity, adCallback);
                break;
            default:
                break;
        }
    }

    /**
     * The config is stored before checkReady, so a retry from bannerCallback uses the latest
     * config even when this call stops early.
     */
    public void showBanner(BannerConfig bannerConfig) {
        this.pendingBannerConfig = bannerConfig;

        if (!checkReady(AdNetwork.Unknown, AdPlacement.Banner)) {
            return;
        }

        // The refill uses only adapters whose status is valid, in the order AdMob, Facebook,
        // Rubicon. With none valid the app hears NOFILL.
        if (bannerQueue.isEmpty()) {
            if (adMobAdapter.getStatus().isValid()) bannerQueue.add(AdNetwork.AdMob);
            if (facebookAdapter.getStatus().isValid()) bannerQueue.add(AdNetwork.Facebook);
            if (rubiconAdapter.getStatus().isValid()) bannerQueue.add(AdNetwork.Rubicon);
        }
        if (bannerQueue.isEmpty()) {
            adCallback.onAdFailedToLoad(new AdInfo(AdNetwork.Unknown, AdPlacement.Banner), new AdLoadError(AdLoadError.ErrorCode.NOFILL));
            return;
        }
        // Each call uses the next banner network. Example: after init the queue is AdMob, Rubicon,
        // Facebook (all valid), so calls one to three load those three and the fourth call refills
        // the queue.
        AdNetwork network = bannerQueue.pop();
        // Banners load into currentActivity. A network disabled after init is popped here and then
        // dropped by loadAdWithCallback without a callback.
        loadAdWithCallback(currentActivity, network, bannerConfig);
    }

    /**
     * adCallback reads this field on every event, so a new listener receives the very next event.
     */
    public void setAdListener(AdCallback callback) {
        this.adListener = callback;
    }

    /**
     * The ad server URL is set from a string resource before the init check, so it is updated even
     * on repeat calls. This path always fetches credentials, because it passes null creds.
     */
    public void init(final String apiKey, final String token, Activity activity, final ConfigSink sink, AdCallback callback) {
        NetworkConnector.adServer = activity.getString(com.vellara.R.string.vellara_ad_server);
        initWithCredentials(apiKey, token, activity, sink, callback, null);
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    /**
     * Single-network show. BoomAds, Facebook and Rubicon return false even when they start
     * showing; their result arrives through adCallback.
     */
    public boolean showInterstitial(AdNetwork network) {
        if (getDisabledNetworks().contains(network)) return false;
        return showInterstitialNetwork(network, false);
    }

    public Activity getActivity() {
        return currentActivity;
    }

    /**
     * Same contract as showInterstitial, but for rewarded ads.
     */
    public boolean showIncentivized(AdNetwork network) {
        if (getDisabledNetworks().contains(network)) return false;
        return showIncentivizedNetwork(network, false);
    }

    /**
     * Only BoomAds and Chartboost are handled; showMoreListNetwork returns false for any other
     * network.
     */
    public boolean showMoreList(AdNetwork network) {
        if (getDisabledNetworks().contains(network)) return false;
        return showMoreListNetwork(network, false);
    }

    /**
     * Returns the live list, so later ads appear in it. It is null before that network's first
     * native ad and for any other network.
     */
    public ArrayList<NativeAdView> getNativeViews(AdNetwork network) {
        switch (network) {
            case BoomAds:
                return bmNativeViews;
            case AdMob:
                return admobNativeViews;
            case Facebook:
                return facebookNativeViews;
        }
        return null;
    }

    /**
     * Walks interstitialQueue one network at a time. An empty queue is refilled from
     * enabledNetworks and the walk starts over; when no network is left to try, the app hears
     * NOFILL. Networks disabled after init stay in enabledNetworks, so they are dropped here when
     * the queue is refilled or popped.
     */
    public void showNextInterstitial() {

        // checkReady reports its failure straight to adListener with network Unknown. That failure
        // does not touch interstitialRemaining.
        if (!checkReady(AdNetwork.Unknown, AdPlacement.Interstitial)) {
            return;
        }

        if (interstitialQueue.isEmpty()) {
            // Example: with enabledNetworks BoomAds, AdColony, Chartboost and Chartboost disabled,
            // the refill holds BoomAds, AdColony, and the recursive call then pops BoomAds.
            interstitialQueue.addAll(enabledNetworks);
            interstitialQueue.removeAll(getDisabledNetworks());
            // This NOFILL goes through adCallback rather than interstitialCallback, so it leaves
            // the budget as it is.
            if (interstitialQueue.isEmpty())
                adCallback.onAdFailedToLoad(new AdInfo(AdNetwork.Unknown, AdPlacement.Interstitial), new AdLoadError(AdLoadError.ErrorCode.NOFILL));
            else
                this.showNextInterstitial();
        } else {
            AdNetwork adType = interstitialQueue.pop();
            // Each skipped entry costs one recursive call, and each call runs checkReady again.
            if (getDisabledNetworks().contains(adType)) {
                this.showNextInterstitial();
                return;
            }

            // these networks report their result only through the callback
            if (adType == AdNetwork.BoomAds) {
                showInterstitialNetwork(adType, true);
                return;
            } else if (adType == AdNetwork.Facebook) {
                showInterstitialNetwork(adType, true);
                return;
            } else if (adType == AdNetwork.Rubicon) {
                showInterstitialNetwork(adType, true);
                return;
            }

            // Networks with a synchronous result report false when they cannot show. Their result
            // counts as the asynchronous ones above count theirs through interstitialCallback: a
            // success restores the budget, a failure uses one try and moves to the next network.
            boolean success = showInterstitialNetwork(adType, true);
            // A success sets the same budget that an open event would.
            if (success)
                interstitialRemaining = enabledNetworks.size();
            else
                interstitialCallback.onAdFailedToLoad(new AdInfo(adType, AdPlacement.Interstitial), new AdLoadError(AdLoadError.ErrorCode.NOFILL));
        }
    }

    /**
     * Same rotation as showNextInterstitial, except that BoomAds is the only network that reports
     * solely through the callback.
     */
    public void showNextIncentivized() {
        if (!checkReady(AdNetwork.Unknown, AdPlacement.Incentivized)) {
            return;
        }

        if (incentivizedQueue.isEmpty()) {
            if (!incentivizedQueue.isEmpty()) return;
            incentivizedQueue.addAll(enabledNetworks);
            incentivizedQueue.removeAll(getDisabledNetworks());
            if (incentivizedQueue.isEmpty())
                adCallback.onAdFailedToLoad(new AdInfo(AdNetwork.Unknown, AdPlacement.Incentivized), new AdLoadError(AdLoadError.ErrorCode.NOFILL));
            else
                this.showNextIncentivized();
        } else {
            // Pops from the head, so networks are tried in enabledNetworks order.
            AdNetwork adType = incentivizedQueue.pop();
            if (getDisabledNetworks().contains(adType)) {
                showNextIncentivized();
                return;
            }

            /**
             * Boom Ads
             */

            if (adType == AdNetwork.BoomAds) {
                showIncentivizedNetwork(adType, true);
                return;
            }

            boolean success = showIncentivizedNetwork(adType, true);
            if (success)
                incentivizedRemaining = enabledNetworks.size();
            else
                incentivizedCallback.onAdFailedToLoad(new AdInfo(adType, AdPlacement.Incentivized), new AdLoadError(AdLoadError.ErrorCode.NOFILL));
        }
    }

    /**
     * Rotates only BoomAds and Chartboost. A refill lists both, minus disabled ones, while at init
     * Chartboost joins moreListQueue only when its status is valid.
     */
    public void showNextMoreList() {
        if (!checkReady(AdNetwork.Unknown, AdPlacement.MoreList)) {
            return;
        }

        if (moreListQueue.isEmpty()) {
            if (!moreListQueue.isEmpty()) return;
            moreListQueue.add(AdNetwork.BoomAds);
            moreListQueue.add(AdNetwork.Chartboost);
            moreListQueue.removeAll(getDisabledNetworks());
            if (moreListQueue.isEmpty())
                adCallback.onAdFailedToLoad(new AdInfo(AdNetwork.Unknown, AdPlacement.MoreList), new AdLoadError(AdLoadError.ErrorCode.NOFILL));
            else
                this.showNextMoreList();
        } else {
            // Disabled entries are skipped by recursion, as in the other rotations.
            AdNetwork adType = moreListQueue.pop();
            if (getDisabledNetworks().contains(adType)) {
                showNextMoreList();
                return;
            }

            /**
             * Boom Ads
             */

            if (adType == AdNetwork.BoomAds) {
                showMoreListNetwork(adType, true);
                return;
            }
            // The reset value is enabledNetworks.size(), the same as for the other placements.
            boolean success = showMoreListNetwork(adType, true);
            if (success)
                moreListRemaining = enabledNetworks.size();
            else
                moreListCallback.onAdFailedToLoad(new AdInfo(adType, AdPlacement.MoreList), new AdLoadError(AdLoadError.ErrorCode.NOFILL));
        }
    }

    /**
     * Credentials are stored first so that checkReady passes from here on. currentActivity must be
     * non-null, because most adapters are built from it and AppLovin calls getApplicationContext
     * on it. initialized is set last, after every adapter exists and every queue is filled.
     */
    private void initNetworks(ContentValues creds) {
        this.credentials = creds;

        // Every adapter and wrapper ends here. Opens and clicks are tracked against the affiliate
        // id before the app's listener is called.
        adCallback = new AdCallback() {
            @Override
            public void onAdOpened(AdInfo info) {
                // The offer id comes from the network in the AdInfo.
                AppUtils.trackAffiliateEvent(AppUtils.getOfferIdValue(info.network), getAffiliateId(), AdConstants.AdEventType.IMPRESSION);

                if (adListener != null) {
                    adListener.onAdOpened(info);
                }
            }

            @Override
            public void onAdFailedToLoad(AdInfo info, AdLoadError error) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(info, error);
                }
            }

            @Override
            public void onAdLoaded(AdInfo info, Object ad) {
                if (adListener != null) {
                    adListener.onAdLoaded(info, ad);
                }
            }

            @Override
            public void onNativeAdReady(Map<String, Object> data) {
                // keyAdType chooses which view to build. Any network other than BoomAds, AdMob or
                // Facebook reaches the default branch and throws, after the impression has been
                // tracked.
                AdNetwork network = (AdNetwork) data.get("keyAdType");

                //track affiliate with the affiliate id
                AppUtils.trackAffiliateEvent(AppUtils.getOfferIdValue(network), getAffiliateId(), AdConstants.AdEventType.IMPRESSION);

                switch (network) {
                    case BoomAds:
                        NativeAdData adData = (NativeAdData) data.get("keyBMNativeAdData");
                        VideoFormat socialData = (VideoFormat) data.get("keyBMNativeAdSocialData");

                        // One manager is shared by all BoomAds native views and by
                        // onActivityResult.
                        if (callbackManager == null)   //callback manager for the Facebook SDK
                            callbackManager = CallbackManager.Factory.create();

                        BoomNativeAdView bmView = new BoomNativeAdView(getActivity(), adData, socialData, callbackManager);

                        if (bmNativeViews == null)
                            bmNativeViews = new ArrayList<>();
                        bmNativeViews.add(bmView);

                        break;
                    case AdMob:
                        // For AdMob the adapter has already built the view and placed it in the
                        // map.
                        DefaultNativeAdView admobView = (DefaultNativeAdView) data.get("keyAdmobNativeView");

                        if (admobNativeViews == null)
                            admobNativeViews = new ArrayList<>();
                        admobNativeViews.add(admobView);
                        break;
                    case Facebook:
                        NativeAd fbNativeAd = (NativeAd) data.get("keyFBNativeAdInstance");
                        FacebookNativeAdView fbView = new FacebookNativeAdView(getActivity(), fbNativeAd);
                        // The new Facebook view goes back into the same map so the app's listener
                        // can read it under keyFBNativeAdView.
                        data.put("keyFBNativeAdView", fbView);

                        if (facebookNativeViews == null)
                            facebookNativeViews = new ArrayList<>();
                        facebookNativeViews.add(fbView);
                        break;
                    default:
                        throw new RuntimeException("no native ad for this ad type");
                }
                // The app receives the map only after the view has been stored in its list.
                if (adListener != null)
                    adListener.onNativeAdReady(data);
            }

            @Override
            public void onAdLeftApplication(AdInfo info) {
                //tracking purposes
                AppUtils.trackAffiliateEvent(AppUtils.getOfferIdValue(info.network), getAffiliateId(), AdConstants.AdEventType.CLICK);

                if (adListener != null) {
                    adListener.onAdLeftApplication(info);
                }
            }

            @Override
            public void onAdRewarded(AdInfo info, Object object) {
                if (adListener != null) {
                    adListener.onAdRewarded(info, object);
                }
            }

            @Override
            public void onAdClosed(AdInfo info) {
                // After an interstitial closes, its adapter is re-initialized if it reports not
                // ready, so a later rotation can show from it again. BoomAds has no adapter and is
                // skipped.
                if (info.type == AdPlacement.Interstitial) {
                    AdAdapter adapter = getNetworkAdapter(info.network);
                    if (adapter != null && !adapter.isReady())
                        adapter.init(getActivity());
                }

                if (adListener != null) {
                    adListener.onAdClosed(info);
                }
            }
        };
        // Public alias of the same callback object.
        defaultListener = adCallback;

        setAffiliateId(creds.getAsString("keyAffiliateId"));

        // Allocated only when absent, so the queues created here are reused rather than replaced.
        if (enabledNetworks == null) {
            enabledNetworks = new ArrayDeque<>();
            interstitialQueue = new ArrayDeque<>();
            incentivizedQueue = new ArrayDeque<>();
            nativeQueue = new ArrayDeque<>();
            moreListQueue = new ArrayDeque<>();
            bannerQueue = new ArrayDeque<>();
        }

        // BoomAds has no adapter and no validity check, so it always heads both enabledNetworks
        // and moreListQueue.
        enabledNetworks.add(AdNetwork.BoomAds);
        moreListQueue.add(AdNetwork.BoomAds);
        //AdColony
        adColonyAdapter = new AdColonyAdapter(currentActivity, "", creds, adCallback);
        if (adColonyAdapter.getStatus().isValid())
            enabledNetworks.add(AdNetwork.AdColony);

        //AppLovin
        appLovinAdapter = new AppLovinAdapter(currentActivity.getApplicationContext(), adCallback);
        if (appLovinAdapter.getStatus().isValid()) {
            enabledNetworks.add(AdNetwork.AppLovin);
            appLovinAdapter.setActivity(currentActivity);
            appLovinAdapter.updateActivity(currentActivity);
        }
        //Chartboost
        chartboostAdapter = new ChartboostAdapter(currentActivity, creds, adCallback);
        if (chartboostAdapter.getStatus().isValid()) {
            enabledNetworks.add(AdNetwork.Chartboost);
            moreListQueue.add(AdNetwork.Chartboost);
            // Lifecycle forwarding only reaches adapters after initialized becomes true, so create
            // and start are sent here for the current activity before the first interstitial is
            // prefetched.
            chartboostAdapter.onHostCreate(currentActivity);
            chartboostAdapter.onHostStart(currentActivity);
            chartboostAdapter.prefetchInterstitial();
        }
        //Unity Ads
        unityAdsAdapter = new UnityAdsAdapter(currentActivity, creds, adCallback);
        if (unityAdsAdapter.getStatus().isValid()) {
            enabledNetworks.add(AdNetwork.UnityAds);
            unityAdsAdapter.setTestMode(testMode);
            unityAdsAdapter.changeActivity(currentActivity);
        }
        //VUNGLE
        vungleAdapter = new VungleAdapter(currentActivity, creds, adCallback);
        if(vungleAdapter.getStatus().isValid())
            enabledNetworks.add(AdNetwork.VungleAds);

        adMobAdapter = new AdMobAdapter(currentActivity, creds, adCallback);
        if(adMobAdapter.getStatus().isValid()) {
            // If setting test mode or the device id throws, test mode is turned off and AdMob is
            // still enabled.
            try {
                adMobAdapter.setTestMode(testMode);
                adMobAdapter.setTestDeviceId(testAdUnitIds.get(AdNetwork.AdMob.toString()));
            }catch (Exception e) {
                adMobAdapter.setTestMode(false);
                Log.v(TAG, "AdMob test mode error");
                e.printStackTrace();
            }

            enabledNetworks.add(AdNetwork.AdMob);
            // Banner order at init is AdMob, Rubicon, Facebook, while refills in showBanner use
            // AdMob, Facebook, Rubicon.
            bannerQueue.add(AdNetwork.AdMob);
        }

        // Rubicon is built without an activity and receives one through setContext in onStart.
        rubiconAdapter = new RubiconAdapter(creds, adCallback);
        if(rubiconAdapter.getStatus().isValid()) {
            enabledNetworks.add(AdNetwork.Rubicon);
            bannerQueue.add(AdNetwork.Rubicon);
        }

        facebookAdapter = new FacebookAdapter(currentActivity, creds, adCallback);
        if(facebookAdapter.getStatus().isValid())
        {
            // Same fallback as AdMob: if any step throws, test mode is turned off and Facebook
            // stays enabled.
            try {
                facebookAdapter.setTestMode(testMode);
                facebookAdapter.setTestDeviceId(testAdUnitIds.get(AdNetwork.Facebook.toString()));
            }catch (Exception e) {
                facebookAdapter.setTestMode(false);
                Log.v(TAG, "Facebook Test Mode Error");
                e.printStackTrace();
            }
            enabledNetworks.add(AdNetwork.Facebook);
            bannerQueue.add(AdNetwork.Facebook);
        }

        // Disabled networks are pruned before the queues are copied and the budgets counted.
        // Example: seven valid networks with one disabled gives queues of six and a budget of 6.
        removeDisabledNetworks();
        interstitialQueue.addAll(enabledNetworks);
        incentivizedQueue.addAll(enabledNetworks);
        nativeQueue.addAll(enabledNetworks);
        // bannerRemaining is not set here.
        interstitialRemaining = enabledNetworks.size();
        incentivizedRemaining = enabledNetworks.size();
        moreListRemaining = enabledNetworks.size();
        initialized = true;
    }


    /**
     * True once initNetworks has run, whether the credentials came from the server or were passed
     * in.
     */
    private boolean hasCredentials() {
        return this.credentials != null;
    }

    /**
     * Runs only once. Later calls are ignored, along with their activity and listener. adListener
     * is set first so callbacks raised during init reach it. With no creds, init happens
     * asynchronously when the fetch returns, and only then is the sink applied; a call made while
     * a fetch is out fetches again, and only the first answer inits. With manual creds, the sink is
     * not called.
     */
    private void initWithCredentials(final String apiKey, String token, final Activity activity, final ConfigSink sink, AdCallback cb, final ContentValues creds) {
        if (!initialized) {
            currentActivity = activity;
            this.adListener = cb;
            if (creds == null) {
                // a failed fetch is retried when connectivity returns, which this receiver hears
                activity.getApplicationContext().registerReceiver(connectivityChecker, new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                // The fetcher's listener runs initNetworks when credentials arrive, so init
                // finishes after this method has returned.
                new CredentialsFetcher(apiKey, token, new CredentialsListener() {
                    @Override
                    public void onCredentialsReceived(ContentValues credentials) {
                        Logger.verbose(TAG, "on received credentials..");
                        Logger.verbose(TAG, "configuring and initializing with credentials from server");
                        if (!initialized)
                            initNetworks(credentials);
                        // The sink is applied on every answer, including answers that arrive after
                        // another answer has already run init.
                        if (sink != null)
                            sink.apply(credentials);
                    }
                });
            } else {
                Logger.verbose(TAG, "configuring and initializing through manual input of credentials...");
                initNetworks(creds);
            }
        } else {
            Logger.verbose(TAG, "AdNetworksManager is already initialized.");
        }
    }

    /**
     * Connectivity is checked before credentials, so an offline call before init reports
     * NETWORK_ERROR. Failures go straight to adListener and bypass adCallback, so no tracking runs
     * and no budget changes.
     */
    private boolean checkReady(AdNetwork network, AdPlacement placement) {
        if (!connectivityChecker.isNetworkAvailable(currentActivity)) {

            if (adListener != null) {
                adListener.onAdFailedToLoad(new AdInfo(network, placement), new AdLoadError(AdLoadError.ErrorCode.NETWORK_ERROR));
            }
            return false;
        }
        if (!hasCredentials()) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new AdInfo(network, placement), new AdLoadError(AdLoadError.ErrorCode.CREDENTIALS_ERROR));
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the adapter's result only for networks that answer synchronously. BoomAds, Facebook,
     * Rubicon and unhandled networks fall through to false even after a show has started.
     * hasMultipleAdNetworks chooses whether events go to the wrapper or straight to adCallback.
     */
    private boolean showInterstitialNetwork(AdNetwork network, boolean hasMultipleAdNetworks) {
        if (!isInitialized()) return false;
        if (hasMultipleAdNetworks) {
            if(interstitialCallback == null)
            {
                interstitialCallback = new AdCallback() {
                    @Override
                    public void onAdOpened(AdInfo info) {
                        // An open ends the rotation and restores the full budget.
                        interstitialRemaining = enabledNetworks.size();
                        adCallback.onAdOpened(info);
                    }

                    @Override
                    public void onAdFailedToLoad(AdInfo info, AdLoadError error) {
                        // Example: with three enabled networks the budget starts at 3. Two
                        // failures leave 2, then 1, and each moves on to the next network. The
                        // third failure reaches 0, resets the budget to 3 and gives the app that
                        // last error.
                        interstitialRemaining--;
                        if (interstitialRemaining <= 0) {
                            interstitialRemaining = enabledNetworks.size();
                            adCallback.onAdFailedToLoad(info, error);
                            return;
                        }
                        // Retries by popping the next network from interstitialQueue.
                        showNextInterstitial();
                    }

                    @Override
                    public void onAdLoaded(AdInfo info, Object ad) {
                        interstitialRemaining = enabledNetworks.size();
                        adCallback.onAdLoaded(info, ad);
                    }

                    @Override
                    public void onNativeAdReady(Map<String, Object> data) {
                        adCallback.onNativeAdReady(data);
                    }

                    @Override
                    public void onAdLeftApplication(AdInfo info) {
                        adCallback.onAdLeftApplication(info);
                    }

                    @Override
                    public void onAdRewarded(AdInfo info, Object object) {
                        adCallback.onAdRewarded(info, object);
                    }

                    @Override
                    public void onAdClosed(AdInfo info) {
                        adCallback.onAdClosed(info);
                    }
                };
            }
        }

        switch (network) {
            case BoomAds:
                final AdInfo info = new AdInfo(AdNetwork.BoomAds, AdPlacement.Interstitial);
                // BoomAds is shown by registering a listener with the dispatcher under the GUID
                // for the PREROLL placement. The dispatcher's loaded event is reported as an open.
                AdEventDispatcher.getInstance().register(credentials.getAsString("keyBoomGUID"), new BoomAdsListener() {
                    @Override
                    public Activity getActivity() {
                        return AdNetworksManager.this.getActivity();
                    }

                    @Override
                    public void onEvent(AdResult result) {
                        switch (result.getEvent()) {
                            case AD_VIEW_LOADED:
                                // The listener captures the mode of this call, so its events
                                // follow the mode in force when it was registered.
                                if (hasMultipleAdNetworks)
                                    interstitialCallback.onAdOpened(info);
                                else
                                    adCallback.onAdOpened(info);
                                break;
                            case AD_VIEW_CLOSED:
                                if (hasMultipleAdNetworks)
                                    interstitialCallback.onAdClosed(info);
                                else
                                    adCallback.onAdClosed(info);
                                break;
                            case AD_FAILED:
                                if (hasMultipleAdNetworks)
                                    interstitialCallback.onAdFailedToLoad(info, AppUtils.toAdError(result.getError()));
                                else
                                    adCallback.onAdFailedToLoad(info, AppUtils.toAdError(result.getError()));
                                Logger.logAndNotify(AdNetwork.BoomAds, TAG, "AD_FAILED");
                                break;
                            default:
                                break;
                        }
                    }
                }, AdEventDispatcher.AdPlacement.PREROLL);
                break;
            case Chartboost:
                return chartboostAdapter.showInterstitial(currentActivity);
            case UnityAds:
                return unityAdsAdapter.showInterstitial(currentActivity);
            case VungleAds:
                return vungleAdapter.showInterstitial(currentActivity);
            case AdColony:
                return adColonyAdapter.showInterstitial(currentActivity);
            case AdMob:
                return adMobAdapter.showInterstitial(currentActivity);
            case AppLovin:
                return appLovinAdapter.showInterstitial(currentActivity);
            case Facebook:
                // The listener is replaced on each show, so the most recent mode receives
                // Facebook's events.
                if(hasMultipleAdNetworks)
                    facebookAdapter.setListener(interstitialCallback);
                else
                    facebookAdapter.setListener(adCallback);
                facebookAdapter.showInterstitial(currentActivity);
                break;
            case Rubicon:
                if(hasMultipleAdNetworks)
                    rubiconAdapter.setListener(interstitialCallback);
                else
                    rubiconAdapter.setListener(adCallback);
                // Rubicon starts its interstitial through getInterstitialView, and its result
                // comes back through the listener set just above.
                rubiconAdapter.getInterstitialView(currentActivity);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Rewarded counterpart of showInterstitialNetwork. It returns false for BoomAds, Rubicon and
     * unhandled networks.
     */
    private boolean showIncentivizedNetwork(AdNetwork network, boolean hasMultipleAdNetworks) {
        if (!isInitialized()) return false;
        if (hasMultipleAdNetworks) {
            if(incentivizedCallback == null)
            {
                // Only open, load and failure matter for the rotation. Closing is handed on; the
                // other events are ignored in multi-network mode.
                incentivizedCallback = new AdCallback() {
                    @Override
                    public void onAdOpened(AdInfo info) {
                        incentivizedRemaining = enabledNetworks.size();
                        adCallback.onAdOpened(info);
                    }

                    @Override
                    public void onAdFailedToLoad(AdInfo info, AdLoadError error) {
                        incentivizedRemaining--;
                        if (incentivizedRemaining <= 0) {
                            incentivizedRemaining = enabledNetworks.size();
                            adCallback.onAdFailedToLoad(info, error);
                            return;
                        }
                        showNextIncentivized();
                    }

                    @Override
                    public void onAdLoaded(AdInfo info, Object ad) {
                        incentivizedRemaining = enabledNetworks.size();
                        adCallback.onAdLoaded(info, ad);
                    }

                    @Override
                    public void onNativeAdReady(Map<String, Object> data) {

                    }

                    @Override
                    public void onAdLeftApplication(AdInfo info) {

                    }

                    @Override
                    public void onAdRewarded(AdInfo info, Object object) {

                    }

                    @Override
                    public void onAdClosed(AdInfo info) {
                        adCallback.onAdClosed(info);
                    }

                };
            }

        }
        switch (network) {
            case BoomAds:
                final AdInfo info = new AdInfo(AdNetwork.BoomAds, AdPlacement.Incentivized);
                // Registered for the REWARDS placement. The same loaded-as-opened mapping applies
                // as for interstitials.
                AdEventDispatcher.getInstance().register(credentials.getAsString("keyBoomGUID"), new BoomAdsListener() {
                    @Override
                    public Activity getActivity() {
                        return AdNetworksManager.this.getActivity();
                    }

                    @Override
                    public void onEvent(AdResult result) {
                        switch (result.getEvent()) {
                            case AD_VIEW_LOADED:
                                if (hasMultipleAdNetworks)
                                    incentivizedCallback.onAdOpened(info);
                                else
                                    adCallback.onAdOpened(info);
                                Logger.logAndNotify(AdNetwork.BoomAds, TAG, "AD_VIEW_LOADED");
                                break;
                            case AD_VIEW_CLOSED:
                                if (hasMultipleAdNetworks)
                                    incentivizedCallback.onAdClosed(info);
                                else
                                    adCallback.onAdClosed(info);
                                Logger.logAndNotify(AdNetwork.BoomAds, TAG, "AD_VIEW_CLOSED");
                                break;
                            case AD_FAILED:
                                if (hasMultipleAdNetworks)
                                    incentivizedCallback.onAdFailedToLoad(info, AppUtils.toAdError(result.getError()));
                                else
                                    adCallback.onAdFailedToLoad(info, AppUtils.toAdError(result.getError()));
                                Logger.logAndNotify(AdNetwork.BoomAds, TAG, "AD_FAILED");
                                break;
                            // Share events are received and deliberately produce no callback.
                            case SUCCESSFUL_SHARED_ON_FACEBOOK:
                            case SUCCESSFUL_SHARED_ON_GOOGLEPLUS:
                                break;
                            // Rewards always go to adCallback, even in multi-network mode, with
                            // getErrorCode's value passed on as the reward object.
                            case POINTS_REVEALED:
                                adCallback.onAdRewarded(info, result.getErrorCode());
                                Logger.logAndNotify(AdNetwork.BoomAds, TAG, "POINTS_REVEALED - " + result.getErrorCode());
                                break;
                            default:
                                break;
                        }
                    }
                }, AdEventDispatcher.AdPlacement.REWARDS);
                break;
            case Chartboost:
                return chartboostAdapter.showIncentivized(currentActivity);
            case UnityAds:
                return unityAdsAdapter.showIncentivized(currentActivity);
            case VungleAds:
                return vungleAdapter.showIncentivized(currentActivity);
            case AdColony:
                return adColonyAdapter.showIncentivized(currentActivity);
            case AdMob:
                return adMobAdapter.showIncentivized(currentActivity);
            case AppLovin:
                return appLovinAdapter.showIncentivized(currentActivity);
            case Rubicon:
                if(hasMultipleAdNetworks)
                    rubiconAdapter.setListener(incentivizedCallback);
                else
                    rubiconAdapter.setListener(adCallback);
                rubiconAdapter.showIncentivized(currentActivity);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * More-list counterpart, handling only BoomAds and Chartboost. In multi-network mode only
     * open, load and failure are passed on; close, reward, native and leave-app events stop in the
     * wrapper.
     */
    private boolean showMoreListNetwork(AdNetwork network, boolean hasMultipleAdNetworks) {
        if (!isInitialized()) return false;
        if (hasMultipleAdNetworks) {
            if(moreListCallback == null)
            {
                moreListCallback = new AdCallback() {
                    @Override
                    public void onAdOpened(AdInfo info) {
                        moreListRemaining = enabledNetworks.size();
                        adCallback.onAdOpened(info);
                    }

                    @Override
                    public void onAdFailedToLoad(AdInfo info, AdLoadError error) {
                        moreListRemaining--;
                        if (moreListRemaining <= 0) {
                            moreListRemaining = enabledNetworks.size();
                            adCallback.onAdFailedToLoad(info,error);
                            return;
                        }
                        showNextMoreList();
                    }

                    @Override
                    public void onAdLoaded(AdInfo info, Object ad) {
                        moreListRemaining = enabledNetworks.size();
                        adCallback.onAdLoaded(info, ad);
                    }

                    @Override
                    public void onNativeAdReady(Map<String, Object> data) {
                    }

                    @Override
                    public void onAdLeftApplication(AdInfo info) {
                    }

                    @Override
                    public void onAdRewarded(AdInfo info, Object object) {
                    }

                    @Override
                    public void onAdClosed(AdInfo info) {
                    }
                };
            }
        }
        switch (network) {
            case BoomAds:
                final AdInfo info = new AdInfo(AdNetwork.BoomAds, AdPlacement.MoreList);
                // Registered for the OFFERLIST placement.
                AdEventDispatcher.getInstance().register(credentials.getAsString("keyBoomGUID"), new BoomAdsListener() {
                    @Override
                    public Activity getActivity() {
                        return AdNetworksManager.this.getActivity();
                    }

                    @Override
                    public void onEvent(AdResult result) {
                        switch (result.getEvent()) {
                            case AD_VIEW_LOADED:
                                if (hasMultipleAdNetworks)
                                    moreListCallback.onAdOpened(info);
                                else
                                    adCallback.onAdOpened(info);
                                Logger.logAndNotify(AdNetwork.BoomAds, TAG, "AD_VIEW_LOADED");
                                break;
                            case AD_VIEW_CLOSED:
                                if (hasMultipleAdNetworks)
                                    moreListCallback.onAdClosed(info);
                                else
                                    adCallback.onAdClosed(info);
                                Logger.logAndNotify(AdNetwork.BoomAds, TAG, "AD_VIEW_CLOSED");
                                break;
                            case AD_FAILED:
                                if (hasMultipleAdNetworks)
                                    moreListCallback.onAdFailedToLoad(info, AppUtils.toAdError(result.getError()));
                                else
                                    adCallback.onAdFailedToLoad(info, AppUtils.toAdError(result.getError()));
                                Logger.logAndNotify(AdNetwork.BoomAds, TAG, "AD_FAILED");
                                break;
                            case POINTS_REVEALED:
                                // As with rewarded ads, points go to adCallback even in
                                // multi-network mode.
                                adCallback.onAdRewarded(info, result.getErrorCode());
                                Logger.logAndNotify(AdNetwork.BoomAds, TAG, "POINTS_REVEALED - " + result.getErrorCode());
                                break;
                            default:
                                break;
                        }
                    }
                }, AdEventDispatcher.AdPlacement.OFFERLIST);
                break;
            case Chartboost:
                return chartboostAdapter.showMoreList(currentActivity);
            default:
                break;
        }
        return false;
    }

    /**
     * Only AdMob, Rubicon and Facebook can show banners. Any other network gets NOFILL from
     * adCallback at once, and a call made before init returns silently.
     */
    private void loadBanner(final Activity activity, final AdNetwork network, final BannerConfig bannerConfig, final boolean hasMultipleAdNetworks) {
        if (!isInitialized()) return;

        if (hasMultipleAdNetworks && bannerCallback == null) {
            bannerCallback = new AdCallback() {
                @Override
                public void onAdOpened(AdInfo info) {
                    bannerRemaining = enabledNetworks.size();
                    adCallback.onAdOpened(info);
                }

                @Override
                public void onAdFailedToLoad(AdInfo info, AdLoadError error) {
                    // When budget is left, a failure retries through showBanner with the stored
                    // config, which pops the next banner network.
                    bannerRemaining--;
                    if (bannerRemaining <= 0) {
                        bannerRemaining = enabledNetworks.size();
                        adCallback.onAdFailedToLoad(info,error);
                        return;
                    }
                    showBanner(pendingBannerConfig);
                }

                @Override
                public void onAdLoaded(AdInfo info, Object ad) {
                    bannerRemaining = enabledNetworks.size();
                    adCallback.onAdLoaded(info, ad);
                }

                @Override
                public void onNativeAdReady(Map<String, Object> data) {
                }

                @Override
                public void onAdLeftApplication(AdInfo info) {

                }

                @Override
                public void onAdRewarded(AdInfo info, Object object) {

                }

                @Override
                public void onAdClosed(AdInfo info) {

                }
            };
        }

        if(network == AdNetwork.AdMob || network == AdNetwork.Rubicon || network == AdNetwork.Facebook)
        {
            // After init, all three of these adapters are non-null.
            AdAdapter adapter = getNetworkAdapter(network);
            // The listener is set before showBanner so that events raised during the call reach
            // it.
            if(hasMultipleAdNetworks)
                adapter.setListener(bannerCallback);
            else
                adapter.setListener(adCallback);

            adapter.showBanner(activity, bannerConfig);
        }else
        {
            adCallback.onAdFailedToLoad(new AdInfo(network, AdPlacement.Banner), new AdLoadError(AdLoadError.ErrorCode.NOFILL));
        }
    }

    private void setAffiliateId(String affiliateId) {
        this.affiliateId = affiliateId;
    }

    public String getAffiliateId() {
        return this.affiliateId;
    }

    /**
     * Creating the list lazily lets disabled-network checks run before init without a null check
     * at each call site.
     */
    private ArrayList<AdNetwork> getDisabledNetworks() {
        if (disabledNetworks == null) {
            disabledNetworks = new ArrayList<>();
        }
        return disabledNetworks;
    }

    /**
     * ArrayDeque.remove drops only the first match, which is enough because enabledNetworks holds
     * each network once.
     */
    private void removeDisabledNetworks() {
        if (disabledNetworks != null)
            for (AdNetwork network : disabledNetworks) {
                enabledNetworks.remove(network);
            }
    }

    /**
     * Returns null for networks without an adapter, and for every network before init.
     */
    public AdAdapter getNetworkAdapter(AdNetwork network) {
        switch (network) {
            case AdColony:
                return adColonyAdapter;
            case Chartboost:
                return chartboostAdapter;
            case UnityAds:
                return unityAdsAdapter;
            case MillennialMedia:
                return null;
            case VungleAds:
                return vungleAdapter;
            case AdMob:
                return adMobAdapter;
            case MoPub:
                return null;
            case AppLovin:
                return appLovinAdapter;
            case Rubicon:
                return rubiconAdapter;
            case Facebook:
                return facebookAdapter;
        }
        return null;
    }

    /**
     * Entries are only ever added here, so disabling cannot be undone. Before init the network is
     * also kept out of enabledNetworks; after init it is filtered at each check.
     */
    public void disableNetwork(AdNetwork adType) {
        getDisabledNetworks().add(adType);
    }
}
