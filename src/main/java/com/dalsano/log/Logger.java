/*
 * Routes debug output through one static method that calls Log.d with the given tag and message.
 */
package com.dalsano.log;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
