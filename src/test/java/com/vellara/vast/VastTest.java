/*
 * Runs the interstitial VAST flow end to end under Robolectric. Each test prepares the ad server's
 * files, opens a VastPlayer through open() and interstitial(), then drives its video view with
 * play() and advances the main looper clock. It then checks the pixels the server received,
 * through pixels() and awaitPixels(), against the listener calls collected in heard. Time passes
 * only when a test idles the main looper, so quartile, skip and icon timings are checked by
 * advancing it by exact amounts against the 20 s media length that play() registers.
 */
package com.vellara.vast;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.vellara.AdServerRule;
import com.vellara.activities.MediationTest;
import com.vellara.ads.AdCallback;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdNetworksManager;
import com.vellara.vast.info.Linear;
import com.vellara.vast.info.VastAdGroup;
import com.vellara.vast.info.VideoClicks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VAST video ads from MediationTest's "Test Boom Ads" then "Interstitial": the PREROLL campaign
 * of the ad-server stand-in goes through VastAdLoader to VastPlayer, whose video view is fed as
 * the device would feed it. The screen is 1280x720 px, so the 640x360 media file fits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class VastTest {

    /**
     * Read relative to the working directory; serves either as the campaign's embedded vastXml or,
     * after text edits, as the replacement file for vast/inline.xml.
     */
    private static final String INLINE = "stubs/adserver/vast/inline.xml";

    @Rule
    public AdServerRule server = new AdServerRule();

    /**
     * Gives serveWith a directory to write replacement files into; the no-fill test takes a fresh
     * one with newFolder() for its second round.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What the app's listener hears: method names, with the error code of a failure. */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by open() and reused by interstitial(), so a second press goes to the same app screen
     * and listener.
     */
    private MediationTest screen;

    @Test
    public void inlineAdPlaysWithTrackingToTheEnd() throws Exception {
        // The campaign list is parsed so the inline document can be put into the first campaign's
        // vastXml property before the rewritten list is served.
        JsonArray campaigns = JsonParser.parseString(read("stubs/adserver/campaigns/preroll.json")).getAsJsonArray();
        campaigns.get(0).getAsJsonObject().addProperty("vastXml", read(INLINE));
        AdServerRule.serveWith(folder.getRoot(), "campaigns/preroll.json", campaigns.toString());
        VastPlayer player = open();
        VideoView video = video(player);
        assertEquals("https://cdn.sponsor.example/media/preroll301.mp4", shadowOf(video).getVideoURIString());
        // Before any media is prepared, only the open has been reported.
        assertEquals(Arrays.asList("onAdOpened"), heard);

        play(video);
        awaitPixels("impression", "creativeView", "start");
        // Each pair is seconds to advance, then the pixel due; the assertFalse proves it was not
        // sent early. Cumulatively, 5 s is a quarter of the 20 s clip, 10 s is half, 12 s is the
        // progress offset and 15 s is three quarters.
        for (String[] at : new String[][]{{"5", "firstQuartile"}, {"5", "midpoint"}, {"2", "progress12"}, {"3", "thirdQuartile"}}) {
            assertFalse(at[1], pixels().contains(at[1]));
            shadowOf(player.getMainLooper()).idleFor(Duration.ofSeconds(Integer.parseInt(at[0])));
            awaitPixels(at[1]);
        }
        // At 15 s of 20 the activity is still open; the last 5 s reach the end through the
        // completion listener that play() wired.
        assertFalse(player.isFinishing());
        shadowOf(player.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitPixels("complete");
        assertTrue(player.isFinishing());
        assertEquals(Arrays.asList("onAdOpened", "onAdClosed"), heard);
    }

    @Test
    public void wrapperTagUriPlaysTheInlineAd() throws Exception {
        VastPlayer player = open();
        // With the default files, loading the ad requests /vast/inline.xml, and both the wrapper's
        // and the inline's impression pixels follow.
        assertTrue(AdServer.requests().stream().anyMatch(request -> request.path.equals("/vast/inline.xml")));
        play(video(player));
        awaitPixels("wrapperImpression", "impression", "creativeView", "start");
    }

    @Test
    public void pauseMuteAndSkipAfterTheOffsetAreTracked() throws Exception {
        VastPlayer player = open();
        VideoView video = video(player);
        play(video);
        video.pause();
        video.start();
        AudioManager audio = player.getApplicationContext().getSystemService(AudioManager.class);
        // The repeated 0 sends a second mute broadcast that must not send another mute pixel, as
        // the count of one below shows; 5 then gives unmute. Each idle lets the receiver run.
        for (int volume : new int[]{0, 0, 5}) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            player.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
            shadowOf(player.getMainLooper()).idle();
        }
        awaitPixels("pause", "resume", "mute", "unmute");
        View skip = player.findViewById(100);
        // Pause and resume took no clock time, so 4.9 s hidden and 5.1 s shown places the skip
        // offset between them.
        shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.GONE, skip.getVisibility());
        shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, skip.getVisibility());

        skip.performClick();
        awaitPixels("skip");
        assertEquals(1, pixels().stream().filter("mute"::equals).count());
        assertTrue(player.isFinishing());
        assertEquals(Arrays.asList("onAdOpened", "onAdClosed"), heard);
    }

    @Test
    public void clicksOpenClickThroughAndTheIconsPage() throws Exception {
        VastPlayer player = open();
        play(video(player));
        // View 200 holds the video view as its first child; clicking it starts the click-through
        // activity.
        player.findViewById(200).performClick();
        assertEquals("https://sponsor.example/preroll", shadowOf(player).getNextStartedActivity().getDataString());
        // the parsed video clicks keep the CustomClick URL (no getter: nothing sends them)
        VastAdGroup model = (VastAdGroup) player.getIntent().getSerializableExtra("vast_model");
        // Read by reflection since VideoClicks offers no getter for this field.
        Field trackings = VideoClicks.class.getDeclaredField("clickTrackings");
        trackings.setAccessible(true);
        assertTrue(trackings.get(((Linear) model.getExtensions().get("inline").get(0)).getVideoClicks()).toString().contains("e=customClick"));

        // At 1 s the icon is hidden and at 2.5 s it is shown; 10 s later, at 12.5 s, it is hidden
        // again.
        shadowOf(player.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View icon = player.findViewById(300);
        assertEquals(View.GONE, icon.getVisibility());
        shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, icon.getVisibility());
        awaitPixels("iconView");
        icon.performClick();
        assertEquals("https://sponsor.example/about-this-ad", shadowOf(player).getNextStartedActivity().getDataString());
        awaitPixels("iconClick");
        shadowOf(player.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void noPlayableFileRequestsErrorUrlsAndReportsNoFill() throws Exception {
        // Swapping the type to video/x-flv leaves the inline ad with no playable media file.
        AdServerRule.serveWith(folder.getRoot(), "vast/inline.xml", read(INLINE).replace("video/mp4", "video/x-flv"));
        VastPlayer player = open();
        awaitPixels("wrapperError", "error");
        // Waiting for the fifth call makes sure the later NOFILL reports have arrived before the
        // list is compared.
        AdServerRule.idleUntil(() -> heard.size() == 5);
        // Only the two error pixels are sent: no impression or progress tracking runs without a
        // media file.
        assertEquals(2, pixels().size());
        assertTrue(player.isFinishing());
        assertEquals(Arrays.asList("onAdOpened", "onAdFailedToLoad NOFILL", "onAdClosed",
                "onAdFailedToLoad NOFILL", "onAdFailedToLoad NOFILL"), heard);

        // an empty reply to the tag URI reads the bundled vast_icon.xml: no media file, NO_FILL
        AdServerRule.serveWith(folder.newFolder(), "vast/inline.xml", "");
        // The list is cleared so the second press is checked alone; open() is not called again, so
        // the same proxy listener keeps recording.
        heard.clear();
        player = interstitial();
        AdServerRule.idleUntil(() -> heard.size() == 4);
        assertTrue(player.isFinishing());
        assertEquals(Arrays.asList("onAdOpened", "onAdFailedToLoad NOFILL", "onAdClosed", "onAdFailedToLoad NOFILL"), heard);
    }

    @Test
    public void pauseKeepsTheQuartilesForTheResume() throws Exception {
        VastPlayer player = open();
        VideoView video = video(player);
        // The shadow view and the media player keep separate states, so both are paused and
        // started together below.
        MediaPlayer media = play(video);
        shadowOf(player.getMainLooper()).idleFor(Duration.ofSeconds(2));
        video.pause();
        media.pause();
        shadowOf(player.getMainLooper()).idleFor(Duration.ofSeconds(10));
        video.start();
        media.start();
        // 2 s before the pause plus 2.9 s after it is 4.9 s of play; the 10 s paused must not
        // count, so the 5 s quarter falls only after the next 200 ms.
        shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(pixels().contains("firstQuartile"));
        shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(200));
        awaitPixels("firstQuartile");
        // 10 more seconds brings play to 15.1 s, past both the midpoint and three quarters.
        shadowOf(player.getMainLooper()).idleFor(Duration.ofSeconds(10));
        awaitPixels("midpoint", "thirdQuartile");
    }

    @Test
    public void skipLeavesNothingQueued() throws Exception {
        VastPlayer player = open();
        play(video(player));
        // 5.1 s is past the skip offset found above, so the skip view is shown and can be clicked.
        shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(5100));
        player.findViewById(100).performClick();
        assertTrue(player.isFinishing());
        // the 12 s progress offset and the icon's end are still ahead
        assertFalse(player.handler.hasMessages(60));
        assertFalse(player.handler.hasMessages(50));
    }

    @Test
    public void secondPrepareSchedulesAndTracksNothingAgain() throws Exception {
        VastPlayer player = open();
        VideoView video = video(player);
        play(video);
        // the surface recreated, e.g. back from the click-through: the view prepares again
        play(video);
        // After 3 s the icon is shown; the checks below require one icon view under view 200 and
        // one impression, however many prepares occurred.
        shadowOf(player.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitPixels("impression", "iconView");
        ViewGroup root = player.findViewById(200);
        int icons = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            icons += root.getChildAt(i).getId() == 300 ? 1 : 0;
        }
        assertEquals(1, icons);
        assertEquals(1, pixels().stream().filter("impression"::equals).count());
    }

    @Test
    public void noPlayableFileLeavesNoVolumeReceiver() throws Exception {
        AdServerRule.serveWith(folder.getRoot(), "vast/inline.xml", read(INLINE).replace("video/mp4", "video/x-flv"));
        VastPlayer player = open();
        // The player finishes at once, and no receiver for the volume broadcast remains on the
        // application.
        assertTrue(player.isFinishing());
        assertTrue(shadowOf(player.getApplication()).getReceiversForIntent(new Intent("android.media.VOLUME_CHANGED_ACTION")).isEmpty());
    }

    @Test
    public void noValidSupportedFileFallsBackToNoRejectedOne() throws Exception {
        // a playable type that is larger than the 1280x720 screen, and a fitting file of a type not played
        AdServerRule.serveWith(folder.getRoot(), "vast/inline.xml", read(INLINE).replace("<MediaFile ",
                "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1920\" height=\"1080\"><![CDATA[https://cdn.sponsor.example/media/preroll301-hd.mp4]]></MediaFile>\n<MediaFile ")
                .replace("video/mp4\" width=\"640\"", "video/x-flv\" width=\"640\""));
        VastPlayer player = open();
        assertTrue(player.isFinishing());
        // Neither file is chosen: the view never gets a video URI.
        assertEquals(null, shadowOf(video(player)).getVideoURIString());
    }

    @Test
    public void eachCreativeAndIconKeepsItsOwnValues() throws Exception {
        // two Linear creatives, the first with two icons, a companion ad between them
        AdServerRule.serveWith(folder.getRoot(), "vast/inline.xml", read("stubs/adserver/vast/creatives.xml"));
        VastPlayer player = open();
        VideoView video = video(player);
        // The first Linear creative's media file is the one played.
        assertEquals("https://cdn.sponsor.example/media/first.mp4", shadowOf(video).getVideoURIString());
        play(video);
        player.findViewById(200).performClick();
        assertEquals("https://sponsor.example/first", shadowOf(player).getNextStartedActivity().getDataString());

        // At 2.5 s the first creative's icon is shown, and its click opens that icon's own
        // click-through.
        shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(2500));
        View icon = player.findViewById(300);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals("https://sponsor.example/about-this-ad", shadowOf(player).getNextStartedActivity().getDataString());

        // the companion's image and tracking stay out of the icons and the linear
        VastAdGroup model = (VastAdGroup) player.getIntent().getSerializableExtra("vast_model");
        Linear first = (Linear) model.getExtensions().get("inline").get(0);
        // The second icon of the first Linear keeps its own resource URL.
        assertEquals("http://127.0.0.1:18231/vast/other.png", first.getIcons().get(1).getResourceUrl());
        // No creativeView tracking from the companion is merged into the Linear's events.
        assertFalse(first.getTrackingEvents().containsKey("creativeView"));
    }

    /** Starts the app and presses "Test Boom Ads" then "Interstitial"; the app's listener records. */
    private VastPlayer open() {
        screen = AdServerRule.startApp();
        // The proxy records every AdCallback call by method name, adding the error code when the
        // second argument is an AdLoadError.
        AdNetworksManager.getInstance().setAdListener((AdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdCallback.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + (args.length > 1 && args[1] instanceof AdLoadError ? " " + ((AdLoadError) args[1]).code : ""));
                    return null;
                }));
        // The interstitial button is pressed only after this one.
        AdServerRule.find(screen.getWindow().getDecorView(), TextView.class, "Test Boom Ads").performClick();
        return interstitial();
    }

    /** Presses "Interstitial" and opens the player that the app asks for. */
    private VastPlayer interstitial() {
        AdServerRule.find(screen.getWindow().getDecorView(), TextView.class, "Interstitial").performClick();
        // A one-element array lets the lambda keep the intent it polled.
        final Intent[] next = new Intent[1];
        // Polls until the app has started an activity, then checks that it is the player.
        AdServerRule.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(VastPlayer.class.getName(), next[0].getComponent().getClassName());
        // setup() takes the player built from the app's own intent through create, start and
        // resume.
        return Robolectric.buildActivity(VastPlayer.class, next[0]).setup().get();
    }

    private static VideoView video(Activity player) {
        return (VideoView) ((ViewGroup) player.findViewById(200)).getChildAt(0);
    }

    /**
     * Feeds the view as the device does: a media player of its video (20 s) prepared and handed to
     * the view's prepared listener, started once the view is, ending through its completion listener.
     */
    private static MediaPlayer play(VideoView video) throws Exception {
        String uri = shadowOf(video).getVideoURIString();
        // Gives the shadow media info for this URI; the 20000 ms length is what puts the quartiles
        // at 5, 10 and 15 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(20000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(uri);
        // The view's completion listener is moved onto this media player, so reaching the end
        // notifies the ad player.
        media.setOnCompletionListener(shadowOf(video).getOnCompletionListener());
        media.prepare();
        // Calls the view's prepared listener with the prepared media player, as the real view
        // would after preparing.
        shadowOf(video).getOnPreparedListener().onPrepared(media);
        // The ad player must have started the view from its prepared callback.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Starting the media player starts its playback clock, which idling then moves forward.
        media.start();
        return media;
    }

    /** The e= values of the VAST pixels the stand-in received, in order. */
    private static List<String> pixels() {
        List<String> pixels = new ArrayList<>();
        for (AdServer.Request request : AdServer.requests()) {
            // Only requests to pixel.php count, and each adds its e parameter.
            if (request.path.endsWith("/pixel.php")) {
                pixels.add(request.params.get("e"));
            }
        }
        return pixels;
    }

    private static void awaitPixels(String... names) {
        // containsAll ignores order and duplicates; counts are checked separately where they
        // matter.
        AdServerRule.idleUntil(() -> pixels().containsAll(Arrays.asList(names)));
    }

    private static String read(String path) throws Exception {
        // The path is relative to the test's working directory, decoded as UTF-8.
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }
}
