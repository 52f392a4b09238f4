/*
 * Stand-in for Vungle's VunglePub (no registry serves the SDK), one per process. init caches an
 * ad on the main looper; isAdPlayable() tells whether one is cached; playAd uses it up, reports
 * onAdStart, onVideoView(completed) and onAdEnd(successful view, no click) to the event listeners,
 * then caches the next ad. With nothing cached, playAd reports onAdUnavailable. Pausing and
 * resuming change nothing.
 * Test switch: VunglePub.fill (default true). Tests set it to false so that no ad gets cached and
 * isAdPlayable() stays false.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {

    public static boolean fill = true;

    private static final VunglePub instance = new VunglePub();

    private EventListener[] eventListeners = new EventListener[0];
    private boolean playable;

    public static VunglePub getInstance() {
        return instance;
    }

    /**
     * The context and appId are ignored here, unlike Vungle, whose SDK uses the app id to request
     * that app's ads.
     */
    public void init(Context context, String appId) {
        playable = false;
        cacheAd();
    }

    public void setEventListeners(EventListener... listeners) {
        eventListeners = listeners;
    }

    public void clearEventListeners() {
        eventListeners = new EventListener[0];
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        playAd(new AdConfig());
    }

    public void playAd(AdConfig config) {
        final boolean cached = playable;
        playable = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : eventListeners) {
                    if (cached) {
                        listener.onAdStart();
                        listener.onVideoView(true);
                        listener.onAdEnd(true, false);
                    } else listener.onAdUnavailable("No ad cached");
                }
            }
        });
        if (cached) cacheAd();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private void cacheAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                playable = fill;
            }
        });
    }
}
