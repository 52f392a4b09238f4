/*
 * Request body for a subscribe call that pairs an artist ID with a user ID under the JSON keys
 * ArtistID and UserID. It has no getters, so its values are only reachable by serializing it.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class SubscribeRequest {
    @SerializedName("ArtistID")
    private String ArtistID;

    @SerializedName("UserID")
    private String UserID;

    public SubscribeRequest(String artistID, String userID) {
        ArtistID = artistID;
        UserID = userID;
    }


}
