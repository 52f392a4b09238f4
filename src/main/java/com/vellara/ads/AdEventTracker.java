/*
 * Looks up the offer id for the ad's network and the manager's affiliate id, then passes both to
 * AppUtils.trackAffiliateEvent with the IMPRESSION type.
 */
package com.vellara.ads;

import com.vellara.logging.AdConstants;
import com.vellara.util.AppUtils;

/**
 * Counts an ad that is put on screen as an affiliate impression of its network.
 */
public class AdEventTracker {

    public static void track(AdInfo info) {
        AppUtils.trackAffiliateEvent(AppUtils.getOfferIdValue(info.network),
                AdNetworksManager.getInstance().getAffiliateId(), AdConstants.AdEventType.IMPRESSION);
    }
}
