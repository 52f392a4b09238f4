/*
 * Holds an artist page reply: the artist profile, its posts and sticker packs, plus the inherited
 * status and message. The String constructor parses JSON through a Gson instance that uses
 * ResponseDeserializer for this class, then copies the parsed object's values into itself.
 */
package com.dalsano.model;

import com.dalsano.json.ResponseDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * response model class for artist profile response
 */
public class ArtistPageResponse extends BaseResponse implements Serializable {
    private ArtistProfile ArtistProfile;
    private ArrayList< Post > PostData;
    private ArrayList<StickerPack> stickersData;

    public ArtistPageResponse() {

    }

    /**
     * Each field is copied by hand, so a field added to the class but not to this list stays null
     * on the new object. Gson's fromJson returns null for an empty string, which then throws
     * NullPointerException at the first getter call; malformed JSON throws from Gson itself.
     */
    public ArtistPageResponse(String string) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ArtistPageResponse.class, new ResponseDeserializer());
        Gson gson = gsonBuilder.create();
        ArtistPageResponse parsed = gson.fromJson(string, ArtistPageResponse.class);
        setArtistProfile(parsed.getArtistProfile());
        // Calling getMessage on the parsed object runs BaseResponse's charset round trip, so the
        // message stored here has already been converted once.
        setMessage(parsed.getMessage());
        setStatus(parsed.getStatus());
        setPostData(parsed.getPostData());
        setStickersData(parsed.getStickersData());


    }

    public ArtistProfile getArtistProfile() {
        return ArtistProfile;
    }

    public void setArtistProfile(ArtistProfile artistProfile) {
        ArtistProfile = artistProfile;
    }

    public void setPostData(final ArrayList< Post > postData) {
        PostData = postData;
    }

    public ArrayList< Post > getPostData() {
        return PostData;
    }

    public void setStickersData(ArrayList< StickerPack > stickersData) {
        this.stickersData = stickersData;
    }

    public ArrayList<StickerPack> getStickersData() {
        return stickersData;
    }
}
