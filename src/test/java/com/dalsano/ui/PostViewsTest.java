/*
 * Checks the post list item's view binders under Robolectric's native graphics mode, which
 * rasterises drawables into bitmaps so they can be compared pixel by pixel. setUp inflates a fresh
 * post_item layout for each test, and Post objects are built from small JSON strings with Gson.
 * The tests cover three binders: the options holder with its icons, subscribe button and flag; the
 * audio reply icon, which starts the player activity; and the reply images, which are fetched from
 * a local HttpServer. Player and network work finish asynchronously, so the tests either idle the
 * main looper or wait until the progress views turn GONE.
 */
package com.dalsano.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalsano.activities.AudioPlayerActivity;
import com.dalsano.model.Post;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.sun.net.httpserver.HttpServer;
import com.vellara.AdServerRule;
import com.view.shape.drawable.ButtonBackgroundDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import jailyne.com.jailyneojedaochoa.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostViewsTest {

    private Activity activity;
    private View item;
    private int blue;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        item = LayoutInflater.from(activity).inflate(R.layout.post_item, null);
        // The reference blue: the icons, the subscribe button's text and the button's outline must
        // all match this exact colour.
        blue = activity.getColor(R.color.btn_blue_normal);
    }

    private static Post post(String json) {
        // Gson fills only the keys present in the JSON, so a Post given only AudioReplyUrl leaves
        // every other field at its default.
        return new Gson().fromJson(json, Post.class);
    }

    private static Bitmap draw(Drawable drawable, int width, int height) {
        // Draws a drawable at an exact size. The bounds must be set first, because a drawable's
        // default bounds are empty and it would draw nothing.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void assertIcon(MaterialIcons expected, ImageView view) {
        // The size is that of a 20dp icon. The view's drawable must equal a freshly built blue
        // IconDrawable, and it must also contain at least one exactly blue pixel, so two blank
        // bitmaps cannot pass as a match.
        int size = new IconDrawable(activity, expected).sizeDp(20).getIntrinsicWidth();
        Bitmap drawn = draw(view.getDrawable(), size, size);
        assertTrue(drawn.sameAs(draw(new IconDrawable(activity, expected).colorRes(R.color.btn_blue_normal), size, size)));
        int[] pixels = new int[size * size];
        drawn.getPixels(pixels, 0, size, 0, 0, size, size);
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == blue));
    }

    @Test
    public void optionsGetBlueMaterialIconsOutlinedButtonAndFlagVisibility() {
        OptionsViewHolder holder = new OptionsViewHolder(activity, item);

        assertIcon(MaterialIcons.md_more_horiz, holder.getPostOptionsIcon());
        assertIcon(MaterialIcons.md_flag, holder.getFlagIcon());
        Button button = holder.getSubscribeButton();
        assertEquals("SUBSCRIBE TO GO AD FREE", button.getText().toString());
        assertEquals(blue, button.getCurrentTextColor());
        assertTrue(button.getBackground() instanceof ButtonBackgroundDrawable);
        // At 200x60, row 2 lies on the outline and must be blue, while the centre at y 30 must be
        // transparent; together these show the button is outlined, not filled.
        Bitmap background = draw(button.getBackground(), 200, 60);
        assertEquals(blue, background.getPixel(100, 2));
        assertEquals(Color.TRANSPARENT, background.getPixel(100, 30));

        // A value of 1 shows the flag. A value of 0 hides it with GONE, not INVISIBLE, so it gives
        // up its space.
        holder.setFlagVisibility(1);
        assertEquals(View.VISIBLE, holder.getFlagIcon().getVisibility());
        holder.setFlagVisibility(0);
        assertEquals(View.GONE, holder.getFlagIcon().getVisibility());
    }

    @Test
    public void audioIconStartsPlayerThatPlaysTheUrlAndHidesWithoutOne() {
        // No server is needed, because this URL is only registered with ShadowMediaPlayer below.
        String url = "http://127.0.0.1/reply.mp3";
        View icon = item.findViewById(R.id.idIVAudioReply);
        ReplyMediaBinder.showAudioReply(activity, post("{\"AudioReplyUrl\":\"" + url + "\"}"), item);
        assertEquals(View.VISIBLE, icon.getVisibility());

        icon.performClick();
        // The click must start AudioPlayerActivity, and the test replays this same intent to build
        // that activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Registers the exact URL with a duration of 1000 ms and no preparation delay, so the
        // shadow player can prepare that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Registered before the activity is built, so the player the activity creates is captured;
        // the test has no other handle on it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        // Idling the main looper lets the queued preparation and start run, so the player is
        // playing by the next line.
        shadowOf(getMainLooper()).idle();
        assertTrue(player[0].isPlaying());

        // A Post with no AudioReplyUrl must hide the icon with GONE.
        ReplyMediaBinder.showAudioReply(activity, new Post(), item);
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void replyImagesLoadFromServerAndProgressEndsGoneAlsoOnFailure() throws Exception {
        Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // A solid red 8x6 image, so a shown bitmap can be matched to the served one by its width
        // and its centre colour.
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 asks for any free port, which is read back below to build root.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = !exchange.getRequestURI().getPath().equals("/missing.png");
            // Every path except /missing.png returns the PNG. The missing path gets a 404, and a
            // length of -1 tells HttpServer to send no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            ReplyMediaBinder.showReplyImages(post("{\"ThumbImage\":\"" + root + "q.png\",\"ReplyThumbImage\":\""
                    + root + "r.png\"}"), item);
            View questionProgress = item.findViewById(R.id.idPhotoQuestionProgress);
            View replyProgress = item.findViewById(R.id.idReplyImageProgress);
            // Both frames and both progress spinners must be visible immediately, before either
            // load completes.
            assertEquals(View.VISIBLE, item.findViewById(R.id.idPhotoQuestionFrame).getVisibility());
            assertEquals(View.VISIBLE, item.findViewById(R.id.idReplyImageFrame).getVisibility());
            assertEquals(View.VISIBLE, questionProgress.getVisibility());
            assertEquals(View.VISIBLE, replyProgress.getVisibility());
            // Each progress view turning GONE marks the end of its own load.
            AdServerRule.idleUntil(() -> questionProgress.getVisibility() == View.GONE
                    && replyProgress.getVisibility() == View.GONE);
            for (int id : new int[]{R.id.idPhotoQuestionView, R.id.idReplyImageView}) {
                // The cast works only if the loaded image was set as a BitmapDrawable. Pixel (4,3)
                // is the centre of the 8x6 image.
                Bitmap shown = ((BitmapDrawable) ((ImageView) item.findViewById(id)).getDrawable()).getBitmap();
                assertEquals(8, shown.getWidth());
                assertEquals(Color.RED, shown.getPixel(4, 3));
            }

            // A separately inflated item keeps the failing load away from the views checked above.
            View failing = LayoutInflater.from(activity).inflate(R.layout.post_item, null);
            ReplyMediaBinder.showReplyImages(post("{\"ThumbImage\":\"" + root + "missing.png\"}"), failing);
            View progress = failing.findViewById(R.id.idPhotoQuestionProgress);
            assertEquals(View.VISIBLE, progress.getVisibility());
            AdServerRule.idleUntil(() -> progress.getVisibility() == View.GONE);
            // After the 404 the spinner still ends GONE, and no drawable is set.
            assertNull(((ImageView) failing.findViewById(R.id.idPhotoQuestionView)).getDrawable());
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop(0);
        }
    }
}
