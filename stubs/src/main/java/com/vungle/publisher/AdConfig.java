/*
 * Stand-in for Vungle's AdConfig (no registry serves the SDK): how one ad plays, with sound or
 * not and incentivized or not. The stand-in's ads play the same way whatever it says.
 */
package com.vungle.publisher;

public class AdConfig {

    private boolean soundEnabled;
    private boolean incentivized;

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }
}
