package com.obsanix.ads;

import android.webkit.WebViewClient;

// TODO: Ad SDK video: VastAdTask and VpaidLayout
final class VpaidLayout$EndcardWebView$9 extends WebViewClient {
	final VpaidLayout.EndcardWebView view;

	VpaidLayout$EndcardWebView$9(VpaidLayout.EndcardWebView view) {
		this.view = view;
	}
}
