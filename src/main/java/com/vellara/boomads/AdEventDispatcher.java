/*
 * A lazily created singleton keeps the guid, listener and placement from the last register call.
 * register checks connectivity, then sends a GET_OFFER CampaignRequest with this object as its
 * callback. onResult either launches the returned AdCampaign through AdLauncher with the stored
 * placement and guid, or dispatches the failure. MRAID hosts get their views through
 * loadOfferView, dispatchLoaded and dispatchShown. Because the state is shared, a later register
 * sends both pending answers and dispatched events to the new listener.
 */
package com.vellara.boomads;

import android.app.Activity;

import com.vellara.campaign.CampaignRequest;
import com.vellara.data.AdCampaign;
import com.vellara.data.TrackingRequest;
import com.vellara.launch.AdLauncher;
import com.vellara.mraid.AdController;
import com.vellara.mraid.AdHost;
import com.vellara.mraid.MraidView;
import com.vellara.mraid.SurveyListener;
import com.vellara.mraid.VideoCallback;
import com.vellara.network.ConnectivityReceiver;
import com.vellara.request.RequestHandler;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;
import com.vellara.result.ErrorType;
import com.vellara.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * Process-wide hub of the in-house network: register fetches the campaign for a placement and
 * launches it, and every result the campaign screens report goes to the listener registered last.
 */
public class AdEventDispatcher implements ResultCallback {

    public enum AdPlacement {
        PREROLL, REWARDS, OFFERLIST
    }

    private static AdEventDispatcher instance;

    /**
     * The placement registered last; PREROLL until then.
     */
    public AdPlacement mode = AdPlacement.PREROLL;
    /**
     * Passed on to AdLauncher when the campaign arrives.
     */
    private String guid;
    private BoomAdsListener listener;

    /**
     * Synchronized, so that concurrent first calls still share one instance.
     */
    public static synchronized AdEventDispatcher getInstance() {
        if (instance == null) {
            instance = new AdEventDispatcher();
        }
        return instance;
    }

    /**
     * Keeps the listener and placement under the guid, then requests that placement's campaign.
     * Without a network connection the listener hears AD_FAILED with NETWORK_ERROR at once.
     */
    public void register(String guid, BoomAdsListener listener, AdPlacement placement) {
        // The fields are set before the connectivity check, so the immediate failure is dispatched
        // to this listener.
        this.guid = guid;
        this.listener = listener;
        this.mode = placement;

        Activity activity = listener.getActivity();
        if (!new ConnectivityReceiver().isNetworkAvailable(activity)) {
            AdResult result = new AdResult();
            result.setStatus(2);
            result.setError(ErrorType.NETWORK_ERROR);
            result.setEvent(AdResult.ResultEvent.AD_FAILED);
            dispatch(result);
            return;
        }
        CampaignRequest request = new CampaignRequest(this, TrackingRequest.TrackingEvent.GET_OFFER,
                RequestHandler.HttpMethod.GET);
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("publisherGUID", guid));
        // Example: REWARDS is sent as type=rewards. Locale.US keeps the lowercasing the same
        // whatever the device locale.
        params.add(new BasicNameValuePair("type", placement.name().toLowerCase(Locale.US)));
        params.add(new BasicNameValuePair("countrycode", AppUtils.getCountryCode(activity)));
        params.add(new BasicNameValuePair("version", "3.0"));
        request.setParams(params);
        request.execute();
    }

    /**
     * The campaign request's answer: a campaign is launched, a failure goes to the listener.
     */
    @Override
    public void onResult(AdResult result) {
        // A non-zero status, or data that is not an AdCampaign, counts as a failure; status 0 with
        // null data fails too.
        if (result.getStatus() != 0 || !(result.getData() instanceof AdCampaign)) {
            // A failure that already names its event keeps it; only an unlabelled one becomes
            // AD_FAILED with INTERNAL_ERROR.
            if (result.getEvent() == null) {
                result.setError(ErrorType.INTERNAL_ERROR);
                result.setEvent(AdResult.ResultEvent.AD_FAILED);
            }
            dispatch(result);
            return;
        }
        // Uses the activity of whichever listener is registered when the answer arrives, and the
        // placement and guid stored then.
        new AdLauncher(listener.getActivity(), result, mode, guid).launch();
    }

    /**
     * Hands the result to the registered listener.
     */
    public void dispatch(AdResult result) {
        // With no listener registered, the result is dropped.
        if (listener != null) {
            listener.onEvent(result);
        }
    }

    /**
     * Builds the controller that loads the page at url into an MraidView shown by host.
     */
    public AdController loadOfferView(String url, AdHost host, SurveyListener surveyListener, VideoCallback videoCallback) {
        AdController controller = new AdController(url, host, surveyListener, videoCallback);
        // Loading starts before the controller is returned, so callers configure it afterwards.
        controller.requestOffers();
        return controller;
    }

    /**
     * A loaded ad goes on the host's screen.
     */
    public void dispatchLoaded(MraidView ad, AdHost host) {
        host.routeAd(ad);
    }

    /**
     * An ad asked to be shown before it was on the host's screen goes there now.
     */
    public void dispatchShown(MraidView ad, AdHost host) {
        // A view with no parent has not been routed yet. One already attached stays where it is,
        // so showing it twice never adds it twice.
        if (ad.getParent() == null) {
            host.routeAd(ad);
        }
    }
}
