/*
 * Base for one ad network's adapter: subclasses set network, fill the protected info and error
 * objects, and report events to the listener that getListener returns. Every show and capability
 * method returns false until a subclass overrides it, and a false show means nothing was
 * displayed. The status object records separately whether the SDK was found and whether
 * credentials allow ads.
 */
package com.vellara.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.vellara.ads.AdCallback;
import com.vellara.ads.AdLoadError;
import com.vellara.ads.AdInfo;
import com.vellara.ads.AdNetworksManager;
import com.vellara.ads.BannerConfig;

public abstract class AdAdapter {
    protected final String tag = getClass().getSimpleName();
    protected boolean testMode, initialized = false;
    protected AdNetworksManager.AdNetwork network = null;
    /**
     * One AdInfo per adapter that subclasses update and pass to every callback, so listeners see
     * whatever values the latest event wrote.
     */
    protected AdInfo info;
    protected AdLoadError error;
    protected String testDeviceId;
    private boolean ready;
    private AdCallback listener = null;
    private AdStatus status = null;

    protected AdAdapter() {
        status = new AdStatus();
        info = new AdInfo();
        error = new AdLoadError();
    }

    public AdStatus getStatus() {
        return status;
    }

    public void init(Context context) {
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public void setTestDeviceId(String testDeviceId) {
        this.testDeviceId = testDeviceId;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean showInterstitial(Activity activity) {
        return false;
    }

    public boolean showBanner(Activity activity, BannerConfig bannerConfig) {
        return false;
    }

    /**
     * Subclass constructors must assign network before this is called, otherwise it throws a
     * RuntimeException.
     */
    public AdNetworksManager.AdNetwork getNetwork() {
        if (network == null)
            throw new RuntimeException("ad network type has not been set");
        return network;
    }

    public boolean showIncentivized(Activity activity) {
        return false;
    }

    /**
     * Rejects null, blank and the literal text null in any case, for example "  " and "NULL" give
     * false while "abc" gives true.
     */
    protected boolean isValidId(String id) {
        return id != null && !id.trim().isEmpty() && !id.equalsIgnoreCase("null");
    }

    protected AdCallback getListener() {
        return listener;
    }

    public void destroy() {

    }

    public boolean isOfferwallSupported() {
        return false;
    }

    public boolean isInterstitialSupported() {
        return false;
    }

    public boolean isRewardedSupported() {
        return false;
    }

    public boolean isLifecycleAware() {
        return false;
    }

    public boolean isStaticSupported() {
        return false;
    }

    public boolean isBannerSupported() {
        return false;
    }

    public boolean isNativeSupported() {
        return false;
    }

    public boolean isVideoSupported() {
        return false;
    }

    public void onPause() {

    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Inner class, so each status belongs to one adapter; the constructor creates it once and
     * getStatus always returns that same object.
     */
    public class AdStatus {
        private boolean initialized = false;
        private boolean available = false;

        public void setInitialized(boolean initialized) {
            this.initialized = initialized;
        }

        public boolean isInitialized() {
            return initialized;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public boolean isAvailable() {
            return available;
        }

        /**
         * The SDK is there and the credentials configure it.
         */
        public boolean isValid() {
            return initialized && available;
        }
    }

}
