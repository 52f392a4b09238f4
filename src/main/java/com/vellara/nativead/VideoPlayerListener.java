/*
 * Callback for a prepared MediaPlayer and for integer progress values.
 */
package com.vellara.nativead;

import android.media.MediaPlayer;

/**
 * Video player listener.
 */
public interface VideoPlayerListener {

	void onPrepared(MediaPlayer player);

	void onProgress(int progress);
}
