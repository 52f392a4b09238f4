package com.dalsano.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.a.a.j;
import com.android.a.d_2;
import com.android.a.m;
import com.android.a.n;
import com.android.a.u;

public class RequestQueueManager {

    private static final String TAG = "g";

    private static RequestQueueManager instance;

    private Context context = null;

    private n requestQueue = null;

    private int requestTimeoutMs = 20000;

    private RequestQueueManager(Context context) {

        this.context = context;

        this.requestQueue = j.a(context);
    }

    /**
     * Returns null until initialize has been called.
     */
    public static RequestQueueManager getInstance() {

        return instance;
    }

    public static void initialize(Context context) {

        // Each call replaces the instance and builds a new queue.
        instance = new RequestQueueManager(context);
    }

    public n getRequestQueue() {

        if (requestQueue == null) {

            this.requestQueue = j.a(context);
        }

        return requestQueue;
    }

    public <T> m addToRequestQueue(m<T> request, String requestTag) {

        // A null or empty tag falls back to TAG.
        request.a((Object) (TextUtils.isEmpty(requestTag) ? TAG : requestTag));

        // Built from the timeout at the time of adding, so setRequestTimeout only affects requests
        // added afterwards.
        request.a(new d_2(requestTimeoutMs, 0, 1.0f));

        u.b("Adding request to queue: %s", request.d());

        return getRequestQueue().a(request);
    }

    public void setRequestTimeout(int timeoutMs) {

        // Zero or negative values are ignored and the previous timeout is kept (20000 ms, i.e. 20
        // s, by default).
        if(timeoutMs > 0)
            this.requestTimeoutMs = timeoutMs;
    }

}
