/*
 * Passes an app-wall answer to AdActivity through static fields. handle() stores the answer and
 * the listener and then starts the activity; the constructor, which runs inside that activity,
 * must come after handle() or answer is null. The constructor turns the apps array into two
 * parallel arrays and lists the titles. It then dismisses the progress dialog and reports that the
 * wall is showing. dismiss() drops the stored answer, so a later wall needs a fresh handle().
 */
package com.obsanix.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app wall. handle() keeps the answer and starts AdActivity for the wall; AdActivity then
 * builds this handler, which lists the answer's apps in the activity and opens the link of the
 * one picked.
 * The answer's keys read here: "apps", an array of apps, each with "title", the text listed, and
 * "url", the link it opens.
 */
final class AdResponseHandler {
	private static JSONObject answer;
	private static ListenerProxy listener;
	private final ProgressDialog progressDialog;

	static void handle(Context context, JSONObject json, ListenerProxy listener) {
		answer = json;
		AdResponseHandler.listener = listener;
		context.startActivity(AdActivity.newIntent(context, AdConfig.AdType.appwall));
	}

	AdResponseHandler(final AdActivity activity, ProgressDialog progressDialog) throws JSONException {
		this.progressDialog = progressDialog;
		// A missing "apps", "title" or "url" throws JSONException out to AdActivity before
		// anything is shown and before the dialog is dismissed.
		JSONArray apps = answer.getJSONArray("apps");
		String[] titles = new String[apps.length()];
		// The array is final so the click listener can read it. Titles and links share indexes, so
		// the tapped position picks the url of the tapped title.
		final String[] links = new String[apps.length()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = apps.getJSONObject(i).getString("title");
			links[i] = apps.getJSONObject(i).getString("url");
		}
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IntentLauncher.openUrl(activity, links[position]);
				// The link is opened first, and the click is reported after it.
				listener.onAdClickedListener();
			}
		});
		activity.setContentView(list);
		progressDialog.dismiss();
		listener.onAdShowing();
	}

	/**
	 * Closes the wall: the progress goes and the answer is let go.
	 */
	void dismiss() {
		progressDialog.dismiss();
		answer = null;
	}
}
