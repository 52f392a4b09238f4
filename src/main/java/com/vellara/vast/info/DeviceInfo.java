/*
 * Gathers device and network facts for an ad request: OS and version, manufacturer, model, user
 * agent, carrier, connection type and the advertising and Android identifiers. The constructor
 * caches the telephony and Wi-Fi managers from the Activity it is given. Identifier lookups and
 * permission checks are delegated to AppUtils. Carrier and connection type are read only when the
 * app holds the matching permission; otherwise they return an empty string or 0.
 */
package com.vellara.vast.info;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.vellara.util.AppUtils;

public class DeviceInfo {


    /**
     * Returned as the carrier name when the phone-state permission is missing.
     */
    private final String defaultValue = "";
    private Activity activity;
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;

    public DeviceInfo(Context context) {
        activity = (Activity) context;
        telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Returns a code for the first connected network, checked in the order Ethernet, Wi-Fi,
     * mobile, WiMAX, or 0 when none is connected. For example, with both Wi-Fi and Ethernet
     * connected the result is 1, because Ethernet is checked first.
     */
    private int detectConnectionType() {
        int result = 0;
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each type is checked for null before isConnected, because getNetworkInfo returns null
        // for a network type the device does not have.
        if (manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET) != null
                && manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).isConnected()) {
            // We are on Ethernet
            result = 1;
        } else if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            // We are on Wi-Fi
            result = 2;
        } else if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
            // We are on a mobile network
            result = 3;
        } else if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
            // Never reached: the same condition is handled by the branch above
            if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype()
                    == TelephonyManager.NETWORK_TYPE_GPRS
                    || manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype()
                    == TelephonyManager.NETWORK_TYPE_EDGE) {
                // We are on 2G
                result = 4;
            } else {
                // We are on 3G
                result = 5;
            }
        } else if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX) != null
                && manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isConnected()) {
            // We are on WiMAX
            result = 6;
        }
        return result;
    }

    public String getAdvertisingId() {
        return AppUtils.getAdvertisingId(this.activity);
    }

    public String getAndroidId(Context ctx) {
        return AppUtils.getAndroidId(ctx);
    }

    public String getOs() {
        return "Android";
    }

    public String getCarrierName() {
        // Without READ_PHONE_STATE the empty default is returned and the operator is never
        // queried.
        if (AppUtils.hasPermission("android.permission.READ_PHONE_STATE", this.activity)) {
            return this.telephonyManager.getNetworkOperatorName();
        }
        return defaultValue;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public int getLimitAdTracking() {
        return AppUtils.getLimitAdTracking(this.activity);
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public int getConnectionType() {
        // Without ACCESS_NETWORK_STATE the connection is reported as 0, the same value as having
        // no connection.
        if (AppUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE", this.activity)) {
            return this.detectConnectionType();
        }
        return 0;
    }

    public int getDeviceType() {
        return 0x00000001;
    }

    public String getUserAgent() {
        // Reads the http.agent system property, which holds the default HTTP user agent; it is
        // null if the property is unset.
        return System.getProperty("http.agent");
    }

}
