/*
 * Helpers that size images to the screen: a density-based scale factor, and decoding a Base64
 * string into a Bitmap tagged with a density.
 */
package com.vellara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;

public class ImageUtils {

  public static int getDpiScale(final Context context) {
    int dpiScale = 100;

    final DisplayMetrics dm = context.getResources().getDisplayMetrics();

    final int dpi = dm.densityDpi;

    // Maps density buckets to scale values; for example, medium density gives 40, while xhigh and
    // every other density, including xxhigh, give 100.
    switch (dpi) {
      case DisplayMetrics.DENSITY_LOW:
        dpiScale = 30;
        break;

      case DisplayMetrics.DENSITY_MEDIUM:
        dpiScale = 40;
        break;

      case DisplayMetrics.DENSITY_HIGH:
        dpiScale = 55;
        break;

      case DisplayMetrics.DENSITY_XHIGH:
        dpiScale = 100;
        break;

      default:
        dpiScale = 100;
        break;

    }

    return dpiScale;
  }
  
  
  public static Bitmap decodeBase64Bitmap(Context context, String base64) {
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    // The bitmap's density is the horizontal dpi treated as dp and converted to pixels; with
	    // xdpi 320 and density 2.0 it is 640.
	    int xdpi = ViewUtils.dipToPx(dm.xdpi,context);
	    // Malformed Base64 makes decode throw IllegalArgumentException before any image decoding.
	    byte[] bitmapData = Base64.decode(base64, Base64.DEFAULT);
	    Bitmap bm =  BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
	    // data that is no image decodes to null, which is returned as it is
	    if (bm != null) {
	      bm.setDensity(xdpi);
	    }
	    return bm;
	  }

}
