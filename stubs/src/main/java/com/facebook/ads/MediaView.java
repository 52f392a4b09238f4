/*
 * Stand-in for Facebook Audience Network's MediaView (no registry serves the SDK), declared in
 * layouts: setNativeAd shows a plain blue placeholder filling the view, reading "Facebook media".
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        setBackgroundColor(0xFF3B5998);
        TextView label = new TextView(getContext());
        label.setText("Facebook media");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
