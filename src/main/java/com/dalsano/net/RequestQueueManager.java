/*
 * Holds one Volley request queue and applies a default tag and a shared timeout to each request
 * added to it. initialize must run before getInstance, which otherwise returns null. Calling
 * initialize again replaces both the instance and its queue.
 */
package com.dalsano.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

public class RequestQueueManager {

    private static final String TAG = "g";

    private static RequestQueueManager instance;

    private Context context = null;

    private RequestQueue requestQueue = null;

    private int requestTimeoutMs = 20000;

    private RequestQueueManager(Context context) {

        this.context = context;

        this.requestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueueManager getInstance() {

        return instance;
    }

    public static void initialize(Context context) {

        instance = new RequestQueueManager(context);
    }

    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {

            this.requestQueue = Volley.newRequestQueue(context);
        }

        return requestQueue;
    }

    public <T> Request addToRequestQueue(Request<T> request, String requestTag) {

        // A null or empty tag falls back to TAG, so untagged requests all share one tag.
        request.setTag(TextUtils.isEmpty(requestTag) ? TAG : requestTag);

        // Zero retries with a 1.0 multiplier means each request is tried once and fails after
        // requestTimeoutMs, which is 20000 ms unless changed.
        request.setRetryPolicy(new DefaultRetryPolicy(requestTimeoutMs, 0, 1.0f));

        VolleyLog.d("Adding request to queue: %s", request.getUrl());

        return getRequestQueue().add(request);
    }

    public void setRequestTimeout(int timeoutMs) {

        // Zero or negative values are ignored. Because the policy is set when a request is added,
        // a new timeout only applies to requests added afterwards.
        if(timeoutMs > 0)
            this.requestTimeoutMs = timeoutMs;
    }

}
