/*
 * Callbacks for survey and offer-list pages, invoked by MraidJsInterface when the page script
 * calls the matching bridge method; AdController also calls closeOfferList when the ad is
 * dismissed.
 */
package com.vellara.mraid;

public interface SurveyListener {
	public void submitSurvey(final String clickTracker);
	public void fetchUrl(final String nextUrl);
	public void submitSurveyPoints(final String completePoints, final String impressionTrack, final String nextUrl);
	public void needHelp(final String oid);
	public void closeOfferList();
	public void terminateSurvey(final String userId);
	public void submitDemographics (final String additionalTrack, final String userid);
	public void submitBrandLift (final String nextUrl);
	public void setBrandLiftCampaignId (final String campaignId);
	public void onSurveyPopupClosed();
	public void onOfferListLoaded();
}
