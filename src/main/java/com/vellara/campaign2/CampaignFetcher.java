/*
 * Fetches ad campaigns with a GET request and, through the onResponse override of RequestHandler,
 * turns the JSON reply into the shared result. Gson parses the reply as a list of AdCampaign and
 * only the first one is kept. Any error during parsing marks the result as failed instead.
 */
package com.vellara.campaign2;

import com.vellara.request.RequestHandler;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult.ResultEvent;
import com.vellara.result.ErrorType;
import com.vellara.data.AdCampaign;
import com.vellara.data.TrackingRequest.TrackingEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CampaignFetcher extends  RequestHandler {
  private final TrackingEvent trackingEvent;

  public CampaignFetcher(ResultCallback resultCallback, TrackingEvent trackingEvent) {
    super(resultCallback, "http://apps.adserver.example/MobileWS/GetCampaigns?",HttpMethod.GET); 
    this.trackingEvent = trackingEvent;
  }

  @Override
  protected void onResponse(String responseString) {

    // The tracking event is set before parsing, so it stays on the result even when parsing fails.
    result.setTrackingEvent(trackingEvent);

    try {
      final Gson gson = new Gson();
      final Type listType = new TypeToken<List<AdCampaign>>(){}.getType();
      final ArrayList<AdCampaign> campaignList = gson.fromJson(responseString, listType);

      // An empty list throws here and goes to the failure branch, as does the null list Gson
      // returns for an empty reply.
      result.setData(campaignList.get(0));

    } catch (Exception e) {
    	 
    // Status 2, INTERNAL_ERROR and AD_FAILED together mark the failure; the caught exception
    // itself is not kept.
    result.setStatus(2);
    result.setError(ErrorType.INTERNAL_ERROR);
    result.setEvent(ResultEvent.AD_FAILED);

    }
  }
}
