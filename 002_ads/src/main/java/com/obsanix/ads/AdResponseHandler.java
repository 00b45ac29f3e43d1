package com.obsanix.ads;

import android.app.ProgressDialog;
import android.content.Context;

import org.json.JSONObject;

// TODO: Ad SDK interstitials: AdActivity's four kinds, cached answers, and the in-ad browser
final class AdResponseHandler {
	static void handle(Context context, JSONObject json, ListenerProxy listener) {}
	AdResponseHandler(AdActivity activity, ProgressDialog progressDialog) {}
	void dismiss() {}
}
