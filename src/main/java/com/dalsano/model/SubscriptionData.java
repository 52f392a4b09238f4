/*
 * Describes a user's subscription to an artist, with its receipt, expiration, bundle and remaining
 * text-message count, mapped to JSON through SerializedName. Every value is a String, including
 * the expiration and the remaining count.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionData {
    @SerializedName("ArtistSubscriptionsID")
    private String ArtistSubscriptionsID;

    @SerializedName("ArtistID")
    private String ArtistID;

    @SerializedName("Expiration")
    private String Expiration;

    @SerializedName("TextMessagesRemaining")
    private String TextMessagesRemaining;

    @SerializedName("TransactionReceipt")
    private String TransactionReceipt;

    @SerializedName("SubscriptionBundlesID")
    private String SubscriptionBundlesID;

    /**
     * The arguments come in a different order from the fields: artist ID, then subscription ID,
     * receipt, expiration, bundle ID and the remaining count. Because the first two are both
     * Strings, swapping them still compiles.
     */
    public SubscriptionData(String artistID, String artistSubscriptionsID, String transactionReceipt, String expiration, String subscriptionBundlesID, String textMessagesRemaining) {
        this.ArtistID = artistID;
        this.ArtistSubscriptionsID = artistSubscriptionsID;
        this.TransactionReceipt = transactionReceipt;
        this.Expiration = expiration;
        this.SubscriptionBundlesID = subscriptionBundlesID;
        this.TextMessagesRemaining = textMessagesRemaining;
    }

    public String getArtistSubscriptionsID() {
        return ArtistSubscriptionsID;
    }

    /**
     * This is the only setter, so the remaining count can change in place without rebuilding the
     * object.
     */
    public void setTextMessagesRemaining(String textMessagesRemaining) {
        TextMessagesRemaining = textMessagesRemaining;
    }

    public String getTransactionReceipt() {
        return TransactionReceipt;
    }

    public String getExpiration() {
        return Expiration;
    }

    public String getSubscriptionBundlesID() {
        return SubscriptionBundlesID;
    }

    public String getTextMessagesRemaining() {
        return TextMessagesRemaining;
    }
}
