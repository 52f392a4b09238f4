/*
 * Drives the SDK's start against the local AdServer: credentials reaching the listener and every
 * adapter, a reply with no GUID, the first MediationTest screen, failing credential and tracking
 * requests, GET parameter encoding, and a second credentials fetch after a connectivity change.
 * Each test starts an asynchronous step, lets its callback fill a one-element array, and waits
 * with AdServerRule.idleUntil until the array or AdServer.requests() shows the result. describe
 * and checked flatten the view tree into strings of the form "Class 'text' enabled checked", which
 * the screen assertions match exactly.
 */
package com.vellara;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalsano.activities.StartActivity;
import com.vellara.activities.MediationTest;
import com.vellara.ads.AdNetworksManager;
import com.vellara.credentials.CredentialsRequest;
import com.vellara.data.TrackingRequest;
import com.vellara.result.AdResult;
import com.vellara.result.ErrorType;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on the ad-server stand-in: credentials, the first screen, and the request
 * failures that the SDK's listeners read. Run alone, it prints the first screen's controls and
 * writes the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * JUnit wraps every test in this rule; the tests read AdServer.requests() and AdServer.PORT
     * while it applies.
     */
    @Rule
    public AdServerRule server = new AdServerRule();

    /**
     * Gives serveWith a directory for canned replies; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void credentialsConfigureEveryAdapter() {
        // setup() takes the activity through create and resume, so it can serve as the context for
        // init.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because a lambda may only capture effectively final locals but may
        // still write into an array.
        final ContentValues[] received = new ContentValues[1];
        AdNetworksManager.getInstance().init("key", "token", activity, config -> received[0] = config, null);
        // Credentials arrive asynchronously, so the asserts below would see null without this
        // wait.
        AdServerRule.idleUntil(() -> received[0] != null);

        // Each key must match a value in the server's credentials reply; renaming a ContentValues
        // key in the SDK breaks the matching line.
        assertEquals("pub-7f3a9c21", received[0].getAsString("keyBoomGUID"));
        assertEquals("aff-2041", received[0].getAsString("keyAffiliateId"));
        assertEquals("app-colony-77", received[0].getAsString("keyAdColonyAppId"));
        assertEquals("vz-reward-02", received[0].getAsString("keyAdColonyV4VCZoneId"));
        assertEquals("cb-sig-9d0", received[0].getAsString("keyChartboostAppSignature"));
        assertEquals("1003421", received[0].getAsString("keyUnityAdsGameId"));
        assertEquals("vungle-app-5a1", received[0].getAsString("keyVungleAppId"));
        assertEquals("1207_native", received[0].getAsString("keyFBNativeAdPID"));
        assertTrue(AdNetworksManager.getInstance().isInitialized());
        // Not only the manager: each listed network's adapter must report a valid status after
        // init.
        for (AdNetworksManager.AdNetwork network : new AdNetworksManager.AdNetwork[]{
                AdNetworksManager.AdNetwork.AdColony, AdNetworksManager.AdNetwork.AdMob,
                AdNetworksManager.AdNetwork.AppLovin, AdNetworksManager.AdNetwork.Chartboost,
                AdNetworksManager.AdNetwork.UnityAds, AdNetworksManager.AdNetwork.VungleAds,
                AdNetworksManager.AdNetwork.Facebook}) {
            // The network's name is the assertion message, so a failure names the adapter.
            assertTrue(network.name(), AdNetworksManager.getInstance().getNetworkAdapter(network).getStatus().isValid());
        }
    }

    @Test
    public void replyWithoutGuidOpensNothing() throws Exception {
        // Replaces credentials.json with a reply whose GUID is null.
        AdServerRule.serveWith(folder.getRoot(), "credentials.json", "{\"response\":{\"GUID\":null}}");
        Activity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity makes the credentials request itself; exactly one request must reach the
        // server.
        AdServerRule.idleUntil(() -> AdServer.requests().size() == 1);
        // An always-true condition gives the reply's handling another idle pass, so "nothing
        // opened" is not checked before the reply is processed.
        AdServerRule.idleUntil(() -> true);

        assertFalse(AdNetworksManager.getInstance().isInitialized());
        // With no GUID the launcher must not start any activity.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void startOpensMediationTestWithConfiguredNetworks() throws Exception {
        MediationTest screen = AdServerRule.startApp();

        List<String> controls = new ArrayList<>();
        describe(screen.getWindow().getDecorView(), controls);
        // Short names; checked() turns them into the check box labels.
        for (String name : new String[]{"AdColony", "AdMob", "AppLovin", "Chartboost", "Rubicon", "Unity", "Vungle", "Facebook", "Boom"}) {
            assertTrue(name, checked(screen, name));
        }
        assertTrue(controls.contains("Button 'Test Boom Ads' enabled"));
        assertTrue(controls.contains("Button 'Test Facebook' enabled"));
        // The two networks without credentials; their control names come from the field name, e.g.
        // "mopub" gives "mopubCheck" and "testMopubButton".
        for (String field : new String[]{"millennialMedia", "mopub"}) {
            assertFalse(((CheckBox) AdServerRule.field(screen, field + "Check")).isChecked());
            assertFalse(((Button) AdServerRule.field(screen, "test" + Character.toUpperCase(field.charAt(0)) + field.substring(1) + "Button")).isEnabled());
        }

        for (String line : controls) {
            System.out.println(line);
        }
        // A view that was never measured and laid out has zero size and draws nothing, so the tree
        // is given an exact 1080x1920 size first.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The class's NATIVE graphics mode makes the canvas draw real pixels into this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void failedRequestsReportAdFailed() throws Exception {
        // A body that is not JSON, so the credentials reply cannot be parsed.
        AdServerRule.serveWith(folder.getRoot(), "credentials.json", "not json");
        final AdResult[] credentials = new AdResult[1];
        new CredentialsRequest(result -> credentials[0] = result,
                "http://127.0.0.1:" + AdServer.PORT + "/APICredentialsWS/getApiCredentials", new ArrayList<>()).execute();
        AdServerRule.idleUntil(() -> credentials[0] != null);
        // Status 2 with AD_FAILED is what the listener receives for an unparseable reply.
        assertEquals(2, credentials[0].getStatus());
        assertEquals(AdResult.ResultEvent.AD_FAILED, credentials[0].getEvent());

        // With the server stopped the tracking request cannot connect, and the listener gets
        // INTERNAL_ERROR.
        AdServer.stop();
        final AdResult[] tracking = new AdResult[1];
        TrackingRequest request = new TrackingRequest(result -> tracking[0] = result, TrackingRequest.TrackingEvent.IMPRESSION);
        // The URL ends in "?" so the request can append its parameters.
        request.setUrl("http://127.0.0.1:" + AdServer.PORT + "/tracking.php?");
        request.execute();
        AdServerRule.idleUntil(() -> tracking[0] != null);
        assertEquals(AdResult.ResultEvent.AD_FAILED, tracking[0].getEvent());
        assertEquals(ErrorType.INTERNAL_ERROR, tracking[0].getError());

        // a POST that cannot reach the server, and a pixel URL that is no URL, fail too
        final AdResult[] offline = new AdResult[1];
        // Same request as above, but with the server down this time.
        new CredentialsRequest(result -> offline[0] = result,
                "http://127.0.0.1:" + AdServer.PORT + "/APICredentialsWS/getApiCredentials", new ArrayList<>()).execute();
        AdServerRule.idleUntil(() -> offline[0] != null);
        assertEquals(AdResult.ResultEvent.AD_FAILED, offline[0].getEvent());
        final AdResult[] pixel = new AdResult[1];
        TrackingRequest badUrl = new TrackingRequest(result -> pixel[0] = result, TrackingRequest.TrackingEvent.VAST_IMPRESSION);
        // A query with spaces is not a valid URL; it goes through setCallbackUrl, not setUrl.
        badUrl.setCallbackUrl("https://cdn.sponsor.example/pixel?ad=Race the city");
        badUrl.execute();
        AdServerRule.idleUntil(() -> pixel[0] != null);
        assertEquals(AdResult.ResultEvent.AD_FAILED, pixel[0].getEvent());
    }

    @Test
    public void getParamValuesReachTheServerAsWritten() {
        final AdResult[] answered = new AdResult[1];
        TrackingRequest request = new TrackingRequest(result -> answered[0] = result, TrackingRequest.TrackingEvent.SURVEY_ANALYTICS);
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        // Ampersand, comma, space and a non-ASCII letter: unless the request encodes the value,
        // the "&" would split it into a second parameter.
        params.add(new BasicNameValuePair("answer", "Rock & roll, caf\u00e9"));
        params.add(new BasicNameValuePair("qid", "2"));
        request.setParams(params);
        request.setUrl("http://127.0.0.1:" + AdServer.PORT + "/alpha2/ads/ads_track/survey.php?");
        request.execute();
        AdServerRule.idleUntil(() -> answered[0] != null);
        // The server's decoded params must equal what was set, in the same order.
        assertEquals("{answer=Rock & roll, caf\u00e9, qid=2}", AdServer.requests().get(0).params.toString());
    }

    @Test
    public void phoneWithoutWifiFetchesCredentialsAgainWhenConnected() throws Exception {
        // The first credentials fetch fails, so the manager is left to fetch again.
        AdServerRule.serveWith(folder.getRoot(), "credentials.json", "not json");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdNetworksManager.getInstance().init("key", "token", activity, null, null);
        AdServerRule.idleUntil(() -> AdServer.requests().size() == 1);
        // Removes the WiFi network info, as on a phone without WiFi.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advances the main looper's clock by 10 seconds, so work the broadcast delayed can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The test passes only once a second credentials request reaches the server.
        AdServerRule.idleUntil(() -> AdServer.requests().size() == 2);
    }

    /**
     * Maps a short name to its check box label and looks for it checked and enabled, e.g. "Unity"
     * becomes "CheckBox 'Unity Ads' enabled checked"; names with no replacement, such as
     * "Rubicon", stay as they are.
     */
    private static boolean checked(Activity screen, String name) {
        List<String> controls = new ArrayList<>();
        describe(screen.getWindow().getDecorView(), controls);
        return controls.contains("CheckBox '" + name.replace("AdColony", "Ad Colony").replace("AdMob", "Ad Mob")
                .replace("AppLovin", "App Lovin").replace("Unity", "Unity Ads").replace("Boom", "Boom Ads") + "' enabled checked");
    }

    /**
     * Depth-first walk; Button and CheckBox extend TextView, so they are listed under their own
     * simple class names, e.g. "Button 'Test Boom Ads' enabled".
     */
    private static void describe(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(view.getClass().getSimpleName() + " '" + ((TextView) view).getText() + "'"
                    + (view.isEnabled() ? " enabled" : " disabled")
                    + (view instanceof CheckBox && ((CheckBox) view).isChecked() ? " checked" : ""));
        }
        // Separate from the TextView check, so a view of both kinds would be listed and then
        // walked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
