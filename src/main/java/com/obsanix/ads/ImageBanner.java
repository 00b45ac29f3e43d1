/*
 * Shows one ad as a transparent WebView sized from the owning ad view. It fills the view either by
 * loading the ad content as a URL or by loading generated HTML built around the ad's content or
 * resource URL. A custom WebViewClient and the touch override work together through the
 * awaitingClick flag: a touch down arms it, and the next navigation or resource load to anything
 * other than the ad content is routed to handleClickUrl as a click. Impression, click and error
 * events go through fetchAdData, which requests the event URL on a background thread via
 * EventRequest, while tracker lists are fired once and then cleared. Most literal strings,
 * including log text, HTML fragments, the MIME type and the charset, are rebuilt at run time by
 * decode from stringTable.
 */
package com.obsanix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

final class ImageBanner extends WebView {
	/**
	 * Taken from the ad view; receives the loaded, error and clicked callbacks.
	 */
	private ListenerProxy messageHandler;
	private boolean testMode; // Specifies whether this ad is running in test
								// mode.
	private AdViewBase.Callback animationListener;
	private AbstractAdView adView;
	/**
	 * Drives the content choice, the tap behaviour, the event URLs and the tracker lists;
	 * EventRequest reaches it through its outer reference to mark events as sent.
	 */
	BannerInfo adConfig;

	/**
	 * Armed on a touch down for content types above zero and cleared first thing in
	 * handleClickUrl, so only the first navigation after a touch counts as a click.
	 */
	private boolean awaitingClick;
	/**
	 * Mirrors the attach state for isWindowAttached on releases before KitKat.
	 */
	private boolean attachedToWindow;

	@SuppressLint("SetJavaScriptEnabled")
	public ImageBanner(Context context, int internalWidth, int internalHeight, final Handler loadingListener,
			BannerInfo banner, AdViewBase.Callback listener, boolean testing, AbstractAdView adView) throws Exception {
		// A failure in super propagates to the caller; everything after it is caught below, logged
		// and reported as a banner error event.
		super(context);
		try {
			messageHandler = adView.listener;
			testMode = testing;
			animationListener = listener;
			this.adView = adView;
			adConfig = banner;
			setVerticalScrollBarEnabled(false);
			setHorizontalScrollBarEnabled(false);
			WebSettings settings = getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setLoadWithOverviewMode(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setUseWideViewPort(false);
			settings.setJavaScriptCanOpenWindowsAutomatically(false);
			// Any Throwable from enabling plugins is swallowed, so a platform that rejects the
			// setting still shows the ad.
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					settings.setPluginState(WebSettings.PluginState.ON);
				}
			} catch (Throwable e) {
			}
			setBackgroundColor(Color.TRANSPARENT); // set background transparent
			setWebViewClient(new WebViewClient() {

				@Override
				public final void onLoadResource(WebView view, String url) {
					// The ad content itself may load even while a click is pending; any other URL
					// is taken as the click target, and loading stops so the banner page stays in
					// place.
					if (ImageBanner.this.awaitingClick) {
						if (!url.equals(ImageBanner.this.adConfig.getAdContent())) {
							ImageBanner.this.handleClickUrl(url);
							ImageBanner.this.stopLoading();
							return;
						}
					}
					super.onLoadResource(view, url);
				}

				@Override
				public final boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returns true in both branches, so the WebView never hands a link on by
					// itself; navigations that are not clicks are reloaded in this same view.
					if (ImageBanner.this.awaitingClick && !url.equals(ImageBanner.this.adConfig.getAdContent())) {
						ImageBanner.this.handleClickUrl(url);
						return true; /* Return true to say we handled the link */
					}
					view.loadUrl(url);
					return true;
				}

				@Override
				public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// loadingListener receives what 8 here and what 0 on page finish, so its
					// receiver can tell the two outcomes apart.
					ImageBanner.this.fetchAdData(AdViewBase.EVENT_BANNER_ERROR);
					if (loadingListener != null) {
						loadingListener.sendEmptyMessage(8);
						AdLog.noOp();
					}
					ImageBanner.this.messageHandler.onAdError(description);
				}

				@Override
				public final void onPageFinished(WebView view, String url) {
					if (loadingListener != null) {
						loadingListener.sendEmptyMessage(0);
					}
					try {
						ImageBanner.this.fetchAdData(AdViewBase.EVENT_BANNER_IMPRESSION);
						GetRequest request;
						Thread thread;
						// Trackers fire on their own thread and are then nulled, so a second
						// onPageFinished will not fire them again, while fetchAdData is still
						// called on every finish.
						if (ImageBanner.this.adConfig.getImpressionTrackers() != null
								&& ImageBanner.this.adConfig.getImpressionTrackers().length > 0) {
							request = new GetRequest(DeviceInfo.getDeviceLocale(),
									ImageBanner.this.adConfig.getImpressionTrackers());
							thread = new Thread(request, decode(stringTable[23], -stringTable[5], 360));
							thread.start();
							ImageBanner.this.adConfig.setImpressionTrackers(null);
						}
					} catch (Exception e) {
						AdLog.warnWithException(decode(stringTable[4], lookupSeed & 0x77, 308), e);
					}

					AdLog.noOp();
					// The loaded callback runs even if the impression work threw, because the
					// catch only logs.
					ImageBanner.this.messageHandler.onAdLoadedListener();
				}
			});

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Looks up a public method taking an int and a Paint by name and calls it with 1
				// and a null paint. A missing method is ignored, other failures only print a stack
				// trace, and construction goes on either way.
				try {
					Method method = getClass().getMethod(decode(stringTable[24], -stringTable[55], 258),
							new Class[] { Integer.TYPE, Paint.class });
					method.invoke(this, Integer.valueOf(1), (Paint) null);
				} catch (NoSuchMethodException nsme) {
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// The layout size comes from the ad view; internalWidth and internalHeight are only
			// written into the generated HTML.
			this.setLayoutParams(new FrameLayout.LayoutParams(adView.getadWidth(), adView.getadHeight()));

			// Type 4 loads the ad content directly as a URL. Null or empty content throws, and the
			// constructor's catch turns that into a logged warning and a banner error event.
			if (adConfig.getContentType() == 4) {
				if (adConfig.getAdContent() != null && !adConfig.getAdContent().isEmpty()) {
					loadUrl(adConfig.getAdContent());
				} else {
					throw new NullPointerException(decode(-stringTable[66], stringTable[662], 630));
				}
			} else if (adConfig.getContentType() > 0) {
				// Other positive content types append the ad content after a generated prefix that
				// embeds internalWidth and internalHeight.
				StringBuilder html = new StringBuilder();
				html.append(decode(stringTable[44] - 1, stringTable[304], -stringTable[112]) + internalWidth
						+ decode(stringTable[18], -stringTable[1], 918) + internalHeight
						+ decode(-stringTable[66], -stringTable[1], 234));
				html.append(adConfig.getAdContent());
				// Null base URL, with the same MIME type and charset arguments as the other two
				// HTML branches.
				loadDataWithBaseURL(null, html.toString(), decode(stringTable[221], -stringTable[134], 535),
						decode(stringTable[8], stringTable[662], 620), null);
			} else if (adConfig.getAdType().equals(decode(stringTable[21], -stringTable[134], 729))) {
				StringBuilder html = new StringBuilder();
				html.append(decode(stringTable[790], stringTable[304], stringTable[304] | 0x1a5) + adConfig.getElementId()
						+ decode(stringTable[21], -stringTable[1], 367));
				html.append(decode(stringTable[4], stringTable[304], 337) + adConfig.getElementId()
						+ decode(stringTable[221], -stringTable[1], -stringTable[1] | 0x140) + internalWidth
						+ decode(stringTable[18], -stringTable[1], 918) + internalHeight
						+ decode(stringTable[61], -stringTable[1], 247));

				html.append(decode(stringTable[170], stringTable[304], lookupSeed & 0x3f0) + adConfig.getResourceUrl()
						+ decode(stringTable[195], stringTable[195], 691));
				html.append(decode(stringTable[303], stringTable[304], 844) + adConfig.getEmbedBase()
						+ decode(stringTable[8], stringTable[195], 364) + adConfig.getFirstEmbedValue()
						+ decode(stringTable[264], stringTable[304], 772));

				html.append(decode(stringTable[576], stringTable[304], 806) + adConfig.getEmbedBase()
						+ decode(stringTable[9], stringTable[195], stringTable[588] + 1) + adConfig.getSecondEmbedValue()
						+ decode(stringTable[303], stringTable[304], 888));
				html.append(decode(stringTable[61], stringTable[304], 819));

				html.append(decode(stringTable[61], stringTable[304], 616));
				loadDataWithBaseURL(null, html.toString(), decode(stringTable[221], -stringTable[134], 535),
						decode(stringTable[8], stringTable[662], 620), null);
			} else {
				// Remaining case: the page is built around the resource URL, with the height given
				// before the width.
				StringBuilder html = new StringBuilder();
				html.append(decode(stringTable[311] + 1, stringTable[304], 527));
				html.append(decode(stringTable[18], stringTable[304], stringTable[9])
						+ adConfig.getResourceUrl()
						+ decode(stringTable[18], stringTable[9], stringTable[9] | 0x33c)
						+ internalHeight
						+ decode(stringTable[221], stringTable[9], stringTable[9] | 0xcd)
						+ internalWidth
						+ decode(stringTable[23], stringTable[9], stringTable[9] | 0x306));
				html.append(decode(stringTable[61], stringTable[304], 616));
				loadDataWithBaseURL(null, html.toString(), decode(stringTable[221], -stringTable[134], 535),
						decode(stringTable[8], stringTable[662], 620), null);
			}
		} catch (Exception e) {
			int seed = lookupSeed & 0x77;
			AdLog.warnWithException(decode(seed, seed, 603), e);
			fetchAdData(AdViewBase.EVENT_BANNER_ERROR);
		}
	}

	@Override
	public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	/**
	 * Synchronized like fetchAdData; called from the WebViewClient callbacks and from
	 * dispatchTouchEvent.
	 */
	private synchronized void handleClickUrl(String url) {
		// Cleared before any check, so an empty URL or an exception still disarms the click.
		this.awaitingClick = false;
		try {
			if (url == null || url.equals("")) {
				AdLog.error(decode(stringTable[105], stringTable[468], 279));
				return;
			}
			AdLog.info(decode(stringTable[61], stringTable[468], 358));
			// Test mode only opens the URL, with no event or tracker.
			if (!testMode) {
				String clickEventUrl;
				// Direct click: opens the target as it is and lets handleAdClick(true) send the
				// click event.
				if (adConfig.isDirectClick()) {
					decode(stringTable[61], stringTable[468], stringTable[264]);
					AdLog.noOp();
					IntentLauncher.openUrl(getContext(), url);
					handleAdClick(true);
				} else {
					// The target is encoded with the same charset used for the pages and appended
					// after a separator to the click event URL, so the opened URL carries the
					// destination. When the event URL is null or empty, the raw target is opened
					// instead.
					String encodedUrl = URLEncoder.encode(url, decode(stringTable[8], stringTable[662], 620));
					String newClickUrl;
					clickEventUrl = adConfig.getEventUrl(AdViewBase.EVENT_BANNER_CLICK);
					newClickUrl = clickEventUrl + decode(stringTable[15], stringTable[6], 465) + encodedUrl;
					if (clickEventUrl == null || clickEventUrl.equals("")) {
						newClickUrl = url;
					}
					decode(stringTable[61], stringTable[468], stringTable[264]);
					AdLog.noOp();
					IntentLauncher.openUrl(getContext(), newClickUrl);
					// Marked as sent here, and handleAdClick gets false, because the opened URL is
					// itself the click event URL and fetchAdData must not send it again.
					adConfig.markEventSent(AdViewBase.EVENT_BANNER_CLICK);
					handleAdClick(false);
				}
			} else {
				decode(stringTable[34], stringTable[576], 567);
				AdLog.noOp();
				IntentLauncher.openUrl(getContext(), url);
			}
		} catch (Exception e) {
			AdLog.warnWithException(decode(stringTable[105], stringTable[723], stringTable[723] | 0x281), e);
			fetchAdData(AdViewBase.EVENT_BANNER_ERROR);
		}
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is intercepted; every other action always reaches the WebView.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			// URL and HTML content handle their own links: the flag is armed and the WebView
			// processes the touch, so the click surfaces through the WebViewClient.
			if (adConfig.getContentType() > 0) {
				awaitingClick = true;
				return super.dispatchTouchEvent(ev);
			}

			try {
				// Content types of zero or below pick an action by comparing tapAction
				// case-insensitively with three names. A null tapAction throws into the catch,
				// which sends an error event and consumes the touch.
				String buttonTapAction = adConfig.getTapAction();
				if (buttonTapAction.equalsIgnoreCase(decode(stringTable[23], -stringTable[205], stringTable[526]))) {
					AdLog.info(decode(stringTable[3], -stringTable[205], 709));
					handleClickUrl(adConfig.getClickUrl());
					// Returns early because handleClickUrl does its own click reporting, so
					// handleAdClick below is skipped.
					return true;
				} else if (buttonTapAction.equalsIgnoreCase(decode(stringTable[21], -stringTable[205],
						-stringTable[205] | 0x152))) {
					AdLog.info(decode(stringTable[193], -stringTable[205], 726));
					// The geo and share actions fall through to handleAdClick(true), which sends
					// the click event and the trackers.
					IntentLauncher.openGeoUri(getContext(), adConfig.getActionTarget());
				} else if (buttonTapAction.equalsIgnoreCase(decode(stringTable[21], -stringTable[205],
						stringTable[588]))) {
					AdLog.info(decode(stringTable[193], -stringTable[205], -stringTable[205] | 0x208));
					IntentLauncher.shareText(getContext(), adConfig.getActionSubject(), adConfig.getActionTarget());
				} else {
					// An unknown action is logged, and the touch is passed on unhandled.
					AdLog.warning(decode(stringTable[4], stringTable[44], 758) + buttonTapAction);
					return super.dispatchTouchEvent(ev);
				}
				handleAdClick(true);
			} catch (Exception e) {
				int seed = lookupSeed & 0x75;
				AdLog.warnWithException(decode(seed, seed + 2, 664), e);
				fetchAdData(AdViewBase.EVENT_BANNER_ERROR);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Runs the owner's callback after any view animation on this banner finishes.
	 */
	@Override
	protected final void onAnimationEnd() {
		super.onAnimationEnd();
		if (animationListener != null)
			animationListener.execute();
	}

	/**
	 * Shared last step of a recorded click. It sends the click event only when fetch is true,
	 * fires the click trackers once and clears them, notifies the listener, then updates the ad
	 * view's load flag and request time. Exceptions are only logged.
	 */
	private void handleAdClick(boolean fetch) {

		try {
			if (fetch) {
				fetchAdData(AdViewBase.EVENT_BANNER_CLICK);
			}

			GetRequest request;
			Thread thread;
			if (adConfig.getClickTrackers() != null && adConfig.getClickTrackers().length > 0) {
				request = new GetRequest(DeviceInfo.getDeviceLocale(),
						adConfig.getClickTrackers());
				thread = new Thread(request, decode(stringTable[9], -stringTable[20], 206));
				thread.start();
				adConfig.setClickTrackers(null);
			}

			messageHandler.onAdClickedListener();
			adView.loadEnabled = true;
			adView.lastRequestTime = 0;
		} catch (Exception e) {
			AdLog.warnWithException(decode(stringTable[93], lookupSeed & 0x77, 197), e);
		}
	}

	private synchronized void fetchAdData(int eventType) {
		// Test mode sends no events at all.
		if (testMode) {
			decode(stringTable[576], stringTable[576], stringTable[67]);
			AdLog.noOp();
			return;
		}
		try {
			String adEventData = null;

			// Called before anything else; an exception from it lands in the catch, which logs it,
			// and no event is sent.
			PostRequest.requireConnectivity(getContext());

			// Returns only when the event is an error and error reporting is disabled; every other
			// case continues.
			if (!(adConfig.isErrorReportingEnabled() || eventType != AdViewBase.EVENT_BANNER_ERROR)) {
				decode(stringTable[413], lookupSeed & 0x77, 872);
				AdLog.noOp();
				return;
			}

			AdLog.info(decode(stringTable[105], stringTable[772] - 1, 909));
			adEventData = adConfig.getEventUrl(eventType);
			new StringBuilder().append(decode(stringTable[195], lookupSeed & 0x77, 850)).append(eventType)
					.append(decode(stringTable[195], stringTable[24], 453)).append(adEventData);
			AdLog.noOp();
			// A null or empty event URL is only logged; otherwise the request runs on a new thread
			// and the event is marked as sent when onResult arrives.
			if (adEventData != null && !adEventData.equals("")) {
				new EventRequest(this, eventType, adEventData).prepare();
			} else {
				AdLog.info(decode(stringTable[61], lookupSeed & 0x77, lookupSeed + 2));
			}
		} catch (Exception e) {
			AdLog.error(decode(stringTable[3], lookupSeed & 0x77, 224) + e.getMessage());
		}
	}

	/**
	 * Pairs one event request with its banner; being a static nested class, it holds the banner as
	 * an explicit outer reference.
	 */
	static final class EventRequest implements AdCallback {
		final int eventType;
		final String requestUrl;
		final ImageBanner outer;

		EventRequest(ImageBanner outer, int eventType, String requestUrl) {
			this.outer = outer;
			this.eventType = eventType;
			this.requestUrl = requestUrl;
		}

		public final void prepare() {
			// Passes itself as the callback of the GetRequest, which runs on a new thread named
			// "ib".
			GetRequest request = new GetRequest(DeviceInfo.getDeviceLocale(), this.requestUrl, this);
			new Thread(request, "ib").start();
		}

		public final void onResult(Object obj) {
			// Casts the result to String, logs it and records this event type as sent on the
			// banner's config.
			String response = (String) obj;
			AdLog.info(new StringBuilder("Banner Data: ").append(response).toString());
			outer.adConfig.markEventSent(eventType);
		}
	}

	@Override
	protected final void onAttachedToWindow() {
		attachedToWindow = true;
		super.onAttachedToWindow();
	}

	@Override
	protected final void onDetachedFromWindow() {
		attachedToWindow = false;
		super.onDetachedFromWindow();
	}

	final boolean isWindowAttached() {
		// On KitKat and later the platform is asked; older releases rely on the field kept by the
		// two overrides above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return this.isAttachedToWindow();
		}
		return attachedToWindow;
	}

	// Rebuilds a string from the difference-encoded table.
	private static String decode(int length, int k, int j) {
		// Produces length+2 bytes. The first byte is k+34, and each next byte is the previous byte
		// minus table[922 - j + i] plus 1, reading forward from 922 - j. For example, with k of 70
		// and a table byte of 5, the output begins 104 and then 100. Bytes become chars with a
		// zero high byte via String(byte[], int), and the result is interned.
		int index = 0;
		byte[] table = stringTable;
		length += 2;
		k += 34;
		int position = 922 - j;
		byte[] out = new byte[length];
		length--;
		int previous = 0;
		int delta = 0;
		boolean emit;
		if (table == null) {
			previous = position;
			delta = k;
			emit = false;
		} else {
			emit = true;
		}
		while (true) {
			if (emit) {
				out[index] = (byte) k;
				// Stops right after writing the last array slot, whose index is the caller's
				// length plus one.
				if (index++ == length) {
					return new String(out, 0).intern();
				}
				previous = k;
				delta = table[position];
				emit = false;
				continue;
			}
			position++;
			k = previous - delta + 1;
			emit = true;
		}
	}

	/**
	 * Masked at the call sites with 0x77, 0x75 or 0x3f0 to produce decode arguments.
	 */
	private static int lookupSeed = 171;
	/**
	 * Signed byte deltas read by decode; each call reads a run starting at 922 - j, so every call
	 * indexes into this one array.
	 */
	private static final byte[] stringTable = { 19, -25, -24, 17, 28, -71, 4, -3, 3, 0, -11, 59, 27, -17, -8, 11, -4, -4, 8, 72,
			-65, 2, -12, 1, 10, -12, 83, -68, -16, 18, -8, -5, 59, 27, 14, -54, -8, 2, -5, 55, 3, 14, -68, 17, 39, 3,
			14, -68, 3, 53, -44, 1, 4, -2, 83, -81, 14, -10, 2, -2, -1, 12, -4, 8, 72, -72, -9, 84, -78, 10, 1, 57, -48,
			18, -8, -5, 59, 27, -55, 17, 39, 3, -41, -8, 2, -5, 85, -66, -11, 4, -2, -2, 54, 23, 3, -71, 4, -3, 3, 0,
			-11, 56, 28, 14, -68, 20, 0, -9, 8, 40, 3, 14, -52, -4, -12, 57, 14, -68, 17, 39, 3, -55, 3, 53, 3, -55, 17,
			39, 3, -41, -8, 2, -5, 85, -82, 11, -16, 22, 41, 12, 19, -66, -11, 4, -2, -2, 54, 23, -12, -14, 14, -50, 37,
			3, -37, -15, 53, 3, 14, -54, -8, 2, -5, 55, -36, -7, 22, -10, 4, 6, 69, -64, -2, 69, -83, -4, 10, 12, 70,
			-69, -8, -2, 83, -65, 2, -12, 1, 10, -12, 83, -64, -2, 55, 16, -18, 5, -30, -12, 1, 10, -12, 83, -34, 1, 36,
			-32, -34, -14, 70, 1, 1, 1, 1, -30, -12, 1, 10, -12, 83, -84, 4, 7, 77, -32, -34, -14, 70, 1, 1, 1, 1, -22,
			3, 14, -68, 17, 39, -32, -4, 85, -64, 0, -9, 8, 70, -83, 6, 80, -81, 14, 2, -4, -8, 14, 3, -16, 59, 27, -44,
			1, 4, -2, 83, -78, 13, 1, -17, 4, 1, 14, 2, 69, -86, 16, 0, -2, 8, 70, -71, 8, -12, 11, -7, 4, -4, 8, 72,
			-66, -8, 4, 7, -7, -28, 7, 77, -72, -9, 84, -77, -6, 10, 1, 2, 15, 26, -10, 14, -50, -12, 12, -20, 60, 3,
			14, -56, -11, 8, 2, 47, -44, 1, 4, -2, 83, -78, 13, 1, -17, 4, 1, 14, 2, 69, -86, 16, 0, -2, 8, 70, -75, 12,
			-13, 12, -4, -4, 8, 72, -65, 2, -12, 1, 10, -12, 57, 27, -34, 69, -72, -4, 79, -83, 16, -13, 0, 85, -76, -1,
			12, 0, 56, -30, -12, 1, 10, -12, 83, -34, -9, 46, -32, -34, -14, 70, 1, 1, 1, 1, 16, -18, 5, 70, -56, -11,
			8, 2, -43, -11, 8, 2, 47, 3, -43, 4, 5, -2, 39, 3, -54, 0, -4, 14, 8, 40, 21, 11, -90, 15, 13, -16, 12, -1,
			-4, 53, 11, -10, -52, 16, -2, 1, -4, -4, 8, 46, 11, -10, -65, 66, 14, -67, 0, -4, 14, 8, 40, 3, 14, -56, 4,
			5, -2, 39, 3, -37, -12, 12, -20, 60, -58, -7, -8, 3, -4, 3, 12, 10, -21, 4, 7, 48, 13, -52, 4, 7, 19, 27,
			-43, -11, 8, 2, 47, 3, -43, 4, 5, -2, 39, 3, -54, 0, -4, 14, 8, 40, 21, 11, -90, 15, 13, -16, 12, -1, -4,
			53, 11, -10, -65, 66, 14, -67, 0, -4, 14, 8, 40, 3, 14, -56, 4, 5, -2, 39, 3, -37, -12, 12, -20, 90, -82, 0,
			-4, 14, 8, 41, 23, -58, 2, -1, -7, 5, -10, 4, -5, 8, 11, 56, -53, -11, 4, -2, -2, 57, 27, 2, -1, 1, 21, -22,
			53, -22, 3, -37, 37, -3, -2, -18, 2, -4, -8, 14, 3, -16, 12, -4, 8, 42, 1, 31, 28, -86, 15, 6, -15, 13, 47,
			27, -39, -4, -12, 87, -82, 0, -4, 14, 8, 41, 23, -58, 2, -1, -7, 5, -10, 4, -5, 8, 11, 56, -53, -11, 4, -2,
			-2, 57, 27, -44, 1, 4, -2, 83, -86, 16, 0, -2, 8, 70, -82, 15, -8, 11, -4, -4, 8, 72, -65, 2, -12, 1, 10,
			-12, 83, -72, -3, -2, -18, 2, -4, -8, 14, 3, -16, 85, -84, 4, 7, 77, -72, -9, 84, -77, -6, 10, 1, 51, 27,
			15, -14, 41, -20, -23, 21, -12, 31, -36, 10, 12, 21, -22, 3, -55, 20, 0, -9, 8, 40, 3, -55, 3, 53, -65, 66,
			14, -67, 0, -4, 14, 8, 40, 53, -44, 1, 4, -2, 83, -72, -3, -2, -1, 14, -13, 1, 11, -5, -3, 6, 53, 27, -8, 3,
			-86, 15, 6, -15, 13, 44, 28, -44, 1, 4, -2, 83, -86, 16, 0, -2, 8, 70, -82, 15, -8, 11, -4, -4, 8, 72, -66,
			-8, 4, 7, -7, -48, 18, -8, -5, 85, -84, 4, 7, 77, -77, -6, 10, 1, -55, 17, 69, -81, 4, -7, 5, 4, 16, -12,
			50, 23, -10, 12, 8, -64, -10, 4, 3, -6, 50, 23, -59, -1, -8, -5, 16, -12, 76, -22, 3, -44, -3, 7, 72, -64,
			-10, -7, 56, 23, -65, 7, -11, 2, 72, 8, -82, 0, -4, 14, 8, 41, 23, -72, 16, -2, 1, -4, -4, 8, 46, 27, -17,
			12, 8, -82, 2, 16, 39, 23, 2, -19, -22, 2, -1, -9, -34, 69, -72, -4, 79, -83, 16, -13, 0, 85, -76, -1, 12,
			0, 56, 15, -50, -17, -8, 11, -4, -4, 8, 72, -72, 3, -6, 0, -2, 14, 2, 55, -54, 0, -4, 14, 8, 40, 31, -71,
			-11, 8, 2, -14, 15, 13, -16, 12, -1, -4, 53, 11, -10, -52, 16, -2, 1, -4, -4, 8, 46, 11, -10, 28, -86, 15,
			6, -15, 13, 47, 27, -18, 2, -4, -8, 14, 3, -16, 85, -84, 4, 7, 51, 27, -44, -3, 7, 72, -82, 2, 16, 39, 28 };
}
