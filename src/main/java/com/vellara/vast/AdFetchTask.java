/*
 * GET request that turns the response into the result's data. With a URL set, the data is the raw
 * response text; otherwise it is the first AdCampaign of a JSON array. ErrorReporter and
 * VastAdLoader, the two callers in this document, both pass a URL.
 */
package com.vellara.vast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import com.vellara.data.AdCampaign;
import com.vellara.data.TrackingRequest;
import com.vellara.request.RequestHandler;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;
import com.vellara.result.ErrorType;

public class AdFetchTask extends RequestHandler {
    private String url;
    private TrackingRequest.TrackingEvent responseType;

    public AdFetchTask(ResultCallback callback, String url) {
        super(callback, url, RequestHandler.HttpMethod.GET);
        this.url = url;
    }

    @Override
    protected void onResponse(String response) {

        if (url != null) {
            result.setData(response);
        } else {
            result.setData(responseType);
            Gson objectReader = new Gson();

            try {
                ArrayList<AdCampaign> businessRuleSet = objectReader.fromJson(response, new TypeToken<List<AdCampaign>>() {
                }.getType());
                AdCampaign campaign = businessRuleSet.get(0);
                result.setData(campaign);
            } catch (Exception e) {
                // Malformed JSON, an empty array (get(0) throws) or a null parse all end here, and
                // the result is marked failed with status 2 and INTERNAL_ERROR.
                result.setStatus(2);
                result.setError(ErrorType.INTERNAL_ERROR);
                result.setEvent(AdResult.ResultEvent.AD_FAILED);
            }
        }
    }
}
