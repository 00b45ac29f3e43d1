/*
 * Building one sends the report: it resolves the device address and, when there is one, posts an
 * empty parameter list on a new thread with no callback, so no answer is read here.
 */
package com.obsanix.ads;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Once the setup has passed, posts the device values to the ad server in the background.
 */
final class DeviceReporter {

	DeviceReporter(Context context) {
		Url.init(context);
		String url = Url.getUrl(Url.UrlKey.device, null);
		if (url != null) {
			new Thread(new PostRequest(context, null, new ArrayList<NameValuePair>(), url, 0L, true), "device_report").start();
		}
	}
}
