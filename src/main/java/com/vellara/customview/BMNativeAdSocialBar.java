/*
 * Social bar under a native ad with like, comment and share buttons and a counter beside each.
 * bind() stores the ad data, the host ad view, the social data and the Facebook CallbackManager,
 * then inflates the layout; only after that can bindSocialData() fill the counters. A click
 * flashes the button's pressed drawable for one second, then tracks a like, opens a comments
 * activity or starts a Facebook share. Share outcomes come back through the FacebookCallback
 * methods, and tracking results through onResult(), which bumps the like or share counter.
 */
package com.vellara.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.ResourceIds.DrawableIds;
import com.vellara.ResourceIds.LayoutIds;
import com.vellara.ResourceIds.ViewIds;
import com.vellara.ads.AdNetworksManager;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;
import com.vellara.nativead.NativeAdCommentsActivity;
import com.vellara.nativead.NativeAdHelper;
import com.vellara.nativead.model.NativeAdData;
import com.vellara.nativead.model.VideoFormat;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public class BMNativeAdSocialBar extends LinearLayout implements View.OnClickListener, ResultCallback,
		FacebookCallback {

	/**
	 * Looked up in initViews(), so they stay null until bind() has run, for instance when only the
	 * one- or two-argument constructor was used.
	 */
	private ImageButton likeButton, commentButton, shareButton;
	private TextView likeCount, commentCount, shareCount;
	private VideoFormat socialData;
	NativeAdView adView;
	private NativeAdData nativeAd;
	private CallbackManager callbackManager;
	private final String logTag = getClass().getSimpleName();

	public BMNativeAdSocialBar(Context context) {
		super(context);
	}

	public BMNativeAdSocialBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BMNativeAdSocialBar(Context context, NativeAdView adView,
			NativeAdData nativeAd, VideoFormat socialData,
			CallbackManager callbackManager) {
		super(context);
		bind(adView, nativeAd, socialData, callbackManager);
	}

	private void initViews() {
		removeAllViews();
		inflate(getContext(), LayoutIds.bmnativead_socialbar, this);
		likeButton = (ImageButton) findViewById(ViewIds.idBtnLike);
		commentButton = (ImageButton) findViewById(ViewIds.idBtnComment);
		shareButton = (ImageButton) findViewById(ViewIds.idBtnShare);
		likeCount = (TextView) findViewById(ViewIds.idTxtLike);
		commentCount = (TextView) findViewById(ViewIds.idTxtComment);
		shareCount = (TextView) findViewById(ViewIds.idTxtShare);
		likeButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	private void incrementCount(TextView view) {
		// Parses the shown text, so "41" becomes "42"; text that is not a base-10 int throws
		// NumberFormatException.
		int count = Integer.parseInt(view.getText().toString());
		view.setText(String.valueOf(++count));
	}

	@Override
	public void onResult(AdResult result) {
		TextView target = null;
		// Status 302 picks the like counter and 303 the share counter; any other status leaves
		// both counters unchanged.
		switch (result.getStatus()) {
		case 302:
			target = likeCount;
			break;
		case 303:
			target = shareCount;
			break;
		}

		if (target != null) {
			incrementCount(target);
		}
	}

	/**
	 * Each call replaces this view's content with a freshly inflated layout and wires the
	 * listeners to its buttons.
	 */
	public void bind(NativeAdView adView, NativeAdData nativeAd,
			VideoFormat socialData, CallbackManager callbackManager) {
		this.nativeAd = nativeAd;
		this.socialData = socialData;
		this.callbackManager = callbackManager;
		this.adView = adView;
		// initViews() is what creates the counter views, so bindSocialData() needs a bind() before
		// it.
		initViews();
	}

	public void bindSocialData(VideoFormat socialData) {
		this.socialData = socialData;
		// Counters are filled from socialData as is: its width into likes, its transcript's
		// duration in seconds into comments, and its height into shares. A null socialData or
		// transcript throws NullPointerException.
		likeCount.setText(String.valueOf(socialData.getWidth()));
		commentCount.setText(String.valueOf(socialData.getTranscript().getDurationSeconds()));
		shareCount.setText(String.valueOf(socialData.getHeight()));
	}

	public void onCancel() {
		Log.d(logTag, "fb share cancel");
	}

	public void onError(FacebookException exception) {
		Log.d(logTag, "fb share error");
		AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
		alertDialog.setTitle("Error!");
		alertDialog.setMessage("Cannot share to facebook. Please try again.");
		alertDialog.show();
	}

	public void onShareSuccess(Sharer.Result result) {
		Log.d(logTag, "fb share success");
		NativeAdHelper.trackEvent(getContext(), this, nativeAd,
				"share", null);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(likeButton)) {
			Log.v(logTag, "btn like clicked");
			// Each button shows its pressed drawable, and a Handler on the current thread's looper
			// restores the normal one 1000 ms later; every tap schedules its own restore.
			likeButton.setBackgroundResource(DrawableIds.btn_like_pressed);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					likeButton.setBackgroundResource(DrawableIds.btn_like_normal);
				}
			}, 1000);
			// The tap alone does not move the like counter; that happens only if onResult() later
			// receives status 302.
			NativeAdHelper.trackEvent(getContext(), this, nativeAd,
					"Like", null);
		} else if (v.equals(commentButton)) {
			Log.v(logTag, "btn comment clicked");
			commentButton.setBackgroundResource(DrawableIds.btn_comment_pressed);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					commentButton.setBackgroundResource(DrawableIds.btn_comment_normal);
				}
			}, 1000);
			// The comments screen opens only for ads whose isAutoPlay() is true; otherwise the tap
			// just flashes the button. Social data and ad data travel as Serializable extras under
			// the two keys shown, and the host ad view is handed to the activity class before the
			// activity starts.
			if (nativeAd.isAutoPlay()) {
				Bundle args = new Bundle();
				args.putSerializable("keyBMNativeAdSocialData", socialData);
				args.putSerializable(
						"keyBMNativeAdData", nativeAd);
				NativeAdCommentsActivity.setNativeAdView(adView);
				NativeAdHelper.startActivity(getContext(), NativeAdCommentsActivity.class, args);
			}
		} else if (v.equals(shareButton)) {
			Log.v(logTag, "btn share clicked");
			shareButton.setBackgroundResource(DrawableIds.btn_share_pressed);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					shareButton.setBackgroundResource(DrawableIds.btn_share_normal);
				}
			}, 1000);
			// The share needs the Activity held by AdNetworksManager; this bar is the
			// FacebookCallback, so the outcome lands in onSuccess(), onCancel() or onError().
			Activity activity = AdNetworksManager.getInstance().getActivity();
			NativeAdHelper.shareAd(activity, nativeAd,
					callbackManager, this);
		}
	}

	@Override
	public void onSuccess(Object result) {
		// The unchecked cast means a result of any other type throws ClassCastException.
		onShareSuccess((Sharer.Result) result);
	}
}
