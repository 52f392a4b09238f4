/*
 * Stand-in for Play services' GooglePlayServicesUtil (no registry serves Play services): the
 * stand-in Play services are always available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
