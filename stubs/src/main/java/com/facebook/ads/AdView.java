/*
 * Stand-in for Facebook Audience Network's banner AdView (no registry serves the SDK). loadAd
 * answers on the main looper: with fill the view shows a plain blue placeholder of the given size
 * reading "Facebook banner" and reports onAdLoaded; with AdSettings.fill false it reports onError.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {

    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                if (!AdSettings.fill) {
                    adListener.onError(AdView.this, AdError.NO_FILL);
                    return;
                }
                setBackgroundColor(0xFF3B5998);
                TextView label = new TextView(getContext());
                label.setText("Facebook banner");
                label.setTextColor(Color.WHITE);
                label.setGravity(Gravity.CENTER);
                float density = getResources().getDisplayMetrics().density;
                addView(label, new LayoutParams(adSize.width > 0 ? (int) (adSize.width * density) : LayoutParams.MATCH_PARENT,
                        (int) (adSize.height * density)));
                adListener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
