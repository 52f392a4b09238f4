/*
 * Stand-in for Facebook Audience Network's NativeAd (no registry serves the SDK). loadAd answers
 * on the main looper with onAdLoaded (or onError when AdSettings.fill is false). The stand-in ad
 * carries fixed texts, its placement id in the subtitle, and images whose addresses (under the
 * reserved, never resolving host stand-in.invalid) name the placement. downloadAndDisplayImage
 * shows a plain light blue shape of the image's size instead of fetching it; a click on the view
 * registered for interaction reports onAdClicked.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                if (AdSettings.fill) adListener.onAdLoaded(NativeAd.this);
                else adListener.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    public String getAdTitle() {
        return "Facebook native ad";
    }

    public String getAdSubtitle() {
        return "Placement " + placementId;
    }

    public String getAdBody() {
        return "The body text of the stand-in native ad.";
    }

    public String getAdSocialContext() {
        return "Liked by 3 friends";
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public String getAdChoicesLinkUrl() {
        return address("adchoices");
    }

    public Image getAdChoicesIcon() {
        return new Image(address("adchoices.png"), 24, 24);
    }

    public Image getAdCoverImage() {
        return new Image(address("cover.png"), 1200, 628);
    }

    public Image getAdIcon() {
        return new Image(address("icon.png"), 128, 128);
    }

    private String address(String name) {
        return "https://stand-in.invalid/facebook/" + placementId + "/" + name;
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) adListener.onAdClicked(NativeAd.this);
            }
        });
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFF8B9DC3);
        shape.setSize(image.getWidth(), image.getHeight());
        imageView.setImageDrawable(shape);
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
