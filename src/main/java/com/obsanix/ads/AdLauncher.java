/*
 * Hands an interstitial answer to AdActivity through static fields, because startActivity carries
 * only an intent. The constructor stores the request and the listener before it starts the
 * activity, so both are set when the activity reads them. Only one request is held, and a second
 * launch replaces the first.
 */
package com.obsanix.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * Starts AdActivity for a rich media interstitial. The answer stays the current request, which
 * MraidView shows, until AdActivity clears it; the listener hears the ad's click.
 */
final class AdLauncher {
	private static JSONObject currentRequest;
	static ListenerProxy listener;

	/**
	 * Building this object is what launches the ad; the instance itself keeps nothing.
	 */
	AdLauncher(Context context, JSONObject request, ListenerProxy listener) {
		currentRequest = request;
		AdLauncher.listener = listener;
		context.startActivity(AdActivity.newIntent(context, AdConfig.AdType.interstitial));
	}

	static JSONObject getCurrentRequest() {
		return currentRequest;
	}

	/**
	 * Makes the given request the current one; AdActivity passes null when it closes.
	 */
	static void clearRequest(JSONObject request) {
		currentRequest = request;
	}
}
