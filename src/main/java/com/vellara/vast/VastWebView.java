/*
 * Shows an ad web page full size inside a relative layout, with a close button pinned at the top
 * right. The constructor stores the context and URL and then calls setUp, which builds the client,
 * then the web view (which starts loading at once), then the button. Tapping the button finishes
 * the hosting Activity, so the context passed in must be an Activity. Links followed inside the
 * page are loaded in the same web view by the nested client.
 */
package com.vellara.vast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellara.logging.Logger;

public class VastWebView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "g";
    private Context context;
    private String url;
    private VastWebViewClient webViewClient;
    private WebView webView;

    public VastWebView(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
        setUp();
    }

    private void setUp() {
        // The client is created first because createWebView attaches it to the web view before
        // starting the load.
        webViewClient = new VastWebViewClient();
        webView = createWebView();
        this.addView(webView);
        // Added after the web view so it is drawn above the page, which fills the whole layout.
        addCloseButton();
    }

    private void addCloseButton() {
        ImageView imageView = new ImageView(context);
        imageView.setId(101);
        imageView.setImageResource(android.R.drawable.ic_delete);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(imageView, relativeLayoutParams);
        imageView.setOnClickListener(this);
    }


    private WebView createWebView() {
        final WebView webView = new WebView(context) {
        };
        webView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Scrolling chrome is turned off so the page shows no scroll bars over the ad.
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setFocusableInTouchMode(true);
        // On press and release the view asks for focus, which it can take in touch mode too, so
        // form fields get text. Returning false lets the web view still handle the touch itself.
        webView.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        // JavaScript is enabled before loadUrl so that it already applies to the first page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);

        return webView;
    }

    @Override
    public void onClick(View view) {
        // The cast below throws if this view was built with a Context that is not an Activity.
        Logger.debug(TAG, "on click called");
        ((Activity)context).finish();
    }

    /**
     * Routes every navigation the page starts back into the same web view.
     */
    private class VastWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(TAG, "shouldOverrideUrlLoading: " + url);
            // Loading the URL here and returning true keeps each followed link inside this web
            // view rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
