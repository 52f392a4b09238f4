/*
 * onCreate creates a MediaPlayer, points it at the URL from the intent and prepares it in the
 * background, and the prepared callback starts playback. onDestroy releases the player when the
 * screen goes away.
 */
package com.dalsano.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

/**
 * Plays the audio at the URL in the "keyAudioUrl" extra while the screen is open.
 */
public class AudioPlayerActivity extends Activity {
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String audioUrl = getIntent().getStringExtra("keyAudioUrl");
        mediaPlayer = new MediaPlayer();
        // prepareAsync returns at once, so playback can only start here, after preparation has
        // finished.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("AudioPlayerActivity", "cannot play " + audioUrl, e);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // After release the player cannot be used again, so it is released before the activity's
        // own teardown.
        mediaPlayer.release();
        super.onDestroy();
    }
}
