/*
 * Stand-in for Google Mobile Ads' AdRequest (no registry serves the SDK): an ad request built with
 * an AdRequest.Builder, whose addTestDevice(String) adds a test device.
 * Test switch for every Google Mobile Ads stand-in: AdRequest.fill (default true). Tests set it to
 * false so that every load (interstitial, banner, native) reports onAdFailedToLoad(3), no fill.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    public static boolean fill = true;

    static final int ERROR_CODE_NO_FILL = 3;

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
