/*
 * Stand-in for AdColony's AdColonyV4VCListener (no registry serves the SDK).
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {

    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
