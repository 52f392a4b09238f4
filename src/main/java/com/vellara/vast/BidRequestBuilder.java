/*
 * Assembles a bid-request JSON object from four parts: app, device, user and site. Each part has
 * its own builder method, and every buildRequest call creates fresh AppInfo, DeviceInfo and
 * Geolocation readers. Each part method catches JSONException itself, logs it and returns the keys
 * it had already added, so one failing put leaves a partial part instead of aborting the whole
 * request. The context must be an Activity because the device part casts it for Geolocation.
 */
package com.vellara.vast;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.vellara.logging.Logger;
import com.vellara.vast.info.AppInfo;
import com.vellara.vast.info.DeviceInfo;
import com.vellara.vast.info.Geolocation;

/**
 * Constructs the bid-request JSON.
 */
public class BidRequestBuilder {

    private String logTag = getClass().getName();

    /**
     * Shared by the site cat, app cat and app sect_cat fields, so one change here changes all
     * three.
     */
    private String[] categories = {"IAB-09"};
    private Context context;

    public BidRequestBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns a value in min..max inclusive. For randomInt(1, Integer.MAX_VALUE) the bound is
     * MAX_VALUE, so nextInt gives 0..MAX_VALUE-1 and the result is 1..MAX_VALUE. The span max -
     * min + 1 must stay positive, or nextInt throws IllegalArgumentException.
     */
    public static int randomInt(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    private JSONArray toJsonArray(String[] values) {
        JSONArray jsonArray = new JSONArray();
        for (String value : values) {
            jsonArray.put(value);
        }
        return jsonArray;
    }

    private JSONObject buildSiteObject() {
        JSONObject site = new JSONObject();
        // A new cache buster on every build, between 1 and Integer.MAX_VALUE.
        int cacheBuster = randomInt(1, Integer.MAX_VALUE);
        try {
            site.put("cb", cacheBuster);
            site.put("cat", toJsonArray(categories));
            site.put("content_page_url", "Unknown");
        } catch (JSONException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return site;
    }

    private JSONObject buildAppObject() {
        JSONObject app = new JSONObject();
        AppInfo appInfo = new AppInfo(context);
        try {
            app.put("domain", appInfo.getReversedPackageName());
            app.put("bundle", appInfo.getPackageName());
            app.put("name", appInfo.getAppLabel());
            app.put("privacypolicy", appInfo.getDefaultValue());
            app.put("storeurl", appInfo.getStoreUrl(context));
            app.put("cat", toJsonArray(categories));
            app.put("sect_cat", toJsonArray(categories));
            app.put("version", appInfo.getVersionCode());
        } catch (JSONException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return app;
    }

    private JSONObject buildDeviceObject() {
        JSONObject device = new JSONObject();
        DeviceInfo deviceInfo = new DeviceInfo(context);
        // Throws ClassCastException if the builder was created with a context that is not an
        // Activity.
        Geolocation location = new Geolocation((Activity) context);

        try {
            device.put("os", deviceInfo.getOs());
            device.put("carrier", deviceInfo.getCarrierName());
            Logger.debug(logTag, "latitude is " + location.getLatitude());
            Logger.debug(logTag, "longitude is " + location.getLongitude());

            // A latitude of exactly zero is sent as an empty string instead of a number; longitude
            // below follows the same rule.
            if (location.getLatitude() == 0.0f) {
                device.put("lat", "");
            } else {
                device.put("lat", location.getLatitude());
            }
            if (location.getLongitude() == 0.0f) {
                device.put("lon", "");
            } else {
                device.put("lon", location.getLongitude());
            }
            device.put("country", location.getCountryCode());
            device.put("make", deviceInfo.getManufacturer());
            device.put("model", deviceInfo.getModel());
            device.put("osv", deviceInfo.getOsVersion());
            device.put("conntype", deviceInfo.getConnectionType());
            device.put("devicetype", deviceInfo.getDeviceType());
            device.put("dnt", deviceInfo.getLimitAdTracking());
            device.put("didsha1", deviceInfo.getAndroidId(context));
            device.put("ifa", deviceInfo.getAdvertisingId());
            device.put("ua", deviceInfo.getUserAgent());
        } catch (JSONException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return device;
    }

    /**
     * Every user field is sent as an empty string.
     */
    private JSONObject buildUserObject() {
        JSONObject user = new JSONObject();
        try {
            user.put("gender", "");
            user.put("yob", "");
            user.put("lat", "");
            user.put("lon", "");
        } catch (JSONException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return user;
    }

    /**
     * Builds the whole json object.
     */
    public JSONObject buildRequest() {
        // Parts are added in the order app, device, user, site. This catch only covers these four
        // puts, since each builder handles its own errors.
        JSONObject bidRequest = new JSONObject();
        try {
            bidRequest.put("app", buildAppObject());
            bidRequest.put("device", buildDeviceObject());
            bidRequest.put("user", buildUserObject());
            bidRequest.put("site", buildSiteObject());
        } catch (JSONException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return bidRequest;
    }
}
