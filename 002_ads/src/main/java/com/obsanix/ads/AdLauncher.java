package com.obsanix.ads;

import android.content.Context;

import org.json.JSONObject;

// TODO: Ad SDK interstitials: AdActivity's four kinds, cached answers, and the in-ad browser
final class AdLauncher {
	AdLauncher(Context context, JSONObject request, ListenerProxy listener) {}
	static JSONObject getCurrentRequest() { return null; }
	static void clearRequest(JSONObject request) {}
}
