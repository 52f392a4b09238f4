/*
 * Holds Q&A module settings: an enable flag, a type, a price with store SKU for text, video and
 * photo, and NoAdsProdID. Prices are kept as strings.
 */
package com.dalsano.model;

/**
 * model class for Q&A settings
 */
public class QaSettings {
    /**
     * Every field defaults to 0 or an empty string, so the fallback object from
     * AppConfigResponse.getPaymentInfo reports IsQAEnable 0 and empty prices and SKUs.
     */
    private int SettingID = 0;
    private String QAModuleName = "";
    private int IsQAEnable = 0;
    private int QaType = 0;
    private String TextPrice = "";
    private String TextProductSKUID = "";
    private String VideoPrice = "";
    private String VideoProductSKUID = "";
    private String PhotoPrice = "";
    private String PhotoProductSKUID = "";
    private String NoAdsProdID = "";

    public String getPhotoProductSKUID() {
        return PhotoProductSKUID;
    }

    public String getQAModuleName() {
        return QAModuleName;
    }

    public int getIsQAEnable() {
        return IsQAEnable;
    }

    public int getQaType() {
        return QaType;
    }

    public String getTextProductSKUID() {
        return TextProductSKUID;
    }

    public String getVideoProductSKUID() {
        return VideoProductSKUID;
    }

    public String getNoAdsProdID() {
        return NoAdsProdID;
    }

    public String getTextPrice() {
        return TextPrice;
    }

    public String getVideoPrice() {
        return VideoPrice;
    }

    public String getPhotoPrice() {
        return PhotoPrice;
    }
}
