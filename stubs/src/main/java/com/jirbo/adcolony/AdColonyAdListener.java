/*
 * Stand-in for AdColony's AdColonyAdListener (no registry serves the SDK).
 */
package com.jirbo.adcolony;

public interface AdColonyAdListener {

    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
