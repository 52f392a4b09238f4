/*
 * Nothing is drawn here: onCreate only hands the two string resources, this activity and a
 * ConfigSink to AdNetworksManager.init. The sink's apply is what moves on to MediationTest.
 */
package com.dalsano.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.vellara.activities.MediationTest;
import com.vellara.ads.AdNetworksManager;
import com.vellara.ads.ConfigSink;

import jailyne.com.jailyneojedaochoa.R;

/**
 * The app's start: initialises the ad networks with the key and token from the settings and opens
 * the mediation test screen once the credentials have arrived.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdNetworksManager.getInstance().init(getString(R.string.vellara_api_key), getString(R.string.vellara_token),
                this, new ConfigSink() {
                    @Override
                    public void apply(ContentValues config) {
                        // The config values are not read here. Each apply call starts another
                        // MediationTest, and this activity is not finished, so Back returns to its
                        // blank window.
                        startActivity(new Intent(StartActivity.this, MediationTest.class));
                    }
                }, null);
    }
}
