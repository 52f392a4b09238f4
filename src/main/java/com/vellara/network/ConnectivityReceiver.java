/*
 * Reacts to connectivity broadcasts by checking whether Wi-Fi or mobile data is connected and
 * passing the answer to one listener. onReceive logs the active and mobile network types, then
 * builds a fresh ConnectivityState from isNetworkAvailable. It hands that state to the listener
 * stored through setListener.
 */
package com.vellara.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.vellara.logging.Logger;

public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Static, so it can be set before any receiver exists and is seen by every receiver instance.
     */
    private static ConnectivityListener listener;

    private final String tag = ConnectivityReceiver.class.getSimpleName();

    public static void setListener(ConnectivityListener currentlistener) {
        listener = currentlistener;
    }

    /**
     * True when either Wi-Fi or mobile is connected; other network types are not counted, so a
     * device on only another link reports false.
     */
    public boolean isNetworkAvailable(Context context) {
        Log.d(tag, "isNetworkAvailable Start");
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network infos are null-checked, since devices without a Wi-Fi or cellular radio
        // return null for it.
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiOn = wifi != null && wifi.isConnected();
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean mobileOn = false;
        if (mobile != null) {
            mobileOn = mobile.isConnected();
        }

        Log.d(tag, "Wifi connected: " + wifiOn);
        Log.d(tag, "Mobile connected: " + mobileOn);

        if (wifiOn || mobileOn) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "in onReceive");
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active and mobile infos are only logged here; the connected flag comes from
        // isNetworkAvailable.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (activeNetwork != null) {
            Logger.verbose(tag, "Active Network Type : " + activeNetwork.getTypeName());
        }
        if (mobileNetwork != null) {
            Logger.verbose(tag, "Mobile Network Type : " + mobileNetwork.getTypeName());
        }
        // Notifies the listener of the current connectivity state.
        ConnectivityState connectivityState = new ConnectivityState();
        if (isNetworkAvailable(context)) {
            connectivityState.setConnected(true);
        } else {
            connectivityState.setConnected(false);
        }
        // With no listener set, the state built for this broadcast is dropped.
        if (listener != null) {
            listener.onConnectivityChanged(connectivityState);
        }
    }
}
