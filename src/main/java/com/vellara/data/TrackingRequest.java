/*
 * Builds and runs one GET that reports an ad event and returns the server's reply. A caller
 * creates it with the event, picks the endpoint through getTrackingUrl or passes a full URL to
 * setCallbackUrl, sets the params and executes it through RequestHandler. onResponse then stores
 * the reply text and the event on the shared result, so the callback can tell which report
 * answered. The event is fixed at construction and is the only state this class adds.
 */
package com.vellara.data;

import com.vellara.request.RequestHandler;
import com.vellara.request.ResultCallback;

/**
 * GET request that reports one event to the ad server's tracking service. The caller sets the
 * params and the URL (getTrackingUrl, or setCallbackUrl for a full pixel URL) and executes it;
 * the reply text comes back as the result data, tagged with the event.
 */
public class TrackingRequest extends RequestHandler {

	public enum TrackingEvent {
		GENERATE_VPID, BRANDLIFT_CHECKING, BRANDLIFT_TRACKING, BRANDLIFT_LOADING, DEMOGRAPHIC_ANALYTICS,
		SURVEY_ANALYTICS, INSTAGRAM, SLIDE_SHARE, BLOG, INSTALL, PURCHASE, SIGNUP, WEBSITE, SURVEY, IMPRESSION,
		GET_OFFER, INTERSTITIAL_CLICKTHROUGH, INTERSTITIAL_ADREADY, INTERSTITIAL_CALL, INTERSTITIAL_SMS,
		INTERSTITIAL_CALENDER, INTERSTITIAL_CLOSE, INTERSTITIAL_PLAYVIDEO, INTERSTITIAL_STOREPICTURE,
		INTERSTITIAL_OPEN, AFFILIATE_TRACK_IMPRESSION, AFFILIATE_TRACK_CLICK, VAST_IMPRESSION, VAST_VIDEO_START,
		VAST_WATCH_T25, VAST_WATCH_T50, VAST_WATCH_T75, VAST_VIDEO_COMPLETE, VAST_MUTE, VAST_UNMUTE, VAST_PAUSE,
		VAST_RESUME, VAST_CREATIVE_VIEW, VAST_ICON_VIEW_TRACKING, VAST_ICON_CLICKTRACK, VAST_SKIP,
		VAST_PROGRESS_OFFSET, VAST_PLAYER_CLICK
	}

	/**
	 * Params are appended to these URLs as they stand, so each ends with "?".
	 */
	private static final String trackingBase = "https://content.adplatform.example/alpha2/ads/ads_track/";
	private static final String affiliateBase = "https://apps.campaigns.example/MobileWS/";

	/**
	 * Fixed for the request's life; onResponse tags the result with it whatever URL was actually
	 * set.
	 */
	private final TrackingEvent event;

	public TrackingRequest(ResultCallback listener, TrackingEvent event) {
		super(listener, HttpMethod.GET);
		this.event = event;
	}

	/**
	 * Reads only its argument, not the event field, so a request can be pointed at another event's
	 * endpoint. The three brand-lift constants share one page, so BRANDLIFT_LOADING gives the
	 * brandlift.php URL. Every constant not listed, the VAST ones included, falls to the generic
	 * tracking page.
	 */
	public String getTrackingUrl(TrackingEvent event) {
		switch (event) {
		case GENERATE_VPID:
			return trackingBase + "generatevpid.php?";
		case BRANDLIFT_CHECKING:
			return trackingBase + "brandliftcheck.php?";
		case BRANDLIFT_TRACKING:
		case BRANDLIFT_LOADING:
		case DEMOGRAPHIC_ANALYTICS:
			return trackingBase + "brandlift.php?";
		case SURVEY_ANALYTICS:
			return trackingBase + "survey.php?";
		case AFFILIATE_TRACK_IMPRESSION:
			return affiliateBase + "AffiliateImpression?";
		case AFFILIATE_TRACK_CLICK:
			return affiliateBase + "AffiliateClick?";
		default:
			// offers, the offer-list impression and the interstitial's acts
			return trackingBase + "tracking.php?";
		}
	}

	/**
	 * A complete URL, such as a VAST pixel, requested as it is.
	 */
	public void setCallbackUrl(String url) {
		setUrl(url);
	}

	/**
	 * The reply text is the data: the vpid for GENERATE_VPID (status 200), "1" for a tracked act,
	 * "surveytrue" when a brand-lift survey follows.
	 */
	@Override
	protected void onResponse(String response) {
		result.setTrackingEvent(event);
		result.setData(response);
		// Only the vpid reply gets a status here; for other events the status is whatever the
		// result already held.
		if (event == TrackingEvent.GENERATE_VPID) {
			result.setStatus(200);
		}
	}
}
