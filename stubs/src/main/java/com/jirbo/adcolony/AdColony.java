/*
 * Stand-in for AdColony's SDK entry point (no registry serves the SDK). configure caches an ad for
 * each zone given, on the main looper, and reports each zone's availability to the availability
 * listeners; the ads then stay ready. The V4VC listeners hear the rewards of V4VC ads.
 * Test switch: AdColony.fill (default true). Tests set it to false before configure so that no
 * zone gets an ad: each zone is reported unavailable and isReady() stays false.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {

    public static boolean fill = true;

    static final Set<String> readyZones = new HashSet<String>();
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();

    public static void configure(Activity activity, String clientOptions, String appId, final String... zoneIds) {
        readyZones.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String zoneId : zoneIds) {
                    if (fill) readyZones.add(zoneId);
                    for (AdColonyAdAvailabilityListener listener : availabilityListeners)
                        listener.onAdColonyAdAvailabilityChange(fill, zoneId);
                }
            }
        });
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    /** The stand-in keeps no state per activity, so resuming and pausing change nothing. */
    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}
