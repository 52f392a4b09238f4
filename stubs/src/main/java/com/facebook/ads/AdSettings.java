/*
 * Stand-in for Facebook Audience Network's AdSettings (no registry serves the SDK): the test
 * devices.
 * Test switch for every Audience Network stand-in: AdSettings.fill (default true). Tests set it to
 * false so that every load (banner, interstitial, instream, native) reports onError with a
 * "No fill" AdError.
 */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    public static boolean fill = true;

    private static final Set<String> testDevices = new HashSet<String>();

    /**
     * The hash is only stored here and changes no ad, unlike Audience Network, where a registered
     * test device is served test ads.
     */
    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
