/*
 * doInBackground encodes the params into one query, sends it either in the URL or in the body of
 * an HttpURLConnection, and reads the whole reply into a UTF-8 string. Any exception stores its
 * text in error and returns null. onPostExecute then picks the listener call by whether error is
 * set, not by the response, and first logs the exchange when debugMode is on. Each task serves one
 * request, since AsyncTask runs an instance only once.
 */
package com.dalsano.net;

import android.content.Context;
import android.os.AsyncTask;

import com.dalsano.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request: GET with the params in the query, POST with them as a form. The result goes
 * to the listener on the main thread, as onSuccess with the body or onError with the failure.
 * The context and loading message are taken as ApiClient passes them; no progress is shown.
 */
public class RequestTask extends AsyncTask<Void, Void, String> {

    private int                         requestId;

    private ApiListener                 listener;

    private String                      url;

    private HashMap<String, String>     params;

    private HttpMethod                  method;

    private boolean                     debugMode;

    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders these two
     * steps, so the value is seen on the main thread.
     */
    private String                      error = null;

    public RequestTask(Context context, int requestId, ApiListener listener, String url,
                       HashMap<String, String> params, HttpMethod method, String loadingMessage, boolean debugMode) {

        this.requestId = requestId;
        this.listener = listener;
        this.url = url;
        this.params = params;
        this.method = method;
        this.debugMode = debugMode;
    }

    @Override
    protected String doInBackground(Void... voids) {

        try {

            String query = encode(params);

            boolean post = method == HttpMethod.POST;

            // Example: a GET with q set to "a b" opens url followed by ?q=a+b. A GET with no
            // params, and any POST, opens url unchanged.
            HttpURLConnection connection = (HttpURLConnection) new URL(post || query.isEmpty() ? url : url + "?" + query).openConnection();

            if (post) {

                connection.setDoOutput(true);
                // The declared charset matches the UTF-8 bytes written just below.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                // Closing the stream finishes the body before the reply is requested.
                out.close();
            }

            // For error statuses (400 and above) getInputStream throws, so those replies reach
            // onError with the exception text instead of the body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];

            // read returns -1 at the end of the stream and may return fewer than 4096 bytes, so
            // only n bytes are copied each time.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }

            in.close();
            connection.disconnect();

            // Decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");

        }catch (Exception e){

            // Holds the exception's class name and message, which onError receives as its text.
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {

        // In debug mode the log line holds the method, the URL and either the body or the error
        // text.
        if (debugMode)
            Logger.debug(RequestTask.class.getSimpleName(), method + " " + url + " -> " + (error == null ? response : error));

        if (error == null)
            listener.onSuccess(requestId, response);
        else
            listener.onError(requestId, error);
    }

    /**
     * Returns an empty string for null or empty params. Pairs follow HashMap iteration order, not
     * insertion order.
     */
    private static String encode(HashMap<String, String> params) throws Exception {

        StringBuilder query = new StringBuilder();

        if (params != null) {

            for (Map.Entry<String, String> param : params.entrySet()) {

                if (query.length() > 0)
                    query.append('&');

                // Form encoding turns a space into +. A null key or value makes URLEncoder throw,
                // and doInBackground turns that into onError.
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }

        return query.toString();
    }
}
