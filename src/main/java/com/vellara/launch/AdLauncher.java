/*
 * Picks and starts the screen that shows a fetched campaign, chosen by placement and by what the
 * campaign carries. launch reads the campaign from the result given to the constructor and stamps
 * it with the custom user value. It tries an interstitial MRAID screen first, then falls back to a
 * per-placement player or the offer list. Failures that stop a launch go through reportFailure,
 * which dispatches the same result object that was passed in.
 */
package com.vellara.launch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vellara.activities.BMNonYoutubePlayerActivity;
import com.vellara.activities.BMOfferlistActivity;
import com.vellara.activities.BMYouTubePlayerViewActivity;
import com.vellara.activities.InterstitialActivity;
import com.vellara.logging.Logger;
import com.vellara.result.AdResult;
import com.vellara.result.ErrorType;
import com.vellara.boomads.AdEventDispatcher;
import com.vellara.boomads.AdEventDispatcher.AdPlacement;
import com.vellara.data.AdCampaign;
import com.vellara.util.AppUtils;
import com.vellara.vast.VastAdLoader;

public class AdLauncher {

    private static final String TAG = "a";
    private Activity activity = null;
    private AdResult result = null;
    private String guid = null;

    private final AdPlacement adPlacement;

    public AdLauncher(Activity currentActivity, AdResult adResult, AdPlacement adPlacement, String customUserValue) {
        this.result = adResult;
        this.activity = currentActivity;
        this.adPlacement = adPlacement;
        this.guid = customUserValue;
    }

    /**
     * Records the error and event on the shared result and hands it to the dispatcher singleton;
     * the status field is left as it was.
     */
    private void reportFailure(ErrorType error, AdResult.ResultEvent event) {
        result.setError(error);
        result.setEvent(event);
        AdEventDispatcher.getInstance().dispatch(result);
    }

    public void launch() {
        AdCampaign campaign = null;
        if (result != null) {
            campaign = (AdCampaign) result.getData();
            // Stores the custom user value on the campaign before the campaign is put into any
            // intent.
            campaign.setBoomGuid(guid);
            Logger.error("mOperationResult.getMessage()", " mOperationReult.getMessage()  " + result.getMessage());
        }
        // The MRAID interstitial path applies to every placement but OFFERLIST and needs a
        // non-empty MRAID URL and an MRAID type equal to Interstitial, ignoring case; for example,
        // PREROLL with type interstitial and a URL opens InterstitialActivity with that URL as
        // baseUrl.
        if (adPlacement != AdPlacement.OFFERLIST && !TextUtils.isEmpty(campaign.getMraidUrl()) && campaign
                                                                                                          .getMraidUrl()
                                                                                                  != null && campaign.getMraidType().equalsIgnoreCase("Interstitial")) {
            String html = campaign.getMraidUrl();
            Intent in = new Intent(activity,
                    InterstitialActivity.class);
            in.putExtra("BUSINESSRULES", campaign);
            in.putExtra("baseUrl", html);
            activity.startActivity(in);
        } else {
            Intent in = null;
            switch (adPlacement) {
                case PREROLL:
                    if (AppUtils.isCreativeValid(campaign)) {
                        in = new Intent(activity, BMYouTubePlayerViewActivity.class);
                        in.putExtra("BUSINESSRULES", campaign);
                        in.putExtra("IS_REWARD", false);
                    } else {
                        // A campaign without a valid creative but with VAST data goes to the VAST
                        // loader, which takes over with the same result, so no activity is started
                        // here.
                        if (campaign.hasVast()) {
                            VastAdLoader loader = new VastAdLoader(activity, result);
                            Logger.debug(TAG, "vast xml data is " + campaign.getVastXml());
                            loader.fetchVast();
                            return;
                        }
                        // An empty active value means there is nothing to play, and it is
                        // reported as NO_FILL.
                        if (TextUtils.isEmpty(campaign.getActive())) {
                            reportFailure(ErrorType.NO_FILL, AdResult.ResultEvent.AD_FAILED);
                            return;
                        }
                        in = new Intent(activity, BMNonYoutubePlayerActivity.class);
                        in.putExtra("BUSINESSRULES", campaign);
                        in.putExtra("IS_REWARD", false);
                    }
                    break;
                // Same choice as PREROLL but with IS_REWARD true, and with no VAST fallback.
                case REWARDS:
                    if (AppUtils.isCreativeValid(campaign)) {
                        in = new Intent(activity, BMYouTubePlayerViewActivity.class);
                        in.putExtra("IS_REWARD", true);
                        in.putExtra("BUSINESSRULES", campaign);
                    } else {
                        if (TextUtils.isEmpty(campaign.getActive())) {
                            reportFailure(ErrorType.NO_FILL, AdResult.ResultEvent.AD_FAILED);
                            return;
                        }
                        in = new Intent(activity, BMNonYoutubePlayerActivity.class);
                        in.putExtra("BUSINESSRULES", campaign);
                        in.putExtra("IS_REWARD", true);
                    }
                    break;
                case OFFERLIST:
                    in = new Intent(activity, BMOfferlistActivity.class);
                    in.putExtra("BUSINESSRULES", campaign);
                    in.putExtra("guid", guid);
                    break;

                // Any other placement returns without starting a screen or dispatching a failure.
                default:
                    return;
            }
            // Every case that reaches here has assigned an intent; the other paths returned
            // earlier.
            activity.startActivity(in);
        }
    }
}
