package com.vellara.network;

/**
 * Connectivity snapshot. A fresh instance is created for each broadcast and reads as disconnected
 * until set.
 */
public class ConnectivityState {

    private boolean connected = false;

    /**
     * Constructor
     */
    public ConnectivityState() {
    }

    /**
     * Sets connectivity state. Should be called by ConnectivityReceiver.
     *
     * @param connected true if connected, otherwise false.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Get the connectivity state
     *
     * @return true if connected, otherwise false.
     */
    public boolean isConnected() {
        return connected;
    }
}
