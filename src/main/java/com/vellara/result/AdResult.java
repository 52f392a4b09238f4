package com.vellara.result;

import com.vellara.data.TrackingRequest;

/**
 * Mutable result handed from a request to its listener. It carries status, data, error details and
 * the triggering event.
 */
public class AdResult {

	/**
	 * Defaults to 0. CampaignRequest sets it to 2 when parsing fails.
	 */
	private int status = 0;
	private Object data = null;
	/**
	 * StringBuffer keeps appends synchronized when several threads add messages.
	 */
	private final StringBuffer messageBuffer = new StringBuffer();
	private ErrorType error;
	private ResultEvent event;
	private int errorCode;
	private TrackingRequest.TrackingEvent trackingEvent;

	public enum ResultEvent {
		AD_VIEW_LOADED, AD_VIEW_CLOSED, AD_FAILED, POINTS_REVEALED, SUCCESSFUL_SHARED_ON_FACEBOOK, SUCCESSFUL_SHARED_ON_GOOGLEPLUS, SUCCESSFUL_SHARED_ON_TWITTER
	}

	public String getMessage() {
		return messageBuffer.toString();
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @param error the error to set
	 */
	public void setError(ErrorType error) {
		this.error = error;
	}

	/**
	 * @param event the event to set
	 */
	public void setEvent(ResultEvent event) {
		this.event = event;
	}

	/**
	 * @param trackingEvent the tracking event to set
	 */
	public void setTrackingEvent(TrackingRequest.TrackingEvent trackingEvent) {
		this.trackingEvent = trackingEvent;
	}

	/**
	 * A convenience method to append a new line to existing message.
	 * 
	 * @param message the message to append
	 */
	public void appendMessage(String message) {
		// A newline follows each message, so the text always ends with one. For example, "a" then
		// "b" gives "a\nb\n". An empty message on an empty buffer adds nothing.
		messageBuffer.append(message);
		if (messageBuffer.length() > 0)
			messageBuffer.append("\n");
	}

	/**
	 * Gets the result status code.
	 * 
	 * @return the status code.
	 */
	public int getStatus() {
		return this.status;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Gets the data that is a part of this result.
	 * 
	 * @return the data.
	 */
	public Object getData() {
		return this.data;
	}

	/**
	 * Holds any type. AdLauncher casts it to AdCampaign.
	 */
	public void setData(Object data) {
		this.data = data;
	}

	public ResultEvent getEvent() {
		return event;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public ErrorType getError() {
		return error;
	}

	public TrackingRequest.TrackingEvent getTrackingEvent() {
		return trackingEvent;
	}
}
