/*
 * Shows a native ad's media in this frame, choosing image or video from the URL's file extension.
 * loadMedia adds either an image view filled by Picasso, or a video view whose prepared event
 * mutes it when asked and then passes the player on to the listener. setOnScreen then starts or
 * pauses that video. Image media has no video view, so the playback calls do nothing for it.
 */
package com.vellara.nativead;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vellara.customview.FixedMeasureImageView;
import com.squareup.picasso.Picasso;

import java.net.URLConnection;

/**
 * Media of a native ad: a URL that names an image is shown in an image view, any other URL is
 * played as a video. A tap on the media reports onProgress(1) to the listener.
 */
public class NativeAdMediaView extends FrameLayout implements View.OnClickListener {

	private VideoPlayerListener listener;
	private NativeAdView videoView;

	public NativeAdMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * The video only plays while the view is on screen; muted plays it without sound.
	 */
	public void loadMedia(String url, VideoPlayerListener listener, final boolean muted) {
		// Stored before the branch, so a tap on an image still reaches the listener even though
		// onPrepared never fires for it.
		this.listener = listener;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// Only the path is checked, so a query string doesn't hide the extension. A path ending in
		// .png is shown as an image; one with no extension or a non-image type plays as video.
		String type = URLConnection.guessContentTypeFromName(Uri.parse(url).getPath());
		if (type != null && type.startsWith("image/")) {
			FixedMeasureImageView imageView = new FixedMeasureImageView(getContext());
			imageView.setAdjustViewBounds(true);
			addView(imageView, params);
			Picasso.with(getContext()).load(Uri.parse(url)).into(imageView);
			return;
		}
		videoView = new NativeAdView(getContext());
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (muted) {
					mp.setVolume(0, 0);
				}
				NativeAdMediaView.this.listener.onPrepared(mp);
			}
		});
		addView(videoView, params);
		videoView.setVideoURI(Uri.parse(url));
	}

	public void setOnScreen(boolean onScreen) {
		if (onScreen) {
			resumePlayback();
		} else {
			pausePlayback();
		}
	}

	/**
	 * Before the video is prepared, start() and pause() only set whether it plays once prepared.
	 */
	public void pausePlayback() {
		if (videoView != null) {
			videoView.pause();
		}
	}

	public void resumePlayback() {
		if (videoView != null) {
			videoView.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onProgress(1);
		}
	}
}
