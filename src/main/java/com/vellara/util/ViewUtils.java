/*
 * Small view helpers: converting dp to pixels, turning a Base64 image string into a Drawable drawn
 * at a target density, and turning on hardware acceleration for the Activity window that hosts a
 * WebView.
 */
package com.vellara.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;

@SuppressLint("InlinedApi")
public class ViewUtils {
	
	  public static int dipToPx(float dpi, Context context) {
		    float px;
		    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		    float density = displayMetrics.density;
		    // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
		    // example, 10 dp at density 1.5 gives 15.5, cast to 15, and 11 dp gives 17.0, so 17.
		    px = dpi * density + 0.5f;
		    return (int) px;
		  }
	  
	public static Drawable base64ToDrawable(Context context, String base64) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Uses the same target density as ImageUtils.decodeBase64Bitmap: the horizontal dpi
		// converted as if it were dp.
		final int targetDensity = dipToPx(dm.xdpi, context);
		byte[] bitmapData = Base64.decode(base64, Base64.DEFAULT);

		final BitmapDrawable bitmapDrawable = new BitmapDrawable(new ByteArrayInputStream(bitmapData));
		bitmapDrawable.setTargetDensity(targetDensity);
		return bitmapDrawable;
	}
	
	public static void enableHardwareAcceleration(Context context, WebView webView){
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		 // The context must be an Activity. Any other Context makes this cast throw
		 // ClassCastException, even on API levels below Honeycomb.
		 final Activity activity = (Activity) context;
			if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
				 // The flag is set in a posted Runnable, so it runs on the WebView's UI thread
				 // after the current message, not during this call.
				 webView.post(new Runnable() {
					    @Override
					    public void run() {
					        activity.getWindow().setFlags(
					        		 WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
					        		 WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
					        }
					    });
			}
		
	}

}
