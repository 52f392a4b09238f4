/*
 * onCreate reads the campaign, builds a black container and asks AdEventDispatcher.loadOfferView
 * for an AdController, with this activity as both AdHost and VideoCallback. The MraidView reaches
 * the screen through routeAd and leaves through unregisterAd. A video request from the ad comes
 * back through play, which hands the link to onUrlClicked of BaseAdActivity.
 */
package com.vellara.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellara.boomads.AdEventDispatcher;
import com.vellara.data.AdCampaign;
import com.vellara.mraid.AdController;
import com.vellara.mraid.AdHost;
import com.vellara.mraid.MraidView;
import com.vellara.mraid.VideoCallback;

/**
 * Full-screen host of an MRAID ad: the page at "baseUrl" loads into an MraidView, which goes on
 * screen once loaded. The ad's close finishes this screen (AdController.onAdDismissed).
 */
public class InterstitialActivity extends BaseAdActivity implements AdHost, VideoCallback {

    private AdCampaign campaign;
    /**
     * Its only child is the ad view that routeAd put there.
     */
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        campaign = (AdCampaign) getIntent().getSerializableExtra("BUSINESSRULES");
        // Opened from the offer list, the ad's tracking carries the offer list's vpid (the offer
        // list has already given the campaign its guid).
        if (getIntent().getBooleanExtra("isInterstitialLaunchedFromOfferlist", false)) {
            campaign.setVpid(getIntent().getStringExtra("vpid"));
        }
        container = new FrameLayout(this);
        container.setBackgroundColor(Color.BLACK);
        setContentView(container);
        // No survey listener is given, and the page URL comes from the "baseUrl" extra.
        AdController controller = AdEventDispatcher.getInstance().loadOfferView(getIntent().getStringExtra("baseUrl"), this, null, this);
        // setAdConfig runs after loadOfferView has already called requestOffers.
        controller.setAdConfig(campaign, campaign.getOfferId());
    }

    @Override
    public void routeAd(MraidView adView) {
        // Clearing first means a second routeAd replaces the shown ad instead of stacking a second
        // one.
        container.removeAllViews();
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void unregisterAd(MraidView adView) {
        container.removeView(adView);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * The ad's playVideo: the link goes to the YouTube or the other player, as for a clicked link.
     */
    @Override
    public void play(String videoLink) {
        onUrlClicked(videoLink, campaign);
    }
}
