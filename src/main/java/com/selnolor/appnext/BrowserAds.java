/*
 * Shows one web page in this activity: it inflates its layout, turns on JavaScript in the layout's
 * web view and loads the address passed in the starting intent.
 */
package com.selnolor.appnext;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnolor.livewallpaper.tigers.R;

/**
 * Shows the page of the "url" extra, an ad's link, in a web view.
 */
public class BrowserAds extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_ads);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links the page follows open in this view too.
		webView.setWebViewClient(new WebViewClient());
		// getStringExtra gives null when the intent has no "url" extra, and that value goes to
		// loadUrl unchecked.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
