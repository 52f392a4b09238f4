/*
 * Keeps the API root in a static field that App.onCreate fills; getApiUrl returns null if it is
 * read before init has run.
 */
package com.dalsano.utils;

import android.content.Context;

import jailyne.com.jailyneojedaochoa.R;

/**
 * The API root, read once from the string resource api_url when the app starts.
 */
public class ServerUrls {

    private static String apiUrl;

    public static void init(Context context) {
        apiUrl = context.getString(R.string.api_url);
    }

    public static String getApiUrl() {
        return apiUrl;
    }
}
