/*
 * Exposes methods to the ad's JavaScript in a WebView and relays each call to Java. View-state
 * requests go to MraidController, device actions to NativeActionHandler, and survey and offer-list
 * events to SurveyListener. Video goes to the action handler or to VideoCallback. Every call
 * passes along the adView given at construction. The WebView calls methods marked
 * @JavascriptInterface on a background thread, not the UI thread, and the survey methods use
 * surveyListener without a null check.
 */
package com.vellara.mraid;

import android.view.View;
import android.webkit.JavascriptInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.vellara.logging.Logger;

public class MraidJsInterface {
	
	private final NativeActionHandler actionHandler;
	private final MraidView adView;
	private final MraidController controller;
	private final boolean interstitial;
	private final SurveyListener surveyListener;
	private final VideoCallback videoCallback;

	public MraidJsInterface(final NativeActionHandler actionHandler, final MraidView adView, 
			final MraidController controller, final boolean interstitial, final SurveyListener surveyListener, final VideoCallback videoCallback) {
		this.actionHandler = actionHandler;
		this.adView = adView;
		this.controller = controller;
		this.interstitial = interstitial;
		this.surveyListener = surveyListener;
		this.videoCallback = videoCallback;
	}
	
	@JavascriptInterface
	public void close() {
		controller.close(adView);
	}

	@JavascriptInterface
	public void resize() {
		controller.resize(adView);
	}

	@JavascriptInterface
	public void playVideo(final String videoLink) {
		// The action handler wins whenever it is present. The video callback is used only when
		// there is no handler, and with neither the call does nothing.
		if (actionHandler != null) 
			actionHandler.playVideo(videoLink);
		else if (videoCallback != null) {
			videoCallback.play(videoLink);
		}
	}

	@JavascriptInterface
	public void expand(final String url) {
		controller.expand(adView, url);
	}

	/**
	 * Returns the MRAID placement type string that the ad script expects.
	 */
	@JavascriptInterface
	public String getPlacementType() {
		if (interstitial) {
			return "interstitial";
		} else {
			return "inline";
		}
	}

	@JavascriptInterface
	public void useCustomClose(final String useCustomClose) {
		controller.useCustomClose(adView, useCustomClose);
	}

	@JavascriptInterface
	public boolean isViewable() {
		// the visibility is only logged; the ad always reports itself as viewable
		final boolean isVisible = (adView.getVisibility() == View.VISIBLE);
		Logger.debug("MRAIDJSInterface", "current state of view is " + isVisible);
		return true;
	}

	@JavascriptInterface
	public void open(String uri) {
		// The link arrives URL-encoded and is decoded first, then routed by its scheme prefix; for
		// example, tel%3A0123 becomes tel:0123 and goes to call. The prefix check is
		// case-sensitive, and anything else goes to open.
		try {
			uri = URLDecoder.decode(uri, "UTF-8");
			if (uri.startsWith("sms")) {
				actionHandler.sendSms(uri);
			} else if (uri.startsWith("tel")) {
				actionHandler.call(uri);
			} else {
				actionHandler.open(uri);
			}
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void showSurvey(final String clickTracker) {
		// showSurvey and submitButton both lead to the same submitSurvey call.
		surveyListener.submitSurvey(clickTracker);
	}
	
	@JavascriptInterface
	public void fetchUrl(final String url) {
		surveyListener.fetchUrl(url);
	}
	
	@JavascriptInterface
	public void submitButton(final String clickTracker) {
		surveyListener.submitSurvey(clickTracker);
	}
	
	@JavascriptInterface
	public void surveyPoints(final String completePoints, final String impressionTrack, final String nextUrl) {
		surveyListener.submitSurveyPoints(completePoints, impressionTrack, nextUrl);
		
	}
	
	@JavascriptInterface
	public void needhelp(final String oid) {
		surveyListener.needHelp(oid);
	}
	
	@JavascriptInterface
	public void closeme() {
		// closeme and closeOfferlist are two script names for the same closeOfferList call.
		surveyListener.closeOfferList();
	}
	
	@JavascriptInterface
	public void terminalEnd(final String userid) {
		surveyListener.terminateSurvey(userid);
	}
	
	@JavascriptInterface
	public void demographicssumbit(final String additionalTrack, final String userid) {
		surveyListener.submitDemographics(additionalTrack, userid);
	}
	
	
	@JavascriptInterface
	public void brandliftsubmit(final String additionalTrack) {
		surveyListener.submitBrandLift(additionalTrack);
	}
	
	
	@JavascriptInterface
	public void closeOfferlist() {
		surveyListener.closeOfferList();
	}
	
	
	@JavascriptInterface
	public void brandliftvideocampaignid(final String campaignId) {
		surveyListener.setBrandLiftCampaignId(campaignId);
	}
	
	@JavascriptInterface
	public void CloseSurveyPopupPage() {
		surveyListener.onSurveyPopupClosed();
	}
	
	@JavascriptInterface
	public void offerlistLoaded(final String flag) {
		// Only YES, in any letter case, signals a loaded list; other values are ignored, and a
		// null flag throws.
		if (flag.equalsIgnoreCase("YES")) {
			surveyListener.onOfferListLoaded();
		}
	}
	

	@JavascriptInterface
	public void createCalendarEvent(final String eventJSON) {
		actionHandler.createCalendarEvent(eventJSON, adView);
	}

	@JavascriptInterface
	public void setOrientationProperties(final String properties) {
		controller.setOrientationProperties(adView, properties);
	}

	@JavascriptInterface
	public void setResizeProperties(final String properties) {
		controller.setResizeProperties(adView, properties);
	}

	@JavascriptInterface
	public void storePicture(final String url) {
		// The url is passed on still encoded; AdController decodes it.
		actionHandler.storePicture(url, adView);
	}
}
