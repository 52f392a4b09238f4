/*
 * Stand-in for Rubicon's RFMAdRequest (no registry serves the SDK): the server, publisher id and
 * app id of a request, the ad's width and height in dp, and whether it asks for an interstitial.
 * Test switch for every Rubicon stand-in: RFMAdRequest.fill (default true). Tests set it to false
 * so that every RFMAdView request reports rfmAdViewDidFailToLoadWithError ("No ad available").
 */
package com.rfm.sdk;

public class RFMAdRequest {

    public static boolean fill = true;

    String server, publisherId, appId;
    int width, height;
    boolean interstitial;

    public void setRFMParams(String server, String publisherId, String appId) {
        this.server = server;
        this.publisherId = publisherId;
        this.appId = appId;
    }

    public void setAdDimensionParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRFMAdAsInterstitial(boolean interstitial) {
        this.interstitial = interstitial;
    }
}
