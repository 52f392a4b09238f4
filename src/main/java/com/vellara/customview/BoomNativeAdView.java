/*
 * Native ad view for the BoomAds network, built from NativeAdData. The constructor records the
 * social data, the Facebook CallbackManager and the network in the base class, then inflates the
 * layout, fills its texts, loads the sponsor icon with Picasso and starts loading media into a
 * NativeAdMediaView that reports back through the VideoPlayerListener methods. For video campaigns
 * the social bar is bound only when the player calls onPrepared(); for all other campaigns it is
 * bound at once. Scroll visibility reported by the base class pauses and resumes that media.
 */
package com.vellara.customview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.ResourceIds.LayoutIds;
import com.vellara.ResourceIds.ViewIds;
import com.vellara.ads.AdNetworksManager;
import com.vellara.ads.tracking.EventTracker;
import com.vellara.nativead.NativeAdHelper;
import com.vellara.nativead.NativeAdMediaView;
import com.vellara.nativead.VideoPlayerListener;
import com.vellara.nativead.model.NativeAdData;
import com.vellara.nativead.model.NativeAdData.CampaignType;
import com.vellara.nativead.model.VideoFormat;
import com.squareup.picasso.Picasso;
import com.facebook.CallbackManager;

public class BoomNativeAdView extends NativeAdView implements View.OnClickListener,
		VideoPlayerListener {

	private TextView sponsorName, sponsoredLabel, titleView, descriptionView;
	private ImageView sponsorIcon;

	private BMNativeAdSocialBar socialBar;
	private NativeAdData nativeAd;
	private NativeAdMediaView mediaView;

	public BoomNativeAdView(Context context, NativeAdData data,
			VideoFormat socialData, CallbackManager callbackManager) {
		super(context);
		this.nativeAd = data;
		// Set before initViews(), which hands socialData to the social bar for non-video
		// campaigns.
		this.socialData = socialData;
		setFbCallbackManager(callbackManager);
		// getAdInfo() creates the shared AdInfo on first use, so later click tracking from this
		// view reports BoomAds.
		getAdInfo().network = AdNetworksManager.AdNetwork.BoomAds;
		initViews();
	}

	private void initViews() {
		inflate(getContext(), LayoutIds.bmnative1new, this);

		sponsorIcon = (ImageView) findViewById(ViewIds.idBMNative1SponsorIcon);
		sponsorName = (TextView) findViewById(ViewIds.idBMNative1SponsorName);
		sponsorName.setText(nativeAd.getImageUrl());
		sponsorName.setOnClickListener(this);
		sponsoredLabel = (TextView) findViewById(ViewIds.idBMNative1Sponsored);
		sponsoredLabel.setText("Sponsored");
		sponsoredLabel.setOnClickListener(this);
		titleView = (TextView) findViewById(ViewIds.idBMNative1Title);
		titleView.setText(nativeAd.getDescription());
		descriptionView = (TextView) findViewById(ViewIds.idBMNative1Description);
		descriptionView.setText(nativeAd.getCta());
		// Without an icon URL the icon collapses to 0x0 and the title margins are cleared, so
		// no gap is left.
		if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
			Uri adChoicesUri = Uri.parse(nativeAd.getIconUrl());
			Picasso.with(getContext()).load(adChoicesUri).into(sponsorIcon);
		} else {
			LayoutParams params = new LinearLayout.LayoutParams(0, 0);
			sponsorIcon.setLayoutParams(params);

			MarginLayoutParams titleParams = (MarginLayoutParams) titleView
					.getLayoutParams();
			titleParams.setMargins(0, 0, 0, 0);
		}
		mediaView = (NativeAdMediaView) findViewById(ViewIds.idBMNative1MediaView);
		// Posted so the visibility check runs after this view has been laid out and has a screen
		// position.
		mediaView.post(new Runnable() {
			@Override
			public void run() {
				mediaView.setOnScreen(isVisibleOnScreen(getContext(),
						BoomNativeAdView.this));
			}
		});
		if (nativeAd.getCampaignType() == CampaignType.VideoCampaign) {
			// Video campaigns load media from the landing URL and every other campaign from the
			// title; both pass isVerified() and this view as the player listener.
			mediaView.loadMedia(nativeAd.getLandingUrl(), this, nativeAd.isVerified());
		} else {
			mediaView.loadMedia(nativeAd.getTitle(), this, nativeAd.isVerified());
			socialBar = (BMNativeAdSocialBar) findViewById(ViewIds.idSocialBar);
			socialBar.bind(this, nativeAd, socialData, getFbCallbackManager());
			// Non-video counters come from the ad's own video info rather than from the
			// constructor's socialData.
			socialBar.bindSocialData(nativeAd.getVideoInfo());
			LayoutParams params = new LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			socialBar.setLayoutParams(params);
		}
	}

	@Override
	public void onOutOfView() {
		super.onOutOfView();
		// mediaView is null when the layout has no media view.
		if (mediaView != null) {
			mediaView.pausePlayback();
		}
	}

	@Override
	public void onProgress(int state) {
		// State 1 is the only handled state: it records a click with this view's AdInfo and opens
		// the video player for the ad.
		switch (state) {
		case 1:
			EventTracker.trackClick(getAdInfo());
			NativeAdHelper.openVideoPlayer(getContext(), nativeAd, null, false, false);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaView.requestLayout();
		// Runs on every prepare, and each bind() replaces the bar content with a fresh copy.
		socialBar = (BMNativeAdSocialBar) findViewById(ViewIds.idSocialBar);
		socialBar.bind(this, nativeAd, socialData, getFbCallbackManager());
		socialBar.bindSocialData(socialData);
		LayoutParams params = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		socialBar.setLayoutParams(params);

		// Posted so the redraw and relayout, including the parent's, happen after the current pass
		// and pick up the prepared media and the rebound bar.
		post(new Runnable() {
			@Override
			public void run() {
				 invalidate();
		         requestLayout();
		         getParent().requestLayout();
			}
		});
	}

	@Override
	public void onInView() {
		super.onInView();
		if (mediaView != null) {
			mediaView.resumePlayback();
		}
	}

	@Override
	public void onClick(View v) {
		// Both the sponsor name and the sponsored label open the ad's disclaimer URL.
		if (v.equals(sponsorName) || v.equals(sponsoredLabel)) {
		String disclaimerTextUrl = nativeAd.getDisclaimer();
			NativeAdHelper.openUrl(getContext(), disclaimerTextUrl);
		}
 	}

	@Override
	public void setNativeAdSocialData(VideoFormat socialData) {
		// socialBar is null until it is bound. For video campaigns that happens only in
		// onPrepared(), so earlier data is kept and shown from there.
		super.setNativeAdSocialData(socialData);
		if (socialBar != null) {
			socialBar.bindSocialData(socialData);
		}
	}
}
