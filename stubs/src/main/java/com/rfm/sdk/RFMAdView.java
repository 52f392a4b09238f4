/*
 * Stand-in for Rubicon's RFMAdView (no registry serves the SDK). requestRFMAd answers on the main
 * looper, to the listener set by then, as the request stood when made: with fill the view shows a
 * plain red placeholder reading "Rubicon banner" (of the request's size) or "Rubicon
 * interstitial" (filling the view) and reports rfmAdViewDidLoad; an interstitial then reports
 * rfmAdViewWillPresentScreen and rfmAdViewDidDismissScreen, after which it is hidden. With
 * RFMAdRequest.fill false it reports rfmAdViewDidFailToLoadWithError. rfmAdViewDestroy clears the
 * view and drops the listener.
 */
package com.rfm.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RFMAdView extends FrameLayout {

    private RFMAdViewListener listener;

    public RFMAdView(Context context) {
        super(context);
    }

    public void setRFMAdViewListener(RFMAdViewListener listener) {
        this.listener = listener;
    }

    public void requestRFMAd(RFMAdRequest request) {
        // Only the interstitial flag and the size are read from the request; its server, publisher
        // id and app id are ignored, whereas the Rubicon SDK sends them with its ad request.
        final boolean interstitial = request.interstitial;
        final int width = request.width, height = request.height;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!RFMAdRequest.fill) {
                    listener.rfmAdViewDidFailToLoadWithError(RFMAdView.this, new RFMError("No ad available"));
                    return;
                }
                setBackgroundColor(0xFFC62828);
                TextView label = new TextView(getContext());
                label.setText(interstitial ? "Rubicon interstitial" : "Rubicon banner");
                label.setTextColor(Color.WHITE);
                label.setGravity(Gravity.CENTER);
                float density = getResources().getDisplayMetrics().density;
                addView(label, interstitial ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                        : new LayoutParams((int) (width * density), (int) (height * density)));
                listener.rfmAdViewDidLoad(RFMAdView.this);
                if (interstitial) {
                    listener.rfmAdViewWillPresentScreen(RFMAdView.this);
                    listener.rfmAdViewDidDismissScreen(RFMAdView.this);
                    setVisibility(GONE);
                }
            }
        });
    }

    public void rfmAdViewDestroy() {
        listener = null;
        removeAllViews();
    }
}
