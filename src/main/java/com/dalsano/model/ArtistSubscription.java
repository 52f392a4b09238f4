/*
 * Maps one subscription offer for an artist from JSON keys of the same names through Gson's
 * SerializedName annotations. Every value, including Price and the feature flags, is kept as a
 * String, so callers must parse any numbers or flags themselves.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

public class ArtistSubscription {
    @SerializedName("ArtistSubscriptionsID")
    private String ArtistSubscriptionsID;

    @SerializedName("ArtistID")
    private String ArtistID;

    @SerializedName("ProductID")
    private String ProductID;

    @SerializedName("Description")
    private String Description;

    @SerializedName("TextMessages")
    private String TextMessages;

    @SerializedName("Price")
    private String Price;

    @SerializedName("AdsFree")
    private String AdsFree;

    @SerializedName("ExclusivePosts")
    private String ExclusivePosts;

    @SerializedName("VideoMessages")
    private String VideoMessages;

    @SerializedName("PhotoMessages")
    private String PhotoMessages;


    /**
     * Identifies the subscription offer itself, which is distinct from ArtistID, the artist who
     * offers it.
     */
    public String getArtistSubscriptionsID() {
        return ArtistSubscriptionsID;
    }

    /**
     * This is the only setter, so ProductID is the one value that can be replaced after the object
     * is built.
     */
    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getArtistID() {
        return ArtistID;
    }

    public String getDescription() {
        return Description;
    }

    public String getPrice() {
        return Price;
    }

    public String getProductID() {
        return ProductID;
    }

    public String getTextMessages() {
        return TextMessages;
    }

    public String getAdsFree() {
        return AdsFree;
    }

    public String getExclusivePosts() {
        return ExclusivePosts;
    }
}
