/*
 * Holds the ad-level data of a VAST response: identity and descriptive text, categories, error and
 * impression URL lists, extensions, an ad tag URI and the survey page. The id, title and name can
 * only be set here; every other field has both a getter and a setter. Stored lists and maps are
 * kept by reference.
 */
package com.vellara.vast.info;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class VastAdGroup implements Serializable {

    String id;
    String title;
    String name;
    String adSystem;
    String description;
    List<String> categories;
    List<String> errorUrls;
    /**
     * Extension values are plain Objects, so serializing this class fails unless each of them is
     * serializable.
     */
    HashMap<String, List<Object>> extensions;
    String vastAdTagUri;
    List<String> impressions;
    /**
     * The Survey page, shown as the end card once the video completes.
     */
    String survey;

    public List<String> getCategories() {
        return categories;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setExtensions(HashMap<String, List<Object>> extensions) {
        this.extensions = extensions;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setErrorUrls(List<String> errorUrls) {
        this.errorUrls = errorUrls;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getErrorUrls() {
        return errorUrls;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public HashMap<String, List<Object>> getExtensions() {
        return extensions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVastAdTagUri() {
        return vastAdTagUri;
    }

    public void setVastAdTagUri(String vastAdTagUri) {
        this.vastAdTagUri = vastAdTagUri;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public void setImpressions(List<String> impressions) {
        this.impressions = impressions;
    }

    public void setSurvey(String survey) {
        this.survey = survey;
    }

    /**
     * Returns the survey field; there is no separate end-card field in this class.
     */
    public String getEndCardUrl() {
        return survey;
    }

}
