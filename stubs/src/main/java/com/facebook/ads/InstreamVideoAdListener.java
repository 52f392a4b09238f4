/*
 * Stand-in for Facebook Audience Network's InstreamVideoAdListener (no registry serves the SDK).
 */
package com.facebook.ads;

public interface InstreamVideoAdListener extends AdListener {

    void onAdVideoComplete(Ad ad);
}
