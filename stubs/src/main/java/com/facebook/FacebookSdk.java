/*
 * Stand-in for the Facebook SDK's FacebookSdk (no registry serves the SDK): the stand-in needs no
 * set-up, so sdkInitialize does nothing.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
