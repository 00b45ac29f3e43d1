/*
 * Every finger lift on the page becomes a click: onTouchEvent calls performClick, ClickListener
 * forwards it to handleClick, which opens the click address, reports the click and sends the close
 * message whether or not that worked. Page load outcomes and the close button only send handler
 * messages; AdActivity acts on them.
 */
package com.obsanix.ads;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import org.json.JSONObject;

/**
 * The rich media container's view. It shows the request's markup and tells AdActivity through
 * the handler: 0 when the page has loaded, -3 to close and -4 on an error. A tap on the ad opens
 * its target; the button in the corner closes it.
 * The request's keys read here: "html", the markup shown, and "click_url", the address a tap
 * opens.
 */
@SuppressWarnings("deprecation")
final class MraidView extends WebView {
	private final JSONObject request;
	private final Handler handler;

	@SuppressLint("SetJavaScriptEnabled")
	MraidView(AdActivity activity, JSONObject request, Handler handler) {
		super(activity);
		this.request = request;
		this.handler = handler;
		// JavaScript is turned on so scripts in the ad's markup run.
		getSettings().setJavaScriptEnabled(true);
		setOnClickListener(new ClickListener(this));
		setWebViewClient(new WebViewClient() {

			@Override
			public final void onPageFinished(WebView view, String url) {
				MraidView.this.handler.sendEmptyMessage(0);
			}

			@Override
			public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				MraidView.this.handler.sendEmptyMessage(-4);
			}
		});
		ImageButton close = new ImageButton(activity);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				MraidView.this.handler.sendEmptyMessage(-3);
			}
		});
		// WebView is an AbsoluteLayout subclass, so the button takes AbsoluteLayout params:
		// wrapped size at x 0, y 0, the top-left corner; this deprecated class is why the warnings
		// are suppressed.
		addView(close, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
		try {
			// A null base URL loads the markup with no origin; getString throws when html is
			// absent, which the catch below turns into the error message.
			loadDataWithBaseURL(null, request.getString("html"), "text/html", "UTF-8", null);
		} catch (Exception e) {
			// No request or no markup: nothing to show
			AdLog.warnWithException("Rich media ad without content", e);
			handler.sendEmptyMessage(-4);
		}
	}

	static final class ClickListener implements View.OnClickListener {
		final MraidView outer;

		ClickListener(MraidView outer) {
			this.outer = outer;
		}

		/**
		 * Forwards the view click to the outer handleClick.
		 */
		public final void onClick(View v) {
			outer.handleClick();
		}
	}

	// The page takes the touch, so lifting the finger is made the click on the ad here.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// The event still goes on to the WebView, so the page receives the touch as well.
		return super.onTouchEvent(event);
	}

	/**
	 * Opens the ad's target in the SDK's browser, reports the click and closes the ad.
	 */
	void handleClick() {
		try {
			IntentLauncher.openUrl(getContext(), request.getString("click_url"));
			AdLauncher.listener.onAdClickedListener();
		} catch (Exception e) {
			AdLog.warnWithException("Rich media click failed", e);
		}
		// Sent outside the try, so the ad closes even when click_url is absent or opening it
		// failed.
		handler.sendEmptyMessage(-3);
	}
}
