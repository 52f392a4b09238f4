/*
 * Static, process-wide cache that loads font assets by path and returns the same Typeface for
 * repeated requests.
 */
package com.dalsano.widgets;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache
{

    /**
     * Keyed by asset path; only successful loads are stored.
     */
    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface loadTypeface(String file, Context context)
    {
        Typeface typeface = typefaceCache.get(file);
        if (null == typeface) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), file);
            } catch (Exception e) {
                // Failures are not cached, so a later call with the same path tries the asset
                // again.
                return null;
            }
            typefaceCache.put(file, typeface);
        }

        return typeface;
    }
}
