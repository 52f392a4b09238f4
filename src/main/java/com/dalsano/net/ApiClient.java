/*
 * Runs HTTP requests as background tasks and broadcasts each result to every registered listener.
 * The caller registers an ApiListener, sends a request, keeps the returned id and compares it with
 * the requestId in each callback, because every listener hears about every request. The lazily
 * created singleton is itself an ApiListener and passes itself to each RequestTask. Sends are
 * synchronized, but listener registration and broadcasting are not.
 */
package com.dalsano.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.dalsano.log.Logger;
import com.dalsano.utils.ServerUrls;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiClient implements ApiListener {

    public static final String          TAG = "b";

    private static ApiClient            instance;

    private Context                     context = null;

    ArrayList<ApiListener>              listeners = null;

    private int                         lastRequestId;

    private boolean                     debugMode = false;

    private ApiClient() {

        listeners = new ArrayList<ApiListener>();
    }

    public static ApiClient getInstance() {

        if (instance == null) {

            instance = new ApiClient();

        }

        return instance;
    }

    public synchronized int sendRequestToDefaultHost(HashMap<String, String> params, Context context,
                                                     String loadingMessage, HttpMethod method, String relativeUrl) {

        return this.sendRequest(ServerUrls.getApiUrl(), params, context, loadingMessage, method, relativeUrl);
    }

    public synchronized int sendRequest(String urlRoot, HashMap<String, String> params, Context context,
                                        String loadingMessage, HttpMethod method, String relativeUrl) {

        try {

            this.context = context;

            // Ids come from a process-wide counter, so they are unique across all sends and begin
            // at 1.
            lastRequestId = RequestIdGenerator.getInstance().nextId();

            // The two parts are joined as they are, so the slash between root and path must come
            // from one of the two strings.
            String url = urlRoot + relativeUrl;

            Answers.getInstance().logCustom(new CustomEvent("WSClientEvent")
                    .putCustomAttribute("API", url)
                    .putCustomAttribute("ServerHost", url));

            // The debug flag is read at this point, so setDebugMode only affects requests sent
            // afterwards.
            RequestTask task = new RequestTask(context, lastRequestId, this, url, params, method, loadingMessage, debugMode);

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }catch (Exception e){

            // A failure while creating or starting the task goes down the same listener path as a
            // request error. The exception's text and message are joined with no separator.
            onError(lastRequestId, e.toString()+e.getMessage());
        }

        return lastRequestId;
    }

    @Override
    public void onSuccess(int requestId, String response) {

        Logger.debug(ApiClient.class.getSimpleName(), "[onSuccess] arrRequestListeners=" + listeners.size());

        if (listeners != null ) {

            if (listeners.size() > 0) {

                // A listener must not call addListener or removeListener from inside this
                // callback, because changing the ArrayList during the for-each loop throws
                // ConcurrentModificationException.
                for (ApiListener listener : listeners) {
                    if(listener != null)
                        listener.onSuccess(requestId, response);
                    Log.i(TAG, "My onSuccess: " + response);
                }
            }
        }
    }

    public void addListener(ApiListener listener) {

        try {

            // Null and already-registered listeners are skipped, so registering twice still gives
            // one callback per result.
            if (listener != null && !listeners.contains(listener)) {

                listeners.add(listener);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public void onError(int requestId, String error) {

        try {
            // Gives the calling thread a Looper if it has none. On a thread that already has one,
            // prepare throws and the empty catch ignores it.
            Looper.prepare();
        }catch (Exception e){}

        Logger.debug(ApiClient.class.getSimpleName(), "[onError] arrRequestListeners=" + listeners.size());

        if (listeners != null ) {

            if (listeners.size() > 0) {

                for (ApiListener listener : listeners) {
                    if(listener != null)
                        listener.onError(requestId, error);
                }
            }
        }
    }

    public void removeListener(ApiListener listener) {

        try {

            listeners.remove(listener);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
