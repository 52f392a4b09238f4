/*
 * Stand-in for AdColony's AdColonyAd (no registry serves the SDK): an ad of one zone. isReady()
 * tells whether configure cached an ad for the zone; show() plays it, reporting to the listener
 * on the main looper onAdColonyAdStarted, then onAdColonyAdAttemptFinished.
 */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyAd {

    private final String zoneId;
    private AdColonyAdListener listener;

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isReady() {
        return AdColony.readyZones.contains(zoneId);
    }

    public AdColonyAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (!isReady()) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdColonyAdStarted(AdColonyAd.this);
                reward();
                if (listener != null) listener.onAdColonyAdAttemptFinished(AdColonyAd.this);
            }
        });
    }

    /** What a full view earns besides its events: nothing, but for V4VC ads. */
    void reward() {
    }
}
