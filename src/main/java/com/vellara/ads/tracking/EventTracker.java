/*
 * Does the same lookup as AdEventTracker, the offer id for the ad's network and the manager's
 * affiliate id, but reports it to AppUtils.trackAffiliateEvent as a CLICK.
 */
package com.vellara.ads.tracking;

import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.logging.AdConstants;
import com.vellara.util.AppUtils;

/**
 * Counts a click on a native ad as an affiliate click of its network.
 */
public class EventTracker {

    /**
     * info must not be null, since its network field is read directly.
     */
    public static void trackClick(AdInfo info) {
        AppUtils.trackAffiliateEvent(AppUtils.getOfferIdValue(info.network),
                AdNetworksManager.getInstance().getAffiliateId(), AdConstants.AdEventType.CLICK);
    }
}
