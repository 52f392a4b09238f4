/*
 * Stand-in for one of Play services' two checked exceptions that
 * AdvertisingIdClient.getAdvertisingIdInfo declares: Play services cannot be used.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
