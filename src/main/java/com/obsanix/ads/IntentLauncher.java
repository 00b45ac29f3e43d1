/*
 * Builds the intents an ad triggers and starts them through one helper: links go to the SDK's
 * BrowserActivity with the address as data, geo addresses to any viewer, shared text through a
 * system chooser.
 */
package com.obsanix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens what an ad asks for: a link in the SDK's browser, a map, or a share chooser.
 */
final class IntentLauncher {

	static void openUrl(Context context, String url) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.setData(Uri.parse(url));
		start(context, intent);
	}

	static void openGeoUri(Context context, String geoUri) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
	}

	static void shareText(Context context, String subject, String text) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, text);
		start(context, Intent.createChooser(share, subject));
	}

	/**
	 * An Activity context starts the new activity in its own task; any other context, such as an
	 * application or service context, needs FLAG_ACTIVITY_NEW_TASK to start one.
	 */
	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
