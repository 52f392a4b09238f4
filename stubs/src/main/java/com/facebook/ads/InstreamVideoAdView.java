/*
 * Stand-in for Facebook Audience Network's InstreamVideoAdView (no registry serves the SDK).
 * loadAd answers on the main looper with onAdLoaded (or onError when AdSettings.fill is false);
 * show() uses the loaded ad up, shows a plain blue placeholder of the given size reading
 * "Facebook instream video" and reports onLoggingImpression, then onAdVideoComplete. destroy()
 * clears the view and takes it off its parent; the listener stays, so the view can load again.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InstreamVideoAdView extends FrameLayout implements Ad {

    private final AdSize adSize;
    private InstreamVideoAdListener adListener;
    private boolean loaded;

    public InstreamVideoAdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(InstreamVideoAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                loaded = AdSettings.fill;
                if (loaded) adListener.onAdLoaded(InstreamVideoAdView.this);
                else adListener.onError(InstreamVideoAdView.this, AdError.NO_FILL);
            }
        });
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        setBackgroundColor(0xFF3B5998);
        TextView label = new TextView(getContext());
        label.setText("Facebook instream video");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        addView(label, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density), Gravity.CENTER));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                adListener.onLoggingImpression(InstreamVideoAdView.this);
                adListener.onAdVideoComplete(InstreamVideoAdView.this);
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
        removeAllViews();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
