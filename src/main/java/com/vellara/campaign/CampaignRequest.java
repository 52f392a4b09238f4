/*
 * Fetches ad campaigns and turns the JSON reply into the first campaign on the shared result. The
 * constructor fixes the campaign endpoint and keeps the tracking event. onResponse tags the result
 * with that event, then parses the body as a list of campaigns. On any parse problem it marks the
 * result as an internal failure instead.
 */
package com.vellara.campaign;

import com.vellara.request.RequestHandler;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;
import com.vellara.result.ErrorType;
import com.vellara.data.AdCampaign;
import com.vellara.data.TrackingRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CampaignRequest extends RequestHandler {

    private final TrackingRequest.TrackingEvent trackingEvent;

    /**
     * Create a new campaign request.
     */
    public CampaignRequest(ResultCallback callback, TrackingRequest.TrackingEvent trackingEvent, HttpMethod method) {
        super(callback,
               "https://apps.campaigns.example/MobileWS/GetCampaigns?"
                , method);

        this.trackingEvent = trackingEvent;
    }

    @Override
    protected void onResponse(final String responses) {
        // The tracking event is attached before parsing, so it stays on the result even when parsing
        // fails.
        result.setTrackingEvent(trackingEvent);
        try {
            Type listType = new TypeToken<List<AdCampaign>>() {
            }.getType();
            List<AdCampaign> adCampaignList = new Gson().fromJson(responses,
                    listType);
            // An empty list, or a null parse of an empty body, throws here and lands in the catch,
            // so a reply of [] reports AD_FAILED with INTERNAL_ERROR.
            final AdCampaign campaign = adCampaignList.get(0);
            result.setData(campaign);
        } catch (Exception ex) {
            result.setStatus(2);
            result.setError(ErrorType.INTERNAL_ERROR);
            result.setEvent(AdResult.ResultEvent.AD_FAILED);
        }
    }
}
