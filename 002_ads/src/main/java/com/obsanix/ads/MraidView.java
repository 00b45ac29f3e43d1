package com.obsanix.ads;

import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONObject;

// TODO: Ad SDK interstitials: AdActivity's four kinds, cached answers, and the in-ad browser
final class MraidView extends WebView {
	MraidView(AdActivity activity, JSONObject request, Handler handler) {
		super(activity);
	}
	void handleClick() {}
}
