/*
 * Listener calls come from the start() and pause() overrides, each made after the VideoView has
 * handled the call.
 */
package com.vellara.customview;

import android.content.Context;
import android.widget.VideoView;

/**
 * {@code VideoView} that notifies a listener when playback is started or paused.
 */
public class PlayPauseVideoView extends VideoView{

	public interface PlayPauseListener {
		void onVideoPlay();

		void onVideoPause();
	}
	
	public PlayPauseVideoView(Context context) {
		super(context);
	}
	
	private PlayPauseListener listener;
	
	public void setPlayPauseListener(PlayPauseListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void pause() {
		// With no listener set, both calls behave like a plain VideoView.
		super.pause();
		if(listener != null)
			listener.onVideoPause();
	}
	
	@Override
	public void start() {
		super.start();
		if(listener != null)
			listener.onVideoPlay();
	}
}
