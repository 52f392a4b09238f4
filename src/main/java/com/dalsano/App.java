package com.dalsano;

import android.app.Application;

import com.dalsano.utils.ServerUrls;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ServerUrls.init(this);
    }
}
