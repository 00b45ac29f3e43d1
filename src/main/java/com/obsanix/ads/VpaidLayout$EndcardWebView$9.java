package com.obsanix.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The end card's page client: the close control comes once the page has finished or failed.
 */
final class VpaidLayout$EndcardWebView$9 extends WebViewClient {
	final VpaidLayout.EndcardWebView view;

	VpaidLayout$EndcardWebView$9(VpaidLayout.EndcardWebView view) {
		this.view = view;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		view.post(new VpaidLayout$EndcardWebView$9$1(this));
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		view.post(new VpaidLayout$EndcardWebView$9$2(this));
	}
}
