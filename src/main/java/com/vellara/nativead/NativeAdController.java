/*
 * Loads one native ad by starting two requests at once, a campaign-data request and a
 * vpid-generation request, with this object as the callback for both. The campaign reply (status
 * 0) starts a comments request. The vpid reply (status 200) is copied onto the ad data whichever
 * of the two arrives first. The comments reply (status 300) completes the ad and hands it to the
 * listener. Tracking statuses 302 to 307 are ignored; any other status, or any exception, reports
 * a failed load.
 */
package com.vellara.nativead;

import android.app.Activity;

import com.vellara.ads.AdCallback;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.data.TrackingRequest;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;
import com.vellara.nativead.model.NativeAdData;
import com.vellara.nativead.model.VideoFormat;
import com.vellara.util.AppUtils;
import com.vellara.vast.BidRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class NativeAdController implements ResultCallback {
	private Activity activity;
	private String publisherGuid;
	private NativeAdRequestTask requestTask;
	private AdCallback adListener;
	private NativeAdData adData;
	private TrackingRequest vpidTask;
	/**
	 * The vpid reply, kept for an ad data reply that arrives after it.
	 */
	private String vpid;

	public NativeAdController(Activity activity, String publisherGuid, AdCallback adListener) {
		this.activity = activity;
		this.publisherGuid = publisherGuid;
		this.adListener = adListener;
	}

	public void loadAd() {
		// The data task is created on the first call and kept in the field; later calls only
		// replace its params.
		if(requestTask == null){
			requestTask = new NativeAdRequestTask(activity, this, NativeAdRequestTask.RequestType.GETDATA);
		}
		String countryCode = AppUtils.getCountryCode(activity);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("publisherGUID", publisherGuid));
		params.add(new BasicNameValuePair("type", "native"));
		params.add(new BasicNameValuePair("countrycode", countryCode));
		params.add(new BasicNameValuePair("version", "3.0"));

		new BidRequestBuilder(activity).buildRequest().toString();

		requestTask.setParams(params);
		requestTask.execute();

		if(vpidTask == null){
			vpidTask = new TrackingRequest(this, TrackingRequest.TrackingEvent.GENERATE_VPID);
		}
		ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		// The vpid request sends the publisher GUID under the "boomguid" key rather than
		// "publisherGUID".
		data.add(new BasicNameValuePair("boomguid", publisherGuid));
		vpidTask.setParams(data);
		vpidTask.setUrl(vpidTask.getTrackingUrl(TrackingRequest.TrackingEvent.GENERATE_VPID));
		vpidTask.execute();
	}

	@Override
	public void onResult(AdResult result) {
		try {
			// 0: ad data loaded, 200: vpid generated, 300: social data loaded, 302-307: tracking done
			if (result.getStatus() == 0 && result.getData() != null) {
				adData = (NativeAdData) result.getData();
				if (vpid != null) {
					adData.setVpid(vpid);
				}
				// A new comments task is built for each ad, with the review count value sent as
				// "ID". Its reply comes back here as status 300, or as status 2 on bad JSON, which
				// falls to the failure branch.
				NativeAdRequestTask commentsTask = new NativeAdRequestTask(activity, this, NativeAdRequestTask.RequestType.GETCOMMENTS);

				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("ID", adData.getReviewCount()));
				commentsTask.setParams(params);
				commentsTask.execute();
			} else if (result.getStatus() == 200) {
				// adData is only set by a status 0 result. If the vpid arrives first, it is kept
				// and set on the ad data once that arrives.
				vpid = result.getData().toString();
				if (adData != null) {
					adData.setVpid(vpid);
				}
			} else if (result.getStatus() == 300) {
				VideoFormat videoInfo = (VideoFormat) result.getData();
				// Relies on adData from an earlier status 0 reply. If adData is null, the
				// resulting exception is caught below and reported as a failed load.
				adData.setVideoInfo(videoInfo);

				HashMap<String, Object> nativeAdData = new HashMap<>();
				// These map keys match the bundle keys in NativeAdHelper, so the same names
				// identify the ad data and the social data.
				nativeAdData.put("keyBMNativeAdData", adData);
				nativeAdData.put("keyBMNativeAdSocialData", videoInfo);
				nativeAdData.put("keyAdType", AdNetworksManager.AdNetwork.BoomAds);

				adListener.onNativeAdReady(nativeAdData);
			} else if (result.getStatus() == 305) {

			} else if (result.getStatus() == 306) {

			} else if (result.getStatus() == 304) {

			} else if (result.getStatus() == 302) {

			} else if (result.getStatus() == 303) {

			} else if (result.getStatus() == 307) {

			} else {
				adListener.onAdFailedToLoad(new AdInfo(AdNetworksManager.AdNetwork.BoomAds, AdNetworksManager.AdPlacement.Native), AppUtils.toAdError(result.getError()));
			}

		} catch (Exception exp) {
			// Also catches cast failures and null data, such as a status 200 reply with no data,
			// and reports them with whatever error the result carries.
			adListener.onAdFailedToLoad(new AdInfo(AdNetworksManager.AdNetwork.BoomAds, AdNetworksManager.AdPlacement.Native), AppUtils.toAdError(result.getError()));
		}
	}
}
