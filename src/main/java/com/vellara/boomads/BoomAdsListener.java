/*
 * Callers implement both methods. register reads getActivity for its connectivity check, country
 * code and later launch, and onEvent receives every dispatched AdResult, failures and rewards
 * included.
 */
package com.vellara.boomads;

import android.app.Activity;

import com.vellara.result.AdResult;

/**
 * Receives the in-house network's ad events for the placement it was registered with.
 */
public interface BoomAdsListener {

    /**
     * The activity that campaign screens are started from.
     */
    Activity getActivity();

    void onEvent(AdResult result);
}
