/*
 * Stand-in for Chartboost's CBError (no registry serves the SDK): CBError.CBImpressionError, why
 * an impression failed to load.
 */
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        INTERNET_UNAVAILABLE, NO_AD_FOUND, IMPRESSION_ALREADY_VISIBLE, WRONG_ORIENTATION,
        FIRST_SESSION_INTERSTITIALS_DISABLED, NETWORK_FAILURE, INVALID_RESPONSE, TOO_MANY_CONNECTIONS,
        INVALID_LOCATION, INTERNAL, ASSETS_DOWNLOAD_FAILURE
    }
}
