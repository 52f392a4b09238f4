/*
 * Callback that ConnectivityReceiver calls with the connectivity state after each broadcast.
 */
package com.vellara.network;

public interface ConnectivityListener {
    void onConnectivityChanged(ConnectivityState connectivityState);
}
