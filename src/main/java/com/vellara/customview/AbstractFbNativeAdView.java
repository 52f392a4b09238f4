/*
 * Native ad view base that keeps one Facebook NativeAd; subclasses store it through the protected
 * setter and any caller can read it back.
 */
package com.vellara.customview;

import android.content.Context;

import com.facebook.ads.NativeAd;

public abstract class AbstractFbNativeAdView extends NativeAdView {

    public AbstractFbNativeAdView(Context context) {
        super(context);
    }

    private NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    protected void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
