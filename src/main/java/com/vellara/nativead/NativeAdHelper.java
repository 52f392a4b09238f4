package com.vellara.nativead;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import com.vellara.request.ResultCallback;
import com.vellara.nativead.model.NativeAdData;
import com.vellara.nativead.model.VideoFormat;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * NativeAd Helper class to perform the operations on NativeAd.
 * like request impression, request share and open aff link and perform
 * various tracking on NativeAds.
 */
public class NativeAdHelper {

	/**
	 * Utility method to build bundle.
	 *
	 * @param data
	 * 		{@link com.vellara.nativead.model.NativeAdData} native ad data.
	 * @param videoFormat
	 *      Video Format - for Social actions on videos.
	 * @return
	 *      returns the bundle.
	 */
	private static Bundle buildBundle(NativeAdData data, VideoFormat videoFormat) {
		// Uses the same keys as the map NativeAdController passes to onNativeAdReady.
		Bundle bundle = new Bundle();
		bundle.putSerializable("keyBMNativeAdData", data);
		bundle.putSerializable("keyBMNativeAdSocialData", videoFormat);
		return bundle;
	}

	/**
	 * Utility method to build tracking params.
	 *
	 * @param ad
	 *      {@link com.vellara.nativead.model.NativeAdData}
	 * @param type
	 *      Like, Share, IM, etc.
	 * @return
	 *      returns the tracking params.
	 */
	private static ArrayList<BasicNameValuePair> buildTrackingParams(NativeAdData ad, String type) {
		// Every tracking call sends these four fields first, and trackEvent appends caller params
		// after them.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ID", ad.getReviewCount()));
		params.add(new BasicNameValuePair("vpid", ad.getVpid()));
		params.add(new BasicNameValuePair("boomguid", ad.getCurrency()));//publisher id
		params.add(new BasicNameValuePair("type", type));
		return params;
	}

	/**
	 * Share the ad.
	 *
	 * @param activity
	 *      the activity.
	 * @param ad
	 *      {@link com.vellara.nativead.model.NativeAdData}
	 * @param callbackManager
	 *      CallbackManager
	 * @param callback
	 *      FacebookCallback
	 */
	public static void shareAd(Activity activity, NativeAdData ad, CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		// A null ad does nothing. The Facebook SDK is initialized before the ShareDialog is
		// created.
		if (ad != null) {
			// Common code
			FacebookSdk.sdkInitialize(activity);
			ShareLinkContent content = null;

			// Determine campaign type and do required actions
			if (ad.getCampaignType() == NativeAdData.CampaignType.OfferCampaign) {
				SharePhoto photo = new SharePhoto.Builder().setImageUrl(Uri.parse(ad.getTitle())).build();

				ArrayList<SharePhoto> arrayList = new ArrayList<SharePhoto>();
				arrayList.add(photo);

				SharePhotoContent shareLinkContent = new SharePhotoContent.Builder().setContentUrl(Uri.parse(ad.getTitle())).setPhotos(arrayList).build();

				content = new ShareLinkContent.Builder()
						.setContentTitle(ad.getDescription())
						.setContentDescription(ad.getCta())
						.setImageUrl(Uri.parse(ad.getTitle()))
						.setContentUrl(Uri.parse(ad.getTitle()))
						.build();


			} else if (ad.getCampaignType() == NativeAdData.CampaignType.VideoCampaign) {
				// The landing URL is set by NativeAdRequestTask only when VAST parsing found an
				// inline linear with a media file.
				content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(ad.getLandingUrl()))
						.setContentTitle(ad.getDescription())
						.setContentDescription(ad.getCta())
						.build();
			} else {
				// Any campaign type other than offer or video returns without showing a dialog.
				return; // if nothing than return
			}

			ShareDialog shareDialog = new ShareDialog(activity);
			shareDialog.registerCallback(callbackManager, callback);

			try {
				// Any exception from show, whatever its cause, is reported with the Facebook App
				// Id message.
				shareDialog.show(content);
			} catch (Exception exp) {
				new AlertDialog.Builder(activity).setMessage("Facebook App Id is not configured.").setTitle("Error!").show();
			}
		}
	}

	/**
	 * request ad event.
	 *
	 * @param context
	 *      the context.
	 * @param callback
	 *      ResultCallback
	 * @param ad
	 *       {@link com.vellara.nativead.model.NativeAdData}
	 * @param act
	 *      Like, Share, IM, etc.
	 * @param params
	 *      the http params.
	 */
	public static void trackEvent(Context context, ResultCallback callback, NativeAdData ad, String act, ArrayList<BasicNameValuePair> params) {

		// Unrecognized act values fall back to CLOSE. Matching is case-sensitive, so "Like" and
		// "IM" must be passed in exactly that case and the others in lowercase.
		NativeAdRequestTask.RequestType requestType = NativeAdRequestTask.RequestType.CLOSE;
		switch (act) {
			case "time":
				requestType = NativeAdRequestTask.RequestType.TIME;
				break;
			case "share":
				requestType = NativeAdRequestTask.RequestType.SHARE;
				break;
			case "Like":
				requestType = NativeAdRequestTask.RequestType.LIKE;
				break;
			case "IM":
				requestType = NativeAdRequestTask.RequestType.IM;
				break;
			case "close":
				requestType = NativeAdRequestTask.RequestType.CLOSE;
				break;
			case "click":
				requestType = NativeAdRequestTask.RequestType.CLICK;
				break;
			default:
				break;
		}

		NativeAdRequestTask impressionTask = new NativeAdRequestTask(context, callback, requestType);
		// The raw act string is sent as "type", so a value that fell back to CLOSE still sends its
		// original text.
		ArrayList<BasicNameValuePair> arrPar = buildTrackingParams(ad, act);
		if (params != null) {
			arrPar.addAll(params);
		}
		impressionTask.setParams(arrPar);
		impressionTask.execute();
	}

	/**
	 * Open the {@link NativeAdVideoPlayerActivity} and play the ad.
	 *
	 * @param context
	 *      the context.
	 * @param data
	 *       {@link com.vellara.nativead.model.NativeAdData}
	 * @param videoFormat
	 *      the social format data.
	 * @param showBackButton
	 *      stored under "backButtonKey".
	 * @param showMediaController
	 *      stored under "keyShowMediaController".
	 */
	public static void openVideoPlayer(Context context, NativeAdData data, VideoFormat videoFormat, boolean showBackButton, boolean showMediaController) {
		// buildBundle never returns null, so this branch always runs.
		Bundle bundle = buildBundle(data, videoFormat);
		if (bundle != null) {
			bundle.putBoolean("keyShowMediaController", showMediaController);
			bundle.putBoolean("backButtonKey", showBackButton);
			// Passing false adds FLAG_ACTIVITY_NO_HISTORY, so the player is not kept on the back
			// stack once the user leaves it.
			startActivityWithFlag(context, NativeAdVideoPlayerActivity.class, bundle, false);
		}
	}

	/**
	 * Open an activity with the values provided in parameters.
	 *
	 * @param context
	 *      the context
	 * @param cls
	 *      the activity class to open.
	 * @param bundle
	 *      the bundle to pass the data in activity.
	 */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		// -1 means no flags are added.
		startActivityWithFlags(context, cls, bundle, -1);
	}

	/**
	 * Open an activity with the values provided in parameters.
	 *
	 * @param cls
	 *      the activity class to open.
	 * @param bundle
	 *      the bundle to pass the data in activity.
	 * @param flag
	 *      flags to use for the intent, or -1 for none.
	 */
	public static void startActivityWithFlags(Context context, Class<?> cls, Bundle bundle, int flag) {
		Intent intent = new Intent(context, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		// Because -1 means "none", it cannot be passed as a real flag mask. Other flags are ORed
		// into the intent's existing flags.
		if (flag != -1)
			intent.setFlags(intent.getFlags() | flag);
		context.startActivity(intent);
	}

	/**
	 * Start an activity with the given data.
	 *
	 * @param context
	 *      the context.
	 * @param act
	 *      the activity class to open.
	 * @param bundle
	 *      the data
	 * @param flag
	 *      when false, the activity is started with FLAG_ACTIVITY_NO_HISTORY.
	 */
	private static void startActivityWithFlag(Context context, Class<?> act, Bundle bundle, boolean flag) {
		Intent intent = new Intent(context, act);
		// Unlike startActivityWithFlags, this method does not check bundle for null.
		intent.putExtras(bundle);
		if (!flag)
			intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(intent);
	}

	/**
	 * This methods opens an intent to browser with a handy validation
	 *
	 * @param url
	 *      the provided url
	 */
	public static void openUrl(Context context, String url) {
		// handy stuff to avoid messing up browser!!

		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		}
	}

	/**
	 * Method for adding progress bar to view group.
	 *
	 * @param group       View to add progress bar
	 * @param progressBar Progress bar to add to view group.
	 */
	public static void addCenteredProgressBar(ViewGroup group, ProgressBar progressBar) {
		ViewGroup.MarginLayoutParams params;
		if (group instanceof LinearLayout) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
			// A bar that already has a parent is left where it is and is not moved.
			if (progressBar.getParent() != null) {
				return;
			}
		} else {
			params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
			if (progressBar.getParent() != null) {
				return;
			}
		}

		// Any group that is not a LinearLayout gets RelativeLayout params, which center the bar
		// only inside a RelativeLayout.
		group.addView(progressBar, params);
	}

	/**
	 * Utility method for removing progress bar from view group.
	 *
	 * @param progressBar Progress bar to remove.
	 */
	public static void removeProgressBar(ProgressBar progressBar) {
		// Does nothing if the bar is not attached to a parent.
		if (progressBar.getParent() != null) {
			((ViewGroup) progressBar.getParent()).removeView(progressBar);
		}
	}

	/**
	 * Utility method for checking if a string is blank or not.
	 *
	 * @param str String to check.
	 * @return boolean True if string is not null or empty.
	 */
	public static boolean isNotBlank(String str) {

		if (str == null) {
			return false;
		}

		// Strings of only whitespace count as blank.
		return !str.trim().isEmpty();
	}
}
