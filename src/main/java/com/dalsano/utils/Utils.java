/*
 * Two static helpers: a test for a null or empty string, and a long toast on the main thread
 * saying the storage permission is missing.
 */
package com.dalsano.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import jailyne.com.jailyneojedaochoa.R;

public class Utils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Tells the user that the storage permission is missing. Callers may be on a background
     * thread, so the message is shown from the main thread.
     */
    public static void onStoragePermissionDenied(final Context context) {
        // A Handler on the main looper queues the toast there. The call returns at once, and the
        // toast appears after the main thread's current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
            }
        });
    }
}
