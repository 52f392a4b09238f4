/*
 * Stand-in for AdColony's AdColonyV4VCReward (no registry serves the SDK): the reward of a watched
 * V4VC ad, with its amount.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    private final int amount;

    AdColonyV4VCReward(int amount) {
        this.amount = amount;
    }

    public int amount() {
        return amount;
    }
}
