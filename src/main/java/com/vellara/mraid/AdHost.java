/*
 * Supplies the Activity that AdController uses, and is passed to AdEventDispatcher with ad events.
 */
package com.vellara.mraid;

import android.app.Activity;

public interface AdHost {

	void routeAd(final MraidView adView);
	void unregisterAd(final MraidView adView);
	Activity getHostActivity();
}
