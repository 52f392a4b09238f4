/*
 * Stand-in for Google Mobile Ads' banner AdView (no registry serves the SDK): a BaseAdView whose
 * placeholder reads "AdMob banner".
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context, "banner");
    }
}
