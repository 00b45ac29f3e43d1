/*
 * A Runnable that the caller runs on its own thread. run() GETs each address in order with
 * 20-second timeouts and the given Accept-Language, and only the last address's body goes to the
 * callback. A non-200 status or an exception gives null, which skips the callback, and the tracker
 * constructor has no callback at all.
 */
package com.obsanix.ads;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one address and hands the body to the callback only when an answer came, or fires a list
 * of tracker addresses and ignores their answers.
 */
final class GetRequest implements Runnable {
	private final String locale;
	private final String[] urls;
	private final AdCallback callback;

	GetRequest(String locale, String url, AdCallback callback) {
		this.locale = locale;
		this.urls = new String[] { url };
		this.callback = callback;
	}

	GetRequest(String locale, String[] urls) {
		this.locale = locale;
		this.urls = urls;
		this.callback = null;
	}

	@Override
	public void run() {
		String body = null;
		for (String url : urls) {
			// body is overwritten on each pass, so only the last address's answer is kept.
			body = get(url);
		}
		if (callback != null && body != null) {
			// onResult runs on the thread running this Runnable, not on the main thread.
			callback.onResult(body);
		}
	}

	private String get(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setRequestProperty("Accept-Language", locale);
			// Only 200 counts: other 2xx codes and redirects that are not followed give null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return PostRequest.readBody(connection.getInputStream());
			}
		} catch (Exception e) {
			AdLog.warnWithException("Request failed", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
