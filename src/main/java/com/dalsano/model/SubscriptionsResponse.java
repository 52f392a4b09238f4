/*
 * Envelope for a list of ArtistSubscription offers, with a numeric Status and a Message, mapped
 * from the JSON keys Status, Message and Result. It has no setters.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionsResponse {

    @SerializedName("Status")
    private int Status;

    @SerializedName("Message")
    private String Message;

    @SerializedName("Result")
    private List<ArtistSubscription> Result;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public List<ArtistSubscription> getResult() {
        return Result;
    }
}
