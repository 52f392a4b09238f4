/*
 * Stand-in for AdColony's AdColonyInterstitialAd (no registry serves the SDK): a plain AdColonyAd
 * of the given zone.
 */
package com.jirbo.adcolony;

public class AdColonyInterstitialAd extends AdColonyAd {

    public AdColonyInterstitialAd(String zoneId) {
        super(zoneId);
    }
}
