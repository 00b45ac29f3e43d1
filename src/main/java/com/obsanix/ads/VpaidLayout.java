/*
 * Runs one VAST video ad from start to end on a shared Handler. loadAd (start for banners) wires
 * the player: on prepare it hides the spinner, reports loaded, impression and start, and begins
 * the quartile and icon polls; on completion it shows the end card; on an error or a close tap it
 * calls close. The icon, close button and end card arrive later through posted runnables. close
 * cancels those runnables, sends the collected trackingParams in one stats post, then hands a
 * banner back for a refresh or finishes the activity.
 */
package com.obsanix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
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
	/**
	 * All polls and delayed steps run through this handler; close and onDetachedFromWindow cancel
	 * them by object identity, which is why the recurring runnables are kept in fields.
	 */
	final Handler handler;
	final XmlParser xmlParser;
	final XmlParser.Creative creative;
	final XmlParser.AdParamsParser adConfig;
	final Uri videoUri;
	/**
	 * Null for the full-screen player; that choice decides whether close finishes the activity or
	 * closes the banner and schedules a refresh, and who reports showing and clicks.
	 */
	final AbstractAdView adView;
	/**
	 * May be null; dismissed once the video is prepared.
	 */
	final ProgressDialog progressDialog;
	/** The events seen so far, posted to the videostat address when the ad closes. */
	final Set<NameValuePair> trackingParams = new HashSet<NameValuePair>();
	ImageView iconView;
	View progressView;
	TextView progressLabel;
	VideoView videoView;
	/**
	 * videoStarted is set right after start, videoPrepared when the player is ready; IconClick
	 * stops playback only if either is set. completed picks the event a close tap reports.
	 */
	boolean hasIcon, videoStarted, videoPrepared, completed;
	/**
	 * Both stay 0 until the icon bitmap arrives: an offset of 0 lets the icon check fire on its
	 * first run, and a duration of 0 keeps the icon visible.
	 */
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
		// The creative and its ad parameters are read once here; every later step uses these
		// fields.
		creative = xmlParser.getCreative();
		adConfig = creative.getAdParams();
		float density = getResources().getDisplayMetrics().density;

		videoView = new VideoView(activity);
		// FrameLayout draws children in order, so the video added first sits under the spinner,
		// the icon and any end card.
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
			// Sized in dp: a 60 by 60 icon on a density 2 screen takes 120 by 120 pixels. Without
			// an icon the view is never added, so later visibility changes on it show nothing.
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
		// Set before playback starts; close and the refresh runnable are what reset it.
		available = true;
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoPrepared = true;
				handler.post(new HideProgress(VpaidLayout.this));
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Only the full-screen player reports showing from here, straight to the app's
				// AdListener rather than through a ListenerProxy.
				if (adView == null && AdConfig.getAdListener() != null) {
					AdConfig.getAdListener().onAdShowing();
				}
				// Order of the first reports: loaded, impression, start; each records its name and
				// sends its trackers.
				trackEvent(IVast.TrackingEvents.AdLoaded);
				trackEvent(IVast.TrackingEvents.AdImpression);
				trackEvent(IVast.TrackingEvents.AdVideoStart);
				// The first quartile check runs as soon as the handler reaches it, then every
				// second.
				handler.post(quartileCheck);
				// The player's half of the two-part icon start; the icon bitmap's arrival is the
				// other.
				startIconCheck();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				completed = true;
				// Quartile polling stops here, so no quartile is reported after completion.
				handler.removeCallbacks(quartileCheck);
				trackEvent(IVast.TrackingEvents.AdVideoComplete);
				showEndcard();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				AdLog.error("Video error: " + what);
				// Returning true marks the error handled, so VideoView does not go on to the
				// completion listener and no end card follows.
				close(adConfig.getRefreshTime());
				return true;
			}
		});
		// a tap opens the click-through address
		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a click-through address the tap does nothing; with one, nothing here
				// stops the video while the browser opens.
				if (creative.getVideoClickThrough() != null) {
					trackEvent(IVast.TrackingEvents.AdClickThru);
					IntentLauncher.openUrl(activity, creative.getVideoClickThrough());
					if (adView != null) {
						// Only banners report the click, through the banner's listener.
						adView.listener.onAdClickedListener();
					}
				}
			}
		});
		videoView.setVideoURI(videoUri);
		videoView.start();
		videoStarted = true;

		XmlParser.IconParser icon = xmlParser.getIconParser();
		// With no static icon address no bitmap arrives, so startIconCheck never posts and the
		// icon stays hidden.
		if (icon != null && icon.getStaticUrl() != null) {
			new IconDownload(this, icon.getIconClickThrough(), icon, icon.getOffset(), icon.getDuration(), icon.getStaticUrl()).prepare();
		}
		if (adConfig.isAddClose()) {
			// The delay is in milliseconds, as postDelayed takes it; close removes this post if
			// the ad ends first.
			handler.postDelayed(closeButton, adConfig.getCloseDelay());
		}
	}

	final Runnable closeButton = new Runnable() {
		@Override
		public void run() {
			addClose();
		}
	};

	final Runnable iconCheck = new IconOffsetCheck(this);

	/**
	 * Starts the icon's offset check once both the video is prepared and the icon's bitmap has
	 * come; each of the two calls it when it happens.
	 */
	void startIconCheck() {
		// Example: if the bitmap arrives before the player is ready, ShowIcon's call here does
		// nothing and onPrepared's later call posts the check; in either order it is posted by
		// whichever call comes second.
		if (videoPrepared && iconView.getDrawable() != null) {
			handler.post(iconCheck);
		}
	}

	/** Reports each quartile once the playback passes it; polls every second. */
	final Runnable quartileCheck = new Runnable() {
		@Override
		public void run() {
			int duration = videoView.getDuration();
			// Each threshold is a quarter of the duration: for a 40000 ms video they are 10000,
			// 20000 and 30000 ms. The loop can report several at once, so a check that sees 21000
			// ms with none reported sends first quartile and midpoint together. A duration of 0 or
			// less reports nothing.
			while (duration > 0 && quartiles < 3 && videoView.getCurrentPosition() >= duration * (quartiles + 1) / 4) {
				quartiles++;
				trackEvent(quartiles == 1 ? IVast.TrackingEvents.AdVideoFirstQuartile
						: quartiles == 2 ? IVast.TrackingEvents.AdVideoMidpoint : IVast.TrackingEvents.AdVideoThirdQuartile);
			}
			// Keeps polling after all three quartiles; only completion, close or detaching removes
			// it.
			handler.postDelayed(this, 1000L);
		}
	};

	/**
	 * Adds the close button (view id 439759797) to the activity's content, at the top right of
	 * this layout; a tap skips the video or closes its end card.
	 */
	void addClose() {
		// 32 dp, which is 64 pixels on a density 2 screen.
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		ImageView closeView = new ImageView(activity);
		// The fixed id lets RemoveCloseButton find and remove this view later without holding a
		// reference to it.
		closeView.setId(439759797);
		closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After completion the end card is showing and the tap reports closeLinear; before
				// it, the tap counts as a skip.
				trackEvent(completed ? IVast.TrackingEvents.AdUserClose : IVast.TrackingEvents.AdSkipped);
				close(adConfig.getCloseRefreshTime());
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
		// The margin is measured from the content frame's bottom: with this layout 250 px tall and
		// a 64 px button it is 186, so the button's top lies 250 px above that bottom, level with
		// this layout's top when the layout sits at the bottom of the content.
		params.bottomMargin = getHeight() - size;
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(closeView, params);
	}

	/**
	 * Shows the click-through page as the end card; without one the ad closes.
	 */
	void showEndcard() {
		// The end card reuses the video's click-through address; added last, it covers the video.
		String page = creative.getVideoClickThrough();
		if (page == null) {
			// Without an end card the ad closes with the normal refresh time, as on a video error.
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
		// Every constant has a case; the default returns so that name is always assigned before
		// use.
		default:
			return;
		}
		// BasicNameValuePair compares name and value, so an event reported twice appears once in
		// the stats report, while its trackers are sent each time.
		trackingParams.add(new BasicNameValuePair(name, "1"));
		// The map may be null; a click ignores it and uses the click-tracking addresses instead.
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
		// Example: 01:02:03.5 gives (3600 + 120) * 1000 + 3500 = 3723500. Fewer than three parts
		// or a non-number throws, and the callers in ShowIcon catch it.
		String[] parts = time.trim().split(":");
		return (Long.parseLong(parts[0]) * 3600L + Long.parseLong(parts[1]) * 60L) * 1000L
				+ Math.round(Double.parseDouble(parts[2]) * 1000d);
	}

	/** Sends the trackers on a thread of their own and ignores their answers. */
	void sendTrackingUrls(String[] urls) {
		// One new thread per call; the device locale goes with the addresses to GetRequest.
		new Thread(new GetRequest(DeviceInfo.getDeviceLocale(), urls), "vast_tracking").start();
	}

	/**
	 * A banner requests its next ad after the given seconds.
	 */
	void scheduleRefresh(int seconds) {
		if (adView == null) {
			return;
		}
		// Example: 30 seconds posts the refresh 30000 ms later; it clears available, re-enables
		// loading on the banner and asks it for its next ad. Full-screen ads never refresh from
		// here.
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
		// millis comes from iconDuration; HideIcon posts are not among the runnables close
		// cancels.
		handler.postDelayed(new HideIcon(this), millis);
	}

	void closeEndcard(EndcardWebView endcard, int refreshTime) {
		// Removed before destroy so the view is detached first; close then ends the ad with the
		// given refresh time.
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
		// Cancels the recurring and pending steps that would otherwise still touch the stopped
		// player or add a close button after the ad ended.
		handler.removeCallbacks(quartileCheck);
		handler.removeCallbacks(iconCheck);
		handler.removeCallbacks(closeButton);
		videoView.stopPlayback();
		// Posted, so the button is removed on the handler's next turn rather than at once.
		handler.post(new RemoveCloseButton(this));
		// The report copies trackingParams now, so events added after this point are not sent.
		new StatsReport(this).prepare();
		if (adView != null) {
			// The banner closes this layout, then its next ad is scheduled after refreshTime
			// seconds.
			adView.closeAd(this, 1);
			scheduleRefresh(refreshTime);
		} else {
			activity.finish();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the quartile poll, which reposts itself every second, once the view leaves the
		// window.
		handler.removeCallbacks(quartileCheck);
		super.onDetachedFromWindow();
	}

	static final class HideProgress implements Runnable {
		final VpaidLayout layout;

		HideProgress(VpaidLayout layout) {
			this.layout = layout;
		}

		/**
		 * Hides the progress view and its label. Any exception is ignored.
		 */
		public final void run() {
			try {
				layout.progressView.setVisibility(View.GONE);
				layout.progressLabel.setVisibility(View.GONE);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Downloads the icon bitmap and hands it to the layout handler for display.
	 */
	static final class IconDownload implements AdCallback {

		final XmlParser.IconParser parser;
		final String url;
		final String clickThrough;
		/**
		 * Offset and duration are kept as the raw time strings; ShowIcon parses them with
		 * timeToMillis.
		 */
		final String offset;
		final String duration;
		final VpaidLayout layout;

		IconDownload(VpaidLayout layout, String clickThrough,
				XmlParser.IconParser parser, String offset,
				String duration, String url) {
			this.layout = layout;
			this.clickThrough = clickThrough;
			this.parser = parser;
			this.offset = offset;
			this.duration = duration;
			this.url = url;
		}

		public final void prepare() {
			// hasIcon is set before the download starts. It is reset to false only if no bitmap comes
			// back.
			layout.hasIcon = true;
			// The result comes back through onResult, which posts a bitmap to the layout's handler
			// for display.
			new BitmapDownloadTask(url, this).execute(new Void[0]);
		}

		public final void onResult(Object result) {
			Bitmap bitmap = (Bitmap) result;
			try {
				if (bitmap != null) {
					layout.handler.post(new ShowIcon(this, bitmap));
					return;
				}
				// No bitmap: iconView keeps no drawable, so startIconCheck never posts and the
				// icon stays hidden.
				layout.hasIcon = false;
				return;
			} catch (Exception ex) {
				AdLog.logQuietly("FormatIcon issue", ex);
			}
		}

		static final class ShowIcon implements Runnable {

			final Bitmap bitmap;
			final IconDownload parent;

			ShowIcon(IconDownload parent, Bitmap bitmap) {
				this.parent = parent;
				this.bitmap = bitmap;
			}

			/**
			 * Runs on the layout handler with the downloaded icon bitmap.
			 */
			public final void run() {
				try {
					if (parent.clickThrough != null) {
						// change it to clickable if click url is given
						if(!parent.clickThrough.isEmpty()) {
							// IconClick reaches the click-through address, the parser and the
							// layout through this ShowIcon and its IconDownload.
							parent.layout.iconView.setOnClickListener(new IconClick(this));
						}	
					}

					parent.layout.iconView.setImageBitmap(bitmap);
					parent.layout.hasIcon = true;

					new StringBuilder("offset: ").append(parent.offset).append(", duration: ").append(parent.duration);
					AdLog.noOp();
					// Only values containing ":" are parsed. With an offset, the icon is left for the
					// offset check to reveal later. Without one, it is shown at once.
					if (parent.offset != null && parent.offset.contains(":")) {
						// iconOffset is in whole seconds but iconDuration stays in milliseconds, so 5500
						// ms becomes an offset of 5.
						parent.layout.iconOffset = VpaidLayout.timeToMillis(parent.offset) / 1000L;
						if (parent.duration != null && parent.duration.contains(":")) {
							// Example: 00:00:10 gives 10000 ms, so the icon hides 10 s after the
							// offset check shows it.
							parent.layout.iconDuration = VpaidLayout.timeToMillis(parent.duration);
						}
					} else {
						if (parent.duration != null && parent.duration.contains(":")) {
							try {
								// Shown before parsing, so a malformed duration is only logged and
								// the icon stays until the ad ends.
								parent.layout.iconView.setVisibility(View.VISIBLE);
								parent.layout.iconDuration = VpaidLayout.timeToMillis(parent.duration);
							} catch (Exception e) {
								AdLog.logQuietly("Exception in icon time delay: duration", e);
							}
						} else {
							// No usable offset or duration: shown at once and kept; iconOffset
							// stays 0, so the offset check still reports the view on its first
							// run.
							parent.layout.iconView.setVisibility(View.VISIBLE);
						}
					}
					// Reached only if no parse above threw; a malformed offset skips it and the
					// icon never appears.
					parent.layout.startIconCheck();

				} catch (Exception ex) {
					AdLog.logQuietly("Exception in icon time delay", ex);
				}
			}

			static final class IconClick implements View.OnClickListener {
				final ShowIcon parent;

				IconClick(ShowIcon parent) {
					this.parent = parent;
				}

				/**
				 * Opens the click-through URL, sends the icon click trackers if there are any, then stops playback and
				 * schedules a refresh after the click refresh time.
				 */
				public final void onClick(View v) {
					try{
						IntentLauncher.openUrl(parent.parent.layout.activity, parent.parent.clickThrough);

						Set<String> clickTracking = parent.parent.parser.getIconClickTracking();
						if (clickTracking != null && !clickTracking.isEmpty()) {
							String[] clickTrackers = new String[clickTracking.size()];
							clickTracking.toArray(clickTrackers);
							AdLog.info("Sending icon click tracking: ");
							// The iconClick param is added only when the icon has click trackers.
							parent.parent.layout.trackingParams.add(new BasicNameValuePair("iconClick", "1"));
							parent.parent.layout.sendTrackingUrls(clickTrackers);
						}
					} catch(Exception ex) {
						AdLog.error((new StringBuilder("Icon clicked failed:"))
								.append(ex.getMessage()).toString());
					}

					// Runs even if the try block above failed. Playback is stopped only once the video has
					// started or been prepared.
					if (parent.parent.layout.videoView != null && (parent.parent.layout.videoStarted || parent.parent.layout.videoPrepared)) {
						parent.parent.layout.videoView.stopPlayback();
					}
					// For a full-screen ad scheduleRefresh returns at once, so the activity stays
					// open with the video stopped.
					parent.parent.layout.scheduleRefresh(parent.parent.layout.adConfig.getClickRefreshTime());
				}
			}
		}
	}

	static final class IconOffsetCheck implements Runnable {
		final VpaidLayout layout;

		IconOffsetCheck(VpaidLayout layout) {
			this.layout = layout;
		}

		/**
		 * Polls once a second until playback reaches iconOffset. It then shows the icon, records and
		 * sends view tracking, and stops polling.
		 */
		public final void run() {
			try {
				// Milliseconds truncated to whole seconds so they compare with iconOffset.
				long time = layout.videoView.getCurrentPosition() / 1000;
				// Example: at 4999 ms time is 4, so an offset of 5 waits; at 5000 ms it is 5 and
				// the icon shows.
				if (layout.iconOffset <= time) {
					layout.iconView.setVisibility(View.VISIBLE);
					layout.trackingParams.add(new BasicNameValuePair("iconView", "1"));

					Set<String> iconTracking = 
							layout.xmlParser.getIconParser().getIconViewTracking();
					if (iconTracking != null && !iconTracking.isEmpty()) {
						   String[] trackers = new String[iconTracking.size()];
						   iconTracking.toArray(trackers);
						   AdLog.info("Sending icon view tracking: ");
						   layout.sendTrackingUrls(trackers);
					}

					// With a zero duration the icon stays visible.
					if (layout.iconDuration > 0L) {
						layout.hideIconAfter(layout.iconDuration);
					}

					// Drops any queued repeat so the icon is reported only once.
					layout.handler.removeCallbacks(this);
					return;
				}

				// Not reached yet: check again in a second.
				layout.handler.postDelayed(this, 1000L);
				return;
			} catch (Exception e) {
				// Logged only; nothing reposts, so after an exception the icon check stops.
				AdLog.logQuietly("applyIconOffset", e);
			}
		}
	}

	static final class HideIcon implements Runnable {
		final VpaidLayout layout;

		HideIcon(VpaidLayout layout) {
			this.layout = layout;
		}

		public final void run() {
			// Hides the icon. Does nothing when no icon view exists.
			if (layout.iconView != null) {
				layout.iconView.setVisibility(View.GONE);
			}
		}
	}

	static final class RemoveCloseButton implements Runnable {
		final VpaidLayout layout;

		RemoveCloseButton(VpaidLayout layout) {
			this.layout = layout;
		}

		// Removes the custom close button from the content view.
		public final void run() {
			try {
				AdLog.noOp();
				// The button lives in the activity's content frame, not in this layout, which is
				// why it is looked up there.
				FrameLayout frame = (FrameLayout) layout.activity.findViewById(android.R.id.content);
				if (frame != null) {
					// Looks the button up by its fixed view id. If it was never added or is already
					// gone, nothing is removed.
					ImageView imageView = (ImageView) frame.findViewById(439759797);
					if (imageView != null) {
						frame.removeView(imageView);
					}
					AdLog.noOp();
				}
			}
			catch (Exception ex) {
				AdLog.logQuietly("RemoveClose error", ex);
			}
		}
	}

	static final class StatsReport implements AdCallback {
		final VpaidLayout layout;

		StatsReport(VpaidLayout layout) {
			this.layout = layout;
		}

		/**
		 * Posts a snapshot of the collected tracking params to the videostat URL on a thread named
		 * vast_report. The server reply arrives in onResult.
		 */
		public final void prepare() {
			// Re-reads ads.server so the stats go to the overriding server's videostat path when
			// it is set, and otherwise to the address built by decodeString.
			Url.init(layout.activity);
			try {
				String url = Url.getUrl(Url.UrlKey.videostat, decodeString(encodedBytes[53]).intern());
				ArrayList params = new ArrayList();
				// The copy isolates the request from later additions to layout.trackingParams.
				params.addAll(layout.trackingParams);
				// No delay and no device values: only the event pairs are posted, and the answer
				// is logged by onResult.
				new Thread(new PostRequest(layout.activity, this, params, url, 0L, false), "vast_report").start();
			}
			catch(Exception e) {
				AdLog.warnWithException("Error occurred while sending data: ", e);
			}
		}

		public final void onResult(Object result) {
			// A failed or empty answer arrives as null and is logged as the text null.
			AdLog.info((new StringBuilder("Vast log: ")).append((String)result).toString());
		}

		// Decodes the stored path from encodedBytes
		private static String decodeString(int key) {
			// Output length is 2*(key+1)+64 bytes. Each next byte adds the following table entry plus
			// 3, starting at index key+5. new String(out, 0) maps every byte to a char with a zero
			// high byte.
			int length = 2 * (key + 1) + 64;
			int current = 97 - 4 * (key + 1);
			int index = key + 4;
			byte[] out = new byte[length];
			int pos = 0;
			while (true) {
				out[pos++] = (byte) current;
				if (pos == length) {
					return new String(out, 0);
				}
				index++;
				current = current + encodedBytes[index] + 3;
			}
		}

		private static final byte encodedBytes[] = {
			115, 121, -109, -95, -28, 7, -37, 48, -30, 2, 
			-26, 19, 42, -67, 44, -8, -31, 33, 7, -31, 
			-5, 18, 10, -25, -30, 11, 33, -28, -33, -17, 
			50, -11, -51, -5, 67, -35, 20, -42, 49, -25, 
			-36, -13, 51, -25, -5, -37, 51, -12, -30, 12, 
			13, -15, -5, -1, 15, -13, 9, -31, 37, -49, 
			31, -47, 42, -15, -37, -7, -3
		};
		private static int seed = 49;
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
			// Exposes the annotated methods to the page as endcard.share(subject, text),
			// endcard.map(geoUri) and endcard.close().
			addJavascriptInterface(this, "endcard");
			setWebViewClient(new EndcardClient(this));
		}

		@JavascriptInterface
		public void share(String subject, String text) {
			runAction(new ShareAction(this, subject, text));
		}

		@JavascriptInterface
		public void map(String geoUri) {
			runAction(new MapAction(this, geoUri));
		}

		@JavascriptInterface
		public void close() {
			// Posted directly: CloseAction is a Runnable, not a ValueCallback, so it skips
			// runAction.
			post(new CloseAction(this));
		}

		/** The page calls in on a thread of its own; its actions run on the main thread. */
		private void runAction(final ValueCallback action) {
			post(new Runnable() {
				@Override
				public void run() {
					// The callback's value is unused; null only triggers the action.
					action.onReceiveValue(null);
				}
			});
		}

		/**
		 * Adds the close control at the top right of the page, once.
		 */
		void addClose() {
			// Both onPageFinished and onReceivedError call here, possibly several times, and only
			// the first call adds a control.
			if (closeView != null) {
				return;
			}
			int size = (int) (32 * getResources().getDisplayMetrics().density);
			ImageView close = new ImageView(getContext());
			close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new CloseAction(EndcardWebView.this).run();
				}
			});
			closeView = close;
			// Placed by pixel position: on a 720 px wide view with density 2, size 64 puts the
			// control at x 656, y 0. The width is read at this moment.
			addView(close, new AbsoluteLayout.LayoutParams(size, size, getWidth() - size, 0));
		}

		void onActionFailed() {
			// The page's onActionResult receives error when a share or map action threw.
			postResult("error");
		}

		void postResult(String result) {
			// Runs the page's onActionResult function with the result wrapped in single quotes;
			// the page must define that function.
			loadUrl("javascript:onActionResult('" + result + "')");
		}

		/**
		 * The end card's page client: the close control comes once the page has finished or failed.
		 */
		static final class EndcardClient extends WebViewClient {
			final VpaidLayout.EndcardWebView view;

			EndcardClient(VpaidLayout.EndcardWebView view) {
				this.view = view;
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				view.post(new AddCloseOnPageFinished(this));
			}

			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
				view.post(new AddCloseOnError(this));
			}

			static final class AddCloseOnPageFinished implements Runnable {

				final EndcardClient parent;

				AddCloseOnPageFinished(EndcardClient parent) {
					this.parent = parent;
				}

				public final void run() {
					// Adds the close control to the end card view when this runnable executes.
					parent.view.addClose();
				}
			}

			static final class AddCloseOnError implements Runnable {

				final EndcardClient parent;

				AddCloseOnError(EndcardClient parent) {
					this.parent = parent;
				}	

				public final void run() {
					// Same action as the sibling runnable: adds the end card's close control.
					parent.view.addClose();
				}
			}
		}

		static final class ShareAction implements
				ValueCallback {

			final VpaidLayout.EndcardWebView view;
			final String subject;
			final String text;

			ShareAction(VpaidLayout.EndcardWebView view, String subject,
					String text) {
				this.view = view;
				this.subject = subject;
				this.text = text;
			}

			/**
			 * Shares subject and text, then posts a result string to the page. On any failure,
			 * onActionFailed is called instead.
			 */
			public final void onReceiveValue(Object obj) {
				try {
					// runAction already moved this to the main thread; the result is sent once the
					// chooser was started, not after the user picks.
					IntentLauncher
							.shareText(view.getContext(), subject, text);
					view.postResult(decodeString().intern());
				} catch (Exception ex) {
					AdLog.warnWithException("Exception", ex);
					view.onActionFailed();
				}
			}

			// Decodes the result string from encodedBytes
			private static String decodeString() {
				// Produces a fixed 10-byte string. Each next byte adds the following table entry plus 4,
				// starting at index 4, with zero high bytes.
				byte[] out = new byte[10];
				int current = 101;
				int index = 4;
				int pos = 0;

				while (true) {
				  out[pos] = (byte) current;
				  if (pos++ == 9) {
					  return new String(out, 0);
				  }
				  current = current + encodedBytes[index] + 4;
				  index++;
				}
			  }

			private static final byte[] encodedBytes = new byte[] { 110, -49, 71, -112,
					5, -14, -5, -6, 13, -18, -21, 22, 2 };

			private static int seed = 199;
		}

		static final class MapAction implements ValueCallback {

			final VpaidLayout.EndcardWebView view;
			final String geoUri;

			MapAction(VpaidLayout.EndcardWebView view, String geoUri) {
				this.view = view;
				this.geoUri = geoUri;
			}

			/**
			 * Opens geoUri, then posts a result string to the page. On any failure, onActionFailed is
			 * called instead.
			 */
			public final void onReceiveValue(Object obj) {
				try { 
					// The result is sent once the viewer was started; when no app handles the
					// address, startActivity throws and the page gets error instead.
					IntentLauncher.openGeoUri(view.getContext(), geoUri);
					view.postResult(decodeString(encodedBytes[6]).intern());
				} catch (Exception ex) {
					AdLog.warnWithException("Exception", ex);
					view.onActionFailed();
				}
			}

			// Decodes the result string from encodedBytes
			private static String decodeString(int key) {
				// The length is 4*key+11 bytes. The first byte is 101-3*key, and each next byte adds the
				// following table entry minus 1, starting at index 4*key+4.
				byte[] out = new byte[4 * key + 11];
				int last = out.length - 1;
				int current = 101 - 3 * key;
				int index = 4 * key + 4;
				int pos = 0;

				while (true)
				{
				  out[pos] = (byte) current;
				  if (pos++ == last) {
					  return new String(out, 0);
				  }
				  current = current + encodedBytes[index] - 1;
				  index++;
				}
			  }

			private static final byte[] encodedBytes = new byte[] { 51, 33, -103, -1,
					10, -9, 0, -1, 18, -13, -32, 31, 12, 1 };

			private static int seed = 123;
		}

		static final class CloseAction implements Runnable {

			final VpaidLayout.EndcardWebView view;

			CloseAction(VpaidLayout.EndcardWebView view) {
				this.view = view;
			}

			/**
			 * Stops loading, adds a parameter set to "1" to trackingParams, then closes the end card with
			 * the close refresh time.
			 */
			public final void run() {
				try {
					view.stopLoading();

					Set params = view.layout.trackingParams;
					byte key = encodedBytes[13];
					// The same table byte serves as length, offset and start key.
					params.add(new BasicNameValuePair(decodeString(key, key, key).intern(), "1"));
					// The parameter is added before closeEndcard because close copies
					// trackingParams for the stats report; anything added after that call would
					// not be sent.
					view.layout.closeEndcard(view, view.layout.adConfig.getCloseRefreshTime());
					return;
				} catch (Exception ex) {
					(new StringBuilder("Close:"))
							.append(ex.getMessage());
					AdLog.noOp();
					return;
				}
			}

			// Decodes the parameter name from encodedBytes
			  private static String decodeString(int lengthKey, int offsetKey, int startKey) {
				// The start index is 4-3*offsetKey. It and the following length-1 reads must stay within
				// the table.
				int index = 4 - 3 * offsetKey;
				byte[] out = new byte[4 * lengthKey + 12];
				int last = out.length - 1;
				int current = 2 * startKey + 101;
				int pos = -1;

				while (true)
				{
				  pos++;
				  out[pos] = (byte) current;
				  if (pos == last) {
					return new String(out, 0);
				  }
				  current = current - encodedBytes[index] + 4;
				  index++;
				}
			  }

			private static final byte[] encodedBytes = new byte[] { 8, 23, -106, -7,
					-5, 14, 5, 6, -13, 18, 37, -37, 1, 0, 18 };

			private static int seed = 71;
		}
	}
}
