package com.obsanix.ads;

import android.content.Context;

import org.json.JSONObject;

// TODO: Ad SDK interstitials: AdActivity's four kinds, cached answers, and the in-ad browser
final class JsonAdHandler {
	static void handle(Context context, JSONObject json, ListenerProxy listener) {}
	JsonAdHandler(AdActivity activity) {}
	void dismiss() {}
}
