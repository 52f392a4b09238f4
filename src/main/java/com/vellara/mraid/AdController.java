/*
 * Drives an MRAID interstitial. It builds an MraidView from the stored url and receives the view's
 * requests through the MraidController and NativeActionHandler interfaces. It answers them with
 * Android intents, calls back on the view, or events sent to AdEventDispatcher. Device actions
 * such as dial, SMS, open, calendar and picture store each send a tracking request built from
 * adConfig, so setAdConfig must run before any of them. The activity is taken from the host once,
 * in the constructor, and every intent and helper uses it.
 */
package com.vellara.mraid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.vellara.data.AdCampaign;
import com.vellara.data.TrackingRequest;
import com.vellara.data.TrackingRequest.TrackingEvent;
import com.vellara.logging.Logger;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;
import com.vellara.boomads.AdEventDispatcher;
import com.vellara.campaign2.CampaignFetcher;
import com.vellara.util.AppUtils;
import com.vellara.util.RequestParams;

public class AdController implements ResultCallback, NativeActionHandler,
		MraidController {
	private static final String TAG = "e";

	private final String url;
	private final AdHost host;
	private final AdResult response;
	/**
	 * Set by show and cleared by onAdDismissed; showAd refuses to display the view while it is
	 * false.
	 */
	private boolean ready;

	private final Activity activity;

	private String adId;
	private AdCampaign adConfig;
	/**
	 * Optional. When non-null, playVideo sends video to handleClickThrough, and onAdDismissed
	 * closes the offer list.
	 */
	private SurveyListener offerListener = null;
	/**
	 * Optional. playVideo uses it only when offerListener is null, and its presence makes
	 * onAdDismissed finish the activity.
	 */
	private VideoCallback videoCallback = null;

	public AdController(final String url, final AdHost host, final SurveyListener offerListener, final VideoCallback videoCallback) {
		this.activity = host.getHostActivity();
		this.host = host;
		this.url = url;
		this.offerListener =  offerListener;
		this.videoCallback = videoCallback;
		
		response = new AdResult();
		response.setStatus(0);
	}

	/**
	 * Builds and sends one fire-and-forget tracking request: common id, frequency-cap, device-id
	 * and callback parameters, plus one flag named after the event. adConfig is read without a
	 * check, so it must have been set through setAdConfig first.
	 */
	private void trackEvent(
			final TrackingEvent event) {
		TrackingRequest rq = null;
		ArrayList<BasicNameValuePair> params = null;
		// The device's Settings.Secure ANDROID_ID is sent under the ASIdentifierManagerID key in
		// both parameter sets below.
		final String androidId = Settings.Secure.getString(
				activity.getContentResolver(), Settings.Secure.ANDROID_ID);

		// no listener: the answer is not needed, and onResult would load the ad again
		rq = new TrackingRequest(null, event);
		params = RequestParams.buildIdParams(adConfig, adId);
		params.add(new BasicNameValuePair("boomguid", adConfig.getBoomGuid()));
		params.add(new BasicNameValuePair("platform", "mobile"));
		params.add(new BasicNameValuePair("fre", adConfig.getFreqCapValue()));
		params.add(new BasicNameValuePair("ID", adConfig.getVpid()));
		params.add(new BasicNameValuePair("ASIdentifierManagerID", androidId));
		params.add(new BasicNameValuePair("msdk", "Y"));
		params.add(new BasicNameValuePair("callback", String
				.valueOf(adConfig.getCallback())));

		params.add(new BasicNameValuePair("type", "interstitial"));
		switch (event) {
		case IMPRESSION:
			Log.v(TAG, "offerslist loading impression");
			// An impression replaces the whole list with a shorter offer-list set, so none of the
			// common parameters built above are sent for it.
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("offerList", "Y"));
			params.add(new BasicNameValuePair("boomguid", adConfig.getBoomGuid()));
			params.add(new BasicNameValuePair("msdk", "Y"));
			params.add(new BasicNameValuePair("ASIdentifierManagerID", androidId));
			break;

		case INTERSTITIAL_CLICKTHROUGH:
			params.add(new BasicNameValuePair("clickthrough", "Y"));
			break;
		case INTERSTITIAL_ADREADY:
			params.add(new BasicNameValuePair("adready", "Y"));
			break;

		case INTERSTITIAL_CALL:
			params.add(new BasicNameValuePair("call", "Y"));
			break;

		case INTERSTITIAL_SMS:
			params.add(new BasicNameValuePair("sms", "Y"));
			break;

		case INTERSTITIAL_CALENDER:
			params.add(new BasicNameValuePair("calender", "Y"));
			break;

		case INTERSTITIAL_CLOSE:
			params.add(new BasicNameValuePair("close", "Y"));
			break;

		case INTERSTITIAL_PLAYVIDEO:
			params.add(new BasicNameValuePair("playvideo", "Y"));
			break;

		case INTERSTITIAL_STOREPICTURE:
			params.add(new BasicNameValuePair("storepicture", "Y"));
			break;

		// Events without a case here, such as INTERSTITIAL_OPEN from open, are sent with only the
		// common parameters.
		default:
			break;
		}
		rq.setParams(params);
		// The endpoint is chosen from the event, so the same kind of parameter list can go to
		// different URLs.
		rq.setUrl(rq.getTrackingUrl(event));
		rq.execute();

	}

	/**
	 * Starts a background ImageDownloadingTask and does not wait for it; the task itself reports
	 * failures to the ad.
	 */
	private void downloadPicture(final String url, final MraidView ad) {
		final ImageDownloadingTask idt = new ImageDownloadingTask(activity, ad);
		idt.execute(new String[] { url });
	}

	/**
	 * Only show calls this, and show sets ready first, so the warning path is reached only if that
	 * order changes.
	 */
	private void showAd(final MraidView ad) {
		if (!ready) {
			Logger.warning(TAG, "interstitial is not ready to show");
			return;
		}
		ad.show();
	}

	private void loadAd(final String html) {
		createAdView(html);
	}

	/**
	 * The new view is not kept here; later callbacks such as onAdLoaded and show receive it as an
	 * argument. An IOException from the constructor is printed and nothing further happens.
	 */
	private void createAdView(final String html) {
		try {
			new MraidView(activity, html, this, offerListener, this, true, videoCallback);
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Always ends by loading the ad from the stored url.
	 */
	public void requestOffers() {
		final CampaignFetcher cp = new CampaignFetcher(this, TrackingEvent.GET_OFFER);
		final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("countrycode", "AU"));
		params.add(new BasicNameValuePair("version", "3.0"));
		params.add(new BasicNameValuePair("offerList", "Y"));
		params.add(new BasicNameValuePair("Preroll", ""));
		params.add(new BasicNameValuePair("Reward", ""));
		cp.setParams(params);
		loadAd(url);
	}

	@Override
	public void onResult(final AdResult result) {

		// the result type is only read; the ad is loaded in every case
		if (result.getStatus() != 2) {
			result.getTrackingEvent().ordinal();
		}
		loadAd(url);
	}

	/**
	 * Stores the campaign and offer id that trackEvent and handleClickThrough read; call this
	 * before the ad triggers any tracked action.
	 */
	public void setAdConfig(final AdCampaign adConfig,
			final String offerId) {
		this.adConfig = adConfig;
		this.adId = offerId;
	}

	@Override
	public void onAdLoaded(final MraidView ad) {
		AdEventDispatcher.getInstance().dispatchLoaded(ad, host);
	}

	@Override
	public void expand(final MraidView ad, final String url) {
		ad.expand(url);
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call. If no
	 * app handles the intent, startActivity throws and the tracking call is skipped.
	 */
	@Override
	public void call(final String uri) {
		final Intent callIntent = new Intent(Intent.ACTION_DIAL,
				Uri.parse(uri));
		activity.startActivity(callIntent);
		trackEvent(TrackingEvent.INTERSTITIAL_CALL);
	}

	@Override
	public void createCalendarEvent(final String event, final MraidView ad) {
		try {
			AppUtils.addCalendarEvent(activity, event);
		} catch (final JSONException e) {
			Logger.error(TAG, e.getMessage());
			AppUtils.triggerMraidError(ad, e.getMessage(),
					"createCalenderEvent");
		}
		trackEvent(TrackingEvent.INTERSTITIAL_CALENDER);

	}

	@Override
	public void show(final MraidView ad) {
		ready = true;
		if (ad.isReady()) {
			showAd(ad);
		}
		AdEventDispatcher.getInstance().dispatchShown(ad, host);
	}

	@Override
	public void setOrientationProperties(final MraidView ad,
			final String properties) {
		try {
			// Both keys must be present. A missing allowOrientationChange or forceOrientation
			// throws JSONException, which is reported to the ad instead.
			final JSONObject json = new JSONObject(properties);
			ad.setOrientationProperties(json.getBoolean("allowOrientationChange"),
					json.getString("forceOrientation"));
		} catch (final JSONException e) {
			Logger.error(TAG, e.getMessage());
			AppUtils.triggerMraidError(ad, e.getMessage(),
					"setOrientationProperties");
		}
	}

	@Override
	public void playVideo(final String uri) {
		if (offerListener != null || videoCallback == null) {
			handleClickThrough(uri);
		} else {
			videoCallback.play(uri);
		}
	}

	@Override
	public void storePicture(final String url, final MraidView ad) {
		try {
			final String imageUrl = URLDecoder.decode(url, "UTF-8");
			downloadPicture(imageUrl, ad);
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			AppUtils.triggerMraidError(ad, e.getMessage(), "storePicture");
		}
		// This is tracked as soon as the download is started, so it does not mean the picture was
		// saved.
		trackEvent(TrackingEvent.INTERSTITIAL_STOREPICTURE);

	}

	@Override
	public void onAdDismissed(final MraidView ad) {
		ready = false;
		if (offerListener != null) {
			offerListener.closeOfferList();
		}
		if (videoCallback != null) {
			activity.finish();
		}
	}

	@Override
	public void setResizeProperties(final MraidView ad,
			final String properties) {
		Logger.error(TAG, "setResizeProperties :: " + properties);
		try {
			// Any JSON object is accepted and passed whole to the view; only text that cannot be
			// parsed is reported as an MRAID error.
			final JSONObject json = new JSONObject(properties);
			ad.setResizeProperties(json);
		} catch (final JSONException e) {
			e.printStackTrace();
			Logger.error(TAG, e.getMessage());
			AppUtils.triggerMraidError(ad, e.getMessage(),
					"setResizeProperties");
		}

	}

	@Override
	public void sendSms(final String uri) {
		// ACTION_SENDTO with an sms: URI opens a messaging app addressed to that number without
		// sending anything.
		final Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse(uri));
		activity.startActivity(sendIntent);
		trackEvent(TrackingEvent.INTERSTITIAL_SMS);

	}

	/**
	 * Stores the decoded uri in adConfig as its MRAID url, then starts either the YouTube player
	 * or the other player depending on AppUtils.isCreativeValid. A decode failure returns before
	 * any player is started.
	 */
	public void handleClickThrough(final String uri) {
		try {
			adConfig.setMraidUrl(URLDecoder.decode(uri, "UTF-8"));
		} catch (final Exception e) {
			e.printStackTrace();
			return;
		}
		if (AppUtils.isCreativeValid(adConfig)) {
			Logger.verbose("TAG", "YOUTUBE" + adConfig.getTitle());
			AppUtils.startYouTubePlayer(activity, adConfig);
		} else {
			Logger.verbose("TAG", "NON YOUTUBE" + adConfig.getTitle());
			AppUtils.startNonYoutubePlayer(activity, adConfig);
		}
	}

	@Override
	public void close(final MraidView ad) {
		ad.close();
	}

	@Override
	public void useCustomClose(final MraidView ad, final String useCustomClose) {
		ad.useCustomClose(useCustomClose);
	}

	@Override
	public void open(final String uri) {
		// ACTION_VIEW lets the system pick the handler for the URI, usually a browser for http
		// links; INTERSTITIAL_OPEN is then tracked.
		final Intent openIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(uri));
		activity.startActivity(openIntent);
		trackEvent(TrackingEvent.INTERSTITIAL_OPEN);
	}

	@Override
	public void resize(final MraidView ad) {
		ad.resize();
	}
}
