/*
 * Stand-in for AppLovin's AppLovinErrorCodes (no registry serves the SDK): the error codes the
 * code tells apart, each distinct (the stand-in's own values).
 */
package com.applovin.sdk;

public class AppLovinErrorCodes {

    public static final int NO_FILL = 1;
    public static final int NO_NETWORK = 2;
    public static final int FETCH_AD_TIMEOUT = 3;
    public static final int INVALID_RESPONSE = 4;
    public static final int UNABLE_TO_PRECACHE_RESOURCES = 5;
    public static final int UNABLE_TO_PRECACHE_IMAGE_RESOURCES = 6;
}
