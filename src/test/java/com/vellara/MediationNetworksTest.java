/*
 * Covers each third-party network through MediationTest, AdNetworksManager and the adapters.
 * Static fill flags on the SDK classes decide whether a load succeeds, and fillAgain restores them
 * after every test. open builds a MediationTest and wraps its mediationListener in a proxy that
 * writes describe's text into events before forwarding the call. press clicks buttons one at a
 * time, idles, and joins each press's events into one string. Sizes and positions are checked
 * after a forced 1080 by 1920 layout, and affiliate counts the affiliate requests AdServer
 * recorded.
 */
package com.vellara;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.rfm.sdk.RFMAdRequest;
import com.unity3d.ads.android.UnityAds;
import com.vellara.activities.BMFBInstreamActivity;
import com.vellara.activities.MediationTest;
import com.vellara.activities.NativeAdListActivity;
import com.vellara.ads.AdCallback;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.ads.AdNetworksManager.AdNetwork;
import com.vellara.ads.BannerConfig;
import com.vellara.ads.adapters.AdAdapter;
import com.vellara.customview.BoomNativeAdView;
import com.vellara.customview.DefaultNativeAdView;
import com.vellara.customview.FacebookNativeAdView;
import com.vellara.customview.NativeAdView;
import com.vellara.util.AppUtils;
import com.vungle.publisher.VunglePub;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every network's buttons on MediationTest, through AdNetworksManager, the adapters and the SDK
 * stand-ins, and the calls a host app makes. The events are what reaches the app's callback
 * (MediationTest's listener): one group per press, "-" for none.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationNetworksTest {

    @Rule
    public AdServerRule server = new AdServerRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept so lifecycle tests can drive the latest screen through pause, stop, restart and
     * destroy.
     */
    private ActivityController<MediationTest> controller;
    private MediationTest screen;
    private final List<String> events = new ArrayList<>();

    @After
    public void fillAgain() {
        // The flags are static, so a test that turns fill off would carry that into later tests in
        // the same JVM without this reset; AdServerRule does not touch them.
        AdColony.fill = AppLovinSdk.fill = Chartboost.fill = UnityAds.fill = VunglePub.fill = true;
        RFMAdRequest.fill = AdSettings.fill = AdRequest.fill = true;
    }

    @Test
    public void interstitialsAndRewardsReachTheApp() throws Exception {
        // The reward amounts are read from the SDK classes, so the expected text follows whatever
        // those constants hold.
        open("Test AdColony");
        assertEquals("onAdOpened AdColony, onAdClosed AdColony | onAdOpened AdColony, onAdRewarded AdColony "
                + AdColonyV4VCAd.REWARD_AMOUNT + ", onAdClosed AdColony", press("Interstitial", "Incentivized"));
        // a first press loads, the next shows
        open("Test AppLovin");
        assertEquals("- | onAdOpened AppLovin, onAdClosed AppLovin | - | onAdOpened AppLovin, onAdRewarded AppLovin "
                + AppLovinIncentivizedInterstitial.REWARD_AMOUNT + ", onAdClosed AppLovin",
                press("Interstitial", "Interstitial", "Incentivized", "Incentivized"));
        // logView holds the SDK callbacks in the order MediationTest writes them. The loading
        // press adds only adReceived, and userRewardVerified appears only in the rewarded showing.
        assertEquals("adReceived\nadDisplayed\nvideoPlaybackBegan\nvideoPlaybackEnded\nadHidden\nadDisplayed\n"
                + "videoPlaybackBegan\nuserRewardVerified\nvideoPlaybackEnded\nadHidden\n", ((EditText) AdServerRule.field(screen, "logView")).getText().toString());
        // the start caches an interstitial; later ones, rewarded videos and more apps cache on a press and show on the next
        open("Test Chartboost");
        // The seven groups pair with the seven presses. The first Interstitial shows the ad cached
        // at the start. Each later kind loads on one press and shows on the next, and the first
        // More List press reports nothing.
        assertEquals("onAdOpened Chartboost, onAdClosed Chartboost | onAdLoaded Chartboost | onAdOpened Chartboost, onAdClosed Chartboost"
                + " | onAdLoaded Chartboost | onAdOpened Chartboost, onAdRewarded Chartboost " + Chartboost.REWARD_AMOUNT
                + ", onAdClosed Chartboost | - | onAdOpened Chartboost, onAdClosed Chartboost",
                press("Interstitial", "Interstitial", "Interstitial", "Incentivized", "Incentivized", "More List", "More List"));
        open("Test Unity Ads");
        // Unity Ads reports a reward on both buttons, carrying REWARD_ITEM_KEY as the reward.
        String unity = "onAdOpened UnityAds, onAdRewarded UnityAds " + UnityAds.REWARD_ITEM_KEY + ", onAdClosed UnityAds";
        assertEquals(unity + " | " + unity, press("Interstitial", "Incentivized"));
        open("Test Vungle");
        // Vungle reports reward 1 on both buttons and no close event.
        assertEquals("onAdOpened VungleAds, onAdRewarded VungleAds 1 | onAdOpened VungleAds, onAdRewarded VungleAds 1",
                press("Interstitial", "Incentivized"));
        open("Test AdMobBannerSize");
        // AdMob reports a new load after its close, while Rubicon reports its load before opening.
        assertEquals("onAdOpened AdMob, onAdClosed AdMob, onAdLoaded AdMob", press("Interstitial"));
        open("Test Rubicon");
        assertEquals("onAdLoaded Rubicon, onAdOpened Rubicon, onAdClosed Rubicon", press("Interstitial"));
        // The Rubicon interstitial is a view inside MediationTest's own window.
        assertNotNull(AdServerRule.find(screen.getWindow().getDecorView(), TextView.class, "Rubicon interstitial"));

        // Each network that showed must lead to at least one AffiliateImpression request; the
        // waits run in sequence, so the first missing one fails after idleUntil's limit.
        for (AdNetwork network : new AdNetwork[]{AdNetwork.AdColony, AdNetwork.AppLovin, AdNetwork.Chartboost,
                AdNetwork.UnityAds, AdNetwork.VungleAds, AdNetwork.AdMob, AdNetwork.Rubicon}) {
            awaitAffiliate("AffiliateImpression", network);
        }
    }

    @Test
    public void facebookTakesTurnsBetweenInterstitialAndInstreamVideo() throws Exception {
        open("Test Facebook");
        // nothing is loaded before the first turn of each kind: it fails and loads
        assertEquals("onAdFailedToLoad Facebook/Interstitial NOFILL, onAdLoaded Facebook | onAdFailedToLoad Facebook/Interstitial NOFILL, "
                + "onAdLoaded Facebook | onAdOpened Facebook, onAdClosed Facebook, onAdLoaded Facebook | onAdOpened Facebook",
                press("Interstitial", "Interstitial", "Interstitial", "Interstitial"));
        // The fourth press starts the instream screen; its intent is taken from MediationTest's
        // started queue and the activity is built from it.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        BMFBInstreamActivity instream = Robolectric.buildActivity(BMFBInstreamActivity.class, intent).setup().get();
        // Half a second of looper time lets the instream video's posted steps run until the screen
        // finishes by itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(((EditText) AdServerRule.field(screen, "logView")).getText().toString().contains(
                "Trying to show instream video.\nonLoggingImpression Instream video\nonAdVideoComplete Instream video\n"));
        assertTrue(instream.isFinishing());
        // events was last cleared by press, so the close and reload here come from the instream
        // screen ending.
        assertEquals("[onAdClosed Facebook, onAdLoaded Facebook]", events.toString());
    }

    @Test
    public void bannersAppearAtTheBottomRightUntilRemoved() throws Exception {
        // each removal also asks the networks removed before
        for (String network : new String[]{"Rubicon", "Facebook", "AdMob"}) {
            // AdMob's buttons are reached through Test AdMobBannerSize; the other networks use
            // Test plus their name.
            open(network.equals("AdMob") ? "Test AdMobBannerSize" : "Test " + network);
            // Rubicon's request after an interstitial is a banner again
            press(network.equals("Rubicon") ? new String[]{"Interstitial", "Banner"} : new String[]{"Banner"});
            // layout forces a measure and layout pass on the window so the banner has a real size
            // and position before it is checked.
            View banner = AdServerRule.find(layout(screen.getWindow().getDecorView()), TextView.class, network + " banner");
            // The banner is 320 by 50 dp, turned into pixels with the density and truncated to
            // int; at density 1.5 it would be 480 by 75.
            float density = screen.getResources().getDisplayMetrics().density;
            assertEquals((int) (320 * density), banner.getWidth());
            assertEquals((int) (50 * density), banner.getHeight());
            View content = screen.findViewById(android.R.id.content);
            // Bottom right means the banner's right and bottom edges equal the content frame's,
            // compared in window coordinates.
            int[] at = new int[2];
            int[] corner = new int[2];
            banner.getLocationInWindow(at);
            content.getLocationInWindow(corner);
            assertEquals(corner[0] + content.getWidth(), at[0] + banner.getWidth());
            assertEquals(corner[1] + content.getHeight(), at[1] + banner.getHeight());

            // find searches every view in the tree regardless of visibility, so the banner must be
            // taken out of the window, not just hidden.
            press("Remove Banner");
            assertNull(AdServerRule.find(screen.getWindow().getDecorView(), TextView.class, network + " banner"));
        }
    }

    @Test
    public void nativeAdsAppearAndPlayInTheList() throws Exception {
        // Boom Ads' native load goes through the server, so the test waits until the manager holds
        // its native views before opening another screen.
        open("Test Boom Ads");
        press("Load Native Ad");
        AdServerRule.idleUntil(() -> AdNetworksManager.getInstance().getNativeViews(AdNetwork.BoomAds) != null);
        open("Test AdMobBannerSize");
        assertEquals("onNativeAdReady AdMob", press("Load Native Ad"));
        View adMob = AdServerRule.find(screen.getWindow().getDecorView(), DefaultNativeAdView.class, null);
        float density = screen.getResources().getDisplayMetrics().density;
        // The AdMob native content is 300 dp square; the height is read after an explicit layout,
        // and the width reuses that same layout.
        assertEquals((int) (300 * density), AdServerRule.find(layout(adMob), TextView.class, "AdMob native").getHeight());
        assertEquals((int) (300 * density), AdServerRule.find(adMob, TextView.class, "AdMob native").getWidth());

        open("Test Facebook");
        assertEquals("onNativeAdReady Facebook", press("Load Native Ad"));
        View facebook = AdServerRule.find(screen.getWindow().getDecorView(), FacebookNativeAdView.class, null);
        for (String text : new String[]{"Facebook native ad", "Placement 1207_native", "Liked by 3 friends",
                "The body text of the stand-in native ad.", "Facebook media", "Learn More"}) {
            assertNotNull(text, AdServerRule.find(facebook, TextView.class, text));
        }
        // The icon view must have received a drawable, not just exist.
        assertNotNull(((ImageView) facebook.findViewById(ResourceIds.ViewIds.idFB1icon)).getDrawable());
        // the call to action and the ad itself are clicks
        AdServerRule.find(facebook, TextView.class, "Learn More").performClick();
        facebook.performClick();
        // Both clicks count toward the two AffiliateClick requests, yet the app hears
        // onAdLeftApplication only once.
        assertEquals("[onAdLeftApplication Facebook]", events.toString());
        AdServerRule.idleUntil(() -> affiliate("AffiliateClick", AdNetwork.Facebook) == 2);

        // The list screen must show the very views already made: Boom Ads' at row 4, the AdMob
        // view from MediationTest at row 9 and the Facebook view at row 14, as assertSame checks.
        press("Test In ListView");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        NativeAdListActivity list = Robolectric.buildActivity(NativeAdListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(ResourceIds.ViewIds.idNativeAdListViewTest);
        layout(list.getWindow().getDecorView());
        assertEquals("Item 0", ((TextView) rows.getChildAt(0)).getText().toString());
        assertTrue(rows.getChildAt(4) instanceof BoomNativeAdView);
        assertSame(adMob, rows.getChildAt(9));
        assertSame(facebook, rows.getChildAt(14));
        VideoView video = (VideoView) AdServerRule.find(rows.getChildAt(4), VideoView.class, null);
        // Moving to row 30 takes the Boom Ads row out of view, which pauses its video; moving back
        // starts it again. A layout is forced after each selection so the list updates its rows.
        rows.setSelection(30);
        layout(list.getWindow().getDecorView());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        rows.setSelection(0);
        layout(list.getWindow().getDecorView());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void eachNativeLoadShowsItsNewView() throws Exception {
        open("Test Boom Ads");
        for (int load = 1; load <= 2; load++) {
            press("Load Native Ad");
            // A final copy of the loop counter is needed because a lambda can only capture
            // effectively final locals.
            final long shown = load;
            AdServerRule.idleUntil(() -> onScreen(AdNetwork.BoomAds) == shown);
        }
        // Each Boom Ads load must add one more attached view, yet only the first reaches the app
        // as onNativeAdReady, while AdMob reports both loads.
        assertEquals("[onNativeAdReady BoomAds]", events.toString());
        open("Test AdMobBannerSize");
        assertEquals("onNativeAdReady AdMob | onNativeAdReady AdMob", press("Load Native Ad", "Load Native Ad"));
        assertEquals(2, onScreen(AdNetwork.AdMob));
    }

    private static long onScreen(AdNetwork network) {
        List<NativeAdView> views = AdNetworksManager.getInstance().getNativeViews(network);
        // Counts the network's native views now attached to a window, or 0 when the manager holds
        // no list for it.
        return views == null ? 0 : views.stream().filter(View::isAttachedToWindow).count();
    }

    @Test
    public void showNextMovesPastFailingNetworks() throws Exception {
        AdColony.fill = UnityAds.fill = AppLovinSdk.fill = VunglePub.fill = RFMAdRequest.fill = false;
        open(null);
        AdNetworksManager ads = AdNetworksManager.getInstance();
        // Chartboost has an interstitial cached since the start
        ads.disableNetwork(AdNetwork.BoomAds);
        ads.disableNetwork(AdNetwork.Chartboost);
        ads.showNextInterstitial();
        // A condition that is already true makes idleUntil a single idle pass, enough for work the
        // call posted.
        AdServerRule.idleUntil(() -> true);
        assertEquals("[onAdOpened AdMob, onAdClosed AdMob, onAdLoaded AdMob]", events.toString());

        // Rubicon fails after the call; Facebook loads on its first turns and shows on the next
        events.clear();
        // With AdMob disabled as well, only the first four events are compared, since more may
        // follow the close.
        ads.disableNetwork(AdNetwork.AdMob);
        ads.showNextInterstitial();
        AdServerRule.idleUntil(() -> events.contains("onAdClosed Facebook"));
        assertEquals("[onAdLoaded Facebook, onAdLoaded Facebook, onAdOpened Facebook, onAdClosed Facebook]", events.subList(0, 4).toString());
    }

    @Test
    public void theAppHearsOnlyWhenEveryNetworkFailed() throws Exception {
        // Six networks lack fill and three are disabled, leaving Unity Ads as the last tried. Only
        // its failure reaches the app, once for each request type.
        AdColony.fill = UnityAds.fill = AppLovinSdk.fill = VunglePub.fill = RFMAdRequest.fill = AdSettings.fill = false;
        open(null);
        AdNetworksManager ads = AdNetworksManager.getInstance();
        // these report their own load failures
        for (AdNetwork network : new AdNetwork[]{AdNetwork.BoomAds, AdNetwork.Chartboost, AdNetwork.AdMob}) {
            ads.disableNetwork(network);
        }
        ads.showNextInterstitial();
        // No wait follows showNextIncentivized, because its failure is already in events when the
        // call returns.
        AdServerRule.idleUntil(() -> !events.isEmpty());
        ads.showNextIncentivized();
        assertEquals("[onAdFailedToLoad UnityAds/Interstitial NOFILL, onAdFailedToLoad UnityAds/Incentivized NOFILL]", events.toString());
    }

    @Test
    public void moreListWithoutBoomAdsFailsOnceThenShowsChartboostsCachedList() throws Exception {
        open(null);
        AdNetworksManager ads = AdNetworksManager.getInstance();
        ads.disableNetwork(AdNetwork.BoomAds);
        // The first call fails at once while Chartboost caches its list; after an idle pass the
        // second call shows it, heard as events 1 and 2.
        ads.showNextMoreList();
        assertEquals("[onAdFailedToLoad Chartboost/MoreList NOFILL]", events.toString());
        AdServerRule.idleUntil(() -> true);
        ads.showNextMoreList();
        AdServerRule.idleUntil(() -> events.size() == 3);
        assertEquals("[onAdOpened Chartboost, onAdClosed Chartboost]", events.subList(1, 3).toString());
    }

    @Test
    public void showBannerTakesEachBannerNetworkInTurnAndNeedsANetwork() throws Exception {
        open(null);
        AdNetworksManager ads = AdNetworksManager.getInstance();
        // Three calls rotate through AdMob, Rubicon and Facebook in that order, each adding its
        // own banner to the screen.
        for (String network : new String[]{"AdMob", "Rubicon", "Facebook"}) {
            ads.showBanner(bannerConfig());
            AdServerRule.idleUntil(() -> true);
            assertNotNull(network, AdServerRule.find(screen.getWindow().getDecorView(), TextView.class, network + " banner"));
        }

        events.clear();
        ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // With the mobile network disconnected, each request type fails with NETWORK_ERROR and
        // network Unknown, so none is chosen.
        ads.showNextInterstitial();
        ads.showNextIncentivized();
        ads.showNextMoreList();
        ads.showBanner(bannerConfig());
        assertEquals("[onAdFailedToLoad Unknown/Interstitial NETWORK_ERROR, onAdFailedToLoad Unknown/Incentivized NETWORK_ERROR, "
                + "onAdFailedToLoad Unknown/MoreList NETWORK_ERROR, onAdFailedToLoad Unknown/Banner NETWORK_ERROR]", events.toString());
    }

    @Test
    public void lifecycleReachesTheAdapters() throws Exception {
        open("Test Rubicon");
        // The lifecycle calls pass through to the manager, which must still report this screen as
        // its activity afterwards.
        controller.pause().stop().restart().resume();
        assertSame(screen, AdNetworksManager.getInstance().getActivity());
        // Rubicon's view is made in the context that the lifecycle hands on
        assertEquals("onAdLoaded Rubicon, onAdOpened Rubicon, onAdClosed Rubicon", press("Interstitial"));
        ViewGroup rubicon = (ViewGroup) AdServerRule.find(screen.getWindow().getDecorView(), TextView.class, "Rubicon interstitial").getParent();

        // Back finishes the screen, and destroying it must empty the view group that held the
        // Rubicon interstitial.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(0, rubicon.getChildCount());
    }

    @Test
    public void askingWhetherChartboostHasAnOfferWallShowsNothing() throws Exception {
        open("Test Chartboost");
        AdAdapter chartboost = AdNetworksManager.getInstance().getNetworkAdapter(AdNetwork.Chartboost);
        // Asking twice whether an offer wall is supported must not trigger a showing.
        assertTrue(chartboost.isOfferwallSupported());
        assertEquals("-", press("More List"));
        assertTrue(chartboost.isOfferwallSupported());
        // The first More List press only caches: it is reported as "-", and nothing arrives after
        // an extra idle pass; the second press shows.
        AdServerRule.idleUntil(() -> true);
        assertEquals("[]", events.toString());
        assertEquals("onAdOpened Chartboost, onAdClosed Chartboost", press("More List"));
    }

    @Test
    public void facebookNativeAndBannerLoadFailuresReachTheApp() throws Exception {
        AdSettings.fill = false;
        open("Test Facebook");
        assertEquals("onAdFailedToLoad Facebook/Native NOFILL | onAdFailedToLoad Facebook/Banner NOFILL",
                press("Load Native Ad", "Banner"));
    }

    @Test
    public void withNoNetworkLeftEachRequestFailsOnce() throws Exception {
        // only Boom Ads and AppLovin (whose key is in the manifest) are configured, and both are off
        AdServerRule.serveWith(folder.getRoot(), "credentials.json", "{\"response\": {\"Is_location_target\": \"false\", "
                + "\"AffiliateId\": \"aff-2041\", \"GUID\": \"pub-7f3a9c21\", \"Rubicon\": null, \"Vungle\": null, \"AdColony\": null, "
                + "\"UnityAds\": null, \"ChartBoost\": null, \"AdMobi\": null, \"AppLovin\": null, \"Facebook\": null, \"Teads\": null}}");
        // The manager is taken and the networks disabled before open, that is before the app
        // starts and its credentials arrive.
        AdNetworksManager ads = AdNetworksManager.getInstance();
        ads.disableNetwork(AdNetwork.BoomAds);
        ads.disableNetwork(AdNetwork.AppLovin);
        open(null);
        ads.showNextInterstitial();
        ads.showNextIncentivized();
        ads.showNextMoreList();
        ads.showBanner(bannerConfig());
        // More List still names Chartboost even with its credentials null, while the other types
        // fail as Unknown.
        assertEquals("[onAdFailedToLoad Unknown/Interstitial NOFILL, onAdFailedToLoad Unknown/Incentivized NOFILL, "
                + "onAdFailedToLoad Chartboost/MoreList NOFILL, onAdFailedToLoad Unknown/Banner NOFILL]", events.toString());
    }

    @Test
    public void moreListTriesChartboostWheneverBoomAdsFails() throws Exception {
        open(null);
        AdNetworksManager ads = AdNetworksManager.getInstance();
        // Boom Ads' requests fail; Chartboost has no more-apps page the first time
        AdServer.stop();
        Chartboost.fill = false;
        ads.showNextMoreList();
        AdServerRule.idleUntil(() -> !events.isEmpty());
        // the next rotation still reaches Chartboost, which caches its page and shows it on its next turn
        events.clear();
        Chartboost.fill = true;
        // With fill back on, the next rotation reaches Chartboost again, which caches and then
        // shows, giving two events.
        ads.showNextMoreList();
        AdServerRule.idleUntil(() -> events.size() == 2);
        assertEquals("[onAdOpened Chartboost, onAdClosed Chartboost]", events.toString());
    }

    @Test
    public void theInterstitialsLoadedAtTheStartReachTheAppAsInterstitials() {
        // init receives no config callback and takes the recording listener directly, so loads
        // reported during the start are heard.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> loaded = new ArrayList<>();
        AdNetworksManager.getInstance().init("key", "token", activity, null, (AdCallback) Proxy.newProxyInstance(
                AdCallback.class.getClassLoader(), new Class<?>[]{AdCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAdLoaded")) {
                        loaded.add(((AdInfo) args[0]).network + "/" + ((AdInfo) args[0]).type);
                    }
                    return null;
                }));
        // Two interstitials load at the start, Chartboost's before AdMob's.
        AdServerRule.idleUntil(() -> loaded.size() == 2);
        assertEquals("[Chartboost/Interstitial, AdMob/Interstitial]", loaded.toString());
    }

    @Test
    public void aSecondInitBeforeTheCredentialsArriveBuildsTheNetworksOnce() {
        final AdNetworksManager ads = AdNetworksManager.getInstance();
        final List<AdAdapter> built = new ArrayList<>();
        // the launcher is made again (say, turned) while its request is out
        Activity[] launchers = {Robolectric.buildActivity(Activity.class).setup().get(),
                Robolectric.buildActivity(Activity.class).setup().get()};
        // Two inits with different activities run before the credentials answer. Each callback
        // records the AdMob adapter present at that moment, so the same instance twice means the
        // adapters were built once.
        for (Activity launcher : launchers) {
            ads.init("key", "token", launcher, config -> built.add(ads.getNetworkAdapter(AdNetwork.AdMob)), null);
        }
        AdServerRule.idleUntil(() -> built.size() == 2);
        assertSame(built.get(0), built.get(1));
    }

    @Test
    public void aBannerReleasedWhenAnotherScreenEndsLeavesTheScreen() throws Exception {
        open("Test Rubicon");
        press("Banner");
        // The banner's parent is kept so its window state can be checked after the second screen
        // ends.
        View banner = AdServerRule.find(screen.getWindow().getDecorView(), TextView.class, "Rubicon banner");
        View adView = (View) banner.getParent();
        open(null);
        // Destroying a second, newer screen must take the banner from the first screen out of its
        // window.
        controller.pause().stop().destroy();
        assertFalse(adView.isAttachedToWindow());
    }

    @Test
    public void aFacebookInterstitialReleasedWithItsScreenLoadsAgain() throws Exception {
        open("Test Facebook");
        // Two presses load the Facebook interstitial before the screen is destroyed.
        press("Interstitial", "Interstitial");
        // the screen is made again (say, turned); its end releases the loaded interstitial
        controller.pause().stop().destroy();
        // On the new screen the first press again fails and loads, because the loaded interstitial
        // was released with the old screen.
        open("Test Facebook");
        assertEquals("onAdFailedToLoad Facebook/Interstitial NOFILL, onAdLoaded Facebook", press("Interstitial"));
    }

    @Test
    public void aScreenOpenedBeforeTheStartStillOffersBoomAds() throws Exception {
        MediationTest early = Robolectric.buildActivity(MediationTest.class).setup().get();
        // The screen is built directly, before any launcher run, and the Test Boom Ads button must
        // still be enabled.
        assertTrue(AdServerRule.find(early.getWindow().getDecorView(), TextView.class, "Test Boom Ads").isEnabled());
    }

    /** Opens a MediationTest (the app starts first), records what reaches its listener and presses the Test button given. */
    private void open(String testButton) throws Exception {
        if (screen == null) {
            // The launcher runs only on the first open; the MediationTest it returns is not used,
            // and a fresh one is built without an intent.
            AdServerRule.startApp();
        }
        controller = Robolectric.buildActivity(MediationTest.class).setup();
        screen = controller.get();
        // The screen's own listener is read by reflection so the proxy can record each call and
        // then forward it with Method.invoke. An exception thrown by the listener arrives wrapped
        // in InvocationTargetException.
        final AdCallback app = (AdCallback) AdServerRule.field(screen, "mediationListener");
        AdNetworksManager.getInstance().setAdListener((AdCallback) Proxy.newProxyInstance(AdCallback.class.getClassLoader(),
                new Class<?>[]{AdCallback.class}, (proxy, method, args) -> {
                    events.add(describe(method.getName(), args));
                    return method.invoke(app, args);
                }));
        if (testButton != null) {
            press(testButton);
        }
    }

    private static String describe(String event, Object[] args) {
        // Native readiness comes as a Map, and its keyAdType is printed.
        if (args[0] instanceof Map) {
            return event + " " + ((Map<?, ?>) args[0]).get("keyAdType");
        }
        AdInfo info = (AdInfo) args[0];
        // Load errors print network, type and code, e.g. onAdFailedToLoad Facebook/Interstitial
        // NOFILL.
        if (args.length > 1 && args[1] instanceof AdLoadError) {
            return event + " " + info.network + "/" + info.type + " " + ((AdLoadError) args[1]).code;
        }
        // Rewards add the second argument to the network, e.g. onAdRewarded VungleAds 1; every
        // other event prints only the network.
        return event + " " + info.network + (event.equals("onAdRewarded") ? " " + args[1] : "");
    }

    /** Presses the buttons in turn and returns the events of each press. */
    private String press(String... buttons) {
        StringBuilder out = new StringBuilder();
        events.clear();
        for (String text : buttons) {
            View button = AdServerRule.find(screen.getWindow().getDecorView(), TextView.class, text);
            // A disabled button fails the test with its text as the message.
            assertTrue(text, button.isEnabled());
            button.performClick();
            // One idle pass after the click collects both the events raised during the click and
            // those posted by it.
            AdServerRule.idleUntil(() -> true);
            // Groups are joined with " | ", and "-" marks a press with no events, e.g. a loading
            // AppLovin press followed by a showing gives "- | onAdOpened AppLovin, onAdClosed
            // AppLovin".
            out.append(out.length() > 0 ? " | " : "").append(events.isEmpty() ? "-" : String.join(", ", events));
            events.clear();
        }
        return out.toString();
    }

    private static View layout(View root) {
        // EXACTLY specs fix the size at 1080 by 1920 pixels whatever the window reports; the root
        // is returned so the call can be nested inside find.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static BannerConfig bannerConfig() {
        // The 320 by 50 size at the bottom right is what the banner placement test checks in
        // pixels.
        BannerConfig config = new BannerConfig();
        config.setType(BannerConfig.BannerType.BANNER);
        config.setSizeType(BannerConfig.BannerSizeType.BANNER_320_50);
        config.setSize(new BannerConfig.BannerSize(320, 50));
        config.setPosition(BannerConfig.BannerPosition.BOTTOM_RIGHT);
        return config;
    }

    /** How many affiliate requests of the kind the stand-in server got for the network. */
    private static long affiliate(String kind, AdNetwork network) {
        // Counts requests to /MobileWS/ plus kind whose offer_id is the network's value from
        // AppUtils.getOfferIdValue and whose aff_id is aff-2041.
        return AdServer.requests().stream().filter(r -> r.path.equals("/MobileWS/" + kind)
                && AppUtils.getOfferIdValue(network).equals(r.params.get("offer_id")) && "aff-2041".equals(r.params.get("aff_id"))).count();
    }

    private static void awaitAffiliate(String kind, AdNetwork network) {
        // Fails after idleUntil's limit if no matching request has arrived.
        AdServerRule.idleUntil(() -> affiliate(kind, network) > 0);
    }
}
