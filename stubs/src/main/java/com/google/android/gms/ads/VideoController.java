/*
 * Stand-in for Google Mobile Ads' VideoController (no registry serves the SDK): hasVideoContent()
 * tells whether the ad has video content. The stand-in's native placeholder has none, so no video
 * event (onVideoEnd, the end of the video) is ever reported to the callbacks.
 */
package com.google.android.gms.ads;

public class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        /** The video has ended. */
        public void onVideoEnd() {
        }
    }
}
