/*
 * Stand-in for AppLovin's AppLovinAdLoadListener (no registry serves the SDK).
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
