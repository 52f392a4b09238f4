/*
 * Static helpers for an ad SDK cover device and identity lookups, offer-id mapping, preferences,
 * launching the video players, MRAID feature reporting, affiliate tracking and calendar events.
 * The two offer maps are built lazily by initOfferMaps on the first lookup in either direction,
 * and both directions share one source table. setSupportedServices stores the TelephonyManager in
 * a static field before the SMS and telephone checks read it, so those checks depend on that call
 * order. fetchAdvertisingId writes the "boom_preference" file on a background thread, and
 * getAdvertisingId and getLimitAdTracking read that file back.
 */
package com.vellara.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdNetworksManager;
import com.vellara.activities.BMNonYoutubePlayerActivity;
import com.vellara.activities.BMYouTubePlayerViewActivity;
import com.vellara.logging.AdConstants;
import com.vellara.logging.Logger;
import com.vellara.request.ResultCallback;
import com.vellara.result.AdResult;
import com.vellara.result.ErrorType;
import com.vellara.data.AdCampaign;
import com.vellara.data.TrackingRequest;
import com.vellara.boomads.AdEventDispatcher;
import com.vellara.mraid.MraidView;
import com.vellara.nativead.NativeAdHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Log tag passed to Logger for every debug and error message in this class.
     */
    private static final String TAG = "f";
    /**
     * Backing array for the public feature list; setSupportedServices and its helpers test
     * membership by these exact, case-sensitive strings.
     */
    private static final String[] supportedFeatureNames = {"calendar", "inlineVideo", "storePicture", "sms", "tel"};
    /**
     * Arrays.asList returns a fixed-size view over the array, so callers can read or set elements
     * but add or remove throws UnsupportedOperationException.
     */
    public static final List<String> supportedFeatures = Arrays.asList(supportedFeatureNames);
    /**
     * Null until setSupportedServices assigns it; isSmsSupported and isTelSupported dereference it
     * and so must only run after that assignment.
     */
    private static TelephonyManager telephonyManager;
    /**
     * Forward map from network to offer id, filled on first use by initOfferMaps.
     */
    private static HashMap<AdNetworksManager.AdNetwork, String> networkToOfferId;
    /**
     * Reverse of networkToOfferId, derived from it entry by entry in initOfferMaps, so the two
     * maps always hold the same pairs.
     */
    private static HashMap<String, AdNetworksManager.AdNetwork> offerIdToNetwork;


    /**
     * used to fetch the user agent string
     *
     * @param activity activity used to create the WebView
     * @return URL-encoded user agent
     */
    public static String getUserAgent(Activity activity) {

        String userAgent;
        // The WebView is built from the activity only to read its default settings, and it is
        // discarded once the string has been read.
        WebView web = new WebView(activity);
        WebSettings webSettings = web.getSettings();
        userAgent = webSettings.getUserAgentString();
        // Uri.encode percent-encodes everything outside letters, digits and the characters
        // _-!.~'()*, so "Mozilla/5.0 (Linux" becomes "Mozilla%2F5.0%20(Linux".
        userAgent = Uri.encode(userAgent);

        return userAgent;
    }

    public static String getCountryCode(Activity activity) {
        // Outside debug mode the device locale is ignored and the fixed value "all" is returned.
        if (!AdNetworksManager.getInstance().isDebugEnabled()) return "all";

        Configuration conf = activity.getResources().getConfiguration();
        // The country comes from the resources' current locale, not from the SIM or network, and
        // may be empty when the locale has no region.
        String country = conf.locale.getCountry();
        return country.toUpperCase();
    }

    public static String getPackageName(final Activity activity) {
        return activity.getPackageName();

    }

    public static String getAndroidId(final Context context) {

        return Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Comparisons use ==, so a null ErrorType, like any type other than the two handled ones, maps
     * to INTERNAL_ERROR.
     */
    public static AdLoadError toAdError(ErrorType errorType) {
        if (errorType == ErrorType.NETWORK_ERROR) {
            return new AdLoadError(AdLoadError.ErrorCode.NETWORK_ERROR);
        }
        if (errorType == ErrorType.NO_FILL) {
            return new AdLoadError(AdLoadError.ErrorCode.NOFILL);
        }
        return new AdLoadError(AdLoadError.ErrorCode.INTERNAL_ERROR);
    }

    /**
     * Lazily builds both lookup maps on first call; later calls find them non-null and return at
     * once. No synchronization is applied.
     */
    private static void initOfferMaps() {
        if (networkToOfferId == null) {
            networkToOfferId = new HashMap<>();
            // The eleven offer ids in this table are all distinct, so inverting it below loses no
            // entry.
            networkToOfferId.put(AdNetworksManager.AdNetwork.AdColony, "65");
            networkToOfferId.put(AdNetworksManager.AdNetwork.AdMob, "67");
            networkToOfferId.put(AdNetworksManager.AdNetwork.AppLovin, "69");
            networkToOfferId.put(AdNetworksManager.AdNetwork.BoomAds, "77");
            networkToOfferId.put(AdNetworksManager.AdNetwork.Chartboost, "59");
            networkToOfferId.put(AdNetworksManager.AdNetwork.Rubicon, "71");
            networkToOfferId.put(AdNetworksManager.AdNetwork.UnityAds, "73");
            networkToOfferId.put(AdNetworksManager.AdNetwork.VungleAds, "75");
            networkToOfferId.put(AdNetworksManager.AdNetwork.SpotXChange, "61");
            networkToOfferId.put(AdNetworksManager.AdNetwork.Facebook, "81");
            networkToOfferId.put(AdNetworksManager.AdNetwork.Teads, "82");
        }

        if (offerIdToNetwork == null) {
            offerIdToNetwork = new HashMap<>();
            // Each forward pair is inverted; for example AdMob → "67" becomes "67" → AdMob.
            for (Map.Entry<AdNetworksManager.AdNetwork, String> entry : networkToOfferId.entrySet()) {
                offerIdToNetwork.put(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * Resolves an offer id to its network's toString(); "67" resolves to AdMob's name, while any
     * id absent from the table, including null, throws a RuntimeException.
     */
    public static String getOfferName(String offerId) {
        initOfferMaps();

        AdNetworksManager.AdNetwork network = offerIdToNetwork.get(offerId);
        //Show warning to the developer
        if (network == null) throw new RuntimeException("Unhandled offer id");

        return network.toString();
    }

    /**
     * Inverse of getOfferName: AdMob gives "67", and a network absent from the table, including
     * null, throws a RuntimeException.
     */
    public static String getOfferIdValue(AdNetworksManager.AdNetwork network) {
        initOfferMaps();

        String offerIdValue = networkToOfferId.get(network);
        //Show warning to the developer
        if (offerIdValue == null) throw new RuntimeException("Unhandled Offer Id");

        return offerIdValue;
    }

    /**
     * Trims the input, then removes a CDATA wrapper if one is present; "  <![CDATA[abc]]> " yields
     * "abc", and anything after the first terminator is dropped.
     */
    public static String stripCdata(String xmlString) {
        final String CDATA_START = "<![CDATA[";
        final String CDATA_START2 = "![CDATA[";
        final String CDATA_END = "]]>";
        String tempstr = xmlString;
        tempstr = tempstr.trim();
        if (tempstr.startsWith(CDATA_START)) {
            tempstr = tempstr.substring(CDATA_START.length());
            int i = tempstr.indexOf(CDATA_END);
            if (i == -1) {
                throw new IllegalStateException("argument starts with "
                        + CDATA_START + " but cannot find pairing ]]&gt;");
            }
            return tempstr.substring(0, i);
        } else if (tempstr.startsWith(CDATA_START2)) {
            tempstr = tempstr.substring(CDATA_START2.length());
            int i = tempstr.indexOf("]]");
            if (i == -1) {
                throw new IllegalStateException("argument starts with "
                        + CDATA_START + " but cannot find pairing ]]&gt;");
            }
            return tempstr.substring(0, i);
        } else {
            // Input without either prefix comes back trimmed but otherwise unchanged.
            return tempstr;
        }
    }

    /**
     * Renders minutes and seconds as "MM.SS", each reduced modulo 60; 125000 ms gives "02.05", and
     * 3725000 ms (62 min 5 s) also gives "02.05" because whole hours are not shown.
     */
    public static String formatDuration(long millis) {
        return String.format(Locale.getDefault(), "%02d.%02d", TimeUnit.MILLISECONDS.toMinutes(millis)
                        % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Reads the app's default shared preferences, where a missing key and an empty string both
     * count as unset.
     */
    public static boolean isPreferenceSet(Context context, String pref_key) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        String value = sharedPref.getString(pref_key, "");
        return !TextUtils.isEmpty(value);

    }

    public static void savePreference(Context context, String pref_key,
                                      String pref_value) {
        // An empty key or value is ignored, so this method can never store an empty value or clear
        // a preference.
        if (TextUtils.isEmpty(pref_key) || TextUtils.isEmpty(pref_value))
            return;

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply() writes to disk asynchronously, but the in-memory value is visible to
        // isPreferenceSet at once.
        editor.putString(pref_key, pref_value).apply();
    }

    private static boolean isPlayServicesAvailable(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * method to decide whether the creative is of type MRAID or NON MRAID
     *
     * @return boolean true if the creative is set and is neither NonYoutube nor Mraid
     */
    public static boolean isCreativeValid(AdCampaign campaign) {
        return campaign.getCreative() != null && !campaign.getCreative().equals("NonYoutube") && !campaign.getCreative().equals("Mraid");
    }

    /**
     * Launches the non-YouTube player for a result with request code 300, which the activity's
     * onActivityResult sees; the campaign goes through the intent, so AdCampaign must be
     * Serializable or Parcelable.
     */
    public static void startNonYoutubePlayer(Activity activity, AdCampaign campaign) {
        Intent myIntent = new Intent(activity, BMNonYoutubePlayerActivity.class);
        // IS_REWARD is always true for every player launched from this class.
        myIntent.putExtra("BUSINESSRULES", campaign);
        myIntent.putExtra("IS_REWARD", true);

        activity.startActivityForResult(myIntent, 300);
    }

    /**
     * Same extras and request code 300 as startNonYoutubePlayer, aimed at the YouTube player.
     */
    public static void startYouTubePlayer(Activity activity, AdCampaign campaign) {
        Intent myIntent = new Intent(activity, BMYouTubePlayerViewActivity.class);
        myIntent.putExtra("BUSINESSRULES", campaign);
        myIntent.putExtra("IS_REWARD", true);

        activity.startActivityForResult(myIntent, 300);
    }

    /**
     * Adds two booleans to the plain YouTube launch so the player knows whether it came from the
     * offer list and whether the reward was already granted.
     */
    public static void startYouTubePlayerWithFlags(Activity activity, AdCampaign campaign, boolean playedFromOfferlist, boolean isRewardAlreadyGiven) {
        Intent myIntent = new Intent(activity, BMYouTubePlayerViewActivity.class);
        myIntent.putExtra("BUSINESSRULES", campaign);
        myIntent.putExtra("IS_REWARD", true);
        myIntent.putExtra("playerLaunchedFromOfferlist", playedFromOfferlist);
        myIntent.putExtra("isRewardAlreadyGiven", isRewardAlreadyGiven);

        activity.startActivityForResult(myIntent, 300);
    }

    public static void showOfferToast(Context context, AdCampaign campaign) {
        // Campaigns with no message show no toast.
        if (!TextUtils.isEmpty(campaign.getMessage())) {
            final Toast toast = Toast.makeText(context, campaign.getMessage(), Toast.LENGTH_LONG);
            toast.show();
            // The toast is LENGTH_LONG but is cancelled after 1500 ms; new Handler() binds to the
            // calling thread's Looper, so this must be called from a thread that has one, such as
            // the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 1500);
        }
    }

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).show();
    }

    public static boolean hasPermission(String permission, Context context) {
        // Asks the package manager about this app's own package, unlike isCalendarSupported, which
        // uses checkCallingOrSelfPermission.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isRewardsMode() {
        // Reads the mode field of the dispatcher singleton; any mode other than REWARDS gives
        // false.
        switch (AdEventDispatcher.getInstance().mode) {
            case REWARDS:
                return true;
            default:
                return false;
        }
    }

    public static boolean isPrerollMode() {

        // Any mode other than PREROLL gives false.
        switch (AdEventDispatcher.getInstance().mode) {
            case PREROLL:
                return true;
            default:
                return false;
        }
    }

    public static void triggerMraidError(MraidView mraidView, String funcName,
                                         String errorString) {
        // Passes a single JavaScript string argument built from both parts joined by a comma;
        // funcName "open" and error "bad url" produce mraid.triggerErrorEvent('open,bad url');
        mraidView
                .executeScript("mraid.triggerErrorEvent('" + funcName + ","
                        + errorString + "');");
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // Without a focused view, the window's decor view provides the window token to hide with
        inputMethodManager.hideSoftInputFromWindow((currentFocus == null ? activity.getWindow().getDecorView() : currentFocus)
                .getWindowToken(), 0);
    }

    /**
     * Reads 0 until fetchAdvertisingId has committed; then 1 when the user limits ad tracking.
     */
    public static int getLimitAdTracking(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "boom_preference", Context.MODE_PRIVATE);
        return sharedPref.getInt("limit_ad_tracking", 0);
    }

    public static String getAdvertisingId(Context context) {
        // Uses the private "boom_preference" file that fetchAdvertisingId writes, which is
        // separate from the default preferences used by isPreferenceSet.
        SharedPreferences sharedPref = context.getSharedPreferences(
                "boom_preference", Context.MODE_PRIVATE);
        return sharedPref.getString("advertising_id", "");
    }

    /**
     * Fetches the advertising id on a background thread and stores it in the preferences.
     *
     * @param context context used for the lookup and the preferences
     */
    public static void fetchAdvertisingId(Context context) {
        // Without Play Services nothing is written, so both getters keep returning whatever was
        // stored before, or "" and 0.
        if (!isPlayServicesAvailable(context)) {
            Logger.debug(TAG, "play service not available");
            return;
        }
        final Context con = context;

        // getAdvertisingIdInfo blocks and refuses to run on the main thread, so the lookup runs on
        // its own thread and the caller returns immediately.
        Thread t = new Thread() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo;
                String advid = "";
                int limitAdTracking = 0;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(con);
                    advid = adInfo.getId();
                    // Stored as an int flag, 1 when limit-ad-tracking is on and 0 otherwise.
                    limitAdTracking = adInfo.isLimitAdTrackingEnabled() ? 1 : 0;
                    Logger.debug(TAG, "ADV ID IS" + advid);
                } catch (IOException | GooglePlayServicesRepairableException |
                        IllegalStateException | GooglePlayServicesNotAvailableException e) {

                    Logger.error(TAG, e.getMessage());
                }
                // The preferences are written whether or not the lookup succeeded. On failure the
                // stored id is the empty string and limit_ad_tracking is 0.
                // Until this thread commits, getAdvertisingId returns "".
                SharedPreferences sharedPref = con.getSharedPreferences(
                        "boom_preference", Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sharedPref.edit();
                et.putString("advertising_id", advid);
                et.putInt("limit_ad_tracking", limitAdTracking);
                // commit() writes synchronously, which is acceptable because this already runs off
                // the caller's thread.
                et.commit();
            }
        };
        t.start();

    }

    public static void trackAffiliateEvent(final String offerId, final String affiliateId, final AdConstants.AdEventType eventType) {
        // Nothing is sent unless both ids are non-blank.
        if (NativeAdHelper.isNotBlank(offerId) && NativeAdHelper.isNotBlank(affiliateId)) {
            // Any event type other than CLICK, including null, is tracked as an impression.
            TrackingRequest.TrackingEvent event = TrackingRequest.TrackingEvent.AFFILIATE_TRACK_IMPRESSION;

            if (eventType == AdConstants.AdEventType.IMPRESSION) {
                event = TrackingRequest.TrackingEvent.AFFILIATE_TRACK_IMPRESSION;
            } else if (eventType == AdConstants.AdEventType.CLICK) {
                event = TrackingRequest.TrackingEvent.AFFILIATE_TRACK_CLICK;
            }

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(AdResult result) {
                    // The label comes from the event reported on the result, not from the
                    // eventType argument captured above.
                    String evt = "UNKNOWN";
                    if (result.getTrackingEvent() == TrackingRequest.TrackingEvent.AFFILIATE_TRACK_IMPRESSION)
                        evt = "IMPRESSION";
                    else if (result.getTrackingEvent() == TrackingRequest.TrackingEvent.AFFILIATE_TRACK_CLICK)
                        evt = "CLICK";

                    // Success is judged only by a non-null data payload; the offer id must be in
                    // the offer table, otherwise getOfferName throws inside this callback.
                    if (result.getData() != null)
                        Log.v("AFFILIATE TRACKING", getOfferName(offerId) + ":success (" + evt + ")");
                    else
                        Log.v("AFFILIATE TRACKING", getOfferName(offerId) + ":failed - " + evt);

                }
            };

            TrackingRequest affiliateTracking = new TrackingRequest(callback, event);

            // The request carries exactly two parameters, offer_id and aff_id, and its URL is then
            // chosen by the event type.
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("offer_id", offerId));
            nameValuePairs.add(new BasicNameValuePair("aff_id", affiliateId));
            affiliateTracking.setParams(nameValuePairs);

            String targetUrl = affiliateTracking.getTrackingUrl(event);
            affiliateTracking.setUrl(targetUrl);
            affiliateTracking.execute();
        }
    }

    public static void setSoftInputAlwaysHidden(Activity act) {
        act.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void setSupportedServices(List<String> supportedFeatures, Context ctx, MraidView mraidview) {
        // Must be assigned before isSmsSupported and isTelSupported run below, since both read
        // this field.
        telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        Logger.debug(TAG, "setSupportedServices");

        // The parameter shadows the static list; calendar, inline video and store picture depend
        // on it, while SMS and telephone depend only on permissions and the device.
        boolean calendar = isCalendarSupported(supportedFeatures, ctx);
        boolean inlineVideo = isInlineVideoSupported(supportedFeatures);
        boolean sms = isSmsSupported(ctx);
        boolean storepicture = isStorePictureSupported(supportedFeatures);
        boolean tel = isTelSupported(ctx);

        // Each injected line passes a Java boolean whose string form is the JavaScript literal
        // true or false.
        mraidview.injectScript("mraid.setSupports(mraid.SUPPORTED_FEATURES" + ".CALENDAR, " + calendar + ");");
        mraidview.injectScript("mraid.setSupports(mraid.SUPPORTED_FEATURES" + ".INLINEVIDEO, " + inlineVideo + ");");
        mraidview.injectScript("mraid.setSupports(mraid.SUPPORTED_FEATURES" + ".SMS, " + sms + ");");
        mraidview.injectScript("mraid.setSupports(mraid.SUPPORTED_FEATURES" + ".STOREPICTURE, " + storepicture + ");");
        mraidview.injectScript("mraid.setSupports(mraid.SUPPORTED_FEATURES" + ".TEL, " + tel + ");");
    }

    private static boolean isInlineVideoSupported(
            List<String> features) {
        boolean ret = features.contains("inlineVideo");
        Logger.debug(TAG, "isInlineVideoSupported " + ret);
        return ret;
    }

    private static boolean isStorePictureSupported(
            List<String> features) {
        boolean ret = features.contains("storePicture");
        Logger.debug(TAG, "isStorePictureSupported " + ret);
        return ret;
    }

    private static boolean isCalendarSupported(List<String> supportedFeatures,
                                               Context ctx) {
        // Needs all three conditions: the feature listed, API level 14 or higher, and
        // WRITE_CALENDAR held by the caller or this app.
        boolean ret = (supportedFeatures.contains("calendar") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && (ctx
                .checkCallingOrSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED));

        Logger.debug(TAG, "isCalendarSupported " + ret);
        return ret;
    }

    private static boolean isSmsSupported(Context ctx) {
        // The permission checks come first so that && short-circuits before getLine1Number, which
        // needs READ_PHONE_STATE, is called; the device also needs a phone radio and a known line
        // number.
        boolean ret = (hasPermission(android.Manifest.permission.READ_PHONE_STATE, ctx) && hasPermission(
                Manifest.permission.SEND_SMS, ctx)
                && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && telephonyManager
                .getLine1Number() != null);
        Logger.debug(TAG, "isSmsSupported " + ret);
        return ret;

    }

    private static boolean isTelSupported(Context ctx) {
        // Same device and READ_PHONE_STATE conditions as isSmsSupported, without SEND_SMS.
        return (hasPermission(android.Manifest.permission.READ_PHONE_STATE, ctx)
                && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && telephonyManager
                .getLine1Number() != null);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void addCalendarEvent(Context ctx, String json)
            throws JSONException {
        // The JSON needs description, location, start and end strings; a missing key throws
        // JSONException to the caller.
        JSONObject jsonObject = new JSONObject(json);

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.Events.TITLE, "title");
        intent.putExtra(CalendarContract.Events.DESCRIPTION,
                jsonObject.getString("description"));
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION,
                jsonObject.getString("location"));

        // Expects timestamps shaped like yyyy-MM-dd'T'HH:mm followed by a zone offset.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mmZZZZZ");
        Date start = new Date();
        Date end = new Date();

        String startDate = jsonObject.getString("start");

        String endDate = jsonObject.getString("end");

        // If either string fails to parse, the error is logged and the failed date, along with any
        // not yet parsed, keeps the current time set above.
        try {
            start = format.parse(startDate);
            end = format.parse(endDate);
        } catch (ParseException e) {
            Logger.error(TAG, e.getMessage());
        }
        // The date is split into fields rendered in the default time zone and rebuilt below in
        // that same zone, which also drops its seconds.
        int year = Integer.parseInt((String) DateFormat.format("yyyy", start));
        int month = Integer.parseInt((String) DateFormat.format("MM", start));
        int day = Integer.parseInt((String) DateFormat.format("dd", start));
        int hour = Integer.parseInt((String) DateFormat.format("HH", start));
        int min = Integer.parseInt((String) DateFormat.format("mm", start));

        // GregorianCalendar months are zero-based, so a parsed month "03" becomes 2 here.
        GregorianCalendar beginCalendar = new GregorianCalendar(year, month - 1, day,
                hour, min);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                beginCalendar.getTimeInMillis());

        int eyear = Integer.parseInt((String) DateFormat.format("yyyy", end));
        int emonth = Integer.parseInt((String) DateFormat.format("MM", end));
        int eday = Integer.parseInt((String) DateFormat.format("dd", end));
        int ehour = Integer.parseInt((String) DateFormat.format("HH", end));
        int emin = Integer.parseInt((String) DateFormat.format("mm", end));

        GregorianCalendar endCalendar = new GregorianCalendar(eyear, emonth - 1, eday,
                ehour, emin);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                endCalendar.getTimeInMillis());

        // The intent is fixed as an all-day, private, busy event with a weekly recurrence rule on
        // Tuesdays and Thursdays, whatever the JSON holds.
        intent.putExtra(CalendarContract.Events.ALL_DAY, true);
        intent.putExtra(CalendarContract.Events.RRULE,
                "FREQ=WEEKLY;COUNT=11;WKST=SU;BYDAY=TU,TH");
        intent.putExtra(CalendarContract.Events.ACCESS_LEVEL,
                CalendarContract.Events.ACCESS_PRIVATE);
        intent.putExtra(CalendarContract.Events.AVAILABILITY,
                CalendarContract.Events.AVAILABILITY_BUSY);

        // Hands the prefilled event to whatever activity handles ACTION_EDIT for events; the user
        // completes it there.
        ctx.startActivity(intent);

    }

    /**
     * Scans interfaces in enumeration order and returns the first non-loopback address whose text
     * is IPv4; IPv6 addresses are skipped.
     */
    public static String getLocalIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            if (interfaces.size() > 0) {
                for (NetworkInterface intf : interfaces) {

                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    if (addrs.size() > 0) {
                        for (InetAddress addr : addrs) {
                            if (!addr.isLoopbackAddress()) {
                                String sAddr = addr.getHostAddress();
                                boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);

                                if (isIPv4)
                                    return sAddr;
                            }
                        }
                    }

                }
            }
        } catch (SocketException ex) {
            // A socket failure is logged and falls through to the empty-string result.
            Logger.error(TAG, ex.getMessage());
        }

        // "" means no IPv4 address was found or the interfaces could not be listed.
        return "";
    }

}
