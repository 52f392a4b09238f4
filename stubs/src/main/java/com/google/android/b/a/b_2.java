/*
 * Stand-in for the video player library's base Activity (obfuscated name kept; no registry serves
 * the library). Its subclasses use only Activity members, so it is a plain Activity.
 */
package com.google.android.b.a;

import android.app.Activity;

public class b_2 extends Activity {
}
