/*
 * Stand-in for Play services' AdvertisingIdClient (no registry serves Play services): the
 * advertising id is a random UUID made once per process, and limit ad tracking is off unless a
 * test turns it on.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String ID = UUID.randomUUID().toString();

    /** The device's "limit ad tracking" setting; tests turn it on. */
    public static boolean limitAdTracking = false;

    /**
     * Answers at once on any thread and never throws, unlike the real method, which blocks and
     * throws IllegalStateException on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        return new Info(ID, limitAdTracking);
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
