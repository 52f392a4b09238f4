/*
 * Finds the device location once, in the constructor. If both location permissions are granted, it
 * takes the last known fix from the network or GPS provider and reverse-geocodes it to at most one
 * address. The getters then read from that stored fix and address. Without a fix, latitude and
 * longitude stay 0 and the country code comes from the SIM or the network operator instead.
 */
package com.vellara.vast.info;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.vellara.logging.Logger;
import com.vellara.util.AppUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Geolocation {

    private final String logTag = this.getClass().getName();
    private Location location;
    private List<Address> addresses;
    private float longitude = 0.0F;
    private float latitude = 0.0F;
    private Activity activity;

    public Geolocation(Activity activity) {
        this.activity = activity;
        Geocoder coder = new Geocoder(this.activity.getBaseContext(), Locale.getDefault());

        // Both coarse and fine permission must be held; with only one of them, location stays
        // null.
        if (AppUtils.hasPermission("android.permission.ACCESS_COARSE_LOCATION", this.activity) &&
                AppUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION", this.activity)) {
            this.location = findLastLocation();
        } else {
            this.location = null;
        }

        if (location != null) {
            try {
                // A geocoding failure is only logged, and addresses stays null, so getCountryCode
                // falls back to telephony.
                addresses = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                Logger.error(this.logTag, e.getMessage());
            }
        }

    }

    @SuppressWarnings({"ResourceType"})
    private Location findLastLocation() {
        Location location;
        LocationManager lm = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            String networkLocationProvider;
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                networkLocationProvider = LocationManager.NETWORK_PROVIDER;
            } else if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                networkLocationProvider = LocationManager.GPS_PROVIDER;
            } else {
                return null;
            }
            location = lm.getLastKnownLocation(networkLocationProvider);
        } catch (IllegalArgumentException e) {
            Logger.error(this.logTag, e.getMessage());
            location = null;
        }
        return location;
    }

    @SuppressWarnings({"ResourceType"})
    private String getCountryFromTelephony() {

        String iso;
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        iso = telephonyManager.getSimCountryIso();
        if (iso != null && iso.length() == 2) {
            return iso.toLowerCase(Locale.US);
        }
        if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            iso = telephonyManager.getNetworkCountryIso();
            if (iso != null && iso.length() == 2) {
                return iso.toLowerCase(Locale.US);
            }
        }
        return "";
    }

    public float getLatitude() {
        if (this.location != null) {
            // The double is narrowed to a float through its string form, so digits beyond float
            // precision are lost; with no fix, the initial 0 is returned.
            this.latitude = Float.parseFloat(String.valueOf(location.getLatitude()));
        }
        return this.latitude;
    }

    public float getLongitude() {
        if (this.location != null) {
            this.longitude = Float.parseFloat(String.valueOf(this.location.getLongitude()));
        }
        return this.longitude;
    }

    public String getCountryCode() {
        // The geocoded code is returned as the geocoder gives it, without the lower-casing applied
        // on the telephony path.
        if (this.addresses != null && addresses.size() > 0) {
            return this.addresses.get(0).getCountryCode();
        } else {
            return this.getCountryFromTelephony();
        }

    }

}
