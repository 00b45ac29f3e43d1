/*
 * Shows a JSON overlay answer as a dialog in two steps that share static state: handle stores the
 * answer and listener, then starts AdActivity, whose code builds the handler. The constructor
 * reads those statics without a null check, so handle must run first, and a later handle replaces
 * both for any overlay not yet built.
 */
package com.obsanix.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * The overlay. handle() keeps the answer and starts AdActivity for it; AdActivity then builds
 * this handler, which shows the answer in a dialog over the app: Open opens the ad's link, Close
 * closes the ad.
 * The answer's keys read here: "title" and "text", shown in the dialog, and "url", the link.
 */
final class JsonAdHandler {
	private static JSONObject answer;
	private static ListenerProxy listener;
	private final AlertDialog dialog;

	static void handle(Context context, JSONObject json, ListenerProxy listener) {
		answer = json;
		JsonAdHandler.listener = listener;
		context.startActivity(AdActivity.newIntent(context, AdConfig.AdType.overlay));
	}

	JsonAdHandler(final AdActivity activity) {
		// optString gives an empty string for a missing key, so a missing url, title or text
		// yields an empty link or a blank field rather than an error.
		final String url = answer.optString("url");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(answer.optString("title"));
		builder.setMessage(answer.optString("text"));
		// Back leaves the overlay open, as in AdActivity
		builder.setCancelable(false);
		builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {

			@Override
			public final void onClick(DialogInterface dialog, int which) {
				IntentLauncher.openUrl(activity, url);
				listener.onAdClickedListener();
				activity.finish();
			}
		});
		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

			@Override
			public final void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		dialog = builder.create();
		activity.dialog = dialog;
		dialog.show();
		listener.onAdShowing();
	}

	void dismiss() {
		dialog.dismiss();
	}
}
