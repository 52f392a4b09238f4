package com.vellara.logging;

import com.vellara.ads.AdNetworksManager;

/**
 * Allows applications to listen to log messages from various ad networks.
 */
public interface LogListener {

    /**
     * Callback for a log message.
     *
     * @param type
     *            type of ad network associated with the log message.
     * @param message
     *            message text from the ad network.
     */
    void onLog(AdNetworksManager.AdNetwork type, String message);
}
