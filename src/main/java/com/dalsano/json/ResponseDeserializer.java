/*
 * Builds an ArtistPageResponse from a JSON object. It copies the status and message first. It then
 * maps the "PostData" and "stickersData" arrays and the "ArtistProfile" object to model types with
 * a separate plain Gson, but only when each has the expected JSON shape. deserialize just hands
 * off to parseResponse, so registering this class with Gson sends the response type through it.
 */
package com.dalsano.json;

import com.dalsano.model.ArtistPageResponse;
import com.dalsano.model.ArtistProfile;
import com.dalsano.model.Post;
import com.dalsano.model.StickerPack;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ResponseDeserializer implements JsonDeserializer {

    public ArtistPageResponse parseResponse(JsonElement json, Type typeOfT, JsonDeserializationContext
            context) throws JsonParseException {

        ArtistPageResponse response = new ArtistPageResponse();
        JsonObject obj= json.getAsJsonObject();

        // "Status" and "Message" must be present: get returns null for a missing key, and the
        // chained getAs call then throws.
        int status = obj.get("Status").getAsInt();
        String message = obj.get("Message").getAsString();
        response.setStatus(status);
        response.setMessage(message);

        JsonElement targetPostData = obj.get("PostData");

        // A JSON null or non-array value leaves postData unset. The key itself must exist, because
        // isJsonArray is called directly on the result of get.
        if(targetPostData.isJsonArray()){

            JsonArray postData = targetPostData.getAsJsonArray();

            Gson gson = new Gson();
            // A plain Gson is used, so this deserializer is never applied to the nested elements.
            Post[] items = gson.fromJson(postData, Post[].class);

            ArrayList<Post> posts = new ArrayList<Post>();
            for(Post i : items){
                posts.add(i);
            }

            response.setPostData(posts);
        }

        JsonElement targetStickersData = obj.get("stickersData");

        if(targetStickersData.isJsonArray()){
            JsonArray stickerData = targetStickersData.getAsJsonArray();
            Gson gson = new Gson();
            StickerPack[] items = gson.fromJson(stickerData, StickerPack[].class);
            ArrayList<StickerPack> stickers = new ArrayList<StickerPack>();
            for(StickerPack i : items){
                stickers.add(i);
            }
            response.setStickersData(stickers);

        }

        JsonElement targetArtistProfile = obj.get("ArtistProfile");

        // toString gives compact JSON text, so an empty object prints exactly as "{}". In that
        // case the profile is skipped and stays unset.
        String checkEmpty= obj.get("ArtistProfile").toString();


        if(targetArtistProfile.isJsonObject() && !checkEmpty.equalsIgnoreCase("{}")){
            Gson gson = new Gson();
            response.setArtistProfile(gson.fromJson(targetArtistProfile, ArtistProfile.class));
        }

        return response;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT,JsonDeserializationContext context) throws JsonParseException {
        // Declared as returning Object because the class implements the raw JsonDeserializer
        // interface.
        return parseResponse(json, typeOfT, context);
    }

}
