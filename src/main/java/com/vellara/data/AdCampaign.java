/*
 * A Serializable bag of campaign fields, mostly strings, with getters and a few setters for values
 * that screens change after parsing. The player screens read active and sponsorLink to choose a
 * video and points for the reward, and InterstitialActivity overwrites vpid. Because instances
 * travel in Intents as Serializable, every field type, the nested Question included, must stay
 * serializable.
 */
package com.vellara.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One campaign of the ad server's GetCampaigns reply, filled by Gson: each field name is its JSON
 * key. Activities pass it on in Intents under "BUSINESSRULES".
 */
public class AdCampaign implements Serializable {

    /**
     * Gson matches the reply's text to a constant by name; campaignType stays null unless the
     * reply or setCampaignType sets it.
     */
    public enum CampaignType { SURVEY }

    /**
     * A survey question; only its id is read.
     */
    public static class Question implements Serializable {
        private int id;

        public int getId() {
            return id;
        }
    }

    private String active;
    private String mraidUrl;
    private String mraidType;
    private String vastXml;
    private String surveyId;
    private String campaignId;
    private String secondaryCampaignId;
    private int surveyCount;
    private String surveyCaption;
    /**
     * Null when the reply has no options; getSurveyOptions returns this list itself, so edits
     * change the campaign.
     */
    private List<String> surveyOptions;
    private Question nextQuestion;
    private String offerId;
    private String callback;
    private String type;
    // the answer picked on the page; empty until one is picked
    private String answer = "";
    private String campaignGuid;
    private String boomGuid;
    /**
     * Zero when the reply has no points. The value is sent as the reward when a rewarded video
     * completes.
     */
    private int points;
    private String targetUrl;
    private String installUrl;
    private String playerType;
    /**
     * Counts, caps and ratings such as this stay as the reply's text; any parsing is left to the
     * readers.
     */
    private String freqCapValue;
    private String frequency;
    /**
     * The offer list's vpid replaces the parsed one when InterstitialActivity is opened from the
     * offer list.
     */
    private String vpid;
    private String title;
    private String shareUrl;
    private String creative;
    private String message;
    private String overrideId;
    private int wrapperLevels;
    private String category;
    private String description;
    private String disclaimer;
    private String offerTitle;
    private String videoTitle;
    private String startDate;
    private String offerDisclaimer;
    private String offerDescription;
    private String offerCta;
    private String offerImageUrl;
    private String videoDescription;
    private String videoCta;
    private String videoImageUrl;
    private String videoDisclaimer;
    private String actionType;
    private String iconUrl;
    private String clickUrl;
    private String trackingUrl;
    private String impressionUrl;
    private String reviewCount;
    private String currency;
    private String headline;
    private String sponsor;
    private String brandName;
    private String appStoreUrl;
    private String packageName;
    private String rating;
    /**
     * Null after parsing unless the reply carries it; setSponsorLink fills it later.
     */
    private String sponsorLink;
    private String gameCampaignGuid;
    private CampaignType campaignType;
    /**
     * False when the reply has no such key.
     */
    private boolean skippable;

    /**
     * The video that players fall back to when sponsorLink is null or empty.
     */
    public String getActive() {
        return active;
    }

    public String getMraidUrl() {
        return mraidUrl;
    }

    public void setMraidUrl(String mraidUrl) {
        this.mraidUrl = mraidUrl;
    }

    public String getMraidType() {
        return mraidType;
    }

    public String getVastXml() {
        return vastXml;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getSecondaryCampaignId() {
        return secondaryCampaignId;
    }

    public int getSurveyCount() {
        return surveyCount;
    }

    public String getSurveyCaption() {
        return surveyCaption;
    }

    public List<String> getSurveyOptions() {
        return surveyOptions;
    }

    public Question getNextQuestion() {
        return nextQuestion;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getCallback() {
        return callback;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCampaignGuid() {
        return campaignGuid;
    }

    public String getBoomGuid() {
        return boomGuid;
    }

    public void setBoomGuid(String boomGuid) {
        this.boomGuid = boomGuid;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Changes the amount a rewarded completion reports through POINTS_REVEALED.
     */
    public void setPoints(int points) {
        this.points = points;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public String getPlayerType() {
        return playerType;
    }

    public String getFreqCapValue() {
        return freqCapValue;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getVpid() {
        return vpid;
    }

    /**
     * Called by InterstitialActivity before the controller receives the campaign, so tracking uses
     * the new value.
     */
    public void setVpid(String vpid) {
        this.vpid = vpid;
    }

    public String getTitle() {
        return title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCreative() {
        return creative;
    }

    public String getMessage() {
        return message;
    }

    public String getOverrideId() {
        return overrideId;
    }

    public int getWrapperLevels() {
        return wrapperLevels;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getOfferDisclaimer() {
        return offerDisclaimer;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public String getOfferCta() {
        return offerCta;
    }

    public String getOfferImageUrl() {
        return offerImageUrl;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public String getVideoCta() {
        return videoCta;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public String getVideoDisclaimer() {
        return videoDisclaimer;
    }

    public String getActionType() {
        return actionType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRating() {
        return rating;
    }
    public void setSponsorLink(String sponsorLink) {
        this.sponsorLink = sponsorLink;
    }

    /**
     * The link a player plays instead of the campaign's own video (active), once one is clicked.
     */
    public String getSponsorLink() {
        return sponsorLink;
    }

    public void setGameCampaignGuid(String gameCampaignGuid) {
        this.gameCampaignGuid = gameCampaignGuid;
    }

    public void setCampaignType(CampaignType campaignType) {
        this.campaignType = campaignType;
    }

    /**
     * Null and empty both count as no VAST, through TextUtils.isEmpty.
     */
    public boolean hasVast() {
        return !TextUtils.isEmpty(vastXml);
    }

    /**
     * Only checks that the text is present; the string is never parsed as a date here.
     */
    public boolean hasStartDate() {
        return !TextUtils.isEmpty(startDate);
    }

    public boolean isSkippable() {
        return skippable;
    }
}
