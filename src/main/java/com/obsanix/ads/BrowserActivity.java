/*
 * Loads the intent's address with JavaScript enabled and a plain WebViewClient, which keeps link
 * taps in this view instead of passing them to another app. The page's calendar requests arrive on
 * a script thread and are moved to the UI thread before they are handled.
 */
package com.obsanix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's browser: opens the address it is given (the intent's data) in a WebView, where the
 * page's links open too. A page asks for a calendar event through the script object "calendar":
 * calendar.add(json) hands the event to CalendarEvent.addToCalendar, which refuses one whose
 * times do not parse.
 */
public class BrowserActivity extends Activity {

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new Object() {

			// Called on the page's thread; the calendar starts from the activity's.
			@JavascriptInterface
			public void add(final String params) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							CalendarEvent.addToCalendar(BrowserActivity.this, params);
						} catch (Exception e) {
							// A refusal is only logged, and the page gets no return value.
							AdLog.warnWithException("Calendar event refused", e);
						}
					}
				});
			}
		}, "calendar");
		setContentView(webView);
		webView.loadUrl(getIntent().getDataString());
	}
}
