package com.obsanix.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.NameValuePair;

// TODO: Ad SDK video: VastAdTask and VpaidLayout
final class VpaidLayout extends FrameLayout {
	static boolean available;
	final Activity activity;
	final Handler handler;
	XmlParser xmlParser;
	XmlParser.AdParamsParser adConfig;
	final Set<NameValuePair> trackingParams = new HashSet<NameValuePair>();
	ImageView iconView;
	View progressView;
	TextView progressLabel;
	VideoView videoView;
	boolean hasIcon, videoStarted, videoPrepared;
	long iconOffset, iconDuration;

	VpaidLayout(Activity activity, XmlParser xmlParser, Handler handler, Uri videoUri, AbstractAdView adView, ProgressDialog progressDialog) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
	}
	void start() {}
	void loadAd() {}
	static long timeToMillis(String time) { return 0L; }
	void sendTrackingUrls(String[] urls) {}
	void scheduleRefresh(int seconds) {}
	void hideIconAfter(long millis) {}
	void closeEndcard(EndcardWebView endcard, int refreshTime) {}

	static final class EndcardWebView extends WebView {
		final VpaidLayout layout;

		EndcardWebView(VpaidLayout layout) {
			super(layout.getContext());
			this.layout = layout;
		}
		void addClose() {}
		void onActionFailed() {}
		void postResult(String result) {}
	}
}
