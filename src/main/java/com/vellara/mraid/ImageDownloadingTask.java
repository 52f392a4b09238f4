/*
 * Downloads one image off the main thread and saves it as a PNG in the device's public Pictures
 * directory. AdController.storePicture starts it with a single URL. doInBackground passes that URL
 * to downloadImage, which fetches it, decodes it and calls saveBitmap. Any I/O failure, including
 * a body that cannot be decoded, is logged and sent back to the owning MraidView as a storepicture
 * MRAID error.
 */
package com.vellara.mraid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import com.vellara.logging.Logger;
import com.vellara.util.AppUtils;

public class ImageDownloadingTask extends AsyncTask {

	private final Context context;
	private final MraidView ad;

	public ImageDownloadingTask(final Context context, final MraidView ad) {
		this.context = context;
		this.ad = ad;
	}

	// save bitmaps to file directory
	private void saveBitmap(final Bitmap bmp) throws IOException {
		// The name is the package name followed by the current time in text form, which has
		// one-second resolution, so two saves in the same second share a name.
		final String fileName = context.getPackageName() + new Date().toString() + ".png";
		final String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
		final File dir = new File(dirPath);
		dir.mkdirs();
		final File file = new File(dir, fileName);
		final FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();

	}

	protected Void downloadImage(final String... params) {
		try {
			final URL url = new URL(params[0]);
			HttpURLConnection connection;

			if (url.toString().startsWith("http")) {
				connection = (HttpURLConnection) url.openConnection();
			} else {
				connection = (HttpsURLConnection) url.openConnection();
			}

			connection.connect();
			// The stream is closed before the finally block disconnects.
			try (final InputStream is = connection.getInputStream()) {// Read the image as stream
				final Bitmap bmp = BitmapFactory.decodeStream(is);
				// decodeStream returns null for data it cannot decode; throwing here sends that
				// case to the same error report as network failures.
				if (bmp == null) {
					throw new IOException("not an image: " + url);
				}
				saveBitmap(bmp);
			} finally {
				connection.disconnect();
			}

		} catch (final IOException e) {
			Logger.error("ImageDownloadingTask", e.getMessage() + e);
			AppUtils.triggerMraidError(ad, e.getMessage(), "storepicture");
		}

		return null;
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		return downloadImage((String[])params);
	}
}
