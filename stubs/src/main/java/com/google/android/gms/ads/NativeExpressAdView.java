/*
 * Stand-in for Google Mobile Ads' NativeExpressAdView (no registry serves the SDK): a BaseAdView
 * whose placeholder reads "AdMob native", with video options and a video controller. The
 * placeholder holds no video.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {

    private final VideoController videoController = new VideoController();
    private VideoOptions videoOptions;

    public NativeExpressAdView(Context context) {
        super(context, "native");
    }

    public void setVideoOptions(VideoOptions videoOptions) {
        this.videoOptions = videoOptions;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
