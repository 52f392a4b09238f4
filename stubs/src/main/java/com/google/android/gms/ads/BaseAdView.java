/*
 * Stand-in for Google Mobile Ads' base ad view (no registry serves the SDK), shared by AdView and
 * NativeExpressAdView. loadAd answers on the main looper: with fill the view shows a plain green
 * placeholder of the ad size naming the network and the ad kind, then reports onAdLoaded; with
 * AdRequest.fill false it reports onAdFailedToLoad(3). destroy() clears the view and drops the
 * listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {

    private final String kind;
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    BaseAdView(Context context, String kind) {
        super(context);
        this.kind = kind;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Ignores the request and the ad unit id, unlike the SDK, which throws IllegalStateException
     * when the ad size or ad unit id is not set before loadAd.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!AdRequest.fill) {
                    if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                removeAllViews();
                setBackgroundColor(0xFF2E7D32);
                TextView label = new TextView(getContext());
                label.setText("AdMob " + kind);
                label.setTextColor(Color.WHITE);
                label.setGravity(Gravity.CENTER);
                addView(label, new LayoutParams(toPx(adSize.width), toPx(adSize.height)));
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    /** Drops the listener and the placeholder, as the SDK's destroy releases the ad. */
    public void destroy() {
        adListener = null;
        removeAllViews();
    }

    /** dp to pixels; -1 and -2 (full width, automatic height) are MATCH_PARENT and WRAP_CONTENT. */
    private int toPx(int dp) {
        return dp > 0 ? (int) (dp * getResources().getDisplayMetrics().density) : dp;
    }
}
