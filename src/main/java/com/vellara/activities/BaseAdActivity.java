package com.vellara.activities;

import android.app.Activity;
import android.os.Bundle;

import com.vellara.logging.Logger;
import com.vellara.result.AdResult;
import com.vellara.boomads.AdEventDispatcher;
import com.vellara.data.AdCampaign;
import com.vellara.util.AppUtils;

import java.net.URLDecoder;

/**
 * Base class for ad screens. The static openCount is shared by all subclasses. AD_VIEW_LOADED is
 * dispatched only when the count is 0 as a screen is first created, and AD_VIEW_CLOSED only when
 * finish() brings it back to 0.
 */
public abstract class BaseAdActivity extends Activity {


    private static int openCount = 0;
    private AdResult adTracker;
    private AdEventDispatcher adManager;


    private void initManagers()
    {

        adManager = AdEventDispatcher.getInstance();
        adTracker = new AdResult();

    }

    private void routeAd(AdCampaign ad) {

        // isCreativeValid alone chooses which player starts.
        if(AppUtils.isCreativeValid(ad)) {
            Logger.verbose("TAG", "YOUTUBE"+ ad.getActive());
            AppUtils.startYouTubePlayer(BaseAdActivity.this, ad);
        }else {
            Logger.verbose("TAG", "NON YOUTUBE"+ ad.getActive());
            AppUtils.startNonYoutubePlayer(BaseAdActivity.this, ad);
        }
    }

    private void trackStart()
    {
        if(openCount == 0)
        {
            adTracker.setEvent(AdResult.ResultEvent.AD_VIEW_LOADED);
            adManager.dispatch(adTracker);
        }

        openCount++;

    }

    public void onUrlClicked(String url, AdCampaign ad) {
        try {
            // A link that does not decode is not followed.
            ad.setSponsorLink(URLDecoder.decode(url, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        routeAd(ad);
    }

    @Override
    public void finish() {
        super.finish();

        // Calling finish() twice on one instance decrements twice.
        openCount--;

        if(openCount == 0)
        {
            adTracker.setEvent(AdResult.ResultEvent.AD_VIEW_CLOSED);
            adManager.dispatch(adTracker);
        }

    }

    public void onUrlReceived(String url) {
        // A link that does not decode is not followed.
        AdCampaign ad = null;
        try {
            ad = new AdCampaign();
            ad.setSponsorLink(URLDecoder.decode(url, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        routeAd(ad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before trackStart, which uses adTracker and adManager.
        initManagers();
        if (savedInstanceState == null) {
            trackStart();
        } else {
            // Recreated (say, rotated): the same screen, already opened, counts again.
            openCount++;
        }
        Logger.debug("Base Activity","on create called");
    }

    @Override
    protected void onDestroy() {
        // Destroyed without finish (say, rotated): it stops counting until it is created again.
        if (!isFinishing()) {
            openCount--;
        }
        super.onDestroy();
    }
}
