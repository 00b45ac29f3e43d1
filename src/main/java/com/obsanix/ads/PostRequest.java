/*
 * Sends one form POST on whatever thread runs it: it waits the delay, copies the caller's pairs
 * and, when asked, appends the device values, URL-encodes them, posts them with 20 s connect and
 * read timeouts and reads the body of a 200 answer. The callback is called once on that same
 * thread, after the connection is closed, with the body, or with null for a failed request, a
 * non-200 status or an empty body.
 */
package com.obsanix.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * POSTs the pairs as a form to the address, after the delay in ms, and hands the body of the
 * answer (null when there is none or the request failed) to the callback.
 */
final class PostRequest implements Runnable {
	private final Context context;
	private final AdCallback callback;
	private final List<NameValuePair> pairs;
	private final String url;
	/**
	 * Milliseconds to sleep before sending; zero or less sends at once.
	 */
	private final long delay;
	private final boolean withDeviceValues;

	PostRequest(Context context, AdCallback callback, List<NameValuePair> pairs, String url, long delay, boolean withDeviceValues) {
		this.context = context;
		this.callback = callback;
		this.pairs = pairs;
		this.url = url;
		this.delay = delay;
		this.withDeviceValues = withDeviceValues;
	}

	/**
	 * Throws IOException when there is no connectivity service, no active network, or the active
	 * one is not connected; returns normally otherwise.
	 */
	static void requireConnectivity(Context context) throws IOException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new IOException("No network connection");
		}
	}

	/** The values that every request of the SDK carries. */
	private static List<NameValuePair> deviceValues(Context context) {
		// Read anew for each request, so a session token or advertising id that DeviceInfo now
		// returns differently goes out with the next request.
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("app_id", DeviceInfo.getAppId()));
		values.add(new BasicNameValuePair("api_key", DeviceInfo.getApiKey()));
		values.add(new BasicNameValuePair("session", DeviceInfo.getSessionToken()));
		values.add(new BasicNameValuePair("key", DeviceInfo.getKey()));
		values.add(new BasicNameValuePair("advertising_id", DeviceInfo.getAdvertisingId()));
		values.add(new BasicNameValuePair("limit_ad_tracking", DeviceInfo.isLimitAdTracking() ? "1" : "0"));
		values.add(new BasicNameValuePair("locale", DeviceInfo.getDeviceLocale()));
		values.add(new BasicNameValuePair("package", context.getPackageName()));
		values.add(new BasicNameValuePair("model", Build.MODEL));
		values.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
		return values;
	}

	@Override
	public void run() {
		String body = null;
		HttpURLConnection connection = null;
		try {
			if (delay > 0) {
				// An interrupt while sleeping lands in the catch below, so nothing is sent and the
				// callback gets null.
				Thread.sleep(delay);
			}
			// Copied so the caller's list is never changed; the device values come after the
			// caller's pairs.
			List<NameValuePair> form = new ArrayList<NameValuePair>(pairs);
			if (withDeviceValues) {
				form.addAll(deviceValues(context));
			}
			StringBuilder data = new StringBuilder();
			for (NameValuePair pair : form) {
				if (data.length() > 0) {
					data.append('&');
				}
				// Each name and value is encoded as UTF-8 form data: the pair (q, a b&c) becomes
				// q=a+b%26c, and a null value is sent as the text null.
				data.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(data.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				body = readBody(connection.getInputStream());
			}
		} catch (Exception e) {
			AdLog.warnWithException("Request failed", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (callback != null) {
			callback.onResult(body == null || body.isEmpty() ? null : body);
		}
	}

	static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
