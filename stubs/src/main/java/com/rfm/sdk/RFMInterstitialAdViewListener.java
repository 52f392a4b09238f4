/*
 * Stand-in for Rubicon's RFMInterstitialAdViewListener (no registry serves the SDK): the
 * RFMAdViewListener of an interstitial.
 */
package com.rfm.sdk;

public interface RFMInterstitialAdViewListener extends RFMAdViewListener {
}
