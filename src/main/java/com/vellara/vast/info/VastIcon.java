/*
 * Holds one icon of a VAST creative, all as strings: size, position, timing, API framework, three
 * resource forms (URL, HTML and iframe), click-through and click tracking URLs, and a tracking
 * value. The program, width, height, x and y positions and API framework can only be set here; the
 * other fields can also be read.
 */
package com.vellara.vast.info;

import java.io.Serializable;

public class VastIcon implements Serializable {

    String program;
    String width;
    String height;
    String xPosition;
    String yPosition;
    String duration;
    String offset;
    String apiFramework;
    /**
     * The three resource fields are independent, and nothing here chooses among them, so callers
     * decide which one to use.
     */
    String resourceUrl;
    String htmlResource;
    String iframeResource;
    String clickThroughUrl;
    String clickTrackingUrl;
    String tracking;

    public String getDuration() {
        return duration;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getOffset() {
        return offset;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHtmlResource() {
        return htmlResource;
    }


    public void setXPosition(String xPosition) {
        this.xPosition = xPosition;
    }

    public String getIframeResource() {
        return iframeResource;
    }

    public void setYPosition(String yPosition) {
        this.yPosition = yPosition;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setHtmlResource(String htmlResource) {
        this.htmlResource = htmlResource;
    }

    public void setIframeResource(String iframeResource) {
        this.iframeResource = iframeResource;
    }

    public void setClickTrackingUrl(String clickTrackingUrl) {
        this.clickTrackingUrl = clickTrackingUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

    /**
     * Returns the value stored by setTracking.
     */
    public String getViewTrackingUrl() {
        return tracking;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

}
