/*
 * Lists the device actions an MRAID ad may ask for. MraidJsInterface calls them, and AdController
 * implements them by turning most into Android intents and sending a tracking request after most
 * of them.
 */
package com.vellara.mraid;

public interface NativeActionHandler {

	/**
	 * Open an external URL in the default browser.
	 */
	public void open(final String uri);

	/**
	 * Calendar event is requested by MRAID ad.
	 */
	public void createCalendarEvent(final String eventJSON, final MraidView ad);

	/**
	 * A SMS event is requested by MRAID ad.
	 */
	public void sendSms(final String uri);

	/**
	 * Play a video by URI.
	 */
	public void playVideo(final String uri);

	/**
	 * Call by MRAID ad
	 */
	public void call(final String uri);

	/**
	 * Store the image by MRAID ad
	 */
	public void storePicture(final String uri, final MraidView ad);
}
