/*
 * Plays a video link for the ad when no other video route applies.
 */
package com.vellara.mraid;

public interface VideoCallback {
	public void play(String videoLink);
}
