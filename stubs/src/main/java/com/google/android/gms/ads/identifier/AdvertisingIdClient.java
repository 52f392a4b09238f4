/*
 * Stand-in for Play services' AdvertisingIdClient (no registry serves Play services): the
 * advertising id is a random UUID made once per process, with limit-ad-tracking off. Like the
 * real call, getAdvertisingIdInfo refuses to run on the main thread.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.l;
import com.google.android.gms.common.m;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) throws IOException, l, m {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("getAdvertisingIdInfo called on the main thread");
        return new Info(ID, false);
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
