/*
 * Envelope for a list of SubscriptionData, with a numeric Status and a Message, read from the JSON
 * keys Status, Message and Result.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionDataResponse {
    @SerializedName("Status")
    private int Status;

    @SerializedName("Message")
    private String Message;

    @SerializedName("Result")
    private List<SubscriptionData> Result;

    public int getStatus() {
        return Status;
    }

    /**
     * Replaces the whole list reference and leaves the previous list object untouched.
     */
    public void setResult(List<SubscriptionData> result) {
        Result = result;
    }

    public String getMessage() {
        return Message;
    }

    public List<SubscriptionData> getResult() {
        return Result;
    }
}
