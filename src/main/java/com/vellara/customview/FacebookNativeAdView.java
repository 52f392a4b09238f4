/*
 * Renders a Facebook Audience Network NativeAd in this app's own layout. The constructor stores
 * the ad in the base class, marks the AdInfo as Facebook and calls bindAd(). bindAd() inflates the
 * layout, fills the text views from the ad, downloads the icon and sizes the MediaView from the
 * cover image. It then registers this whole view with the SDK for interaction. onClick() reports
 * action button taps to EventTracker.
 */
package com.vellara.customview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.ResourceIds;
import com.vellara.ResourceIds.LayoutIds;
import com.vellara.ads.AdNetworksManager;
import com.vellara.ads.tracking.EventTracker;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class FacebookNativeAdView extends AbstractFbNativeAdView implements
        View.OnClickListener {

    private ImageView icon, coverImage;
    private Button actionButton;
    private TextView title, subtitle, socialContext, body;

    public ImageView getCoverImage() {
        return coverImage;
    }

    public FacebookNativeAdView(Context context, NativeAd nativeAd) {
        super(context);

        setNativeAd(nativeAd);
        getAdInfo().network = AdNetworksManager.AdNetwork.Facebook;
        bindAd(nativeAd);
    }

    private void bindAd(NativeAd nativeAd) {
        // Inflated without attaching and then added, so the layout root gets parameters generated
        // for this view while keeping its XML values.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(LayoutIds.bmfbnative1new, this, false);
        addView(view);

        // Create native UI using the ad metadata.
        icon = (ImageView) view.findViewById(ResourceIds.ViewIds.idFB1icon);
        title = (TextView) view.findViewById(ResourceIds.ViewIds.idFB1Title);
        title.setText(nativeAd.getAdTitle());
        subtitle = (TextView) view.findViewById(ResourceIds.ViewIds.idFB1Subtitle);
        subtitle.setText(nativeAd.getAdSubtitle());
        actionButton = (Button) view.findViewById(ResourceIds.ViewIds.idFB1Action);
        actionButton.setText(nativeAd.getAdCallToAction());
        actionButton.setOnClickListener(this);
        nativeAd.getAdChoicesLinkUrl();
        socialContext = (TextView) view.findViewById(ResourceIds.ViewIds.idFB1SocialContext);
        socialContext.setText(nativeAd.getAdSocialContext());
        body = (TextView) view.findViewById(ResourceIds.ViewIds.idFB1Body);
        body.setText(nativeAd.getAdBody());

        // MediaView that shows the ad's video or cover image.
        MediaView mediaView = (MediaView) view.findViewById(ResourceIds.ViewIds.idFB1MediaView);

        // Download and display the ad icon.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), icon);

        // Size the media view to the cover image's aspect ratio, capped at a third of the screen height.
        NativeAd.Image coverImage = nativeAd.getAdCoverImage();
        int width = coverImage.getWidth();
        int height = coverImage.getHeight();
        DisplayMetrics metrics = getContext().getResources()
                .getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;

        int targetWidth = w;
        // When called from the constructor the view has not been laid out yet and reports width 0,
        // so the screen width is used.
        if (view.getWidth() > 0) {
            targetWidth = view.getWidth();
        }
        // Height follows the cover's aspect ratio: a 1200x628 cover on a 1080 px wide screen gives
        // 1080 / 1200 * 628 = 565.2, cut to 565. On a 1920 px tall screen the cap is 640, so 565
        // stays, while a 600x800 cover would give 1440 and be capped to 640.
        int targetHeight = (int) ((double) targetWidth / width * height);
        targetHeight = Math.min(targetHeight, h / 3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                targetWidth, targetHeight);
        mediaView.setLayoutParams(params);

        mediaView.setNativeAd(nativeAd);

        // Registers this whole view, not just the inflated child, so the SDK handles taps anywhere
        // on it.
        nativeAd.registerViewForInteraction(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(actionButton)) {
            Log.d(logTag, "btn action clicked");
        } else if (v.equals(coverImage)) {
            Log.d(logTag, "cover image clicked");
        } else {
            // Any other view returns without tracking a click.
            return;
        }
        EventTracker.trackClick(getAdInfo());
    }
}
