/*
 * Holds the manager singleton's default listener, read once at class initialization.
 */
package com.vellara.ads;

public final class AdCallbackHolder {
    public static final AdCallback defaultCallback = AdNetworksManager.getInstance().defaultListener;
}
