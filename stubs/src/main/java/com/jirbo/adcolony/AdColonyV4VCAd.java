/*
 * Stand-in for AdColony's AdColonyV4VCAd (no registry serves the SDK): an AdColonyAd of the given
 * zone whose full view also reports an AdColonyV4VCReward of REWARD_AMOUNT (the reward the
 * stand-in's V4VC ads carry) to every V4VC listener, between the start and the end of the ad.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

    public static final int REWARD_AMOUNT = 15;

    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    @Override
    void reward() {
        for (AdColonyV4VCListener listener : AdColony.v4vcListeners)
            listener.onAdColonyV4VCReward(new AdColonyV4VCReward(REWARD_AMOUNT));
    }
}
