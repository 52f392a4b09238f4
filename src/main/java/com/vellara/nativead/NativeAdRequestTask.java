/*
 * Sends one GET request whose endpoint depends on the request type, then fills the inherited
 * result from the response. Campaign requests use Gson to parse a JSON list and map its first
 * campaign into NativeAdData; video campaigns also parse their VAST data to find a landing URL.
 * Successful campaign parsing sets only the data and leaves the status untouched. Comments
 * requests yield a VideoFormat with status 300. Each tracking type sets a fixed status with data
 * true, and NativeAdController matches on these statuses.
 */
package com.vellara.nativead;

import android.content.Context;

import com.vellara.data.AdCampaign;
import com.vellara.logging.Logger;
import com.vellara.request.RequestHandler;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;
import com.vellara.result.ErrorType;
import com.vellara.nativead.model.NativeAdData;
import com.vellara.nativead.model.Transcript;
import com.vellara.nativead.model.VideoFormat;
import com.vellara.vast.VastParser;
import com.vellara.vast.info.Linear;
import com.vellara.vast.info.MediaFile;
import com.vellara.vast.info.VastAdGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs native ad requests and parses their responses.
 */
public class NativeAdRequestTask extends RequestHandler {

	/**
	 * GETDATA and GETCOMMENTS each have their own endpoint. The other seven types all use the
	 * tracking endpoint and differ only in the status set in onResponse.
	 */
	enum RequestType {GETDATA, GETCOMMENTS, SAVECOMMENT, LIKE, SHARE, CLOSE, IM, CLICK, TIME}

	private RequestType type;
	private VastAdGroup vastAdGroup;
	private Context context;

	public NativeAdRequestTask(Context context, ResultCallback listener, RequestType type) {
		super(listener, type == RequestType.GETDATA ? "https://apps.campaigns.example/MobileWS/GetCampaigns?" : type == RequestType.GETCOMMENTS ? "https://content.adplatform.example/alpha/ads/ws/comments.php?" : "https://content.adplatform.example/alpha2/ads/ads_track/tracking.php?", RequestHandler.HttpMethod.GET);
		this.type = type;
		this.context = context;
	}

	/**
	 * Get the String value
	 * @param cs the object
	 * @return the String value or "" if it is null.
	 */
	private String toStringOrEmpty(Object cs) {
		if (cs == null) {
			return "";
		} else {
			return cs.toString();
		}
	}

	@Override
	protected Void runInBackground(Void... params) {
		// If performRequest throws, the listener receives the result as it stood at that point,
		// with whatever status had been set before the failure.
		try {
			performRequest();
			isCancelled();
		} catch (Exception exp) {
			if (listener != null) {
				listener.onResult(result);
			}
		}
		return null;
	}

	@Override
	protected void onResponse(String response) {
		if (type == RequestType.GETDATA) {
			try {
				Gson gson = new Gson();

				// Convert the JSON string to a list of campaigns with Gson
				Type cmpnArrType = new TypeToken<List<AdCampaign>>() {}.getType();
				// An empty response makes Gson return null, so get(0) below throws a
				// NullPointerException that escapes the general catch. An empty list instead
				// throws IndexOutOfBoundsException and ends in status 2.
				List<AdCampaign> campaigns = gson.fromJson(response, cmpnArrType);

				AdCampaign campaign = campaigns.get(0);
				NativeAdData nativeAd = new NativeAdData();

				nativeAd.setCategory(campaign.getCategory());
				nativeAd.setDescription(campaign.getDescription());
				nativeAd.setDisclaimer(campaign.getDisclaimer());

				// Determine campaign type
				if (campaign.getOfferTitle() != null && !campaign.getOfferTitle().isEmpty() && !campaign.getOfferTitle().equalsIgnoreCase("null")) {
					nativeAd.setCampaignType(NativeAdData.CampaignType.OfferCampaign);
				}
				else if (campaign.getVideoTitle() != null && !campaign.getVideoTitle().isEmpty() && !campaign.getVideoTitle().equalsIgnoreCase("null")) {
					nativeAd.setCampaignType(NativeAdData.CampaignType.VideoCampaign);
					nativeAd.setAutoPlay(true);

					if (campaign.hasStartDate()) {
						campaign.getStartDate();
					}
				}
				else {
					// This is thrown inside the outer try, so it lands in the general catch and
					// sets status 2, INTERNAL_ERROR and AD_FAILED.
					throw new RuntimeException("Critical Error! Unknown campaign type from server. Check server response.");
				}

				// Add suitable values to NativeAd object
				switch (nativeAd.getCampaignType()) {
					case OfferCampaign:
						nativeAd.setTitle(toStringOrEmpty(campaign.getOfferTitle()));
						nativeAd.setDisclaimer(toStringOrEmpty(campaign.getOfferDisclaimer()));
						nativeAd.setDescription(toStringOrEmpty(campaign.getOfferDescription()));
						nativeAd.setCta(toStringOrEmpty(campaign.getOfferCta()));
						nativeAd.setImageUrl(toStringOrEmpty(campaign.getOfferImageUrl()));
						break;

					case VideoCampaign:
						// Failures here are only logged, so fields not yet reached keep their
						// earlier values and the request still succeeds.
						try {
							nativeAd.setTitle(toStringOrEmpty(campaign.getVideoTitle()));
							nativeAd.setDescription(toStringOrEmpty(campaign.getVideoDescription()));
							nativeAd.setCta(toStringOrEmpty(campaign.getVideoCta()));
							nativeAd.setImageUrl(toStringOrEmpty(campaign.getVideoImageUrl()));

							nativeAd.setDisclaimer(toStringOrEmpty(campaign.getVideoDisclaimer()));
						}catch (Exception e){
							Logger.error("RequestBaseHandler", e.getMessage());
						}

						break;

					default:
						throw new RuntimeException("Critical Error! Unknown campaign type from server");
				}

				String actionType = campaign.getActionType();
				// A missing action type becomes None. A name that matches no ActionType constant
				// makes valueOf throw, and the request fails with status 2.
				nativeAd.setActionType(actionType == null ? NativeAdData.ActionType.None : NativeAdData.ActionType.valueOf(actionType));

				nativeAd.setIconUrl(toStringOrEmpty(campaign.getIconUrl()));
				nativeAd.setClickUrl(toStringOrEmpty(campaign.getClickUrl()));

				nativeAd.setTrackingUrl(toStringOrEmpty(campaign.getTrackingUrl()));
				nativeAd.setImpressionUrl(toStringOrEmpty(campaign.getImpressionUrl()));
				nativeAd.setReviewCount(toStringOrEmpty(campaign.getReviewCount()));
				nativeAd.setCategory(toStringOrEmpty(campaign.getCategory()));

				nativeAd.setCurrency(toStringOrEmpty(campaign.getCurrency()));

				campaign.getVpid();

				// NativeAdController overwrites this value with the generated vpid when that reply
				// arrives.
				nativeAd.setVpid(toStringOrEmpty(campaign.getVpid()));
				if (campaign.isSkippable()) {
					nativeAd.setSkippable(true);
					nativeAd.setHeadline(campaign.getHeadline());
					nativeAd.setSponsor(campaign.getSponsor());
					nativeAd.setBrandName(campaign.getBrandName());
					nativeAd.setAppStoreUrl(campaign.getAppStoreUrl());
					nativeAd.setPackageName(campaign.getPackageName());
					nativeAd.setRating(campaign.getRating());
				}
				if (nativeAd.getCampaignType() == NativeAdData.CampaignType.VideoCampaign) {
					vastAdGroup = new VastAdGroup();
					AdResult adResult = new AdResult();
					adResult.setData(campaign);
					vastAdGroup = new VastParser(context, adResult, vastAdGroup).parse();

					HashMap<String, List<Object>> adsByType = vastAdGroup.getExtensions();
					Linear linear = null;
					int i = -1;
					// Map keys are unique, so the inline branch runs at most once, with i at 0,
					// and takes the first inline entry as the Linear.
					for (String type : adsByType.keySet()) {
						if (type.equals("inline")) {
							List<Object> linears = adsByType.get("inline");
							i++;
							linear = (Linear) linears.get(i);
						} else if (type.equals("wrapper")) {
							List<Object> wrappers = adsByType.get("wrapper");
						}
					}
					if (linear != null) {
						// The landing URL is the first media file's URL, and it is the link shared
						// for video campaigns. An empty media file list throws here and fails the
						// request with status 2.
						nativeAd.setLandingUrl(toStringOrEmpty(((MediaFile) linear.getMediaFiles().get(0)).getUrl()));
						Logger.error("RequestBaseHandler", "");
					}
					Logger.error("RequestBaseHandler", "");
				}
				result.setData(nativeAd);

				Logger.error("RequestBaseHandler", "Response" + response);
			} catch (NullPointerException e) {
				throw new RuntimeException(e.getMessage());
			} catch (Exception e) {
				Logger.error("RequestBaseHandler","NativeAdRequestHandler: Error - " + e.getMessage());
				result.setStatus(2);
				result.setError(ErrorType.INTERNAL_ERROR);
				result.setEvent(AdResult.ResultEvent.AD_FAILED);
			}
		} else if (type == RequestType.GETCOMMENTS) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject commentsObj = json.getJSONObject("Comments");
				int totalReviewsCount = commentsObj.getInt("total_number");

				String likeCount = null;
				String shareCount = null;

				VideoFormat videoInfo;
				// With zero comments, only the like and share counts are read and stored as width
				// and height, and a value containing "null" becomes "0"; for example, "Like": 12
				// gives width "12". Otherwise Gson maps the whole response onto VideoFormat.
				if (totalReviewsCount == 0) {
					videoInfo = new VideoFormat();

					likeCount = json.getString("Like");
					videoInfo.setWidth(likeCount == null || likeCount.contains("null") ? "0" : likeCount);

					shareCount = json.getString("Share");
					videoInfo.setHeight(shareCount == null || shareCount.contains("null") ? "0" : shareCount);

					Transcript transcript = new Transcript();
					transcript.setDurationSeconds(0);
					videoInfo.setTranscript(transcript);
				} else {
					videoInfo = new Gson().fromJson(response, VideoFormat.class);
				}

				result.setStatus(300);
				result.setData(videoInfo);
			} catch (JSONException e) {
				result.setStatus(2);
				e.printStackTrace();
			}

		} else if (type == RequestType.SAVECOMMENT) {
			// Tracking replies are not parsed. Each type maps to a fixed status: SAVECOMMENT 301,
			// LIKE 302, SHARE 303, IM 304, CLICK 305, CLOSE 306, TIME 307.
			result.setStatus(301);
			result.setData(true);

		} else if (type == RequestType.CLICK) {
			result.setStatus(305);
			result.setData(true);
		} else if (type == RequestType.CLOSE) {
			result.setStatus(306);
			result.setData(true);
		} else if (type == RequestType.IM) {
			result.setStatus(304);
			result.setData(true);
		} else if (type == RequestType.LIKE) {
			result.setStatus(302);
			result.setData(true);
		} else if (type == RequestType.SHARE) {
			result.setStatus(303);
			result.setData(true);
		} else if (type == RequestType.TIME) {
			result.setStatus(307);
			result.setData(true);
		}

	}



}
