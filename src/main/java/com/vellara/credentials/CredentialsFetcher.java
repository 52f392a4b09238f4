/*
 * Fetches the ad credentials for each network from the server and hands them to a
 * CredentialsListener once. The constructor starts a CredentialsRequest right away and registers a
 * connectivity listener. Until something has been fetched, that listener schedules a new request
 * 10 seconds after each change to a connected state. onResult reads the JSON response section by
 * section, fills a ContentValues under the key names the adapters read, sets fetched and calls the
 * listener. After that, credentialValues and fetched make later results and reconnects deliver
 * nothing.
 */
package com.vellara.credentials;

import android.content.ContentValues;
import android.os.Handler;

import com.vellara.ads.AdNetworksManager;
import com.vellara.logging.Logger;
import com.vellara.network.ConnectivityListener;
import com.vellara.network.ConnectivityReceiver;
import com.vellara.network.ConnectivityState;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CredentialsFetcher implements ResultCallback {

    private final String tag = CredentialsFetcher.class.getSimpleName();

    private final String url;

    /**
     * Receives the credentials; it is called at most once, when credentialValues is first filled.
     */
    private CredentialsListener listener;
    /**
     * Holds the token and GUID pairs and is sent with every request, including retries.
     */
    private ArrayList<BasicNameValuePair> requestParams;
    private ContentValues credentialValues;

    /**
     * Set only after a successful delivery; until then each change to a connected state schedules
     * another request.
     */
    private boolean fetched;

    /**
     * The latest request; it is replaced on each retry and cancelled when a result carries no
     * data.
     */
    private CredentialsRequest fetchTask;

    public CredentialsFetcher(String token, String guid, CredentialsListener listener) {
        this.url = "https://api.example/APICredentialsWS/getApiCredentials";
        this.credentialValues = null;
        this.fetched = false;
        this.requestParams = null;

        this.listener = listener;

        this.requestParams = new ArrayList<BasicNameValuePair>();

        requestParams.add(new BasicNameValuePair("token", token));
        requestParams.add(new BasicNameValuePair("GUID", guid));

        fetchTask = new CredentialsRequest(this, url, requestParams);
        // The first request starts before the connectivity listener is registered, so it does not
        // wait for a network change.
        fetchTask.execute();

        new ConnectivityReceiver();
        // The listener is registered through a static setter on ConnectivityReceiver, not on the
        // instance created above.
        ConnectivityReceiver.setListener(new ConnectivityListener() {
            @Override
            public void onConnectivityChanged(ConnectivityState state) {
                Logger.verbose(tag, "network status change");
                if (!fetched) {
                    if (state.isConnected()) {
                        // new Handler() binds to the looper of the thread delivering the
                        // connectivity event, so the retry runs on that thread after the delay.
                        final Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                fetchTask = new CredentialsRequest(CredentialsFetcher.this, url, requestParams);
                                fetchTask.execute();
                            }
                        };
                        Logger.verbose(tag, "retrying to fetch credentials in 10 seconds...");
                        // Each reconnect while fetched is false schedules one more request 10000
                        // ms later; for example, two reconnects before a success mean two retries.
                        handler.postDelayed(r, 10000);
                    }
                }
            }
        });
    }

    /**
     * Treats null, the empty string and the text "null" in any case as absent, since a JSON null
     * read with getString comes back as that text. Example: "NULL" counts as missing, "0" does
     * not.
     */
    private boolean isMissing(String str) {
        return str == null || str.equalsIgnoreCase("null") || str.isEmpty();
    }

    @Override
    public void onResult(AdResult result) {
        // Only status 0, which CredentialsRequest sets after a successful JSON parse, is handled;
        // any other status is ignored and retrying on reconnect stays armed.
        if (result.getStatus() == 0) {
            //Parse the JSON Result data
            JSONObject res = (JSONObject) result.getData();
            if (res != null) {
                try {
                    //Iterate through the response tags and check
                    // differents ad repositories
                    JSONObject response = (JSONObject) res.get("response");

                    boolean testMode = false;
                    // When present, the boolean goes to AdNetworksManager's debug mode right away,
                    // and that setting stays even if parsing fails further down.
                    if(!isMissing(response.getString("Is_location_target"))) {
                        testMode = response.getBoolean("Is_location_target");
                        AdNetworksManager.getInstance().setDebugEnabled(testMode);
                    }

                    // AffiliateId
                    String affiliateId = null;
                    if (!isMissing(response.getString("AffiliateId")))
                        affiliateId = response.getString("AffiliateId");

                    // Rubicon
                    String keyRubiconAPIKey = null;
                    String keyRubiconAPISecret = null;
                    String keyRubiconServerName = null;
                    String keyRubiconAppId = null;
                    String keyRubiconPubId = null;
                    // A section object is not missing, because getString returns its JSON text;
                    // only a null or empty value skips the section and leaves its keys null.
                    if (!isMissing(response.getString("Rubicon"))) {
                        JSONObject rubiconRes = (JSONObject) response.get("Rubicon");
                        //Get Rubicon API credentials
                        keyRubiconAPIKey = rubiconRes.getString("APIKey");
                        keyRubiconAPISecret = rubiconRes.getString("APISecret");
                        keyRubiconServerName = rubiconRes.getString("Server");
                        keyRubiconAppId = rubiconRes.getString("Aped");
                        keyRubiconPubId = rubiconRes.getString("Pubid");
                    }

                    // VungleAds
                    String vungleAppId = null;
                    if (!isMissing(response.getString("Vungle")))
                        vungleAppId = ((JSONObject) response.get("Vungle")).getString("VungleApplicationID");

                    // ColonyAPP
                    String keyAdColonyInterstitialZoneId = null;
                    String keyAdColonyIncentivizedZoneId = null;
                    String keyAdColonyAPPID = null;
                    String keyAdColonyAPIKey = null;
                    if (!isMissing(response.getString("AdColony"))) {
                        JSONObject colonyRes = (JSONObject) response.get("AdColony");
                        //Get Ad Colony API Key and Zone Id
                        keyAdColonyInterstitialZoneId = colonyRes.getString("InterstitialZoneId");
                        keyAdColonyAPPID = colonyRes.getString("AppId");
                        keyAdColonyIncentivizedZoneId = colonyRes.getString("IncentivizedZoneId");
                        keyAdColonyAPIKey = colonyRes.getString("APIKey");
                    }

                    // UnityAPP & UnityAds
                    String keyUnityAppId = null;
                    String keyUnityRewardedZoneId = null;
                    String keyUnityNonRewardedZoneId = null;
                    if (!isMissing(response.getString("UnityAds"))) {
                        JSONObject unityRes = (JSONObject) response.get("UnityAds");
                        //Get Unity game id and zone ids
                        keyUnityRewardedZoneId = unityRes.getString("RewardedZone");
                        keyUnityAppId = unityRes.getString("GameId");
                        keyUnityNonRewardedZoneId = unityRes.getString("NonRewardedZone");
                    }

                    // Chartboost
                    String keyChartboostAppId = null;
                    String keyChartboostAppSignature = null;
                    if (!isMissing(response.getString("ChartBoost"))) {
                        JSONObject chartboostRes = (JSONObject) response.get("ChartBoost");
                        keyChartboostAppId = chartboostRes.getString("AppId");
                        keyChartboostAppSignature = chartboostRes.getString("AppSignature");
                    }

                    // boom_guid
                    String keyBoomGUID = response.getString("GUID");
                    if (isMissing(keyBoomGUID))
                        throw new RuntimeException("Boom GUID should not be null or empty.");

                    // AdMobi
                    String keyAdMobBannerUnitId = null;
                    String keyAdMobNativeUnitId = null;
                    String keyAdMobStaticUnitId = null;
                    String keyAdMobVideoUnitId = null;
                    if (!isMissing(response.getString("AdMobi"))) {
                        JSONObject adMobiRes = (JSONObject) response.get("AdMobi");
                        keyAdMobBannerUnitId = adMobiRes.getString("BannerAdUnitId");
                        keyAdMobNativeUnitId = adMobiRes.getString("NativeAdUnitId");
                        keyAdMobVideoUnitId = adMobiRes.getString("VideoAdUnitId");
                        keyAdMobStaticUnitId = adMobiRes.getString("StaticAdUnitId");
                    }

                    // AppLovin
                    String keyAppLovinSDKKey = null;
                    if (!isMissing(response.getString("AppLovin"))) {
                        JSONObject appLovinRes = (JSONObject) response.get("AppLovin");
                        keyAppLovinSDKKey = appLovinRes.getString("SDKKey");
                    }

                    // Facebook
                    String keyFBAppId = null;
                    String keyFBAppSecret = null;
                    String keyFBInterstitialAdPID = null;
                    String keyFBBannerAdPID = null;
                    String keyFBNativeAdPID = null;

                    // Teads
                    String keyTeadsPlacementId = null;

                    if (!isMissing(response.getString("Facebook"))) {
                        JSONObject facebookRes = (JSONObject) response.get("Facebook");
                        keyFBAppId = facebookRes.getString("AppId");
                        keyFBAppSecret = facebookRes.getString("AppSecret");
                        keyFBInterstitialAdPID = facebookRes.getString("InterstitialPlacementId");
                        keyFBBannerAdPID = facebookRes.getString("BannerPlacementId");
                        keyFBNativeAdPID = facebookRes.getString("NativeAdPlacementId");
                        // The Priority value is discarded, but the read still throws if the key is
                        // absent.
                        facebookRes.getString("Priority");

                    }

                    if (!isMissing(response.getString("Teads"))) {
                        JSONObject teadsRes = (JSONObject) response.get("Teads");
                        keyTeadsPlacementId = teadsRes.getString("TeadsPlacementId");
                        // As with Facebook, Priority is read and dropped.
                        teadsRes.getString("Priority");
                    }

                    //Add credentials to ContentValues and trigger listener
                    if (credentialValues == null) {
                        credentialValues = new ContentValues();

                        // Null values are stored as null entries, so an adapter reading a key of
                        // an absent network gets null from getAsString.
                        credentialValues.put("keyAffiliateId", affiliateId);

                        credentialValues.put("keyRubiconAPIKey", keyRubiconAPIKey);
                        credentialValues.put("keyRubiconAPISecret", keyRubiconAPISecret);
                        credentialValues.put("keyRubiconServerName", keyRubiconServerName);
                        credentialValues.put("keyRubiconPubId", keyRubiconPubId);
                        // Both Rubicon app id keys get the single Aped value, which fills
                        // RubiconAdapter's interstitial and banner ids alike.
                        credentialValues.put("keyRubiconInterstitialAppId", keyRubiconAppId);
                        credentialValues.put("keyRubiconBannerAppId", keyRubiconAppId);
                        credentialValues.put("keyFBInterstitialAdPID", keyFBInterstitialAdPID);
                        credentialValues.put("keyFBBannerAdPID", keyFBBannerAdPID);
                        credentialValues.put("keyFBNativeAdPID", keyFBNativeAdPID);
                        credentialValues.put("keyFBAppId", keyFBAppId);
                        credentialValues.put("keyFBAppSecret", keyFBAppSecret);
                        credentialValues.put("keyTeadsPlacementId", keyTeadsPlacementId);

                        credentialValues.put("keyVungleAppId", vungleAppId);

                        credentialValues.put("keyAdColonyInterstitialZoneId", keyAdColonyInterstitialZoneId);
                        // The incentivized zone is stored under keyAdColonyV4VCZoneId.
                        credentialValues.put("keyAdColonyV4VCZoneId", keyAdColonyIncentivizedZoneId);
                        credentialValues.put("keyAdColonyAppId", keyAdColonyAPPID);
                        credentialValues.put("keyAdColonyAPIKey", keyAdColonyAPIKey);

                        // The Unity GameId and zone values map onto the three keys UnityAdsAdapter
                        // reads.
                        credentialValues.put("keyUnityAdsGameId", keyUnityAppId);
                        credentialValues.put("keyUnityAdsRewardedZoneId", keyUnityRewardedZoneId);
                        credentialValues.put("keyUnityAdsNonRewardedZoneId", keyUnityNonRewardedZoneId);

                        credentialValues.put("keyChartboostAppId", keyChartboostAppId);
                        credentialValues.put("keyChartboostAppSignature", keyChartboostAppSignature);

                        credentialValues.put("keyBoomGUID", keyBoomGUID);

                        credentialValues.put("keyAdMobBannerUnitId", keyAdMobBannerUnitId);
                        credentialValues.put("keyAdMobNativeUnitId", keyAdMobNativeUnitId);
                        credentialValues.put("keyAdMobStaticUnitId", keyAdMobStaticUnitId);
                        credentialValues.put("keyAdMobVideoUnitId", keyAdMobVideoUnitId);

                        credentialValues.put("keyAppLovinSDKKey", keyAppLovinSDKKey);

                        // fetched is set before the callback, so a reconnect that fires during or
                        // after delivery does not schedule another fetch.
                        fetched = true;
                        listener.onCredentialsReceived(credentialValues);
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; fetched stays false, so the next reconnect
                    // retries.
                    e.printStackTrace();
                }
            } else {//if response is null, stop fetch task
                // A status-0 result without data cancels the current request; fetched stays false,
                // so a reconnect can still retry.
                fetchTask.cancel(true);
            }
        }
    }
}
