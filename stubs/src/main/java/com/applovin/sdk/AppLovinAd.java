/*
 * Stand-in for AppLovin's AppLovinAd (no registry serves the SDK): one loaded ad, handed to the
 * listeners.
 */
package com.applovin.sdk;

public class AppLovinAd {
}
