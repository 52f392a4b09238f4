/*
 * Stand-in for Facebook Audience Network's Ad (no registry serves the SDK): what every ad
 * (InterstitialAd, NativeAd, AdView, InstreamVideoAdView) is to a listener.
 */
package com.facebook.ads;

/**
 * Declares nothing here, unlike Audience Network's Ad, which declares destroy() and
 * getPlacementId().
 */
public interface Ad {
}
