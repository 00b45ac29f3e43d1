/*
 * Resolves server addresses, overridable at run time by one system property.
 */
package com.obsanix.ads;

import android.content.Context;

/**
 * The addresses of the ad server, one for each key. The given address is used unless the system
 * property ads.server names one server (such as http://127.0.0.1:8080) for every key; the key
 * then becomes the path.
 */
final class Url {

	enum UrlKey {
		ol, smartwall, rmi, appwall, abs, videostat, device, video
	}

	static final String SERVER_PROPERTY = "ads.server";
	private static String server;

	static void init(Context context) {
		server = System.getProperty(SERVER_PROPERTY);
	}

	static String getUrl(UrlKey key, String url) {
		if (server == null || server.isEmpty()) {
			return url;
		}
		return server.replaceAll("/+$", "") + "/" + key;
	}
}
