/*
 * Lazily creates one process-wide instance that holds the application context. It maps an index to
 * an asset path in FONTS and lets TypefaceCache load that path.
 */
package com.dalsano.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.dalsano.widgets.TypefaceCache;

/**
 * Typefaces by index, loaded from the assets through TypefaceCache.
 */
public class FontManager {
    /**
     * Index 0 is the only valid index; any other index makes getTypeface throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] FONTS = {"fonts/SF-UI-Display-Regular.otf"};
    private static FontManager instance;
    private final Context context;

    private FontManager(Context context) {
        // The application context is kept, so the singleton never holds on to an activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so that two first calls still create one instance. Later calls ignore their
     * context argument.
     */
    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    public Typeface getTypeface(int index) {
        return TypefaceCache.loadTypeface(FONTS[index], context);
    }
}
