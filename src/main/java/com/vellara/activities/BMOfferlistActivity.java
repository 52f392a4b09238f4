/*
 * Runs an offer wall: an MRAID web page that lists offers, with this activity as the native side
 * behind the page's script callbacks. onCreate reads the guid and campaign from the launching
 * intent, fires an asynchronous request for a vpid, then builds the page URL from device details
 * and has the dispatcher load it; the loaded view is placed on screen through routeAd(MraidView).
 * When the page submits an offer as JSON, submitSurvey parses it, picks a route by its fields
 * (interstitial, player, external browser or install), sends tracking requests and dispatches
 * POINTS_REVEALED through the shared adEvent. Tracking replies come back through onResult, where
 * brand-lift check replies drive further script calls into the page. Fields such as vpid, offerId,
 * pendingOffer, showThankYou, points and questionId carry state from one callback to the next, so
 * the order in which the page calls in changes what is sent.
 */
package com.vellara.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellara.boomads.AdEventDispatcher;
import com.vellara.request.ResultCallback;
import com.vellara.logging.AdConstants;
import com.vellara.logging.Logger;
import com.vellara.network.ConnectivityReceiver;
import com.vellara.network.NetworkConnector;
import com.vellara.result.AdResult;
import com.vellara.result.AdResult.ResultEvent;
import com.vellara.result.ErrorType;
import com.vellara.data.AdCampaign;
import com.vellara.data.TrackingRequest;
import com.vellara.data.TrackingRequest.TrackingEvent;
import com.vellara.mraid.AdHost;
import com.vellara.mraid.MraidView;
import com.vellara.mraid.SurveyListener;
import com.vellara.util.AppUtils;
import com.vellara.util.RequestParams;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Is both the listener for tracking replies (onResult) and the host the MRAID page calls into;
 * every script call into the page goes through loadUrlInBrowser.
 */
public class BMOfferlistActivity extends BaseAdActivity implements ResultCallback, SurveyListener, AdHost {

		/**
		 * Set only by routeAd(MraidView); loadUrlInBrowser reads it, so script calls into the page
		 * assume the view has already been attached.
		 */
		private MraidView webView;
		private LinearLayout container;
		private AdEventDispatcher offerLoader;

		/**
		 * Starts as the campaign from the intent and is replaced by every campaign that
		 * submitSurvey parses; sendRequest builds its base params from this field, not from the
		 * campaign passed to it.
		 */
		private AdCampaign offer;

		/**
		 * Reassigned for every tracking call, so it only ever holds the most recent request.
		 */
		private TrackingRequest request;

		/**
		 * Shared event object: onResult replaces it with each incoming reply, and dispatchResult
		 * reuses whatever it currently holds.
		 */
		private AdResult adEvent;

		/**
		 * Empty until the GENERATE_VPID reply arrives; tracking calls made before then leave out
		 * the vpid parameter.
		 */
		private String vpid;

		private final String javascriptInterfaceName = "AndroidFunction";

		/**
		 * Overwritten by the intent's "guid" extra in initFromIntent.
		 */
		private String guid = "guid";

		private final String nonYoutubeType = "NonYoutube";

		private final String instagramType = "Instagram";

		private final String slideShareType = "SlideShare";

		private final String blogType = "Blog";

		private final String installType = "Install";

		private final String surveyType = "Survey";

		private final String websiteType = "Website";

		private final String signupType = "Signup";

		private final String purchaseType = "Purchase";

		/**
		 * Ids of offers already submitted in this activity instance; a repeat submission reports 0
		 * points, and the players are told the reward was already given.
		 */
		private ArrayList<String> completedOffers;

		/**
		 * Only read in onSurveyPopupClosed, which dismisses it if it is showing.
		 */
		private Dialog loadingDialog;

		/**
		 * Id of the current survey question: set by submitSurveyPoints and moved on to the next
		 * question's id after each sendSurveyAnalytics.
		 */
		private int questionId = 0;

		/**
		 * Set once a survey-type offer is submitted; it makes the open* methods and
		 * onActivityResult call thankyou() in the page, steers the brand-lift branches, and is
		 * cleared again by terminateSurvey.
		 */
		private boolean showThankYou = false;

		String gameCampaignGuid;

		/**
		 * Reward parsed in submitSurveyPoints; it keeps its old value when the text isn't a
		 * number.
		 */
		int points;

		/**
		 * Id of the last submitted offer (campaign id, else secondary id), or the id given to
		 * setBrandLiftCampaignId; it is the key into completedOffers and the ID sent with
		 * brand-lift tracking.
		 */
		public String offerId;

		/**
		 * The last campaign passed to sendRequest; dispatchResult attaches it as the event data.
		 */
		private AdCampaign recentOffer;
		
		/**
		 * Offer waiting for a follow-up once a player or survey step returns; onActivityResult and
		 * the BRANDLIFT_CHECKING reply read it.
		 */
		private AdCampaign pendingOffer;

		/**
		 * Campaign id of pendingOffer, captured when the player returns, and passed to
		 * nextBrandlift() in the page.
		 */
		private String brandLiftId;
		
		@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// initFromIntent must run first, because the page URL built in loadOfferWall embeds
			// guid.
			super.onCreate(savedInstanceState);
				initFromIntent();
				loadOfferWall();
		}
		
		/**
		 * Needs an intent whose extras hold "guid"; the vpid request it fires finishes later, and
		 * its reply sets vpid in onResult.
		 */
		private void initFromIntent() {
			guid = getIntent().getExtras().getString("guid");
			offer = (AdCampaign) getIntent().getSerializableExtra("BUSINESSRULES");
			adEvent = new AdResult();
			adEvent.setStatus(0);
			request = new TrackingRequest(this, TrackingEvent.GENERATE_VPID);
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("boomguid", guid));
			request.setParams(params);
			request.setUrl(request.getTrackingUrl(TrackingEvent.GENERATE_VPID));
			request.execute();
			offerLoader = AdEventDispatcher.getInstance();
			completedOffers = new ArrayList<String>();
		}
		
		@SuppressLint("SetJavaScriptEnabled")
		private void loadOfferWall() {
			// A full-screen black container stays empty until routeAd(MraidView) puts the web view
			// into it.
			container = new LinearLayout(this);
			container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			container.setBackgroundColor(Color.BLACK);
			setContentView(container);

			String androidId = AppUtils.getAndroidId(this);
			String ua = AppUtils.getUserAgent(this);
			String ipaddr = AppUtils.getLocalIpAddress();
			String appBundle = AppUtils.getPackageName(this);
			// Upper-cases the country code, for example "us" to "US"; getCountryCode must not
			// return null here.
			String countrycode = AppUtils.getCountryCode(this).toUpperCase();
			Logger.error("BMOfferlistActivity", "GUID-"+guid);
			Logger.error("BMOfferlistActivity", "URL--"+"https://offers.example/alpha/offerlist/assets/MraidOfferList_V1.0/index.html"+"?boomid="+guid+"&countrycode="+countrycode+"&version=3.0&device_ifa="+androidId+"&device_ua="+ua+"&ip_addr="+ipaddr+"&app_bundle="+appBundle);
			
			String url = "https://offers.example/alpha/offerlist/assets/MraidOfferList_V1.0/index.html"+"?boomid="+guid+"&countrycode="+countrycode+"&version=3.0&device_ifa="+androidId+"&device_ua="+ua+"&ip_addr="+ipaddr+"&app_bundle="+appBundle;
			// This activity is passed both as the result listener and as the host, so the page's
			// callbacks land on the methods below.
			offerLoader.loadOfferView(NetworkConnector.route(url), this, this, null);
		}
		
		/**
		 * Launches the non-YouTube player with request code 300, so its return is handled in
		 * onActivityResult. isRewardAlreadyGiven is checked against the current offerId field, not
		 * against the passed campaign.
		 */
		public void routeAd(AdCampaign offer) {
			Intent callingIntent = new Intent(this, BMNonYoutubePlayerActivity.class);
			callingIntent.putExtra("BUSINESSRULES", offer);
			callingIntent.putExtra("IS_REWARD", true);
			callingIntent.putExtra("playerLaunchedFromOfferlist",true);
			callingIntent.putExtra("isRewardAlreadyGiven",completedOffers.contains(offerId));
			startActivityForResult(callingIntent,300);
		}

		/**
		 * Replaces whatever the container shows with the loaded page and keeps the view for later
		 * script calls.
		 */
		@Override
		public void routeAd(MraidView view) {			
			container.removeAllViews();
			container.addView(view);
			webView = view;
		}

		@Override
		public void onResult(AdResult event) {
			// The event is stored before the null check, so a null event also leaves adEvent null.
			adEvent = event;
			if(event == null) {
				return;
			}
			if(adEvent.getTrackingEvent() == null) {
				return;
			}
			switch (adEvent.getTrackingEvent()) {
			
			case GENERATE_VPID:
				// Once stored, later brand-lift, demographic and survey tracking calls include the
				// vpid.
				vpid = (String) adEvent.getData();
				break;
				
			case INSTAGRAM:
				String resultInstagram = (String) adEvent.getData();
				// On a "1" reply, swaps the event data for recentOffer.
				if(resultInstagram.equals("1")){
					adEvent.setData(recentOffer);
				}

				break;
				
			case SLIDE_SHARE:
				String resultSlideshare = (String) adEvent.getData();
				if(resultSlideshare.equals("1")){
					
				}
				break;
			
			case BLOG:
			
				String resultBlog = (String) adEvent.getData();
				if(resultBlog.equals("1")){
					
				}
				break;
			
			case INSTALL:
				String resultInstall = (String) adEvent.getData();
				if(resultInstall.equals("1")){
					
				}
				break;

			case BRANDLIFT_LOADING:
				break;
				
			
			case DEMOGRAPHIC_ANALYTICS:
				break;
			
			case BRANDLIFT_TRACKING:
				break;
			
			// The reply counts as a brand-lift hit only when it equals "surveytrue", ignoring
			// case. With a hit and showThankYou false, nextBrandlift(brandLiftId) runs; with a hit
			// and showThankYou true, showbrandliftex runs with pendingOffer's survey id. Without a
			// hit, nextSurvey runs if pendingOffer has a next question and a survey id, whatever
			// showThankYou is.
			case BRANDLIFT_CHECKING:
				String result = (String) adEvent.getData();
				boolean showBrandliftEx = false;
				if(result != null) {
					if(result.equalsIgnoreCase("surveytrue")) {
						showBrandliftEx = true;
					}
				}
				if(!showThankYou && showBrandliftEx) {
					if(!TextUtils.isEmpty(brandLiftId)) {
					// The id goes through escapeJsString so it can't end the single-quoted script
					// literal early.
					String brandLiftJSUrl = "javascript:nextBrandlift('"+escapeJsString(brandLiftId)+"')";
					Logger.verbose("BMOfferlistActivity", brandLiftJSUrl);
					loadUrlInBrowser(brandLiftJSUrl);
					}
				} else  {
					if(showBrandliftEx) {
						showBrandLiftEx(pendingOffer);
					} else if(hasNextSurvey(pendingOffer)) {
						sendNextSurvey(pendingOffer);
					}
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * Passes 'true' as a second argument, unlike loadNextSurvey, which passes only the id;
		 * offer must not be null.
		 */
		private void sendNextSurvey(AdCampaign offer) {
			String nextSurveyUrl = "javascript:nextSurvey('" + escapeJsString(offer.getSurveyId()) + "','true')";
			loadUrlInBrowser(nextSurveyUrl);
		}
		
		private void showBrandLiftEx(AdCampaign offer) {
			if(!TextUtils.isEmpty(offer.getSurveyId())) {
				String showBrandLiftJSUrl = "javascript:showbrandliftex('"+escapeJsString(offer.getSurveyId())+"')";
				loadUrlInBrowser(showBrandLiftJSUrl);
			}
		}
		
		private String countryCodeKey = "countryCode";
		
		/**
		 * Always overwrites the event data with recentOffer, so callers that want their own
		 * campaign attached must have passed it through sendRequest first.
		 */
		private void dispatchResult(ResultEvent resultEvent) {

			adEvent.setEvent(resultEvent);
			adEvent.setData(recentOffer);
			offerLoader.dispatch(adEvent);
		}

		private void loadNextSurvey() {
			AdCampaign offer = pendingOffer;
			String nextSurveyIdUrl = offer.getSurveyId();
			if(!TextUtils.isEmpty(nextSurveyIdUrl)) {
				String nextSurveyJSUrl = "javascript:nextSurvey('"+escapeJsString(nextSurveyIdUrl)+"')";
				loadUrlInBrowser(nextSurveyJSUrl);
			}
		}

		private static String escapeJsString(String value) {
			String text = String.valueOf(value);
			StringBuilder sb = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
						|| c == '-' || c == '_' || c == '.') {
					sb.append(c);
				} else {
					sb.append(String.format("\\u%04x", (int) c));
				}
			}
			return sb.toString();
		}

		/**
		 * The reply comes back to onResult as BRANDLIFT_CHECKING.
		 */
		private void sendBrandLiftCheck() {
			request = new TrackingRequest(this, TrackingEvent.BRANDLIFT_CHECKING);
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The secondary campaign id is used only in survey mode when the campaign id is empty;
			// otherwise the campaign id is sent even if it is empty.
			if(showThankYou && offer != null && TextUtils.isEmpty(offer.getCampaignId())) {
				params.add(new BasicNameValuePair("ID", offer.getSecondaryCampaignId()));         
			}else {
				params.add(new BasicNameValuePair("ID", offer.getCampaignId()));         
			}
			params.add(new BasicNameValuePair("type", "0"));         
			String android_Id = AppUtils.getAndroidId(this);
			params.add(new BasicNameValuePair("ip", android_Id));         
			
			request.setParams(params);
			String url = request.getTrackingUrl(TrackingEvent.BRANDLIFT_CHECKING);
			request.setUrl(url);
			request.execute();
		}
		
		/**
		 * True only when the survey count is above 0, the caption is non-empty and there is at
		 * least one option; any exception while reading the options counts as zero options.
		 */
		private boolean hasSurveyQuestions(AdCampaign offer) {
			boolean isSurvey = false;
				int surveyCount = offer.getSurveyCount();
				String surveyCaption = offer.getSurveyCaption();
				int optionsCount = 0;
				
				try {
					optionsCount = offer.getSurveyOptions().size();
				} catch(Exception exc) {
				}
				if((surveyCount > 0) && (!TextUtils.isEmpty(surveyCaption)) && (optionsCount > 0)) {
					isSurvey = true;
				}
			return isSurvey;
		}
		
		/**
		 * True only when the offer has both a next question and a non-empty survey id.
		 */
		private boolean hasNextSurvey(AdCampaign offer) {
			return !(offer.getNextQuestion() == null || TextUtils.isEmpty(offer.getSurveyId()));
		}

		/**
		 * WebView calls must run on the UI thread, so each script call is posted there instead of
		 * running on the calling thread.
		 */
		private void loadUrlInBrowser(final String url) {
			Logger.error("BMOfferlistActivity", "loadURLInBrowser--" + url);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(url);
				}
			});
		}
		
		/**
		 * vpid and ID are sent only when non-empty, and spaces in the answer become %20.
		 */
		private void sendBrandLiftTracking(String offerId, String answer) {

			request = new TrackingRequest(this, TrackingEvent.BRANDLIFT_TRACKING);
			final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (!TextUtils.isEmpty(vpid)){
				params.add(new BasicNameValuePair("vpid", vpid));			
			}
			if (!TextUtils.isEmpty(offerId)) {
				params.add(new BasicNameValuePair("ID", offerId));
			}
			String value = encodeSpaces(answer);
			params.add(new BasicNameValuePair("val", value));
			params.add(new BasicNameValuePair("type", "0"));
			params.add(new BasicNameValuePair("boomguid", guid));	
			params.add(new BasicNameValuePair("pram", "brand"));	
			params.add(new BasicNameValuePair("msdk", "Y"));
			params.add(new BasicNameValuePair("ASIdentifierManagerID",AppUtils.getAndroidId(this)));
			request.setParams(params);
			String url = request.getTrackingUrl(TrackingEvent.BRANDLIFT_TRACKING);
			request.setUrl(url);
			request.execute();
		}
		
		/**
		 * Sends the fixed value "Loading" to the brand-lift tracking URL under the
		 * BRANDLIFT_LOADING event; submitBrandLift sends this before the answer itself.
		 */
		public void sendBrandLiftLoading(String offerId) {
			request = new TrackingRequest(this, TrackingEvent.BRANDLIFT_LOADING);
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (!TextUtils.isEmpty(vpid)){
				params.add(new BasicNameValuePair("vpid", vpid));			
			}
			if (!TextUtils.isEmpty(offerId)) {
				params.add(new BasicNameValuePair("ID", offerId));
			}
			params.add(new BasicNameValuePair("val", "Loading"));
			params.add(new BasicNameValuePair("type", "0"));
			params.add(new BasicNameValuePair("boomguid", guid));		
			params.add(new BasicNameValuePair("pram", "brand"));
			params.add(new BasicNameValuePair("msdk", "Y"));	
			params.add(new BasicNameValuePair("ASIdentifierManagerID",AppUtils.getAndroidId(this)));
			request.setParams(params);
			String url = request.getTrackingUrl(TrackingEvent.BRANDLIFT_TRACKING);
			request.setUrl(url);
			request.execute();
		}
		
		/**
		 * submitDemographics passes its answer as pram and its offerId as answer, with the current
		 * offerId field as campaignId.
		 */
		public void sendDemographicAnalytics(String pram, String answer,
				String campaignId) {
			
			request = new TrackingRequest(this, TrackingEvent.DEMOGRAPHIC_ANALYTICS);
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if (!TextUtils.isEmpty(campaignId)){
				params.add(new BasicNameValuePair("ID", campaignId));			
			}
			
			if (!TextUtils.isEmpty(vpid)){
				params.add(new BasicNameValuePair("vpid", vpid));			
			}
			String value = encodeSpaces(answer);
			params.add(new BasicNameValuePair("val", value));
			params.add(new BasicNameValuePair("type", "0"));
			String pramValue = encodeSpaces(pram);
			params.add(new BasicNameValuePair("pram", pramValue));
			params.add(new BasicNameValuePair("boomguid", guid));
			params.add(new BasicNameValuePair("msdk", "Y"));
			params.add(new BasicNameValuePair("ASIdentifierManagerID",AppUtils.getAndroidId(this)));
			request.setParams(params);
			String url = request.getTrackingUrl(TrackingEvent.DEMOGRAPHIC_ANALYTICS);
			request.setUrl(url);
			request.execute();
		}
		
		/**
		 * Replaces only spaces, for example "very good" to "very%20good"; a null value throws
		 * NullPointerException.
		 */
		private String encodeSpaces(String value) {
			return value.replaceAll(" ", "%20");
		}
		
		/**
		 * With a non-null offer: records it as recentOffer, builds base params from this.offer,
		 * and sets ID to the passed offer's campaign id, else this.offer's offer id. IMPRESSION
		 * builds a new list, so it also works with a null offer; the other listed cases add to
		 * params and so need a non-null offer.
		 */
		private void sendRequest(TrackingEvent id, AdCampaign offer) {
			String android_Id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			request = new TrackingRequest(this, id);
			ArrayList<BasicNameValuePair> params = null;
			String callback = "";
			if(offer != null) {
				recentOffer = offer;
				params = RequestParams.buildTrackingParams(guid, vpid, this.offer);
				String campaignId = offer.getCampaignId();
				if(!TextUtils.isEmpty(campaignId)) {
					params.add(new BasicNameValuePair("ID", campaignId));
				} else if(this.offer.getOfferId() != null && !TextUtils.isEmpty(this.offer.getOfferId())) {
					params.add(new BasicNameValuePair("ID", this.offer.getOfferId()));
				}
				params.add(new BasicNameValuePair("type", offer.getType()));
				callback = offer.getCallback();
				if(callback == null){ callback = ""; }
			}
			switch (id) {
				case INSTAGRAM:
				case BLOG:
				case SLIDE_SHARE:
				case PURCHASE:
				case SIGNUP:
				case WEBSITE:
				case SURVEY:
					params.add(new BasicNameValuePair("callback", callback));
					params.add(new BasicNameValuePair("platform", "mobile"));
					params.add(new BasicNameValuePair("msdk", "Y"));
					params.add(new BasicNameValuePair("ASIdentifierManagerID", android_Id));
					break;
				case INSTALL:
					params.add(new BasicNameValuePair("callback", callback));
					params.add(new BasicNameValuePair("platform", "mobile"));
					params.add(new BasicNameValuePair("msdk", "Y"));
					params.add(new BasicNameValuePair("ASIdentifierManagerID", android_Id));
					break;
				// Throws away the base params and sends only the offer-list impression fields.
				case IMPRESSION:
					Log.v("BMOfferlistActivity", "offerlist Impression");
					params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("countrycode", AppUtils.getCountryCode(this)));
					params.add(new BasicNameValuePair("offerList", "Y"));
					params.add(new BasicNameValuePair("boomguid", guid));
					params.add(new BasicNameValuePair("msdk", "Y"));
					params.add(new BasicNameValuePair("ASIdentifierManagerID", android_Id));
				break;
				default:
					break;
			}
			request.setParams(params);
			request.setUrl(request.getTrackingUrl(id));
			request.execute();
		}
		
		/**
		 * ID is gameCampaignGuid from submitSurveyPoints. With questionId 4 and a next question
		 * whose id is 7, it sends qid=4 and nextid=7 and then sets questionId to 7; with no next
		 * question, nextid is 0. A null answer throws in encodeSpaces, and submitSurvey's catch
		 * turns that into AD_FAILED.
		 */
		private void sendSurveyAnalytics(AdCampaign offer) {
			request = new TrackingRequest(this, TrackingEvent.SURVEY_ANALYTICS) ;
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if(!TextUtils.isEmpty(vpid)){
				params.add(new BasicNameValuePair("vpid", vpid));			
			}
			String surveyCampaignId = gameCampaignGuid;
			
			if (!TextUtils.isEmpty(surveyCampaignId)){
				params.add(new BasicNameValuePair("ID", surveyCampaignId));			
			}

			int nextQuestionId = 0;
			
			if(offer.getNextQuestion() != null) {
				nextQuestionId = offer.getNextQuestion().getId();
			}
			Logger.verbose("BMOfferlistActivity", "Current Question ID - " + questionId);
			Logger.verbose("BMOfferlistActivity", "Next Question ID - " + nextQuestionId);
			String answer = offer.getAnswer();
			answer = encodeSpaces(answer);
			params.add(new BasicNameValuePair("answer", answer));
			params.add(new BasicNameValuePair("qid", questionId + ""));
			params.add(new BasicNameValuePair("nextid", nextQuestionId+""));
			params.add(new BasicNameValuePair("type", "mobile"));
			params.add(new BasicNameValuePair("fre", AdConstants.placementId));
			params.add(new BasicNameValuePair("msdk", "Y"));
			params.add(new BasicNameValuePair("boomguid", offer.getCampaignGuid()));
			String android_Id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			params.add(new BasicNameValuePair("ASIdentifierManagerID", android_Id));
			questionId = nextQuestionId;
			request.setParams(params);
			String url = request.getTrackingUrl(TrackingEvent.SURVEY_ANALYTICS);
			request.setUrl(url);
			request.execute();
		}

		@Override
		public void unregisterAd(MraidView ad) {
			Logger.error("BMOfferlistActivity", "viewLoadingFailed");
		}

		@Override
		public void fetchUrl(String url) {
			// Opens the link in whatever external app handles ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		
		@Override
		public Activity getHostActivity() {
			return this;
		}

		@Override
		public void closeOfferList() {
			finish();
		}

		/**
		 * Ignores a null url. Unlike the other open* methods, it sends no tracking request and
		 * dispatches nothing; it stores the url and the campaign as JSON in preferences. If the
		 * launch throws, the exception is swallowed and the preferences are not written.
		 */
		public void openPackage(String url, AdCampaign adCampaignObject) {
			if(url==null)
				return;
			try {
				if (showThankYou) {
					loadUrlInBrowser("javascript:thankyou()");
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				AppUtils.savePreference(this, "package", url);
				AppUtils.savePreference(this, "BUSINESSRULES",new Gson().toJson(adCampaignObject));
			} catch (Exception exc) {

			}
		}

		/**
		 * Shared pattern of the open* methods: thankyou() in the page when in survey mode, open
		 * the target externally, send tracking typed by the offer kind (which also sets
		 * recentOffer), then dispatch POINTS_REVEALED.
		 */
		public void openInstagram(String url, AdCampaign adCampaignObject) {
			if(showThankYou) {
				loadUrlInBrowser("javascript:thankyou()");
			}
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));
			sendRequest(TrackingRequest.TrackingEvent.INSTAGRAM ,adCampaignObject);
			dispatchResult(ResultEvent.POINTS_REVEALED);
		}

		public void openSlideShare(String url, AdCampaign adCampaignObject) {
			if(showThankYou) {
				loadUrlInBrowser("javascript:thankyou()");
			}
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));
			sendRequest(TrackingRequest.TrackingEvent.SLIDE_SHARE, adCampaignObject);
			dispatchResult(ResultEvent.POINTS_REVEALED);
		}

		public void openBlog(String url, AdCampaign adCampaignObject) {
			if(showThankYou) {
				loadUrlInBrowser("javascript:thankyou()");
			}

			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));
			sendRequest(TrackingEvent.BLOG ,adCampaignObject);
			dispatchResult(ResultEvent.POINTS_REVEALED);
		}

		/**
		 * Private, like openSignup; reached only through submitSurvey.
		 */
		private void openPurchase(String url, AdCampaign adCampaignObject) {
			if(showThankYou) {
				loadUrlInBrowser("javascript:thankyou()");
			}
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));
			sendRequest(TrackingRequest.TrackingEvent.PURCHASE, adCampaignObject);
			dispatchResult(ResultEvent.POINTS_REVEALED);
		}

		private void openSignup(String url, AdCampaign adCampaignObject) {
			if(showThankYou) {
				loadUrlInBrowser("javascript:thankyou()");
			}
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));
			sendRequest(TrackingEvent.SIGNUP, adCampaignObject);
			dispatchResult(ResultEvent.POINTS_REVEALED);
		}

		public void openWebsite(String url, AdCampaign adCampaignObject) {
			if(showThankYou) {
				loadUrlInBrowser("javascript:thankyou()");
			}
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));
			sendRequest(TrackingEvent.WEBSITE, adCampaignObject);
			dispatchResult(ResultEvent.POINTS_REVEALED);
		}

		@Override
		public void submitSurvey(String jsonObjectSurvey) {
			Logger.verbose("BMOfferlistActivity", jsonObjectSurvey);
			ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
			if(!connectivityReceiver.isNetworkAvailable(this)) {
				adEvent.setError(ErrorType.NETWORK_ERROR);
				dispatchResult(ResultEvent.AD_FAILED);
				return;
			}
			try {
				// The parsed campaign replaces this.offer, so later sendRequest calls build their
				// base params from it.
				offer = new Gson().fromJson(jsonObjectSurvey, AdCampaign.class);
				if(offer.getBoomGuid() == null) {
					offer.setBoomGuid(guid);
				}				
				offerId = offer.getCampaignId();

				if(TextUtils.isEmpty(offerId)) {
					offerId = offer.getSecondaryCampaignId();
				}

				// The shared event's error code is set to the offer's points, or to 0 when this
				// offerId was already submitted in this activity.
				if (completedOffers.contains(offerId)) {
					adEvent.setErrorCode(0);
				} else {
					adEvent.setErrorCode(offer.getPoints());
				}
				// An offer with a survey id switches on survey mode and sends survey analytics. If
				// it also has a next question, the page loads that question and the offer is
				// routed to a player with the points from submitSurveyPoints. The routing chain
				// below still runs afterwards.
				if(!TextUtils.isEmpty(offer.getSurveyId())) {
					pendingOffer = offer;
					showThankYou = true;
					if(pendingOffer.getNextQuestion() != null) {
						loadNextSurvey();
						offer.setPoints(points);
						routeOffer(offer);
					}
					
					sendSurveyAnalytics(offer);
				}

				
				// Reads as (type is "Mraid") or (mraidUrl is non-empty), so a non-empty MRAID URL
				// alone picks the interstitial. The first matching branch wins: a "Blog" offer
				// with an MRAID URL goes to the interstitial, not to openBlog.
				if((!TextUtils.isEmpty(offer.getType())) && (offer.getType().equals("Mraid"))
						|| (!TextUtils.isEmpty(offer.getMraidUrl()))) {
					String mraidURL = offer.getMraidUrl();
				    Intent i = new Intent(this, InterstitialActivity.class);  
				    i.putExtra("isInterstitialLaunchedFromOfferlist", true);
				    i.putExtra("BUSINESSRULES", offer);
				    i.putExtra("guid", guid);
				    i.putExtra("vpid", vpid);
				    i.putExtra("baseUrl", mraidURL);
				    startActivity(i);
				    // Points are revealed here only the first time this offerId is submitted.
				    if(!completedOffers.contains(offerId)) {
						dispatchResult(ResultEvent.POINTS_REVEALED);
					}
				} else if(AppUtils.isCreativeValid(offer)) {
					boolean isCompleted = completedOffers.contains(offerId);
					AppUtils.startYouTubePlayerWithFlags(this, offer, true, isCompleted);
					pendingOffer = offer;
				} else if((offer.getType() != null && offer.getType().equals(instagramType))){
					AppUtils.isPreferenceSet(this, offer.getCampaignId());
					// Marks the campaign id as done in preferences before opening the target.
					AppUtils.savePreference(this, offer.getCampaignId(), "true");
					openInstagram(offer.getTargetUrl(), offer);
				} else if ((offer.getType() != null && offer.getType().equals(slideShareType))){
					AppUtils.isPreferenceSet(this, offer.getCampaignId());
					AppUtils.savePreference(this, offer.getCampaignId(), "true");
					openSlideShare(offer.getTargetUrl(), offer);
				} else if ((offer.getType() != null && offer.getType().equals(purchaseType))){
					AppUtils.isPreferenceSet(this, offer.getCampaignId());
					AppUtils.savePreference(this, offer.getCampaignId(), "true");
					openPurchase(offer.getTargetUrl(), offer);           
				} else if ((offer.getType() != null && offer.getType().equals(blogType))){
					AppUtils.isPreferenceSet(this, offer.getCampaignId());
					openBlog(offer.getTargetUrl(), offer);
					String callback = offer.getCampaignId();      
					AppUtils.savePreference(this, callback, "true");
				} else if ((offer.getType() != null && offer.getType().equals(installType))){
					openPackage(offer.getInstallUrl(), offer);
					String callback = offer.getCampaignId();
					AppUtils.savePreference(this, callback, "true");
				} else if ((offer.getType() != null && offer.getType().equals(surveyType))){
					showThankYou = true;
					boolean isCompleted = completedOffers.contains(offerId);
					AppUtils.startYouTubePlayerWithFlags(this, offer, true, isCompleted);
					String callback = offer.getCampaignId();
					AppUtils.savePreference(this, callback, "true");
				} else if((offer.getPlayerType() != null && offer.getPlayerType().equals(nonYoutubeType)&& (offer.getType() == null || offer.getType().isEmpty()))) {
					pendingOffer = offer;
					routeAd(offer);
				} else if((offer.getType() != null) && (offer.getType().equals(websiteType))){

					String webUrl = offer.getTargetUrl();
					if(!TextUtils.isEmpty(webUrl)) {
						openWebsite(webUrl, offer);
					}
				} else if((offer.getType() != null) && (offer.getType().equals(signupType))){
					String signupUrl = offer.getTargetUrl();
					if(!TextUtils.isEmpty(signupUrl)) {
					openSignup(signupUrl, offer);
					}
				}
				// Recorded after routing, so routing of this submission still sees the offer as
				// new.
				if(!completedOffers.contains(offerId)) {
					completedOffers.add(offerId);
				}
			} catch(Exception exc) {
				adEvent.setError(ErrorType.INTERNAL_ERROR);
				dispatchResult(ResultEvent.AD_FAILED);
			}
		
		}

		/**
		 * Case-insensitive "NonYoutube" goes to the in-app player with request code 300; any other
		 * non-null type goes to the YouTube player; a null player type does nothing.
		 */
		private void routeOffer(AdCampaign offer) {
			String type = offer.getPlayerType();
			if (type != null) {
				if (type.equalsIgnoreCase(nonYoutubeType)) {
					routeAd(offer);
				} else {
					boolean isCompleted = completedOffers.contains(offerId);
					AppUtils.startYouTubePlayerWithFlags(this, offer, true, isCompleted);
				}
			}
		}

		/**
		 * Brand-lift handling happens only for request code 300 with data and a pendingOffer.
		 * Demographic results outside survey mode send a brand-lift check when the offer has
		 * survey questions and then stop. In survey mode, an offer with both a next survey and
		 * survey questions shows brand-lift, one with only survey questions sends a check, and
		 * otherwise the flow falls through to thankyou(). Every other return calls thankyou() only
		 * in survey mode.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// 300 is the request code used when launching the non-YouTube player
			if(requestCode == 300) {
				if(data != null) {
					boolean isDemographic = data.getBooleanExtra("demographic", false);
					if(pendingOffer == null) {
						return;
					}
					brandLiftId = pendingOffer.getCampaignId();
					if(isDemographic) {
						if(!showThankYou) {
							if(hasSurveyQuestions(pendingOffer)) {
								sendBrandLiftCheck();
							}
							return;
						} else {
							if(hasNextSurvey(pendingOffer) && hasSurveyQuestions(pendingOffer)) {
								showBrandLiftEx(pendingOffer);
								return;
							} else if(hasSurveyQuestions(pendingOffer)){
								sendBrandLiftCheck();
								return;
							}
						}
					} else {
						if(!showThankYou) {
							return;
						}
					}
				} else {
					if(!showThankYou) {
						return;
					}
				}
			} else {
				if(!showThankYou) {
					return;
				}
			}
			
			loadUrlInBrowser("javascript:thankyou()");
		}

		@Override
		public void submitBrandLift(String answer) {
		Logger.verbose("BMOfferlistActivity", "brandliftsubmit - " + answer);
		String offerId = this.offerId;
		sendBrandLiftLoading(offerId);
		sendBrandLiftTracking(offerId, answer);
		}

		@Override
		public void submitSurveyPoints(String rewards, String parentQuestionID,
				String mGameCampaignGUID) {
			if(!TextUtils.isEmpty(rewards)) {
				try {
					points = Integer.parseInt(rewards);
				} catch(NumberFormatException exc) {
					
				}
			}
			if(!TextUtils.isEmpty(parentQuestionID)) {
				try {
					questionId = Integer.parseInt(parentQuestionID);
				} catch(NumberFormatException exc) {
					
				}
			}
			gameCampaignGuid = mGameCampaignGUID;
		Logger.verbose("BMOfferlistActivity", "surveyPoints : rewards - " + rewards);
		Logger.verbose("BMOfferlistActivity", "surveyPoints : parentQuestionId - " + parentQuestionID);
		Logger.verbose("BMOfferlistActivity", "surveyPoints : mGameCampaignGUID - " + mGameCampaignGUID);
		}

		@Override
		public void onSurveyPopupClosed() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void needHelp(String helpUrl) {
			Logger.verbose("BMOfferlistActivity", "need help url - " + helpUrl);
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(helpUrl)));
		}

		@Override
		public void setBrandLiftCampaignId(String brandLiftCampaignId) {
		Logger.verbose("BMOfferlistActivity", "brandliftvideocampaignid - " + brandLiftCampaignId);
		offerId = brandLiftCampaignId;
		}
		
		

		@Override
		public void submitDemographics(String answer, String offerId) {
		Logger.verbose("BMOfferlistActivity", "demographicssumbit Option ::" + offerId);
		Logger.verbose("BMOfferlistActivity", "demographicssumbit DemType ::" + answer);
		sendDemographicAnalytics(answer, offerId, this.offerId);
		}
		

		
		

		@Override
		public void terminateSurvey(String message) {
			if (showThankYou) {
				Logger.verbose("BMOfferlistActivity", "terminalEnd");
				AdCampaign offer = new AdCampaign();
				offer.setPoints(points);
				offer.setGameCampaignGuid(gameCampaignGuid);
				offer.setCampaignType(AdCampaign.CampaignType.SURVEY);
				offer.setType("Survey");
				sendRequest(TrackingEvent.SURVEY, offer);
				adEvent.setData(offer);
				adEvent.setErrorCode(points);
				dispatchResult(ResultEvent.POINTS_REVEALED);
				showThankYou = false;
			}
		}

		@Override
		public void onOfferListLoaded() {
			Logger.verbose("BMOfferlistActivity", "offerlistLoaded....");
			sendRequest(TrackingEvent.IMPRESSION, offer);
		}
	}
