/*
 * Loads the in-house native ad through MediationTest's buttons and checks the BoomNativeAdView's
 * texts, counts, images and video state, the comments and full-screen player activities, the
 * tracking calls and the bid request's fields. Before each test a Picasso singleton is installed
 * that answers requests for one host with an 8x8 bitmap and records each URI; after the test it is
 * cleared. Helpers read AdServer.requests() for paths and tracking params, and loadNativeAd,
 * prepare and waitForImage push the asynchronous steps forward through AdServerRule.idleUntil. For
 * a video ad the order matters: the like, comment and share counts only appear after prepare fires
 * the video's prepared listener.
 */
package com.vellara.nativead;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.vellara.AdServerRule;
import com.vellara.ResourceIds.ViewIds;
import com.vellara.activities.MediationTest;
import com.vellara.ads.AdCallback;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.customview.BoomNativeAdView;
import com.vellara.data.TrackingRequest;
import com.vellara.nativead.model.NativeAdData;
import com.vellara.nativead.model.Transcript;
import com.vellara.nativead.model.VideoFormat;
import com.vellara.util.AppUtils;
import com.vellara.vast.BidRequestBuilder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-house native ad from MediationTest ("Test Boom Ads", "Load Native Ad") on the ad-server
 * stand-in: its view, media, social bar, comments screen and full-screen player. Images come
 * from a Picasso request handler that stands for the sponsor's CDN; the video views are fed as
 * the device would feed them, through Robolectric's ShadowVideoView.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    /**
     * JUnit wraps every test in this rule; the helpers read AdServer.requests() while it applies.
     */
    @Rule
    public AdServerRule server = new AdServerRule();

    /**
     * Gives serveWith a directory for replacement replies; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * URIs the handler served, in load order; JUnit makes a new instance for each test, so the
     * list starts empty.
     */
    private final List<Uri> images = new ArrayList<>();

    @Before
    public void sponsorCdn() throws Exception {
        setPicasso(new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                // Only this host is answered here; other URIs go to Picasso's built-in handlers.
                return "cdn.sponsor.example".equals(data.uri.getHost());
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                images.add(request.uri);
                // Any 8x8 bitmap will do, since the tests only check that an image arrived and
                // which URI was asked for.
                return new Result(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build());
    }

    @After
    public void defaultPicasso() throws Exception {
        // Clearing the singleton means the next caller gets a newly built default Picasso, not
        // this handler.
        setPicasso(null);
    }

    /**
     * Writes Picasso's private static "singleton" field by reflection; if the field is renamed,
     * getDeclaredField throws and every test fails in setup.
     */
    private static void setPicasso(Picasso picasso) throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, picasso);
    }

    @Test
    public void videoAdShowsTextsCountsAndPlaysWhileOnScreen() {
        BoomNativeAdView view = loadNativeAd();
        // Index 0 is the credentials request; the next three must be the campaign, vpid and
        // comments requests in this order.
        assertEquals("[/MobileWS/GetCampaigns, /alpha2/ads/ads_track/generatevpid.php, /alpha/ads/ws/comments.php]",
                paths().subList(1, 4).toString());
        assertEquals("Race the city", text(view, ViewIds.idBMNative1Title));
        assertEquals("Sponsor Games", text(view, ViewIds.idBMNative1SponsorName));
        assertEquals("Sponsored", text(view, ViewIds.idBMNative1Sponsored));
        assertEquals("Tap to race through the city at night", text(view, ViewIds.idBMNative1Description));
        ImageView icon = (ImageView) view.findViewById(ViewIds.idBMNative1SponsorIcon);
        waitForImage(icon);
        // The icon is the first image the handler served.
        assertEquals("https://cdn.sponsor.example/media/icon501.png", images.get(0).toString());

        ShadowVideoView video = shadowOf(AdServerRule.find(view, NativeAdView.class, null));
        assertEquals("https://cdn.sponsor.example/media/native501.mp4", video.getVideoURIString());
        // The video is started when the ad is shown, before it is prepared.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Before prepare the like count is not in the view tree at all.
        assertNull(view.findViewById(ViewIds.idTxtLike));
        prepare(view);
        assertEquals("12", text(view, ViewIds.idTxtLike));
        assertEquals("2", text(view, ViewIds.idTxtComment));
        assertEquals("3", text(view, ViewIds.idTxtShare));

        // A scroll moves the ad off the screen and back; the window reports it as on a device.
        View content = view.getRootView().findViewById(android.R.id.content);
        // Moves the content 5000 pixels up, so the ad is off the window.
        content.scrollTo(0, 5000);
        // dispatchOnScrollChanged is not public, so it is called by reflection to reach the scroll
        // listeners as a real scroll would.
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        content.scrollTo(0, 0);
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void offerAdShowsItsImageAndAReplyWithoutTitleFails() throws Exception {
        // The view reads NativeAdData's title as the media (an image for an offer), its description
        // as the heading, its cta as the text and its imageUrl as the sponsor's name.
        AdServerRule.serveWith(folder.getRoot(), "campaigns/native.json", "[{\"campaignId\":\"502\",\"reviewCount\":\"501\","
                + "\"currency\":\"pub-7f3a9c21\",\"offerTitle\":\"https://cdn.sponsor.example/media/offer502.png\","
                + "\"offerDescription\":\"Win a city car\",\"offerCta\":\"Enter the draw by Friday\",\"offerImageUrl\":\"Sponsor Cars\","
                + "\"offerDisclaimer\":\"https://sponsor.example/rules\",\"clickUrl\":\"https://sponsor.example/draw\"}]");
        // This ad comes from the offer reply served just above.
        BoomNativeAdView view = loadNativeAd();
        assertEquals("Win a city car", text(view, ViewIds.idBMNative1Title));
        assertEquals("Sponsor Cars", text(view, ViewIds.idBMNative1SponsorName));
        assertEquals("Enter the draw by Friday", text(view, ViewIds.idBMNative1Description));
        // An offer ad shows its counts without a prepare call, since it has no video.
        assertEquals("12", text(view, ViewIds.idTxtLike));
        // only a video ad plays by itself, and only its comments open
        view.findViewById(ViewIds.idBtnComment).performClick();
        // For an offer ad the comment button starts no activity.
        assertNull(nextActivity());
        // The offer's image is an ImageView inside the media view, not a video.
        ImageView image = AdServerRule.find(view.findViewById(ViewIds.idBMNative1MediaView), ImageView.class, null);
        waitForImage(image);
        assertEquals("https://cdn.sponsor.example/media/offer502.png", images.get(0).toString());

        // A fresh folder for a reply whose offerTitle is the string "null"; this load must fail.
        AdServerRule.serveWith(folder.newFolder(), "campaigns/native.json", "[{\"campaignId\":\"503\",\"reviewCount\":\"503\",\"offerTitle\":\"null\"}]");
        final List<AdInfo> failures = new ArrayList<>();
        // A dynamic proxy implements every AdCallback method in one lambda: a ready call fails the
        // test and failures are collected. Returning null only works while the callbacks return
        // void or objects.
        AdNetworksManager.getInstance().setAdListener((AdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdCallback.class}, (proxy, method, args) -> {
                    assertFalse(method.getName(), method.getName().equals("onNativeAdReady"));
                    if (method.getName().equals("onAdFailedToLoad")) {
                        failures.add((AdInfo) args[0]);
                    }
                    return null;
                }));
        button(view.getRootView(), "Load Native Ad").performClick();
        AdServerRule.idleUntil(() -> !failures.isEmpty());
        // The failure must name this network and placement.
        assertEquals(AdNetworksManager.AdNetwork.BoomAds, failures.get(0).network);
        assertEquals(AdNetworksManager.AdPlacement.Native, failures.get(0).type);
    }

    @Test
    public void likeAndShareCountOneMore() {
        BoomNativeAdView view = loadNativeAd();
        prepare(view);
        view.findViewById(ViewIds.idBtnLike).performClick();
        // One more than the 12 served.
        AdServerRule.idleUntil(() -> text(view, ViewIds.idTxtLike).equals("13"));
        // The tracking type is "Like" with a capital letter but "share" in lower case, as the
        // requests send them.
        assertTrackedFor501("Like");

        view.findViewById(ViewIds.idBtnShare).performClick();
        AdServerRule.idleUntil(() -> text(view, ViewIds.idTxtShare).equals("4"));
        assertTrackedFor501("share");
    }

    @Test
    public void commentsOfAVideoAdAreListedAndPosted() throws Exception {
        BoomNativeAdView view = loadNativeAd();
        prepare(view);
        view.findViewById(ViewIds.idBtnComment).performClick();

        // The intent from the comment click is passed in, so the activity gets its extras.
        Activity comments = Robolectric.buildActivity(NativeAdCommentsActivity.class, nextActivity()).setup().get();
        ListView list = (ListView) comments.findViewById(ViewIds.idCommentsListView);
        // The two comments served for campaign 501.
        assertEquals(2, list.getCount());
        // Row 1 is the second comment; its first TextView holds the comment text.
        assertEquals("Took me three tries to finish the bridge", ((TextView) AdServerRule.find(list.getAdapter().getView(1, null, list), TextView.class, null)).getText());
        ((EditText) comments.findViewById(ViewIds.idCommentEditText)).setText("hello");
        comments.findViewById(ViewIds.idBtnSubmit).performClick();
        // Submitting adds the new comment to the list.
        AdServerRule.idleUntil(() -> list.getCount() == 3);
        // The tracked comment request carries the text typed.
        assertEquals("hello", assertTrackedFor501("comment").get("comment"));
        // The ad's own count goes from 2 to 3 as well.
        assertEquals("3", text(view, ViewIds.idTxtComment));
        comments.findViewById(ViewIds.idBtnBack).performClick();
        assertTrue(comments.isFinishing());
    }

    @Test
    public void tapOnMediaOpensFullScreenPlayer() {
        BoomNativeAdView view = loadNativeAd();
        view.findViewById(ViewIds.idBMNative1MediaView).performClick();
        // The affiliate click has to reach the server before the player's intent is read.
        AdServerRule.idleUntil(() -> paths().contains("/MobileWS/AffiliateClick"));
        Activity player = Robolectric.buildActivity(NativeAdVideoPlayerActivity.class, nextActivity()).setup().get();
        // The player sends an "IM" tracking request once it starts.
        AdServerRule.idleUntil(() -> tracked("IM") != null);
        ShadowVideoView video = shadowOf(AdServerRule.find(player.getWindow().getDecorView(), NativeAdView.class, null));
        assertEquals("https://cdn.sponsor.example/media/native501.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        View endButtons = player.findViewById(ViewIds.idEndOfVideo_Buttons);
        // Duration in milliseconds; the close tracking later sends time "15", i.e. 15000 / 1000.
        video.setDuration(15000);
        // Video end as the device reports it, which shows the end-of-video buttons.
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(View.VISIBLE, endButtons.getVisibility());
        player.findViewById(ViewIds.idBtnReplay_eov).performClick();
        // Replay hides the buttons and starts the video again.
        assertEquals(View.GONE, endButtons.getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        player.findViewById(ViewIds.idBtnLearnMore_eov).performClick();
        Intent link = nextActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Learn more opens the ad's link in a view intent.
        assertEquals("https://sponsor.example/race", link.getDataString());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Closing the player sends both close and click tracking.
        AdServerRule.idleUntil(() -> tracked("close") != null && tracked("click") != null);
        assertEquals("15", tracked("time").get("time"));
    }

    @Test
    public void removedAdNoLongerFollowsScrolls() {
        BoomNativeAdView view = loadNativeAd();
        ShadowVideoView video = shadowOf(AdServerRule.find(view, NativeAdView.class, null));
        ViewTreeObserver window = view.getViewTreeObserver();
        View content = view.getRootView().findViewById(android.R.id.content);
        content.scrollTo(0, 5000);
        ReflectionHelpers.callInstanceMethod(window, "dispatchOnScrollChanged");
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // the list drops the ad's row; scrolling back does not play the removed ad
        ((ViewGroup) view.getParent()).removeView(view);
        content.scrollTo(0, 0);
        ReflectionHelpers.callInstanceMethod(window, "dispatchOnScrollChanged");
        // Still paused: the scroll listener no longer restarts a detached ad.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    }

    @Test
    public void socialDataSetBeforeTheVideoIsPreparedShowsOnceItIs() {
        BoomNativeAdView view = loadNativeAd();
        // Social data with width 20, height 5 and a 7-second transcript, set before the video is
        // prepared.
        VideoFormat data = new VideoFormat();
        data.setWidth("20");
        data.setHeight("5");
        Transcript transcript = new Transcript();
        transcript.setDurationSeconds(7);
        data.setTranscript(transcript);
        view.setNativeAdSocialData(data);
        prepare(view);
        // The asserts below show width as likes, transcript duration as comments and height as
        // shares.
        assertEquals("20", text(view, ViewIds.idTxtLike));
        assertEquals("7", text(view, ViewIds.idTxtComment));
        assertEquals("5", text(view, ViewIds.idTxtShare));
    }

    @Test
    public void vpidArrivingBeforeTheCampaignIsKept() {
        MediationTest screen = AdServerRule.startApp();
        final List<String> heard = new ArrayList<>();
        final NativeAdData[] ad = new NativeAdData[1];
        // The proxy records every callback name, so any extra callback appears in heard.
        NativeAdController controller = new NativeAdController(screen, "pub-7f3a9c21", (AdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdCallback.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    if (method.getName().equals("onNativeAdReady")) {
                        ad[0] = (NativeAdData) ((Map<?, ?>) args[0]).get("keyBMNativeAdData");
                    }
                    return null;
                }));
        // The controller is the vpid request's listener, so the vpid reaches it before any
        // campaign does.
        TrackingRequest vpid = new TrackingRequest(controller, TrackingRequest.TrackingEvent.GENERATE_VPID);
        vpid.setUrl(vpid.getTrackingUrl(TrackingRequest.TrackingEvent.GENERATE_VPID));
        vpid.execute();
        // The vpid request reports nothing to the test, so the wait is on the task's FINISHED
        // status.
        AdServerRule.idleUntil(() -> vpid.getStatus() == AsyncTask.Status.FINISHED);

        NativeAdRequestTask campaign = new NativeAdRequestTask(screen, controller, NativeAdRequestTask.RequestType.GETDATA);
        campaign.setParams(new ArrayList<>(Arrays.asList(new BasicNameValuePair("type", "native"))));
        campaign.execute();
        AdServerRule.idleUntil(() -> !heard.isEmpty());
        // The campaign that comes later must give exactly one callback, a ready one.
        assertEquals("[onNativeAdReady]", heard.toString());
        // The vpid that came first is kept on the ad data.
        assertTrue(ad[0].getVpid().startsWith("vp"));
    }

    @Test
    public void limitedAdTrackingGoesIntoTheBidRequest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A static flag seen by every later test, so the finally block always resets it.
        AdvertisingIdClient.limitAdTracking = true;
        try {
            AppUtils.fetchAdvertisingId(activity);
            // The advertising id is fetched asynchronously; an empty id means the fetch has not
            // finished.
            AdServerRule.idleUntil(() -> !AppUtils.getAdvertisingId(activity).isEmpty());
        } finally {
            AdvertisingIdClient.limitAdTracking = false;
        }
        // With limited ad tracking, the device's dnt field is 1.
        assertEquals(1, new BidRequestBuilder(activity).buildRequest().getJSONObject("device").getInt("dnt"));
    }

    @Test
    public void bidRequestCarriesAppAndDeviceInfo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject request = new BidRequestBuilder(activity).buildRequest();
        assertEquals(activity.getPackageName(), request.getJSONObject("app").getString("bundle"));
        assertEquals(android.os.Build.MANUFACTURER, request.getJSONObject("device").getString("make"));
        // Gender is sent as an empty string.
        assertEquals("", request.getJSONObject("user").getString("gender"));
        // The site's cb value must be positive.
        assertTrue(request.getJSONObject("site").getInt("cb") > 0);
    }

    /** Starts the app, picks Boom Ads on MediationTest and loads a native ad until its view shows. */
    private static BoomNativeAdView loadNativeAd() {
        MediationTest screen = AdServerRule.startApp();
        button(screen.getWindow().getDecorView(), "Test Boom Ads").performClick();
        button(screen.getWindow().getDecorView(), "Load Native Ad").performClick();
        final BoomNativeAdView[] view = new BoomNativeAdView[1];
        // The assignment inside the condition keeps the view once found; a null text matches any
        // BoomNativeAdView.
        AdServerRule.idleUntil(() -> (view[0] = AdServerRule.find(screen.getWindow().getDecorView(), BoomNativeAdView.class, null)) != null);
        return view[0];
    }

    /** The video player reports its video prepared, as the device does once it can play. */
    private static void prepare(BoomNativeAdView view) {
        // Fires the prepared listener the ad's video view set; with no listener set this throws.
        shadowOf(AdServerRule.find(view, NativeAdView.class, null)).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Lets the work the prepared listener posted run before the caller reads counts.
        AdServerRule.idleUntil(() -> true);
    }

    /** Picasso hands its results to the main thread in batches, 200 ms apart. */
    private static void waitForImage(ImageView view) {
        AdServerRule.idleUntil(() -> {
            // Each pass moves the main looper clock on by 200 ms, so Picasso's next batch is
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return view.getDrawable() != null;
        });
    }

    private static Intent nextActivity() {
        // Each call consumes the intent it returns; with no intent pending it returns null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> paths() {
        // Paths in the order the server received them.
        List<String> paths = new ArrayList<>();
        for (AdServer.Request request : AdServer.requests()) {
            paths.add(request.path);
        }
        return paths;
    }

    /** The params of the last tracking.php request of this type, or null. */
    private static Map<String, String> tracked(String type) {
        // The loop does not stop at the first match, so the last matching request wins.
        Map<String, String> found = null;
        for (AdServer.Request request : AdServer.requests()) {
            if (request.path.endsWith("/tracking.php") && type.equals(request.params.get("type"))) {
                found = request.params;
            }
        }
        return found;
    }

    /** The last tracking request of this type names campaign 501, its vpid and the publisher. */
    private static Map<String, String> assertTrackedFor501(String type) {
        // With no such request params is null and the next line throws a NullPointerException, not
        // an assertion error.
        Map<String, String> params = tracked(type);
        assertEquals("501", params.get("ID"));
        assertTrue(params.get("vpid").startsWith("vp"));
        assertEquals("pub-7f3a9c21", params.get("boomguid"));
        return params;
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Button button(View root, String text) {
        // Finds a Button in the tree under root whose text is exactly the given one.
        return AdServerRule.find(root, Button.class, text);
    }
}
