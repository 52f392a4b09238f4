/*
 * Stand-in for AdColony's AdColonyAdAvailabilityListener (no registry serves the SDK).
 */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {

    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
