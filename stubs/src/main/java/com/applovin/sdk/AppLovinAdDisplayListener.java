/*
 * Stand-in for AppLovin's AppLovinAdDisplayListener (no registry serves the SDK).
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
