/*
 * Abstract base for this package's native ad views, holding the AdInfo, the social data and the
 * Facebook CallbackManager that subclasses read. The Context constructor builds a scroll listener
 * that is added to the view tree on attach and removed on detach. Subclasses react by overriding
 * the empty onInView() and onOutOfView() hooks. The AttributeSet constructor builds no listener,
 * so those hooks never fire from scrolling for views made that way.
 */
package com.vellara.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.nativead.model.VideoFormat;
import com.facebook.CallbackManager;

/**
 * Base for native ad views. On every scroll while attached it calls onInView() or onOutOfView()
 * according to isVisibleOnScreen().
 */
public abstract class NativeAdView extends LinearLayout {

    protected VideoFormat socialData;
    private AdInfo adInfo;
    protected final String logTag = getClass().getSimpleName();
    private CallbackManager callbackManager;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public NativeAdView(final Context context) {
        super(context);
        // Only this constructor makes the listener. It is registered while the view is attached
        // and fires on any scroll in the tree, so the callbacks can repeat for an unchanged state.
        scrollListener =
                new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        if (isVisibleOnScreen(context, NativeAdView.this)) {
                            onInView();
                        } else {
                            onOutOfView();
                        }
                    }
                };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollListener != null) {
            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A removed view, such as a recycled list row, stops following scrolls.
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        super.onDetachedFromWindow();
    }

    public void onOutOfView() {
    }

    public NativeAdView(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Screen size cache for isVisibleOnScreen(); 0 means not looked up yet, so each view looks it
     * up once.
     */
    private int screenWidth = 0, screenHeight = 0;

    /**
     * The view counts as hidden when its right edge is at or left of x 0, when half or more of it
     * is above y 0, when its left edge is past the screen width, or when its top is below 80% of
     * the screen height. A 400 px tall view at y -150 gives -150 + 200 = 50 and passes, while at y
     * -200 it gives 0 and fails. On a 1920 px tall screen, any top below 1536 fails.
     */
    protected boolean isVisibleOnScreen(Context context, View view) {
        int[] location = new int[]{-1, -1};
        view.getLocationOnScreen(location);

        if (location[0] + view.getWidth() <= 0) {
            return false;
        }
        if (location[1] + view.getHeight() / 2 <= 0) {
            return false;
        }

        if (screenWidth == 0 || screenHeight == 0) {
            // The context must be an Activity; any other Context type throws ClassCastException
            // here.
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            try {
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } catch (NoSuchMethodError e) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
        }
        if (location[0] > screenWidth) {
            return false;
        }
        if (location[1] > screenHeight * .8) {
            return false;
        }

        return true;
    }

    public void onInView() {
    }

    public AdInfo getAdInfo() {
        if (adInfo == null) {
            adInfo = new AdInfo();
        }
        // The type is reset to Native on every call, while fields that subclasses set, such as
        // network, are kept.
        adInfo.type = AdNetworksManager.AdPlacement.Native;
        return adInfo;
    }

    protected CallbackManager getFbCallbackManager() {
        return callbackManager;
    }

    public void setFbCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public void setNativeAdSocialData(VideoFormat socialData) {
        this.socialData = socialData;
    }
}
