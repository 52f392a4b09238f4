/*
 * Shows a native ad's comments from the social data passed in the intent and posts new ones
 * through a SAVECOMMENT request. onCreate fills the adapter from the transcript's cues, and
 * onClick sends a comment. The callback adds the comment to the list, the transcript and, when one
 * is set, the shared static ad view.
 */
package com.vellara.nativead;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.vellara.ResourceIds.LayoutIds;
import com.vellara.ResourceIds.ViewIds;
import com.vellara.customview.NativeAdView;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;
import com.vellara.nativead.model.NativeAdData;
import com.vellara.nativead.model.Subtitle;
import com.vellara.nativead.model.Transcript;
import com.vellara.nativead.model.VideoFormat;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the comments of a native ad (the cues of its social data) and posts new ones. A posted
 * comment is listed once the server has taken it, and the ad view gets the updated social data.
 */
public class NativeAdCommentsActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so one value serves every instance of this screen; while it is null, new comments
	 * reach only this screen's list and transcript.
	 */
	private static NativeAdView nativeAdView;

	private NativeAdData nativeAd;
	private VideoFormat socialData;
	private NativeAdAdapter adapter;
	private EditText commentText;

	public static void setNativeAdView(NativeAdView adView) {
		nativeAdView = adView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.nativead_comments_activity);
		nativeAd = (NativeAdData) getIntent().getSerializableExtra("keyBMNativeAdData");
		socialData = (VideoFormat) getIntent().getSerializableExtra("keyBMNativeAdSocialData");

		adapter = new NativeAdAdapter(this);
		// The social data extra must carry a transcript; when its cues are null the list starts
		// empty.
		if (socialData.getTranscript().getCues() != null) {
			adapter.addAll(socialData.getTranscript().getCues());
		}
		((ListView) findViewById(ViewIds.idCommentsListView)).setAdapter(adapter);
		commentText = (EditText) findViewById(ViewIds.idCommentEditText);
		findViewById(ViewIds.idBtnSubmit).setOnClickListener(this);
		findViewById(ViewIds.idBtnBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.idBtnBack) {
			finish();
			return;
		}
		// Any click other than back counts as a submit; the text is trimmed, so a comment of only
		// spaces sends nothing.
		String text = commentText.getText().toString().trim();
		if (text.isEmpty()) {
			return;
		}
		// Built before the field is cleared below, so the callback adds exactly the text that was
		// sent.
		final Subtitle comment = new Subtitle(text, "");
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ID", nativeAd.getReviewCount()));
		params.add(new BasicNameValuePair("vpid", nativeAd.getVpid()));
		params.add(new BasicNameValuePair("boomguid", nativeAd.getCurrency()));
		params.add(new BasicNameValuePair("type", "comment"));
		// The request encodes the value into its URL.
		params.add(new BasicNameValuePair("comment", text));
		// 301 means the server took the comment; failures leave the list as it was.
		NativeAdRequestTask task = new NativeAdRequestTask(this, new ResultCallback() {
			@Override
			public void onResult(AdResult result) {
				if (result.getStatus() == 301) {
					addComment(comment);
				}
			}
		}, NativeAdRequestTask.RequestType.SAVECOMMENT);
		task.setParams(params);
		task.execute();
		// Cleared as soon as the request is started, before any reply arrives.
		commentText.setText("");
	}

	/**
	 * For example, after a successful post to a list of 3 comments, the adapter holds 4 and the
	 * transcript's duration becomes 4.
	 */
	private void addComment(Subtitle comment) {
		adapter.add(comment);
		Transcript transcript = socialData.getTranscript();
		if (transcript.getCues() != null) {
			// The adapter gets the comment even when cues is null, so the list can hold comments
			// the transcript lacks.
			transcript.getCues().add(comment);
		}
		// The transcript's duration is the number of comments.
		transcript.setDurationSeconds(adapter.getCount());
		if (nativeAdView != null) {
			nativeAdView.setNativeAdSocialData(socialData);
		}
	}
}
