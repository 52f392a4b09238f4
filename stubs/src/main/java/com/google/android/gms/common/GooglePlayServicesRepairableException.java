/*
 * Stand-in for one of Play services' two checked exceptions that
 * AdvertisingIdClient.getAdvertisingIdInfo declares: Play services need a repair by the user.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
