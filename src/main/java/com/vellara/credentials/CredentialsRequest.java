/*
 * Sends the credentials request as a POST through RequestHandler and turns the response text into
 * the AdResult that CredentialsFetcher reads. Valid JSON gives status 0 with the parsed object as
 * data; invalid JSON gives status 2 with AD_FAILED and a message.
 */
package com.vellara.credentials;

import com.vellara.request.RequestHandler;
import com.vellara.request.ResultCallback;
import com.vellara.logging.Logger;
import com.vellara.result.AdResult;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CredentialsRequest extends RequestHandler {
    private final String tag = CredentialsRequest.class.getSimpleName();

    private boolean succeeded = false;

    public CredentialsRequest(ResultCallback listener, String url, ArrayList<BasicNameValuePair> params) {
        super(listener, url, HttpMethod.POST);
        this.setParams(params);
    }

    @Override
    protected void onResponse(String res) {
        JSONObject resJSON;
        // the response holds API secrets, so only its size is logged
        Logger.verbose(tag, "parsing response (" + res.length() + " chars)");
        // An empty body sets nothing on the result, and CredentialsFetcher acts only on status 0,
        // which is set here only after a successful parse.
        if (!res.isEmpty()) {
            Logger.verbose(tag, "res is NOT empty");
            try {
                resJSON = new JSONObject(res);
                Logger.verbose(tag, "credentials fetch: json success!");
                this.result.setData(resJSON);
                // Status 0 is the value CredentialsFetcher.onResult checks before casting the data
                // to JSONObject.
                this.result.setStatus(0);
                succeeded = true;
            } catch (JSONException exception) {
                exception.printStackTrace();
                this.result.setStatus(2);
                this.result.setEvent(AdResult.ResultEvent.AD_FAILED);
                this.result.appendMessage("Unable to fetch credentials from server!");
            }
        }
    }
}
