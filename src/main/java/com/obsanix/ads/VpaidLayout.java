package com.obsanix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Plays a VAST video: inline at the bottom of a banner (adView set) or full screen in AdActivity.
 * Shows the icon, reports the tracking events and, at the end, the end card.
 */
final class VpaidLayout extends FrameLayout {
	/** Holds while a layout shows its ad; AbstractAdView requests no banner meanwhile. */
	static boolean available;
	final Activity activity;
	final Handler handler;
	final XmlParser xmlParser;
	final XmlParser.Creative creative;
	final XmlParser.AdParamsParser adConfig;
	final Uri videoUri;
	final AbstractAdView adView;
	final ProgressDialog progressDialog;
	/** The events seen so far, posted to the videostat address when the ad closes. */
	final Set<NameValuePair> trackingParams = new HashSet<NameValuePair>();
	ImageView iconView;
	View progressView;
	TextView progressLabel;
	VideoView videoView;
	boolean hasIcon, videoStarted, videoPrepared, completed;
	long iconOffset, iconDuration;
	/** The quartiles reported so far. */
	int quartiles;

	VpaidLayout(Activity activity, XmlParser xmlParser, Handler handler, Uri videoUri, AbstractAdView adView, ProgressDialog progressDialog) {
		super(activity);
		this.activity = activity;
		this.xmlParser = xmlParser;
		this.handler = handler;
		this.videoUri = videoUri;
		this.adView = adView;
		this.progressDialog = progressDialog;
		creative = xmlParser.getCreative();
		adConfig = creative.getAdParams();
		float density = getResources().getDisplayMetrics().density;

		videoView = new VideoView(activity);
		addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		// spinner and label until the video is prepared
		LinearLayout progress = new LinearLayout(activity);
		progress.setOrientation(LinearLayout.VERTICAL);
		progress.setGravity(Gravity.CENTER_HORIZONTAL);
		progressView = new ProgressBar(activity);
		progressLabel = new TextView(activity);
		progressLabel.setText("Loading...");
		progress.addView(progressView);
		progress.addView(progressLabel);
		addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// the icon stays hidden until its offset
		iconView = new ImageView(activity);
		iconView.setVisibility(View.INVISIBLE);
		XmlParser.IconParser icon = xmlParser.getIconParser();
		if (icon != null) {
			addView(iconView, new FrameLayout.LayoutParams((int) (icon.getWidth() * density), (int) (icon.getHeight() * density), Gravity.TOP | Gravity.LEFT));
		}
	}

	/**
	 * Starts the inline player of a banner, as loadAd does the full-screen one.
	 */
	void start() {
		loadAd();
	}

	/**
	 * Plays the video, downloads the icon and adds the close button after its delay.
	 */
	void loadAd() {
		available = true;
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoPrepared = true;
				handler.post(new VpaidLayout$7(VpaidLayout.this));
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (adView == null && AdConfig.getAdListener() != null) {
					AdConfig.getAdListener().onAdShowing();
				}
				trackEvent(IVast.TrackingEvents.AdLoaded);
				trackEvent(IVast.TrackingEvents.AdImpression);
				trackEvent(IVast.TrackingEvents.AdVideoStart);
				handler.post(quartileCheck);
				startIconCheck();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				completed = true;
				handler.removeCallbacks(quartileCheck);
				trackEvent(IVast.TrackingEvents.AdVideoComplete);
				showEndcard();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				AdLog.error("Video error: " + what);
				close(adConfig.getRefreshTime());
				return true;
			}
		});
		// a tap opens the click-through address
		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (creative.getVideoClickThrough() != null) {
					trackEvent(IVast.TrackingEvents.AdClickThru);
					IntentLauncher.openUrl(activity, creative.getVideoClickThrough());
					if (adView != null) {
						adView.listener.onAdClickedListener();
					}
				}
			}
		});
		videoView.setVideoURI(videoUri);
		videoView.start();
		videoStarted = true;

		XmlParser.IconParser icon = xmlParser.getIconParser();
		if (icon != null && icon.getStaticUrl() != null) {
			new VpaidLayout$6(this, icon.getIconClickThrough(), icon, icon.getOffset(), icon.getDuration(), icon.getStaticUrl()).prepare();
		}
		if (adConfig.isAddClose()) {
			handler.postDelayed(closeButton, adConfig.getCloseDelay());
		}
	}

	final Runnable closeButton = new Runnable() {
		@Override
		public void run() {
			addClose();
		}
	};

	final Runnable iconCheck = new VpaidLayout$9(this);

	/**
	 * Starts the icon's offset check once both the video is prepared and the icon's bitmap has
	 * come; each of the two calls it when it happens.
	 */
	void startIconCheck() {
		if (videoPrepared && iconView.getDrawable() != null) {
			handler.post(iconCheck);
		}
	}

	/** Reports each quartile once the playback passes it; polls every second. */
	final Runnable quartileCheck = new Runnable() {
		@Override
		public void run() {
			int duration = videoView.getDuration();
			while (duration > 0 && quartiles < 3 && videoView.getCurrentPosition() >= duration * (quartiles + 1) / 4) {
				quartiles++;
				trackEvent(quartiles == 1 ? IVast.TrackingEvents.AdVideoFirstQuartile
						: quartiles == 2 ? IVast.TrackingEvents.AdVideoMidpoint : IVast.TrackingEvents.AdVideoThirdQuartile);
			}
			handler.postDelayed(this, 1000L);
		}
	};

	/**
	 * Adds the close button (view id 439759797) to the activity's content, at the top right of
	 * this layout; a tap skips the video or closes its end card.
	 */
	void addClose() {
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		ImageView closeView = new ImageView(activity);
		closeView.setId(439759797);
		closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackEvent(completed ? IVast.TrackingEvents.AdUserClose : IVast.TrackingEvents.AdSkipped);
				close(adConfig.getCloseRefreshTime());
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
		params.bottomMargin = getHeight() - size;
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(closeView, params);
	}

	/**
	 * Shows the click-through page as the end card; without one the ad closes.
	 */
	void showEndcard() {
		String page = creative.getVideoClickThrough();
		if (page == null) {
			close(adConfig.getRefreshTime());
			return;
		}
		EndcardWebView endcard = new EndcardWebView(this);
		addView(endcard, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		endcard.loadUrl(page);
	}

	/**
	 * Records the event for the stats report and sends the creative's trackers of the matching
	 * VAST event (for a click, its click trackers).
	 */
	void trackEvent(IVast.TrackingEvents event) {
		String name;
		switch (event) {
		case AdImpression:
			name = "creativeView";
			break;
		case AdClickThru:
			name = "click";
			break;
		case AdVideoComplete:
			name = "complete";
			break;
		case AdSkipped:
			name = "skip";
			break;
		case AdPaused:
			name = "pause";
			break;
		case AdPlaying:
			name = "resume";
			break;
		case AdVideoStart:
			name = "start";
			break;
		case AdVideoFirstQuartile:
			name = "firstQuartile";
			break;
		case AdVideoMidpoint:
			name = "midpoint";
			break;
		case AdVideoThirdQuartile:
			name = "thirdQuartile";
			break;
		case AdLoaded:
			name = "loaded";
			break;
		case AdVolumeChange:
			name = "mute";
			break;
		case AdUserClose:
			name = "closeLinear";
			break;
		default:
			return;
		}
		trackingParams.add(new BasicNameValuePair(name, "1"));
		HashMap<String, Set<String>> events = creative.getTrackingEventMap();
		Collection<String> urls = event == IVast.TrackingEvents.AdClickThru ? creative.getVideoClickTrackingUrls()
				: events == null ? null : events.get(name);
		if (urls != null && !urls.isEmpty()) {
			sendTrackingUrls(urls.toArray(new String[urls.size()]));
		}
	}

	/**
	 * "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds.
	 */
	static long timeToMillis(String time) {
		String[] parts = time.trim().split(":");
		return (Long.parseLong(parts[0]) * 3600L + Long.parseLong(parts[1]) * 60L) * 1000L
				+ Math.round(Double.parseDouble(parts[2]) * 1000d);
	}

	/** Sends the trackers on a thread of their own and ignores their answers. */
	void sendTrackingUrls(String[] urls) {
		new Thread(new GetRequest(DeviceInfo.getDeviceLocale(), urls), "vast_tracking").start();
	}

	/**
	 * A banner requests its next ad after the given seconds.
	 */
	void scheduleRefresh(int seconds) {
		if (adView == null) {
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				available = false;
				adView.loadEnabled = true;
				adView.getAd();
			}
		}, seconds * 1000L);
	}

	void hideIconAfter(long millis) {
		handler.postDelayed(new VpaidLayout$8(this), millis);
	}

	void closeEndcard(EndcardWebView endcard, int refreshTime) {
		removeView(endcard);
		endcard.destroy();
		close(refreshTime);
	}

	/**
	 * Ends the ad: stops the video, its checks and a close button still to come, removes the close
	 * button, reports the stats, then closes the banner's layout (and schedules its refresh) or the
	 * activity.
	 */
	void close(int refreshTime) {
		available = false;
		handler.removeCallbacks(quartileCheck);
		handler.removeCallbacks(iconCheck);
		handler.removeCallbacks(closeButton);
		videoView.stopPlayback();
		handler.post(new VpaidLayout$2(this));
		new VpaidLayout$5(this).prepare();
		if (adView != null) {
			adView.closeAd(this, 1);
			scheduleRefresh(refreshTime);
		} else {
			activity.finish();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(quartileCheck);
		super.onDetachedFromWindow();
	}

	/**
	 * The end card page. It calls share, map and close through the endcard interface and gets
	 * each action's result through its onActionResult function.
	 */
	static final class EndcardWebView extends WebView {
		final VpaidLayout layout;
		private View closeView;

		@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
		EndcardWebView(VpaidLayout layout) {
			super(layout.getContext());
			this.layout = layout;
			getSettings().setJavaScriptEnabled(true);
			addJavascriptInterface(this, "endcard");
			setWebViewClient(new VpaidLayout$EndcardWebView$9(this));
		}

		@JavascriptInterface
		public void share(String subject, String text) {
			runAction(new VpaidLayout$EndcardWebView$4(this, subject, text));
		}

		@JavascriptInterface
		public void map(String geoUri) {
			runAction(new VpaidLayout$EndcardWebView$5(this, geoUri));
		}

		@JavascriptInterface
		public void close() {
			post(new VpaidLayout$EndcardWebView$8(this));
		}

		/** The page calls in on a thread of its own; its actions run on the main thread. */
		private void runAction(final ValueCallback action) {
			post(new Runnable() {
				@Override
				public void run() {
					action.onReceiveValue(null);
				}
			});
		}

		/**
		 * Adds the close control at the top right of the page, once.
		 */
		void addClose() {
			if (closeView != null) {
				return;
			}
			int size = (int) (32 * getResources().getDisplayMetrics().density);
			ImageView close = new ImageView(getContext());
			close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new VpaidLayout$EndcardWebView$8(EndcardWebView.this).run();
				}
			});
			closeView = close;
			addView(close, new AbsoluteLayout.LayoutParams(size, size, getWidth() - size, 0));
		}

		void onActionFailed() {
			postResult("error");
		}

		void postResult(String result) {
			loadUrl("javascript:onActionResult('" + result + "')");
		}
	}
}
