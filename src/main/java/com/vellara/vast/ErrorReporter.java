/*
 * Process-wide singleton that sends a GET to each error URL and turns every response into a
 * no-fill failure. It passes itself as the callback of each AdFetchTask, so onResult receives
 * those results and dispatches them.
 */
package com.vellara.vast;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.List;

import com.vellara.boomads.AdEventDispatcher;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;
import com.vellara.result.ErrorType;

public class ErrorReporter implements ResultCallback {
    private static ErrorReporter instance;
    private static final String logTag = "f";

    private ErrorReporter() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    /**
     * Any result, including a successful response, is re-marked NO_FILL and AD_FAILED before
     * dispatch.
     */
    @Override
    public void onResult(AdResult adRequest) {
        adRequest.setError(ErrorType.NO_FILL);
        adRequest.setEvent(AdResult.ResultEvent.AD_FAILED);
        AdEventDispatcher.getInstance().dispatch(adRequest);
    }

    /**
     * Throws NullPointerException on a null list; an empty list sends nothing.
     */
    public void reportErrors(List<String> links) {
        Log.d(logTag, "error url is " + links);
        String url;
        for (int i = 0; i < links.size(); i++) {
            url = links.get(i);
            AdFetchTask adFetcher = new AdFetchTask(this, url);
            // On API 11 and later, each request goes to AsyncTask's thread pool.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                adFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                adFetcher.execute();
            }
        }
    }

}
