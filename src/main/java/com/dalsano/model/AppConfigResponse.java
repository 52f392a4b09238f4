/*
 * Holds the app configuration reply, filled by Gson from JSON keys that match the field names, on
 * top of the status and message inherited from BaseResponse. Most getters return the stored value
 * unchanged. The exception is getPaymentInfo, which picks the first payment settings entry and
 * falls back to a fresh QaSettings, so it never returns null.
 */
package com.dalsano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * response model class for app config response
 */
public class AppConfigResponse extends BaseResponse implements Serializable {
    public int getIsQa() {
        return IsQa;
    }

    private int IsQa;

    /**
     * Only the first entry of this list is read, through getPaymentInfo.
     */
    private   List< QaSettings > paymetInfoQA = new ArrayList< QaSettings >();

    private String ServerHost;
    private int RecordCount;
    private ArrayList< ArtistSummary > Result = new ArrayList<>();
    private List< Post > PostList = new ArrayList< Post >();
    private List< Object > SimilarApp = new ArrayList< Object >();
    private List< QaSettings > QAData = new ArrayList< QaSettings >();
    private String QaName;
    private int QaType;
    private String ProductType_Subscription;
    private String ProductSKUID_Subscription;
    private String ProductPrice_Subscription;
    private ArtistProfile MemberProfile;
    private ArtistProfile ArtistProfile;
    private String BucketName;
    /**
     * The annotation fixes the JSON key to CognitoPoolId, so renaming this field does not change
     * the key it is read from.
     */
    @SerializedName("CognitoPoolId")
    private String CognitoPoolId;

    public String getServerHost() {
        return ServerHost;
    }

    public ArrayList< ArtistSummary > getResult() {
        return Result;
    }

    public String getQaName() {
        return QaName;
    }

    public int getQaType() {
        return QaType;
    }

    /**
     * Returns entry 0 when the list holds one or more items. When the list is null or empty it
     * returns a new QaSettings with its defaults, for example IsQAEnable 0 and an empty TextPrice.
     */
    public QaSettings getPaymentInfo() {
        if (paymetInfoQA != null && paymetInfoQA.size() > 0) {
            return paymetInfoQA.get(0);
        }
        return new QaSettings();
    }

    public String getProductType() {
        return ProductType_Subscription;
    }

    public String getProductSKUID() {
        return ProductSKUID_Subscription;
    }

    public ArtistProfile getMemberProfile() {
        return MemberProfile;
    }

    public ArtistProfile getArtistProfile() {
        return ArtistProfile;
    }

    public String getBucketName() {
        return BucketName;
    }

    public String getCognitoPoolId() {
        return CognitoPoolId;
    }

    public List< QaSettings > getQaData() {
        return QAData;
    }
}
