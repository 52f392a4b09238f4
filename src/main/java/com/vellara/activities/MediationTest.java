/*
 * A manual test screen for ad mediation. onCreate registers one AdCallback with AdNetworksManager,
 * makes this screen the static Logger listener and builds a list of networks. Each network row
 * shows a read-only checkbox saying whether an adapter reports itself available, and a test button
 * that is wired only when that box is checked. Tapping a wired button calls configureAdControls,
 * which throws the list away and builds a panel for that network whose buttons call the manager
 * for each ad format the network supports. Logger messages for the chosen network are appended to
 * the panel's log, ad views from callbacks are laid over the screen, and every lifecycle callback
 * is forwarded to the manager.
 */
package com.vellara.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellara.logging.LogListener;
import com.vellara.logging.Logger;
import com.vellara.customview.AbstractFbNativeAdView;
import com.vellara.customview.NativeAdView;
import com.vellara.ads.AdCallback;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.ads.AdNetworksManager.AdNetwork;
import com.vellara.ads.BannerConfig;
import com.vellara.ads.BannerConfig.BannerPosition;
import com.vellara.ads.BannerConfig.BannerSize;
import com.vellara.ads.BannerConfig.BannerSizeType;
import com.vellara.ads.BannerConfig.BannerType;
import com.vellara.ads.adapters.AdAdapter;
import com.vellara.nativead.model.Size;

import java.util.ArrayList;
import java.util.Map;

public class MediationTest extends Activity implements LogListener {

    /**
     * Each network checkbox is unclickable and only reports state. onCreate sets it, and its
     * checked state then decides whether the matching test button gets a listener or is disabled.
     */
    private CheckBox adColonyCheck;

    private CheckBox adMobCheck;

    private CheckBox appLovinCheck;

    private CheckBox boomAdsCheck;

    private CheckBox chartboostCheck;

    private CheckBox millennialMediaCheck;

    private CheckBox mopubCheck;

    private CheckBox rubiconCheck;

    private CheckBox unityAdsCheck;

    private CheckBox vungleCheck;

    /**
     * Each test button that gets wired calls configureAdControls with its own network, which
     * replaces the whole screen with that network's panel.
     */
    private Button testAdColonyButton;

    private Button testAdMobButton;

    private Button testAppLovinButton;

    private Button testBoomAdsButton;

    private Button testChartboostButton;

    private Button testMillennialMediaButton;

    private Button testMopubButton;

    private Button testRubiconButton;

    private Button testUnityAdsButton;

    private Button testVungleButton;

    /**
     * The fields from here to testListViewButton, plus logView, belong to the per-network panel.
     * Only createControls assigns them, so they stay null until the first test button is tapped,
     * and after that they point at the panel currently shown.
     */
    private TextView adTitleView;

    /**
     * Shows the adapter's credential validity. For BoomAds it is always checked, because
     * configureAdControls leaves credStatus at its default of true.
     */
    private CheckBox credentialStatusCheck;

    private Button interstitialButton;

    private Button incentivizedButton;

    private Button moreListButton;

    private Button bannerButton;

    private Button removeBannerButton;

    private Button loadNativeButton;

    private Button removeNativeButton;

    private Button testListViewButton;

    /**
     * Disabled so the user cannot edit it. onLog appends one line per accepted message.
     */
    private EditText logView;

    /**
     * The network whose panel is on screen. It is null until configureAdControls first runs.
     */
    private AdNetwork selectedAdType = null;

    /**
     * The single callback object passed to setAdListener in onCreate. Only its loaded and
     * native-ready handlers do anything.
     */
    private AdCallback mediationListener;

    /**
     * Root of the current per-network panel, created in createControls. onAdLoaded appends Rubicon
     * views here, so that path needs a panel to have been built first.
     */
    private LinearLayout rootLayout;

    private CheckBox facebookCheck;

    private Button testFacebookButton;

    /**
     * Builds the first screen: a header row and then one row per network, each with a status
     * checkbox and a test button. Every row is a LinearLayout left in its default horizontal
     * orientation, and the rows are stacked in a vertical root that becomes the content view.
     */
    private void buildLayout() {
        LinearLayout mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);

        // The header and every checkbox share one params object 300 px wide. Every button shares
        // one that starts at 200 px and carries weight 5, so as the only weighted child in its row
        // it also takes any width left over.
        LayoutParams params = new LayoutParams(300, LayoutParams.WRAP_CONTENT);
        LayoutParams params2 = new LayoutParams(200, LayoutParams.WRAP_CONTENT, 5);

        // Header
        LinearLayout headerRow = new LinearLayout(this);
        TextView label = new TextView(this);
        label.setLayoutParams(params);
        label.setText("SDK's Found");
        headerRow.addView(label);
        // AdColony
        LinearLayout adColonyRow = new LinearLayout(this);
        adColonyCheck = new CheckBox(this);
        adColonyCheck.setLayoutParams(params);
        adColonyCheck.setText("Ad Colony");
        // Not clickable: the box only reports configuration, and onCreate sets its state.
        adColonyCheck.setClickable(false);
        adColonyRow.addView(adColonyCheck);
        testAdColonyButton = new Button(this);
        testAdColonyButton.setLayoutParams(params2);
        testAdColonyButton.setText("Test AdColony");
        adColonyRow.addView(testAdColonyButton);
        // AdMob
        LinearLayout adMobRow = new LinearLayout(this);
        adMobCheck = new CheckBox(this);
        adMobCheck.setLayoutParams(params);
        adMobCheck.setText("Ad Mob");
        adMobCheck.setClickable(false);
        adMobRow.addView(adMobCheck);
        testAdMobButton = new Button(this);
        testAdMobButton.setLayoutParams(params2);
        testAdMobButton.setText("Test AdMobBannerSize");
        adMobRow.addView(testAdMobButton);
        // AppLovin
        LinearLayout appLovinRow = new LinearLayout(this);
        appLovinCheck = new CheckBox(this);
        appLovinCheck.setLayoutParams(params);
        appLovinCheck.setText("App Lovin");
        appLovinCheck.setClickable(false);
        appLovinRow.addView(appLovinCheck);
        testAppLovinButton = new Button(this);
        testAppLovinButton.setLayoutParams(params2);
        testAppLovinButton.setText("Test AppLovin");
        appLovinRow.addView(testAppLovinButton);
        // BoomAds
        LinearLayout boomAdsRow = new LinearLayout(this);
        boomAdsCheck = new CheckBox(this);
        boomAdsCheck.setLayoutParams(params);
        boomAdsCheck.setText("Boom Ads");
        boomAdsCheck.setClickable(false);
        boomAdsRow.addView(boomAdsCheck);
        testBoomAdsButton = new Button(this);
        testBoomAdsButton.setLayoutParams(params2);
        testBoomAdsButton.setText("Test Boom Ads");
        boomAdsRow.addView(testBoomAdsButton);
        // Chartboost
        LinearLayout chartboostRow = new LinearLayout(this);
        chartboostCheck = new CheckBox(this);
        chartboostCheck.setLayoutParams(params);
        chartboostCheck.setText("Chartboost");
        chartboostCheck.setClickable(false);
        chartboostRow.addView(chartboostCheck);
        testChartboostButton = new Button(this);
        testChartboostButton.setLayoutParams(params2);
        testChartboostButton.setText("Test Chartboost");
        chartboostRow.addView(testChartboostButton);
        // MillennialMedia
        LinearLayout millennialMediaRow = new LinearLayout(this);
        millennialMediaCheck = new CheckBox(this);
        millennialMediaCheck.setLayoutParams(params);
        millennialMediaCheck.setText("Millennial Media");
        millennialMediaCheck.setClickable(false);
        millennialMediaRow.addView(millennialMediaCheck);
        testMillennialMediaButton = new Button(this);
        testMillennialMediaButton.setLayoutParams(params2);
        testMillennialMediaButton.setText("Test Millennial Media");
        millennialMediaRow.addView(testMillennialMediaButton);
        // MoPub
        LinearLayout mopubRow = new LinearLayout(this);
        mopubCheck = new CheckBox(this);
        mopubCheck.setLayoutParams(params);
        mopubCheck.setText("MoPub");
        mopubCheck.setClickable(false);
        mopubRow.addView(mopubCheck);
        testMopubButton = new Button(this);
        testMopubButton.setLayoutParams(params2);
        testMopubButton.setText("Test MoPub");
        mopubRow.addView(testMopubButton);
        // Rubicon
        LinearLayout rubiconRow = new LinearLayout(this);
        rubiconCheck = new CheckBox(this);
        rubiconCheck.setLayoutParams(params);
        rubiconCheck.setText("Rubicon");
        rubiconCheck.setClickable(false);
        rubiconRow.addView(rubiconCheck);
        testRubiconButton = new Button(this);
        testRubiconButton.setLayoutParams(params2);
        testRubiconButton.setText("Test Rubicon");
        rubiconRow.addView(testRubiconButton);
        // UnityAds
        LinearLayout unityAdsRow = new LinearLayout(this);
        unityAdsCheck = new CheckBox(this);
        unityAdsCheck.setLayoutParams(params);
        unityAdsCheck.setText("Unity Ads");
        unityAdsCheck.setClickable(false);
        unityAdsRow.addView(unityAdsCheck);
        testUnityAdsButton = new Button(this);
        testUnityAdsButton.setLayoutParams(params2);
        testUnityAdsButton.setText("Test Unity Ads");
        unityAdsRow.addView(testUnityAdsButton);
        // Vungle
        LinearLayout vungleRow = new LinearLayout(this);
        vungleCheck = new CheckBox(this);
        vungleCheck.setLayoutParams(params);
        vungleCheck.setText("Vungle");
        vungleCheck.setClickable(false);
        vungleRow.addView(vungleCheck);
        testVungleButton = new Button(this);
        testVungleButton.setLayoutParams(params2);
        testVungleButton.setText("Test Vungle");
        vungleRow.addView(testVungleButton);

        // facebook

        LinearLayout facebookRow = new LinearLayout(this);
        facebookCheck = new CheckBox(this);
        facebookCheck.setLayoutParams(params);
        facebookCheck.setText("Facebook");
        facebookCheck.setClickable(false);
        facebookRow.addView(facebookCheck);
        testFacebookButton = new Button(this);
        testFacebookButton.setLayoutParams(params2);
        testFacebookButton.setText("Test Facebook");
        facebookRow.addView(testFacebookButton);

        // Adding rows to root; Millennial Media and MoPub rows are left out
        mRoot.addView(headerRow);
        mRoot.addView(adColonyRow);
        mRoot.addView(adMobRow);
        mRoot.addView(appLovinRow);
        mRoot.addView(boomAdsRow);
        mRoot.addView(chartboostRow);
        mRoot.addView(rubiconRow);
        mRoot.addView(unityAdsRow);
        mRoot.addView(vungleRow);
        mRoot.addView(facebookRow);

        // Replaces any earlier content view. configureAdControls later replaces this list in turn,
        // and no code here puts the list back.
        setContentView(mRoot);
    }

    /**
     * Shows the control panel for one network. It rebuilds the controls, records the network for
     * log filtering and finds out which ad formats are supported. It then wires each supported
     * format's button to the matching AdNetworksManager call and disables the others. Calling it
     * again for another network builds a fresh panel, so the old listeners go away with the old
     * views.
     */
    private void configureAdControls(final AdNetwork adNetwork) {

        // Must run before the wiring below, because it assigns the button fields that the wiring
        // uses.
        createControls();

        // Assigned only after createControls has made logView. A non-null selectedAdType therefore
        // also tells onLog that the log view exists.
        selectedAdType = adNetwork;
        String adName = "";
        boolean credStatus = true;
        boolean tstInterstitial = false;
        boolean tstIncentivized = false;
        boolean tstBanner = false;
        boolean tstNative = false;
        boolean tstStatic = false;
        // The BoomAds branch never uses this adapter, but every other branch dereferences it. That
        // holds because a test button is wired only after isConfigured has found a non-null
        // adapter for its network.
        AdAdapter netAdapter = AdNetworksManager.getInstance().getNetworkAdapter(adNetwork);

        // The BoomAds formats are fixed here instead of being read from an adapter. Interstitial,
        // incentivized, native and more-list are on, banner is off, and credStatus stays true.
        if(adNetwork == AdNetwork.BoomAds) {
            adName = "Boom Ads";
            tstInterstitial = true;
            tstIncentivized = true;
            tstBanner = false;
            tstNative = true;
            tstStatic = true;
        } else {
            adName = netAdapter.getNetwork().toString();
            netAdapter.getStatus().isAvailable();
            credStatus = netAdapter.getStatus().isValid();
            tstInterstitial = netAdapter.isInterstitialSupported();
            tstIncentivized = netAdapter.isRewardedSupported();
            netAdapter.isVideoSupported();
            tstBanner = netAdapter.isBannerSupported();
            tstStatic = netAdapter.isStaticSupported();
            tstNative = netAdapter.isNativeSupported();

        }

        adTitleView.setText(adName);
        credentialStatusCheck.setChecked(credStatus);

        // createControls creates every button enabled, so each unsupported format has to be
        // disabled here. A supported format gets a listener that captures adNetwork.
        if (tstInterstitial) {
            interstitialButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AdNetworksManager.getInstance().showInterstitial(adNetwork);
                }
            });
        } else {
            interstitialButton.setEnabled(false);
        }

        if (tstIncentivized) {
            incentivizedButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AdNetworksManager.getInstance().showIncentivized(adNetwork);
                }
            });
        } else {
            incentivizedButton.setEnabled(false);
        }

        // When a network has no banners, removeBannerButton gets no listener but stays enabled, so
        // tapping it does nothing.
        if (tstBanner) {
            bannerButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The 320x50 size is passed twice, as a size type and as BannerSize(320, 50)
                    // through setSize. setPosition receives the bottom-right corner.
                    BannerConfig config = new BannerConfig();
                    config.setType(BannerType.BANNER);
                    config.setSizeType(BannerSizeType.BANNER_320_50);
                    config.setSize(new BannerSize(320, 50));
                    config.setPosition(BannerPosition.BOTTOM_RIGHT);
                    AdNetworksManager.getInstance().loadAdWithCallback(MediationTest.this, adNetwork, config);
                }
            });

            removeBannerButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AdNetworksManager.getInstance().destroyBanners();
                }
            });
        } else {
            bannerButton.setEnabled(false);
        }

        if (tstStatic) {
            moreListButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AdNetworksManager.getInstance().showMoreList(adNetwork);
                }
            });
        } else {
            moreListButton.setEnabled(false);
        }

        if (tstNative) {
            loadNativeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // AdMob native loads take an explicit size, and with width and height both set
                    // to 300 the request is for a 300 x 300 view. Every other network uses loadAd,
                    // which takes no size.
                    if (adNetwork == AdNetwork.AdMob) {
                        Size adMobBannerSize = new Size();
                        adMobBannerSize.setHeight(300);
                        adMobBannerSize.setWidth(300);
                        AdNetworksManager.getInstance().loadNativeAd(MediationTest.this, adNetwork, adMobBannerSize);
                    } else {
                        AdNetworksManager.getInstance().loadAd(MediationTest.this, adNetwork);
                    }
                }
            });
        } else {
            loadNativeButton.setEnabled(false);
        }
        // Disabled for every network, and no listener is ever set on it.
        removeNativeButton.setEnabled(false);

        // Wired for every network, regardless of the format checks above. It opens
        // NativeAdListActivity as a separate screen.
        testListViewButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MediationTest.this, NativeAdListActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Builds the per-network panel from scratch: the title, the credential checkbox, three rows of
     * buttons, a LOG label and a log view. Every button starts enabled, and configureAdControls
     * disables the ones the network does not support.
     */
    private void createControls() {
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // One variable is reused for all three button rows. Once a row has been added to
        // rootLayout, the variable is pointed at a new LinearLayout.
        LinearLayout buttonRow = null;
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        adTitleView = new TextView(this);
        adTitleView.setText("<Ad Title>");
        adTitleView.setLayoutParams(params1);
        rootLayout.addView(adTitleView);
        credentialStatusCheck = new CheckBox(this);
        credentialStatusCheck.setLayoutParams(params1);
        credentialStatusCheck.setClickable(false);
        credentialStatusCheck.setText("Credential Status");
        rootLayout.addView(credentialStatusCheck);
        buttonRow = new LinearLayout(this);
        interstitialButton = new Button(this);
        interstitialButton.setLayoutParams(params1);
        interstitialButton.setText("Interstitial");
        buttonRow.addView(interstitialButton);
        incentivizedButton = new Button(this);
        incentivizedButton.setLayoutParams(params1);
        incentivizedButton.setText("Incentivized");
        buttonRow.addView(incentivizedButton);
        moreListButton = new Button(this);
        moreListButton.setLayoutParams(params1);
        moreListButton.setText("More List");
        buttonRow.addView(moreListButton);
        rootLayout.addView(buttonRow);
        buttonRow = new LinearLayout(this);
        bannerButton = new Button(this);
        bannerButton.setLayoutParams(params1);
        bannerButton.setText("Banner");
        buttonRow.addView(bannerButton);
        removeBannerButton = new Button(this);
        removeBannerButton.setLayoutParams(params1);
        removeBannerButton.setText("Remove Banner");
        buttonRow.addView(removeBannerButton);
        rootLayout.addView(buttonRow);
        buttonRow = new LinearLayout(this);
        loadNativeButton = new Button(this);
        loadNativeButton.setLayoutParams(params1);
        loadNativeButton.setText("Load Native Ad");
        buttonRow.addView(loadNativeButton);
        removeNativeButton = new Button(this);
        removeNativeButton.setLayoutParams(params1);
        removeNativeButton.setText("Remove Native Ad");
        buttonRow.addView(removeNativeButton);
        testListViewButton = new Button(this);
        testListViewButton.setLayoutParams(params1);
        testListViewButton.setText("Test In ListView");
        buttonRow.addView(testListViewButton);
        rootLayout.addView(buttonRow);
        TextView logLabel = new TextView(this);
        logLabel.setLayoutParams(params1);
        logLabel.setText("LOG");
        rootLayout.addView(logLabel);
        logView = new EditText(this);
        // MATCH_PARENT in both directions lets the log view take the height left below the
        // controls. Gravity.TOP makes appended lines start at the top of the view.
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        logView.setGravity(Gravity.TOP);
        logView.setLayoutParams(params2);
        logView.setEnabled(false);
        rootLayout.addView(logView);
        // Replaces either the network list or the previous panel.
        setContentView(rootLayout);
    }

    /**
     * Receives every Logger message while this screen is the listener and keeps only those from
     * the selected network. For example, once Test AdMob has been tapped, each AdMob message is
     * appended followed by a newline, and AppLovin messages are dropped. Before any network is
     * selected nothing is appended, and a message whose network is null never matches.
     */
    @Override
    public void onLog(AdNetwork _network, String _message) {
        if (selectedAdType != null && selectedAdType == _network)
            logView.append(_message + "\n");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the manager sees every result this activity receives.
        AdNetworksManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The manager is told about the press before super.onBackPressed, which by default
        // finishes the activity.
        AdNetworksManager.getInstance().onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdNetworksManager.getInstance().setAdsEnabled(false);
        buildLayout();
        // This is a static field, so the listener set last receives all Logger output until it is
        // replaced or this screen is destroyed.
        Logger.listener = MediationTest.this;

        // Only onAdLoaded and onNativeAdReady act. Open, failed-load, close, reward and
        // left-application events are ignored.
        mediationListener = new AdCallback() {

            @Override
            public void onAdOpened(AdInfo _info) {
            }

            @Override
            public void onAdFailedToLoad(AdInfo _info, AdLoadError _error) {
            }

            @Override
            public void onAdLoaded(AdInfo _info, Object _tag) {
                // A view is added only when a Rubicon load comes with a non-null tag. The tag is
                // cast to ViewGroup and appended to the panel's rootLayout.
                if (_info.network == AdNetwork.Rubicon && _tag != null) {
                    rootLayout.addView((ViewGroup) _tag);
                }
            }

            @Override
            public void onNativeAdReady(Map<String, Object> object) {
                // The network is read from the map under keyAdType. For any network other than the
                // three handled below, nothing is added.
                AdNetworksManager.AdNetwork adNetwork = (AdNetworksManager.AdNetwork) object.get("keyAdType");

                if (adNetwork == AdNetworksManager.AdNetwork.Facebook) {
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // The Facebook view comes from the map itself. The BoomAds and AdMob views
                    // are the newest of getNativeViews(...), as the lists only grow.
                    AbstractFbNativeAdView nativeAd = (AbstractFbNativeAdView) object.get("keyFBNativeAdView");
                    addContentView(nativeAd, params1);
                    return;
                } else if(adNetwork == AdNetworksManager.AdNetwork.BoomAds) {
                    ArrayList<NativeAdView> views = AdNetworksManager.getInstance().getNativeViews(AdNetworksManager.AdNetwork.BoomAds);
                    // Reads the last element, so the list must hold at least one view. An empty
                    // list would throw IndexOutOfBoundsException here.
                    NativeAdView nativeAd = views.get(views.size() - 1);
                    // The native view is wrapped in a RelativeLayout as wide as the window, and
                    // addContentView lays that wrapper over the current content instead of
                    // replacing it.
                    RelativeLayout root = new RelativeLayout(MediationTest.this);
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    root.addView(nativeAd);
                    addContentView(root, rlp);
                    return;
                } else if(adNetwork == AdNetworksManager.AdNetwork.AdMob) {
                    ArrayList<NativeAdView> views = AdNetworksManager.getInstance().getNativeViews(AdNetworksManager.AdNetwork.AdMob);
                    NativeAdView adMobBannerView = views.get(views.size() - 1);
                    LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Added directly at wrap-content size, laid over the current content.
                    addContentView(adMobBannerView, rlp);
                    return;
                }
            }

            @Override
            public void onAdClosed(AdInfo _info) {
            }

            @Override
            public void onAdRewarded(AdInfo _info, Object _data) {
            }

            @Override
            public void onAdLeftApplication(AdInfo _info) {
            }
        };

        AdNetworksManager.getInstance().setAdListener(mediationListener);
        // A network without an adapter (none is built before init) reads as not configured, and
        // the other networks are still checked.
        try {

            // CHECK IF EACH ADNETWORK SDK's IS CONFIGURED

            adColonyCheck.setChecked(isConfigured(AdNetworksManager.AdNetwork.AdColony));

            adMobCheck.setChecked(isConfigured(AdNetworksManager.AdNetwork.AdMob));

            appLovinCheck.setChecked(isConfigured(AdNetworksManager.AdNetwork.AppLovin));

            // BoomAds is marked available without asking isConfigured.
            boomAdsCheck.setChecked(true);

            chartboostCheck.setChecked(isConfigured(AdNetworksManager.AdNetwork.Chartboost));

            // Millennial Media and MoPub are always unchecked and greyed out, so their test
            // buttons below are disabled.
            millennialMediaCheck.setChecked(false);
            millennialMediaCheck.setEnabled(false);

            mopubCheck.setChecked(false);
            mopubCheck.setEnabled(false);

            rubiconCheck.setChecked(isConfigured(AdNetworksManager.AdNetwork.Rubicon));

            unityAdsCheck.setChecked(isConfigured(AdNetworksManager.AdNetwork.UnityAds));

            vungleCheck.setChecked(isConfigured(AdNetworksManager.AdNetwork.VungleAds));


            facebookCheck.setChecked(isConfigured(AdNetworksManager.AdNetwork.Facebook));

        } catch (NullPointerException e) {
            Log.v("MediationTest", " One of ad instances is not initialized.");
        }

        // CONFIGURE BUTTON CONTROLS ADAPTER ENABLED

        if (adColonyCheck.isChecked()) {
            // The same pattern repeats for every network: a checked box wires its test button to
            // configureAdControls, and an unchecked box disables the button.
            testAdColonyButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    configureAdControls(AdNetwork.AdColony);
                }
            });
        } else {
            testAdColonyButton.setEnabled(false);
        }

        if (adMobCheck.isChecked()) {
            testAdMobButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    configureAdControls(AdNetwork.AdMob);
                }
            });
        } else {
            testAdMobButton.setEnabled(false);
        }

        if (appLovinCheck.isChecked()) {
            testAppLovinButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    configureAdControls(AdNetwork.AppLovin);
                }
            });
        } else {
            testAppLovinButton.setEnabled(false);
        }

        if (boomAdsCheck.isChecked()) {
            testBoomAdsButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    configureAdControls(AdNetwork.BoomAds);
                }
            });
        } else {
            testBoomAdsButton.setEnabled(false);
        }

        if (chartboostCheck.isChecked()) {
            testChartboostButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    configureAdControls(AdNetwork.Chartboost);
                }
            });
        } else {
            testChartboostButton.setEnabled(false);
        }

        if (millennialMediaCheck.isChecked()) {
            testMillennialMediaButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }
            });
        } else {
            testMillennialMediaButton.setEnabled(false);
        }

        if (mopubCheck.isChecked()) {
            testMopubButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    configureAdControls(AdNetwork.MoPub);
                }
            });
        } else {
            testMopubButton.setEnabled(false);
        }

        if (rubiconCheck.isChecked()) {
            testRubiconButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    configureAdControls(AdNetwork.Rubicon);
                }
            });
        } else {
            testRubiconButton.setEnabled(false);
        }

        if (unityAdsCheck.isChecked()) {
            testUnityAdsButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    configureAdControls(AdNetwork.UnityAds);
                }
            });
        } else {
            testUnityAdsButton.setEnabled(false);
        }

        if (vungleCheck.isChecked()) {
            testVungleButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    configureAdControls(AdNetwork.VungleAds);
                }
            });
        } else {
            testVungleButton.setEnabled(false);
        }

        if (facebookCheck.isChecked()) {
            testFacebookButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    configureAdControls(AdNetwork.Facebook);
                }
            });
        } else {
            testFacebookButton.setEnabled(false);
        }
    }

    /**
     * Whether the network has an adapter and its credentials configure it.
     */
    private static boolean isConfigured(AdNetwork network) {
        AdAdapter adapter = AdNetworksManager.getInstance().getNetworkAdapter(network);
        // A null adapter short-circuits to false before getStatus is called. Only availability is
        // checked here, and credential validity (isValid) is shown later, in the panel.
        return adapter != null && adapter.getStatus().isAvailable();
    }

    @Override
    protected void onDestroy() {
        // The manager is told first. The static listener is cleared only if it still points at
        // this screen, so a newer screen that has taken Logger.listener keeps it.
        AdNetworksManager.getInstance().onDestroy(this);
        if (Logger.listener == this)
            Logger.listener = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Like the other lifecycle callbacks below, this one passes the activity to the manager
        // before calling super.
        AdNetworksManager.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Forwards to onUnityResume. onRestart runs only when the activity comes back from being
        // stopped, not on its first start.
        AdNetworksManager.getInstance().onUnityResume(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        AdNetworksManager.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        AdNetworksManager.getInstance().onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AdNetworksManager.getInstance().onStop(this);
        super.onStop();
    }
}
