/*
 * Runs as an AsyncTask: doInBackground fetches and decodes the image off the main thread with
 * 20-second connect and read timeouts, and onPostExecute passes the result to the callback on the
 * main thread. Any failure, and any stream BitmapFactory cannot decode, gives null, so the
 * callback must accept null.
 */
package com.obsanix.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image in the background and hands the bitmap, or null, to the callback.
 */
final class BitmapDownloadTask extends AsyncTask<Void, Void, Bitmap> {
	private final String url;
	private final AdCallback callback;

	BitmapDownloadTask(String url, AdCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// The stream is closed only on success, while the finally block disconnects on every
			// path.
			in.close();
			return bitmap;
		} catch (Exception e) {
			AdLog.warnWithException("Image download failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		callback.onResult(bitmap);
	}
}
