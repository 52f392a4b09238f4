/*
 * Runs the full-screen video screen for one native ad passed in the intent. onCreate stacks the
 * video view under a bottom-aligned detail page and the end-of-video buttons, optionally attaches
 * a full-screen media controller, starts the landing URL as video and reports the impression.
 * Completion reveals the end buttons and reports the watched seconds. Every exit path goes through
 * close, so "close" is reported before each finish.
 */
package com.vellara.nativead;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellara.ResourceIds.LayoutIds;
import com.vellara.ResourceIds.ViewIds;
import com.vellara.customview.FullscreenMediaController;
import com.vellara.nativead.model.NativeAdData;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Plays a native ad's video full screen above its detail page. At the end of the video it shows
 * Replay and Learn More. Tracks "IM" on opening, "time" at the end, "click" on Learn More and
 * "close" when the user leaves with back, the back button or the shrink button.
 */
public class NativeAdVideoPlayerActivity extends Activity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, FullscreenMediaController.FullscreenListener {

	private NativeAdData nativeAd;
	private NativeAdView videoView;
	private View endOfVideoButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutIds.nativead_video_player);
		nativeAd = (NativeAdData) getIntent().getSerializableExtra("keyBMNativeAdData");

		FrameLayout root = (FrameLayout) findViewById(ViewIds.idRootView);
		videoView = new NativeAdView(this);
		// Index 0 puts the video under every view from the layout, so the detail page and the
		// buttons draw over it.
		root.addView(videoView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		View detailPage = getLayoutInflater().inflate(LayoutIds.nativead_detail_page, root, false);
		((FrameLayout.LayoutParams) detailPage.getLayoutParams()).gravity = Gravity.BOTTOM;
		root.addView(detailPage);
		((TextView) detailPage.findViewById(ViewIds.idDescription)).setText(nativeAd.getCta());
		detailPage.findViewById(ViewIds.idBtnLearnMore).setOnClickListener(this);

		endOfVideoButtons = findViewById(ViewIds.idEndOfVideo_Buttons);
		findViewById(ViewIds.idBtnReplay_eov).setOnClickListener(this);
		findViewById(ViewIds.idBtnLearnMore_eov).setOnClickListener(this);
		View backButton = findViewById(ViewIds.idBtnBack);
		// The back control appears only when the intent asks for it, but the system back press
		// always closes.
		backButton.setVisibility(getIntent().getBooleanExtra("backButtonKey", false) ? View.VISIBLE : View.GONE);
		backButton.setOnClickListener(this);

		// Without this flag the video has no on-screen controls; the controller's shrink button
		// reaches onShrinkClicked here.
		if (getIntent().getBooleanExtra("keyShowMediaController", false)) {
			FullscreenMediaController controller = new FullscreenMediaController(this, false);
			controller.setListener(this);
			videoView.setMediaController(controller);
		}
		videoView.setOnCompletionListener(this);
		// An offer campaign has no video; only its detail page shows.
		if (!TextUtils.isEmpty(nativeAd.getLandingUrl())) {
			videoView.setVideoURI(Uri.parse(nativeAd.getLandingUrl()));
			videoView.start();
		}
		// Reported even when there is no video to play.
		NativeAdHelper.trackEvent(this, null, nativeAd, "IM", null);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		endOfVideoButtons.setVisibility(View.VISIBLE);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// getDuration is in milliseconds and integer division drops the remainder, so 95400 ms
		// sends "95".
		params.add(new BasicNameValuePair("time", String.valueOf(videoView.getDuration() / 1000)));
		NativeAdHelper.trackEvent(this, null, nativeAd, "time", params);
	}

	@Override
	public void onClick(View v) {
		// Replay hides the end buttons and restarts from zero; the next completion shows them and
		// reports the time again.
		if (v.getId() == ViewIds.idBtnReplay_eov) {
			endOfVideoButtons.setVisibility(View.GONE);
			videoView.seekTo(0);
			videoView.start();
		} else if (v.getId() == ViewIds.idBtnBack) {
			close();
		} else {
			// Both Learn More buttons, on the detail page and at the end of the video, land here,
			// as does any other view given this listener.
			NativeAdHelper.trackEvent(this, null, nativeAd, "click", null);
			NativeAdHelper.openUrl(this, nativeAd.getClickUrl());
		}
	}

	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	public void onShrinkClicked() {
		close();
	}

	@Override
	public void onExpandClicked() {
		// The player is already full screen: its controller shows only the shrink button.
	}

	private void close() {
		NativeAdHelper.trackEvent(this, null, nativeAd, "close", null);
		finish();
	}
}
