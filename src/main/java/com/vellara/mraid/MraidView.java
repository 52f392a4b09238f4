/*
 * Hosts an MRAID ad page in a JavaScript-enabled web view and carries out the page's requests on
 * the native side. The constructor wires the JS bridge and a page-finished hook, adds a close
 * control and starts the load hidden. The first finished load marks the view ready and hands it to
 * the controller to record and show. Bridge calls arrive off the main thread, so expand, resize,
 * useCustomClose and close post their view changes through the activity, and close reports the
 * dismissal back to the controller.
 */
package com.vellara.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

import com.vellara.util.AppUtils;
import com.vellara.util.ViewUtils;

/**
 * The web view an MRAID ad or the offer-list page runs in. The page calls the native side through
 * MraidJsInterface under the name "AndroidFunction"; the native side answers with JavaScript. It
 * stays hidden until its page has loaded and the controller shows it.
 */
@SuppressWarnings("deprecation")
public class MraidView extends WebView {

	private final Activity activity;
	private final MraidController controller;
	private final ImageView closeButton;
	private boolean ready;
	private JSONObject resizeProperties;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public MraidView(final Activity activity, final String url, final NativeActionHandler actionHandler,
			final SurveyListener surveyListener, final MraidController controller, final boolean interstitial,
			final VideoCallback videoCallback) throws IOException {
		super(activity);
		this.activity = activity;
		this.controller = controller;
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new MraidJsInterface(actionHandler, this, controller, interstitial,
				surveyListener, videoCallback), "AndroidFunction");
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(final WebView view, final String url) {
				// Runs on every finished load, so each page the view loads, including one from
				// expand, is told which services are supported.
				AppUtils.setSupportedServices(Arrays.asList("calendar", "storePicture"), activity, MraidView.this);
				// The ready flag lets onAdLoaded and show run for the first finished load only,
				// not for later loads such as an expand URL.
				if (!ready) {
					ready = true;
					controller.onAdLoaded(MraidView.this);
					controller.show(MraidView.this);
				}
			}
		});
		// the container's own close control, hidden while the ad draws its own (useCustomClose)
		closeButton = new ImageView(activity);
		closeButton.setImageResource(android.R.drawable.ic_delete);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				close();
			}
		});
		// The web view lays out its children by absolute position, so the close control sits at
		// its top-left corner, over the page.
		addView(closeButton, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
		setVisibility(View.INVISIBLE);
		loadUrl(url);
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Runs a script in the page; callable from any thread.
	 */
	public void executeScript(final String script) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				injectScript(script);
			}
		});
	}

	/**
	 * A javascript: URL runs the script in the current page; this must be called on the main
	 * thread, which executeScript arranges.
	 */
	public void injectScript(final String script) {
		loadUrl("javascript:" + script);
	}

	// The methods below are called from the page's JavaScript thread; views change on the main thread.

	public void expand(final String url) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(url)) {
					loadUrl(url);
				}
				// Expansion fills the parent; setSize edits the existing layout params, so the
				// view must already be attached.
				setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		});
	}

	public void setResizeProperties(final JSONObject properties) {
		resizeProperties = properties;
	}

	public void resize() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (resizeProperties == null) {
					AppUtils.triggerMraidError(MraidView.this, "resize properties are not set", "resize");
					return;
				}
				// optInt yields 0 for a missing key, so properties without a width give a
				// zero-wide view; the offsets move the drawn view by translation and leave its
				// layout position as it was.
				setSize(ViewUtils.dipToPx(resizeProperties.optInt("width"), activity),
						ViewUtils.dipToPx(resizeProperties.optInt("height"), activity));
				setTranslationX(ViewUtils.dipToPx(resizeProperties.optInt("offsetX"), activity));
				setTranslationY(ViewUtils.dipToPx(resizeProperties.optInt("offsetY"), activity));
			}
		});
	}

	/**
	 * getLayoutParams is null before the view has a parent, so this only works on an attached
	 * view.
	 */
	private void setSize(final int width, final int height) {
		final ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	public void setOrientationProperties(final boolean allowOrientationChange, final String forceOrientation) {
		// A forceOrientation of "portrait" or "landscape" locks that way. Otherwise,
		// allowOrientationChange true leaves the orientation unspecified, and false locks the
		// current one, so a landscape screen stays landscape.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		if ("portrait".equals(forceOrientation)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if ("landscape".equals(forceOrientation)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (!allowOrientationChange) {
			// keep the orientation the ad opened in
			orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		activity.setRequestedOrientation(orientation);
	}

	public void useCustomClose(final String useCustomClose) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// parseBoolean treats only "true", in any case, as true; any other text or null
				// keeps the native close control visible.
				closeButton.setVisibility(Boolean.parseBoolean(useCustomClose) ? View.GONE : View.VISIBLE);
			}
		});
	}

	public void close() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The close control and the page both end here; the view is hidden, not removed,
				// before the controller is told.
				setVisibility(View.GONE);
				controller.onAdDismissed(MraidView.this);
			}
		});
	}
}
