/*
 * Content-free native ad view; its two-argument super call builds no scroll listener.
 */
package com.vellara.customview;

import android.content.Context;

public class DefaultNativeAdView extends NativeAdView {

	public DefaultNativeAdView(Context context) {
		super(context, null);
	}
}
