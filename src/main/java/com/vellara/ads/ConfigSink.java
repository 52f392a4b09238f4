/*
 * Defines one callback that accepts configuration as ContentValues pairs.
 */
package com.vellara.ads;

import android.content.ContentValues;

public interface ConfigSink {
    void apply(ContentValues config);
}
