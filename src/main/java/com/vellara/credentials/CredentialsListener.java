/*
 * Callback for the credentials CredentialsFetcher parses from the server.
 */
package com.vellara.credentials;

import android.content.ContentValues;

public interface CredentialsListener {
    void onCredentialsReceived(ContentValues credentials);
}
