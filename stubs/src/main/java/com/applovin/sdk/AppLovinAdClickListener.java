/*
 * Stand-in for AppLovin's AppLovinAdClickListener (no registry serves the SDK).
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {

    void adClicked(AppLovinAd ad);
}
