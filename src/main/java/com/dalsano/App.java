/*
 * Runs once per process before any activity: it stores the API root read from resources, registers
 * the Material icon font with Iconify and gives Universal Image Loader its default configuration.
 */
package com.dalsano;

import android.app.Application;

import com.dalsano.utils.ServerUrls;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up at start what the app's parts use: ServerUrls, Iconify's Material icons and Universal
 * Image Loader.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any screen can call ServerUrls.getApiUrl, which returns null until init
        // has run.
        ServerUrls.init(this);
        Iconify.with(new MaterialModule());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
