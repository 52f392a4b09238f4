/*
 * Drives the in-house ad network end to end. Tests press buttons on MediationTest or call
 * AdNetworksManager directly, wait for the started intent, open the activity it names, and act on
 * it, its web view's MraidJsInterface or its VideoView. The proxy AdCallback installed by press
 * writes each callback into heard as its method name plus ad type, reward or error code. Requests
 * that reach AdServer are checked with received. serveCampaign replaces one campaign file so a
 * test controls what the server returns.
 */
package com.vellara;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.vellara.activities.BMFBInstreamActivity;
import com.vellara.activities.BMNonYoutubePlayerActivity;
import com.vellara.activities.BMOfferlistActivity;
import com.vellara.activities.BMYouTubePlayerViewActivity;
import com.vellara.activities.InterstitialActivity;
import com.vellara.activities.MediationTest;
import com.vellara.ads.AdCallback;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.data.AdCampaign;
import com.vellara.data.TrackingRequest;
import com.vellara.mraid.MraidJsInterface;
import com.vellara.result.AdResult;
import com.vellara.share.ShareManager;
import com.vellara.util.ChangeNotifier;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-house network on MediationTest: "Test Boom Ads", then Interstitial, Incentivized or More
 * List, against the ad-server stand-in; what the app's callback hears is kept in heard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoomAdsTest.KeptWebView.class)
public class BoomAdsTest {

    /** Keeps the last web view made, so that a test can finish its page load as a browser would. */
    @Implements(WebView.class)
    public static class KeptWebView extends ShadowWebView {
        /**
         * Static, so it survives across tests of the class; each test reads it only after opening
         * a screen that sets a client.
         */
        static WebView last;

        @Override
        @Implementation
        protected void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            // Recording happens when a client is set, so last is the web view most recently given
            // a client rather than the one most recently constructed.
            last = (WebView) realView;
        }
    }

    /** Finishes the page load of the last web view made and returns its page's interface. */
    private static MraidJsInterface pageLoaded() {
        WebView view = KeptWebView.last;
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        // Page loads are not run by Robolectric, so onPageFinished is called by hand with the last
        // loaded URL before the interface registered under AndroidFunction is returned.
        return (MraidJsInterface) shadowOf(view).getJavascriptInterface("AndroidFunction");
    }

    /** The action and data of the next screen started, with any extra asked for. */
    private static String started(String extra) {
        // getNextStartedActivity removes the intent it returns from the application's queue, so
        // consecutive calls check consecutive launches.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without data prints its data as null, as the calendar intent does; a requested
        // extra that is absent also prints as null.
        return intent.getAction() + " " + intent.getDataString() + (extra == null ? "" : " " + intent.getExtras().get(extra));
    }

    /** Whether the stand-in has received a request to the path with the parameter given. */
    private static boolean received(String path, String param, String value) {
        // The path is matched by suffix, so any prefix before tracking.php is accepted. The value
        // must match exactly, and several calls can be combined with && to wait for a set of
        // requests.
        return AdServer.requests().stream().anyMatch(r -> r.path.endsWith(path) && value.equals(r.params.get(param)));
    }

    @Rule
    public AdServerRule server = new AdServerRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by the recording proxy of press; tests that loop clear it before each round.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Null until the first press, which starts the app; later presses reuse this screen.
     */
    private MediationTest screen;

    /** Presses the button of Test Boom Ads on MediationTest (started at first); the app's callback records. */
    private void press(String button) {
        // The first press also clicks Test Boom Ads, and only then the requested button, so every
        // press after it acts on the same screen.
        if (screen == null) {
            screen = AdServerRule.startApp();
            AdServerRule.find(screen.getWindow().getDecorView(), Button.class, "Test Boom Ads").performClick();
        }
        // The listener is set again on every press, replacing whatever listener the manager holds
        // with this recorder, which returns null and forwards nothing.
        AdNetworksManager.getInstance().setAdListener((AdCallback) Proxy.newProxyInstance(AdCallback.class.getClassLoader(),
                new Class<?>[]{AdCallback.class}, (proxy, method, args) -> {
                    // The detail is picked by the arguments. One argument gives the ad type, e.g.
                    // onAdOpened Interstitial. A load error gives its code, e.g. onAdFailedToLoad
                    // NOFILL. Any other second argument is printed as is, e.g. onAdRewarded 25.
                    Object detail = args.length < 2 ? ((AdInfo) args[0]).type
                            : args[1] instanceof AdLoadError ? ((AdLoadError) args[1]).code : args[1];
                    heard.add(method.getName() + " " + detail);
                    return null;
                }));
        AdServerRule.find(screen.getWindow().getDecorView(), Button.class, button).performClick();
    }

    /** The next screen the SDK starts, once its background request has answered. */
    private static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // Polls until any activity start is recorded, then returns that intent, which is removed
        // from the queue.
        AdServerRule.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so the intent must be explicit;
        // the unchecked cast lets callers assign the result to the type they expect.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private void serveCampaign(String placement, String campaign) throws Exception {
        // The campaign is wrapped in brackets, so the file holds a one-element JSON array; the
        // copy lives in the test's temporary folder, leaving stubs/adserver unchanged.
        AdServerRule.serveWith(folder.getRoot(), "campaigns/" + placement + ".json", "[" + campaign + "]");
    }

    @Test
    public void interstitialPlaysVideoCampaigns() throws Exception {
        // Both creative kinds run in one test. The second round reuses the screen from the first
        // press, and the campaign file is rewritten in the same folder.
        for (String creative : new String[]{"NonYoutube", "Youtube"}) {
            heard.clear();
            serveCampaign("preroll", "{\"campaignId\":\"311\",\"creative\":\"" + creative + "\",\"active\":\"https://cdn.sponsor.example/media/v311.mp4\"}");
            press("Interstitial");
            Intent intent = nextStarted();
            // BUSINESSRULES carries the served campaign, so id 311 shows that the rewritten
            // preroll file, not the default data, reached the player.
            assertEquals("311", ((AdCampaign) intent.getSerializableExtra("BUSINESSRULES")).getCampaignId());
            Activity player = open(intent);
            // The creative field alone picks the player class.
            assertEquals(creative.equals("Youtube") ? BMYouTubePlayerViewActivity.class : BMNonYoutubePlayerActivity.class, player.getClass());
            // Finishing the player without any playback is enough for the list to end with
            // onAdClosed.
            player.finish();
            assertEquals(Arrays.asList("onAdOpened Interstitial", "onAdClosed Interstitial"), heard);
        }
    }

    @Test
    public void incentivizedVideoPlayedToItsEndRewardsItsPoints() throws Exception {
        // from its button, then from the rotation, where Boom Ads comes first
        for (boolean rotation : new boolean[]{false, true}) {
            heard.clear();
            // The rotation round runs second, so screen is already set by the button round, which
            // the log check after the loop relies on.
            if (rotation)
                AdNetworksManager.getInstance().showNextIncentivized();
            else
                press("Incentivized");
            Intent intent = nextStarted();
            // IS_REWARD marks the player as incentivized; the video address it plays comes from
            // the server's default data.
            assertEquals(true, intent.getBooleanExtra("IS_REWARD", false));
            BMNonYoutubePlayerActivity player = open(intent);
            // The video is found by position, as the first child of the first child of the content
            // frame, so a change in the player's layout order breaks this lookup.
            VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            assertEquals("https://cdn.sponsor.example/media/reward401.mp4", shadowOf(video).getVideoURIString());
            // Invoking the completion listener directly acts as playback reaching its end. The
            // reward of 25 is then heard between opened and closed.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            assertEquals(Arrays.asList("onAdOpened Incentivized", "onAdRewarded 25", "onAdClosed Incentivized"), heard);
        }
        // Each showing adds three lines to the screen's log, so the two rounds give the same block
        // twice; find with a null text returns the first EditText under the decor view.
        assertEquals("AD_VIEW_LOADED\nPOINTS_REVEALED - 25\nAD_VIEW_CLOSED\n".repeat(2),
                ((TextView) AdServerRule.find(screen.getWindow().getDecorView(), EditText.class, null)).getText().toString());
    }

    @Test
    public void interstitialMraidAdCarriesOutWhatTheAdAsks() throws Exception {
        // An Mraid creative with mraidType Interstitial opens InterstitialActivity, whose content
        // frame holds the web view as its first grandchild.
        serveCampaign("preroll", "{\"campaignId\":\"321\",\"creative\":\"Mraid\",\"mraidType\":\"Interstitial\","
                + "\"mraidUrl\":\"https://cdn.sponsor.example/mraid/ad321.html\"}");
        press("Interstitial");
        InterstitialActivity screen = open(nextStarted());
        WebView view = KeptWebView.last;
        assertEquals("https://cdn.sponsor.example/mraid/ad321.html", shadowOf(view).getLastLoadedUrl());
        MraidJsInterface ad = pageLoaded();
        assertEquals(view, ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0));

        // Each act of the ad becomes an intent on the application's queue. tel gives DIAL and sms
        // gives SENDTO. Anything else is URL-decoded into a VIEW, as the encoded https address
        // shows.
        ad.open("tel:5550100");
        assertEquals("android.intent.action.DIAL tel:5550100", started(null));
        ad.open("sms:5550100");
        assertEquals("android.intent.action.SENDTO sms:5550100", started(null));
        ad.open("https%3A%2F%2Fsponsor.example%2F321");
        assertEquals("android.intent.action.VIEW https://sponsor.example/321", started(null));

        // The expected begin time is parsed with a pattern that reads the offset in the event
        // JSON, so the epoch milliseconds do not depend on the device time zone; the EDIT intent
        // carries no data, hence null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        ad.createCalendarEvent("{\"description\":\"Launch\",\"location\":\"Online\",\"start\":\"2030-06-01T15:30+0000\",\"end\":\"2030-06-01T16:00+0000\"}");
        assertEquals("android.intent.action.EDIT null " + format.parse("2030-06-01T15:30+0000").getTime(),
                started(CalendarContract.EXTRA_EVENT_BEGIN_TIME));

        // A tiny PNG served from a local HTTP server on a free port (port 0) gives storePicture
        // real image bytes to fetch. The response length is set from the buffer size before
        // writing.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        // list returns null while the Pictures directory does not exist, so the wait checks for
        // null before counting one file.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ad.storePicture("http://127.0.0.1:" + images.getAddress().getPort() + "/ad321.png");
        AdServerRule.idleUntil(() -> pictures.list() != null && pictures.list().length == 1);
        // The image server stops only after the file appears, because the download runs in the
        // background.
        images.stop(0);
        // The call, sms and calendar acts happened earlier; their tracking requests, each with the
        // value Y, are waited for here together with storepicture.
        AdServerRule.idleUntil(() -> received("tracking.php", "storepicture", "Y") && received("tracking.php", "calender", "Y")
                && received("tracking.php", "call", "Y") && received("tracking.php", "sms", "Y"));

        // playVideo starts the plain player at once, with no idling, and puts the decoded address
        // into the campaign as its sponsor link.
        ad.playVideo("https%3A%2F%2Fcdn.sponsor.example%2Fmedia%2Fv321.mp4");
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BMNonYoutubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://cdn.sponsor.example/media/v321.mp4", ((AdCampaign) player.getSerializableExtra("BUSINESSRULES")).getSponsorLink());
        // forceOrientation landscape with allowOrientationChange false sets the screen's requested
        // orientation directly.
        ad.setOrientationProperties("{\"allowOrientationChange\":false,\"forceOrientation\":\"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The close control, the web view's first child, is checked only after idling the main
        // looper, which applies the change.
        ad.useCustomClose("true");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getChildAt(0).getVisibility());
        // resize uses the last setResizeProperties, so the height becomes 50; expand then sets it
        // back to MATCH_PARENT, each after an idle pass.
        ad.setResizeProperties("{\"width\":320,\"height\":50,\"offsetX\":0,\"offsetY\":0}");
        ad.resize();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, view.getLayoutParams().height);
        ad.expand("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);

        // None of the page's acts add callbacks, so heard still holds only opened and closed once
        // close has finished the screen.
        ad.close();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("onAdOpened Interstitial", "onAdClosed Interstitial"), heard);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storingAPageThatIsNoPictureTellsTheAd() throws Exception {
        // Native graphics mode makes bitmap decoding behave as on a device, so the HTML body
        // fetched here does not yield a picture.
        serveCampaign("preroll", "{\"campaignId\":\"321\",\"creative\":\"Mraid\",\"mraidType\":\"Interstitial\","
                + "\"mraidUrl\":\"https://cdn.sponsor.example/mraid/ad321.html\"}");
        press("Interstitial");
        open(nextStarted());
        WebView view = KeptWebView.last;
        MraidJsInterface ad = pageLoaded();
        // The local server answers 200 with an HTML page, so the request succeeds and only the
        // decoding can fail.
        HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", exchange -> {
            byte[] page = "<html>Not found</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        pages.start();
        ad.storePicture("http://127.0.0.1:" + pages.getAddress().getPort() + "/ad321.png");
        // The failure reaches the page as a javascript: URL calling mraid.triggerErrorEvent, which
        // becomes the web view's last loaded URL.
        AdServerRule.idleUntil(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:mraid.triggerErrorEvent("));
        pages.stop(0);
        // A null listing counts as empty, since the directory may never have been made.
        String[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        assertEquals(0, pictures == null ? 0 : pictures.length);
    }

    @Test
    public void mraidAdIsNotLoadedAgainOnceAnActIsTracked() throws Exception {
        serveCampaign("preroll", "{\"campaignId\":\"321\",\"creative\":\"Mraid\",\"mraidType\":\"Interstitial\","
                + "\"mraidUrl\":\"https://cdn.sponsor.example/mraid/ad321.html\"}");
        press("Interstitial");
        open(nextStarted());
        // The web view is kept before the act so that a later one, if built, can be told apart.
        WebView view = KeptWebView.last;
        pageLoaded().open("tel:5550100");
        AdServerRule.idleUntil(() -> received("tracking.php", "call", "Y"));
        // The second wait ends after one more second at most, well inside idleUntil's limit; a new
        // web view during that time would make last differ.
        long answered = System.currentTimeMillis() + 1000;
        AdServerRule.idleUntil(() -> KeptWebView.last != view || System.currentTimeMillis() > answered);
        assertEquals(view, KeptWebView.last);
    }

    @Test
    public void adScreenStartsOnceAndStillClosesAfterARotation() throws Exception {
        press("More List");
        List<String> started = new ArrayList<>();
        // The recorder is registered after the press but before the offer screen is built, so it
        // counts only that screen's starts.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                Application.class.getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityStarted"))
                        started.add(args[0].getClass().getSimpleName());
                    return null;
                }));
        // nextStarted gives the More List intent; building the screen from it with setup must
        // start the screen exactly once.
        ActivityController<BMOfferlistActivity> offers = Robolectric.buildActivity(BMOfferlistActivity.class, nextStarted()).setup();
        assertEquals(Arrays.asList("BMOfferlistActivity"), started);

        // The copied configuration differs only in orientation; pageLoaded afterwards uses the web
        // view last given a client, so closeme reaches the page current after the change.
        Configuration landscape = new Configuration(offers.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        offers.configurationChange(landscape);
        pageLoaded().closeme();
        assertTrue(offers.get().isFinishing());
        assertEquals(Arrays.asList("onAdOpened MoreList", "onAdClosed MoreList"), heard);
    }

    @Test
    public void instreamScreenLetsGoOfTheNotifierWhenRecreated() {
        // Counts are taken relative to the observers already registered, so earlier code in the
        // process does not change the result.
        int observers = ChangeNotifier.getInstance().countObservers();
        ActivityController<BMFBInstreamActivity> screen = Robolectric.buildActivity(BMFBInstreamActivity.class).setup();
        // After recreate exactly one more observer remains, so the destroyed instance must have
        // removed its own.
        screen.recreate();
        assertEquals(observers + 1, ChangeNotifier.getInstance().countObservers());
        // The notify finishes the screen, which then leaves the notifier, bringing the count back
        // to where it started.
        ChangeNotifier.getInstance().notifyObservers(4001);
        assertTrue(screen.get().isFinishing());
        assertEquals(observers, ChangeNotifier.getInstance().countObservers());
    }

    @Test
    public void nothingToPlayIsNoFillAndNoConnectionANetworkError() throws Exception {
        // An empty active field leaves the incentivized campaign nothing to play, which reaches
        // the app as NOFILL.
        serveCampaign("rewards", "{\"campaignId\":\"411\",\"creative\":\"NonYoutube\",\"active\":\"\"}");
        press("Incentivized");
        // Waiting for the first event makes the second press begin only after the first has
        // failed, so the order in heard is fixed.
        AdServerRule.idleUntil(() -> heard.size() == 1);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the mobile network marked disconnected, the second press fails with NETWORK_ERROR
        // instead.
        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        press("Incentivized");
        assertEquals(Arrays.asList("onAdFailedToLoad NOFILL", "onAdFailedToLoad NETWORK_ERROR"), heard);
    }

    @Test
    public void moreListOffersWork() throws Exception {
        // The offers are read from the data file the server serves, so the test submits exactly
        // the JSON the page holds; offer 0 is a website offer and offer 1 a survey.
        JsonArray offers = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/adserver/campaigns/offerlist.json").toPath()), "UTF-8")).getAsJsonArray();
        press("More List");
        Intent intent = nextStarted();
        BMOfferlistActivity screen = open(intent);
        // The page address is built on the local server's port and carries boomid, the same value
        // the generatevpid request below must send as boomguid.
        assertTrue(shadowOf(KeptWebView.last).getLastLoadedUrl().startsWith("http://127.0.0.1:" + AdServer.PORT
                + "/alpha/offerlist/assets/MraidOfferList_V1.0/index.html?boomid=pub-7f3a9c21&"));
        MraidJsInterface page = pageLoaded();
        AdServerRule.idleUntil(() -> received("generatevpid.php", "boomguid", "pub-7f3a9c21"));

        // Reporting the list as loaded leads to an offerList tracking request.
        page.offerlistLoaded("YES");
        AdServerRule.idleUntil(() -> received("tracking.php", "offerList", "Y"));

        // The website offer opens its address in a VIEW intent and is tracked with type Website.
        page.submitButton(offers.get(0).toString());
        assertEquals("android.intent.action.VIEW https://sponsor.example/website601", started(null));
        AdServerRule.idleUntil(() -> received("tracking.php", "type", "Website"));

        // The survey offer does not leave the page; the screen loads nextSurvey with the survey id
        // into the web view.
        page.submitButton(offers.get(1).toString());
        assertEquals("javascript:nextSurvey('s602')", shadowOf(KeptWebView.last).getLastLoadedUrl());
        // the survey's answers are in before it ends
        AdServerRule.idleUntil(() -> ((AdResult) ReflectionHelpers.getField(screen, "adEvent")).getTrackingEvent() == TrackingRequest.TrackingEvent.SURVEY_ANALYTICS);
        // surveyPoints reports 30 points, the second reward heard; terminalEnd then ends the
        // survey, and its Survey tracking follows.
        page.surveyPoints("30", "2", "game-602");
        page.terminalEnd("pub-7f3a9c21");
        AdServerRule.idleUntil(() -> received("tracking.php", "type", "Survey"));

        // the player's result: watched to its end, a brand-lift question follows when the server has one
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("demographic", true));
        // The brand-lift page is loaded into the web view only after the server answers the check.
        AdServerRule.idleUntil(() -> received("brandliftcheck.php", "ID", "602"));
        AdServerRule.idleUntil(() -> "javascript:nextBrandlift('602')".equals(shadowOf(KeptWebView.last).getLastLoadedUrl()));
        page.brandliftvideocampaignid("602");
        page.brandliftsubmit("Yes");
        page.demographicssumbit("Age", "25-34");
        // All three brand-lift requests must arrive: the Loading value, the Yes answer and the Age
        // parameter.
        AdServerRule.idleUntil(() -> received("brandlift.php", "val", "Loading") && received("brandlift.php", "val", "Yes")
                && received("brandlift.php", "pram", "Age"));
        // needhelp and fetchUrl both open the address given in a VIEW intent.
        page.needhelp("https://offers.example/help");
        assertEquals("android.intent.action.VIEW https://offers.example/help", started(null));
        page.fetchUrl("https://sponsor.example/more");
        assertEquals("android.intent.action.VIEW https://sponsor.example/more", started(null));

        page.closeme();
        assertTrue(screen.isFinishing());
        // Rewards are heard in order, 10 before the survey's 30, between one opened and one
        // closed.
        assertEquals(Arrays.asList("onAdOpened MoreList", "onAdRewarded 10", "onAdRewarded 30", "onAdClosed MoreList"), heard);
    }

    @Test
    public void shareStartsEachPlatformsPageWithTheShareUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only shareUrl is set on the campaign, which is all share needs to build the three pages.
        AdCampaign campaign = new Gson().fromJson("{\"shareUrl\":\"https://sponsor.example/reward401\"}", AdCampaign.class);
        List<String> pages = new ArrayList<>();
        List<Object> outcomes = new ArrayList<>();
        // Platforms run in their declared order, and both expected lists follow it, so adding or
        // reordering a platform changes both.
        for (ShareManager.SharePlatform platform : ShareManager.SharePlatform.values()) {
            outcomes.add(new ShareManager(activity, campaign).share(platform).getData());
            pages.add(started(null));
        }
        // Each page embeds the share address unencoded after the platform's parameter name.
        assertEquals(Arrays.asList("android.intent.action.VIEW http://m.facebook.com/sharer.php?u=https://sponsor.example/reward401",
                "android.intent.action.VIEW http://twitter.com/intent/tweet?text=https://sponsor.example/reward401",
                "android.intent.action.VIEW https://plus.google.com/share?url=https://sponsor.example/reward401"), pages);
        assertEquals(Arrays.asList(AdResult.ResultEvent.SUCCESSFUL_SHARED_ON_FACEBOOK, AdResult.ResultEvent.SUCCESSFUL_SHARED_ON_TWITTER,
                AdResult.ResultEvent.SUCCESSFUL_SHARED_ON_GOOGLEPLUS), outcomes);
    }

    @Test
    public void credentialsAreFetchedAgainOnceTheConnectionReturns() throws Exception {
        // Credentials are served as invalid JSON, so the first request init makes gets nothing
        // usable.
        AdServerRule.serveWith(folder.getRoot(), "credentials.json", "not json");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ContentValues[] received = new ContentValues[1];
        AdNetworksManager.getInstance().init("key", "token", activity, config -> received[0] = config, null);
        // Once that one request is recorded, the server is restarted on the default data so a
        // later request succeeds.
        AdServerRule.idleUntil(() -> AdServer.requests().size() == 1);
        AdServer.start(AdServer.PORT, new File("stubs/adserver"));

        // The connectivity broadcast announces that the connection is back. idleFor then advances
        // the looper clock ten seconds, so work posted with a delay up to that long also runs.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AdServerRule.idleUntil(() -> received[0] != null);
        // The config handed to the callback carries the GUID from the default credentials under
        // keyBoomGUID.
        assertEquals("pub-7f3a9c21", received[0].getAsString("keyBoomGUID"));
    }
}
