/*
 * Checks the app's model classes against JSON text built in the test. The artist page response is
 * parsed from a whole page string, and posts and sticker packs are read with Gson and sent through
 * an Android Parcel and back. The app config's payment info is read both with and without entries.
 * Robolectric supplies the Parcel, and assertFieldsEqual compares the round-tripped objects field
 * by field instead of relying on their equals.
 */
package com.dalsano.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * The second image lacks Type and the reply nests under children, so the parcel test covers
     * absent values and a list inside a list element.
     */
    private static final String POST_ONE = "{\"PostID\":7,\"PostTitle\":\"First\",\"ThumbImage\":\"q.png\","
            + "\"Price\":\"0.99\",\"AudioReplyUrl\":\"a.mp3\",\"VideoUrlHQ\":\"hq.mp4\","
            + "\"PostImage\":[{\"ID\":1,\"Image\":\"p1.png\",\"Type\":2},{\"ID\":2,\"Image\":\"p2.png\"}],"
            + "\"LatestComments\":[{\"Comment\":\"top\",\"UserID\":5,\"children\":[{\"Comment\":\"reply\",\"ParentID\":1}]}]}";

    private static final String STICKERS = "{\"StickerID\":3,\"Title\":\"Pack\",\"isAlreadyPurchased\":true,\"Type\":4,"
            + "\"StickerImage\":[{\"StickerImageID\":10,\"StickerImage\":\"s1.png\"},{\"StickerImageID\":11,\"StickerThumbImage\":\"t2.png\"}]}";

    /**
     * The second post carries only an ID and a title, so parsing must tolerate missing fields; the
     * profile JSON is spliced in as raw text.
     */
    private static String page(String profile) {
        return "{\"Status\":1,\"Message\":\"ok\",\"PostData\":[" + POST_ONE + ",{\"PostID\":8,\"PostTitle\":\"Second\"}],"
                + "\"stickersData\":[" + STICKERS + "],\"ArtistProfile\":" + profile + "}";
    }

    @Test
    public void artistPageGivesPostsStickersAndProfile() {
        ArtistPageResponse response = new ArtistPageResponse(page("{\"ArtistID\":9,\"ArtistName\":\"Dal\"}"));

        assertEquals(1, response.getStatus());
        assertEquals("ok", response.getMessage());
        assertEquals(2, response.getPostData().size());
        assertEquals("First", response.getPostData().get(0).getPostTitle());
        assertEquals(8, response.getPostData().get(1).getPostID());
        assertEquals(1, response.getStickersData().size());
        assertEquals(2, response.getStickersData().get(0).getStickerImages().size());
        assertEquals("s1.png", response.getStickersData().get(0).getStickerImages().get(0).getStickerImage());
        assertEquals("Dal", response.getArtistProfile().getArtistName());
    }

    @Test
    public void emptyArtistProfileStaysNull() {
        // An empty profile object must come back as null, not as a profile with empty fields.
        assertNull(new ArtistPageResponse(page("{}")).getArtistProfile());
    }

    @Test
    public void postAndStickerPackSurviveParcel() throws Exception {
        Post post = new Gson().fromJson(POST_ONE, Post.class);
        assertFieldsEqual(post, roundTrip(post, Post.CREATOR));

        StickerPack stickers = new Gson().fromJson(STICKERS, StickerPack.class);
        assertFieldsEqual(stickers, roundTrip(stickers, StickerPack.CREATOR));
    }

    @Test
    public void paymentInfoIsFirstEntryOrEmpty() {
        // With no payment list the info still exists and its product ID is the empty string, not
        // null; with two entries only the first is used.
        AppConfigResponse none = new Gson().fromJson("{\"IsQa\":1}", AppConfigResponse.class);
        assertEquals("", none.getPaymentInfo().getNoAdsProdID());

        AppConfigResponse two = new Gson().fromJson("{\"paymetInfoQA\":[{\"NoAdsProdID\":\"first\"},"
                + "{\"NoAdsProdID\":\"second\"}]}", AppConfigResponse.class);
        assertEquals("first", two.getPaymentInfo().getNoAdsProdID());
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start; without this the creator would read from the end of what was
        // written.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Recycled only after reading, once the copy no longer needs the parcel.
        parcel.recycle();
        return copy;
    }

    /** Compares every instance field, descending into lists and the model's own classes. */
    private static void assertFieldsEqual(Object expected, Object actual) throws IllegalAccessException {
        // Lists are compared by size and then element by element, each through the same recursive
        // check.
        if (expected instanceof List) {
            List<?> left = (List<?>) expected;
            List<?> right = (List<?>) actual;
            assertEquals(left.size(), right.size());
            for (int i = 0; i < left.size(); i++) {
                assertFieldsEqual(left.get(i), right.get(i));
            }
            return;
        }
        // Null values and classes outside the model's package fall back to equals, so strings and
        // boxed numbers compare by value.
        if (expected == null || !expected.getClass().getName().startsWith("com.dalsano")) {
            assertEquals(expected, actual);
            return;
        }
        // Only fields declared by the class itself are walked, not inherited ones, and static ones
        // such as CREATOR are skipped. A Post, for example, descends into its image list, then
        // each image's fields, then their strings.
        for (Field field : expected.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            assertFieldsEqual(field.get(expected), field.get(actual));
        }
    }
}
