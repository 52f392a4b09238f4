/*
 * Holds one native ad's data as plain fields so it can travel between screens as a Serializable
 * intent extra. The comments screen and the video player screen read it back with
 * getSerializableExtra. Strings, counts and ratings included, are kept exactly as given; nothing
 * here parses them, and getters return null for any field never set.
 */
package com.vellara.nativead.model;

import java.io.Serializable;

/**
 * Serializable holder for one native ad's text, links, media and flags. Every field starts null or
 * false and is only set through the setters, which accept any value without checks.
 */
public class NativeAdData implements Serializable {

    private String imageUrl;
    /*
    Call to action
     */
    private String cta;

    /*Icon*/
    private String iconUrl;

    /*
    ClickUrl for ad item
     */
    private String clickUrl;
    /*
    Landing page url for ad item
     */
    private String landingUrl;

    private String trackingUrl;

    private String headline;

    private String title;

    private String disclaimer;

    /*
    Description text
     */
    private String description;

    /*
    App package name
     */
    private String packageName;

    /*
    Campaign application store url
     */
    private String appStoreUrl;

    /*
    Campaign brand name
     */
    private String brandName;


    /*
      ad sponsor
     */
    private String sponsor;

    /*
    Indicates the app ratings.
     */
    private String rating;

    /*
    Number of reviews
     */
    private String reviewCount;

    /*
    The vpid that tracking and comment requests send.
     */
    private String vpid;

    /*
    Price currency in international current code form. For example, "USD"
     */
    private String currency;

    private String category;

    /**
     * Its width and height getters parse strings, so reading them throws when this ad's video size
     * was stored as null or non-numeric text.
     */
    private VideoFormat videoInfo;

    /**
     * Java serialization writes enum constants by name, so renaming a constant of CampaignType or
     * ActionType breaks reading ads serialized earlier.
     */
    private CampaignType campaignType;

    public enum CampaignType {
        OfferCampaign, VideoCampaign;
    }

    private ActionType actionType;

    /**
     * An unset action type is null, which is a different value from the None constant.
     */
    public enum ActionType {
        Signup, Purchase, Install, Survey, SlideShare, Blog, Website, Instagram, Mraid, SocialShare, Photo, None;
    }

    /*
    Auto play for ad item
     */
    private boolean autoPlay;

    /*
    Indicates the video ad is skippable or not.
     */
    private boolean skippable;
    /**
     * Set and read through setVerified and isVerified; false until set.
     */
    private boolean verified;

    /**
     * Null when setVideoInfo was never called.
     */
    public VideoFormat getVideoInfo() {
        return videoInfo;
    }

    public void setCampaignType(CampaignType campaignType) {
        this.campaignType = campaignType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public void setVideoInfo(VideoFormat videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getDescription() {
        return description;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    /**
     * The video player screen shows this text in its detail page's description view.
     */
    public String getCta() {
        return cta;
    }


    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public String getImageUrl() {
        return imageUrl;
    }


    /**
     * Opened by the Learn More buttons of the video player screen.
     */
    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * The video player screen plays this as its video URI; null or empty skips playback there.
     */
    public String getLandingUrl() {
        return landingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    /**
     * Declared below its setter; Java lets members refer to fields declared later in the class.
     */
    private String impressionUrl;

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Sent as the "ID" parameter when a comment is posted.
     */
    public String getReviewCount() {
        return reviewCount;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    /**
     * Sent with comment posts as the "vpid" parameter.
     */
    public String getVpid() {
        return vpid;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * Sent with comment posts under the "boomguid" parameter name.
     */
    public String getCurrency() {
        return currency;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public CampaignType getCampaignType() {
        return campaignType;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setVpid(String vpid) {
        this.vpid = vpid;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
