/*
 * Resolves a VAST chain. It parses the campaign's VAST XML and follows each wrapper's ad tag URI
 * with a GET, parsing each response into the same VastAdGroup. The chain ends either by starting
 * VastPlayer with the merged model or by reporting the collected error URLs. The request's data
 * must be an AdCampaign at construction, and its wrapper level count bounds how many follow-ups
 * are made. Calling fetchVast starts the chain.
 */
package com.vellara.vast;

import android.content.Context;
import android.content.Intent;

import com.vellara.data.AdCampaign;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;
import com.vellara.util.AppUtils;
import com.vellara.vast.info.VastAdGroup;

public class VastAdLoader implements ResultCallback {
    private Context context;
    private AdResult adRequest;
    /**
     * Taken from the campaign's wrapper levels; stays 0 when no request was given.
     */
    private int maxAttempts;
    private int attempts;
    private VastAdGroup vastModel;
    private AdCampaign campaign;

    public VastAdLoader(Context context, AdResult adRequest) {
        maxAttempts =0;
        this.context = context;
        vastModel = new VastAdGroup();
        this.adRequest = adRequest;
        readMaxAttempts();
        attempts = 0;
    }

    private void readMaxAttempts() {
        if (adRequest != null) {
            campaign = (AdCampaign) adRequest.getData();
            maxAttempts = campaign.getWrapperLevels();
        }
    }

    private void processVast() {
        vastModel = new VastParser(context, adRequest, vastModel).parse();
        // attempts starts at 0 and is compared with <=, so with 2 wrapper levels at most three
        // URIs are fetched from here. After that the chain ends in the error report.
        if (vastModel.getVastAdTagUri() != null && !vastModel.getVastAdTagUri().isEmpty() && attempts <= maxAttempts) {
            fetchVast();
            attempts++;
        } else if (!vastModel.getExtensions().isEmpty() && attempts <= maxAttempts) {
            // Passes the campaign rules (the first request's; a wrapper's fetch holds the fetched
            // text) and the parsed model to the player as extras.
            Intent videoInterstitialIntent = new Intent(context, VastPlayer.class);
            videoInterstitialIntent.putExtra("BUSINESSRULES", campaign);
            videoInterstitialIntent.putExtra("vast_model", vastModel);
            context.startActivity(videoInterstitialIntent);
        } else {
            // Reached when attempts exceed maxAttempts, or when there is neither a URI to follow
            // nor any extension.
            ErrorReporter.getInstance().reportErrors(vastModel.getErrorUrls());
        }
    }

    public void fetchVast() {
        String adTagUri = vastModel.getVastAdTagUri();
        // Without a URI, the current request data is parsed directly.
        if (adTagUri != null) {
            adTagUri = AppUtils.stripCdata(adTagUri);
            AdFetchTask adFetcher = new AdFetchTask(this, adTagUri);
            adFetcher.execute();
        } else {
            processVast();
        }
    }

    /**
     * A non-zero status ends the chain: the error URLs parsed so far are reported.
     */
    @Override
    public void onResult(AdResult result) {
        // status 0 means the request succeeded
        if (result.getStatus() == 0) {
            // The fetched response replaces the request, so the next parse reads its text.
            this.adRequest = result;
            processVast();
        } else {
            ErrorReporter.getInstance().reportErrors(vastModel.getErrorUrls());
        }
    }

}
