package com.vellara.nativead;

import android.content.Context;

import com.vellara.customview.PlayPauseVideoView;

/**
 * Video view used by native ads.
 */
public class NativeAdView extends PlayPauseVideoView {
	/**
	 * Adds nothing to PlayPauseVideoView; it gives native ads their own view type.
	 */
	public NativeAdView(Context context) {
		super(context);
	}
}
