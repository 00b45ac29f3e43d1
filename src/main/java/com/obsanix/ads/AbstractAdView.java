package com.obsanix.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * This class implements abstract ad view on which ad will be displayed. This class will initiate request to server and fetches the ad from server.
 * 
 */
final class AbstractAdView extends FrameLayout {
	
	/** Denotes that, banner ad view is currently loading or not. */
	boolean loading = false;
	
	/** Denotes that, banner ad is ready to load the content. */
	private boolean ready = false;
	
	/** Minimum interval between two ad requests, in seconds */
	int refreshInterval = 45;

	/** Denotes that, currently request is processing to server or not. */
	boolean requesting = false;

	/** Store the time of last ad request. */
	long lastRequestTime = 0;

	/** Denotes that, ad loading is disabled or not. */
	boolean loadEnabled = true;

	/** Denotes the banner type */
	final String bannerType;

	/** Activity instance of host app */
	final Activity activity;

	/** Contains the listeners for error handling and notifications. */
	final ListenerProxy listener;

	/** Whether the SDK runs in test mode. */
	final boolean testMode;

	/** Holds the parsed information of xml data. */
	XmlParser xmlParser;

	/** Whether the current ad is a VAST ad. */
	boolean vastMode;

	/** Retrieve the information related to banner such as banner html, url, type etc. */
	BannerInfo adInfo;
	
	/** Store the default background */
	Drawable defaultBackground;
	
	/** Width of the ad in pixels */
	private int adWidth = 320;
	
	/** Height of the ad in pixels */
	int adHeight = 50;

	/** The WebView that displays the ad on screen. */
	ImageBanner webView;
	
	VpaidLayout vpaidLayout;

	/** The thread that requests the ad from the server. */
	Thread requestThread;

	/** Placement type of the ad. */
	private String placementType;
	
	/**
	 * Only queues message 2; the handler then removes every view in pendingViews on its own
	 * thread.
	 */
	AdViewBase.Callback adViewListener = new AdViewBase.Callback() {
		public final void execute() {
			handler.sendEmptyMessage(2);
		}
	};
	
	/**
	 * Children that a newly added ad replaces. collectChildViews fills it, and handling message 2
	 * removes them.
	 */
	private List<View> pendingViews = new ArrayList<View>();

	/** Constructs the view. */
	public AbstractAdView(Activity activity, String banner_type) {
		super(activity);

		this.activity = activity;
		this.testMode = AdConfig.isTestMode();
		this.bannerType = banner_type;
		// handler is set by a field initializer, which has already run when the constructor body
		// reaches this line.
		this.listener = new ListenerProxy(handler);
		this.refreshInterval = 45;

		// Starts hidden; message 0 makes it visible when an ad is shown.
		this.setVisibility(View.GONE);
		// Kept so showVpaidAd and showBannerAd can restore the original background before adding a
		// new ad.
		defaultBackground = this.getBackground();
		
		this.setClickable(true);
		this.setFocusable(true);
		this.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

		// if we are starting over, then it is possible that we are still executing our background thread
		// the thread will not be alive if it is done executing
		if (requestThread == null || !requestThread.isAlive()) {
			getAd();
		}
	}

	/**
	 * Start a background thread to request the ad, if and only if need of start a new ad request.
	 */
	synchronized void getAd() {
		// The checks run in this order, and each early return leaves no request started.
		if (loadEnabled && !loading) {
			// This static flag makes a shown VPAID layout block requests for every instance.
			if (VpaidLayout.available) {
				AdLog.noOp();
				return;
			}
			// check to see if the SDK is enabled from the admin site. If not, return now
			if (!AdCache.isSDKEnabled(this.getContext())) {
				this.listener.onIntegrationError(decodeString(encodedStrings[831], 522, -encodedStrings[271]));
				return;
			}

			if (requesting) {
				AdLog.noOp();
				return;
			}
			// Elapsed time is truncated to whole seconds. With the default of 45, a gap of 44999
			// ms gives 44 and the request is skipped. lastRequestTime starts at 0, so the first
			// call always passes. It is set when a response arrives, not when a request is sent.
			if ((System.currentTimeMillis() - lastRequestTime) / 1000 < refreshInterval) {
				AdLog.noOp();
				return;
			}
			// Reentrant on the same monitor as the method, so it adds no further locking.
			synchronized(this) {
				AdCallback callback = new BannerRequest(this);
				try {
					// If the connectivity check throws, prepare is skipped and the failure goes to
					// onAdError.
					PostRequest.requireConnectivity(getContext());
					callback.prepare();
				} catch (Exception e) {
					listener.onAdError(decodeString(encodedStrings[161] - 1, 1091, -encodedStrings[904]));
				}
			}
		} else  {
			AdLog.noOp();
		}
	}

	/**
	 * if the all child views visibility changes based on current view visibility changes.
	 */
	@Override
	public final void setVisibility(int visibility) {
		// Children follow only on a real change, and each one is forced to this view's visibility.
		int currentVisibility = super.getVisibility();
		if (currentVisibility != visibility)
		synchronized (this) {
			int count = this.getChildCount();
			for (int i = 0; i < count; i++) {
				this.getChildAt(i).setVisibility(visibility);
			}
			super.setVisibility(visibility);
		}
	}

	/**
	 * Called when window gets focussed.
	 */
	@Override
	public final void onWindowFocusChanged(boolean gained) {
		// Each ad view's own focus gates its showVpaidAd and showBannerAd.
		windowHasFocus = gained;
		refreshState();
		super.onWindowFocusChanged(gained);
		this.getParent();
	}

	/**
	 * Called when the view gets attached to window from detached state.
	 */
	@Override
	protected final void onAttachedToWindow() {
		// Attaching counts as focused even before onWindowFocusChanged reports it.
		windowHasFocus = true;
		adShowing = true;
		refreshState();
		super.onAttachedToWindow();
	}

	/**
	 * Called when the view gets detached from window.
	 */
	@Override
	protected final void onDetachedFromWindow() {
		windowHasFocus = false;
		adShowing = false;
		refreshState();
		try {
			// The web view is destroyed, but vpaidLayout below is only emptied. Both fields keep
			// their references.
			if (this.webView != null) {
				this.removeView(this.webView);
				webView.removeAllViews();
				webView.destroy();
				AdLog.info(decodeString(encodedStrings[161] - 1, 987, encodedStrings[95]));
			}
			if (this.vpaidLayout != null) {
				this.removeView(this.vpaidLayout);
				vpaidLayout.removeAllViews();
				AdLog.info(decodeString(encodedStrings[161] - 1, 836, encodedStrings[6]));
			}
		} catch (Exception e) {
			AdLog.logQuietly(decodeString(encodedStrings[161] - 1, -encodedStrings[832], encodedStrings[71] + 1), e);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Called whenever state of view gets changed.
	 */
	private void refreshState() {
		synchronized (this) {
			try {
				if (!ready) {
					return;
				}
			} catch (Exception e) {
				AdLog.errorWithException(decodeString(-encodedStrings[832], 1185, encodedStrings[6]), e);
			}
		}
	}

	/**
	 * Force to stretch the view on given or current screen size.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Outside VAST mode, only the two full-width banner types take the parent's measure specs.
		// Every other case, including no adInfo yet, is forced to exactly adWidth by adHeight
		// pixels.
		if(!vastMode) {
			if (this.adInfo == null) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(adWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(adHeight, MeasureSpec.EXACTLY));
				setMeasuredDimension(adWidth, adHeight);
				return;
			}
			if (!(this.adInfo.getBannerType().equals(decodeString(encodedStrings[161] - 1, (encodedStrings[161] - 1) | 0x2c0, encodedStrings[27])))
					&& !(this.adInfo.getBannerType().equals(decodeString(encodedStrings[161] - 1, (encodedStrings[161] - 1) | 0x30a, encodedStrings[27])))) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(adWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(adHeight, MeasureSpec.EXACTLY));
				setMeasuredDimension(adWidth, adHeight);
				return;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Update the size of the view based on banner html size.
	 */
	void updateSize(int width, int height) {
		// adWidth and adHeight are pixels, widthDp and heightDp are density-independent. The
		// inputs are in dp, with a minimum of 320 by 50.
		DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
		float scale = metrics.density;

		if (width < AdViewBase.BANNER_WIDTH_MOBILE) {
			width = AdViewBase.BANNER_WIDTH_MOBILE;
		}
		if (height < AdViewBase.BANNER_HEIGHT_MOBILE) {
			height = AdViewBase.BANNER_HEIGHT_MOBILE;
		}
		AdLog.noOp();
		AdLog.noOp();

		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 50 dp at density 1.5 gives
		// 75.
		adHeight = (int) ((height * scale) + 0.5f);
		heightDp = height;
		adWidth = (int) ((width * scale) + 0.5f);
		widthDp = width;

		int displayedWidth = adWidth;
		int displayedHeight = adHeight;

		// Height is always clamped to the screen. The width clamp below is skipped for VAST and
		// for the two full-width types.
		if (metrics.heightPixels < adHeight) {
			displayedHeight = metrics.heightPixels;
		}

		// expandable and animated interstitial banners keep their full width
		if (!vastMode && ((adInfo == null) || !(adInfo.getBannerType().equals(decodeString(encodedStrings[161] - 1, (encodedStrings[161] - 1) | 0x2c0, encodedStrings[27]))
				|| adInfo.getBannerType().equals(decodeString(encodedStrings[161] - 1, (encodedStrings[161] - 1) | 0x30a, encodedStrings[27]))))) {
			if (metrics.widthPixels < adWidth) {
				displayedWidth = metrics.widthPixels;
			}
		}

		// Whichever side overflows the screen more is shrunk to fit, and the other side is scaled
		// by the same factor to keep the aspect ratio. Example at density 2 on a 720 by 1280
		// screen: 468 by 60 dp becomes 936 by 120 px, width ratio 1.3 and height ratio 1.0, so the
		// result is 720 by 92 px, or 360 by 46 dp. heightDp can therefore end below the 50 dp
		// minimum.
		float percentHeight = (float) adHeight / (float) displayedHeight;
		float percentWidth = (float) adWidth / (float) displayedWidth;

		// Equal ratios take the else branch, which leaves a fitting ad unchanged: 320 by 50 dp at
		// density 2 stays 640 by 100 px.
		if (percentHeight > percentWidth) {
			adWidth = (int) (adWidth / percentHeight);
			adHeight = displayedHeight;
			widthDp = (int) (adWidth / scale);
			heightDp = (int) (displayedHeight / scale);
			AdLog.noOp();
		} else {

			adWidth = displayedWidth;
			adHeight = (int) (adHeight / percentWidth);
			widthDp = (int) (displayedWidth / scale);
			heightDp = (int) (adHeight / scale);
			AdLog.noOp();
		}
	}
	
	/** Store the width of Ad in DP */
	int widthDp;
	
	/** Store the height of Ad in DP */
	int heightDp;

	/** Returns the banner type */
	final String getBanner_type() {
		return this.bannerType;
	}

	/** Returns the ad refresh time in seconds */
	final int getAdRefreshTime() {
		return refreshInterval;
	}

	final String getPlacementType() {
		return placementType;
	}

	final int getadWidth() {
		return adWidth;
	}

	final int getadHeight() {
		return adHeight;
	}

	/**
	 * Called when touch event click on view.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (vastMode || ((adInfo != null) && (adInfo.getBannerType().equals(decodeString(encodedStrings[161] - 1, (encodedStrings[161] - 1) | 0x2c0, encodedStrings[27]))
						|| adInfo.getBannerType().equals(decodeString(encodedStrings[161] - 1, (encodedStrings[161] - 1) | 0x30a, encodedStrings[27]))))) {
					// Assumes the ad sits at the bottom of the screen, as vpaidLayout is laid out
					// with bottom gravity.
					DisplayMetrics metrics = getResources().getDisplayMetrics();
					int screenHeight = metrics.heightPixels;
					int clickRawYPosInPixel = (int) event.getRawY();
					AdLog.noOp();

					// Offset screen height from the bottom to find raw x in pixel
					int distanceFromBottomInPixel = screenHeight - clickRawYPosInPixel;
					AdLog.noOp();

					// touches above the ad, measured from the bottom of the screen, are not processed
					if (distanceFromBottomInPixel > adHeight) {
						return false;
					}
					AdLog.noOp();
					return super.dispatchTouchEvent(event);
				}
			}
		} catch (Exception e) {
			// Any failure falls through to normal dispatch below.
			AdLog.logQuietly(decodeString(encodedStrings[44], 814, encodedStrings[31]), e);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * This view's own; written on attach, detach and focus changes.
	 */
	private boolean windowHasFocus;

	protected boolean isWindowInFocus() {
		return windowHasFocus;
	}

	/** Whether a banner view is on screen: set while one is attached to a window. */
	private static boolean adShowing;

	static boolean isAdShowing() {
		return adShowing;
	}

	/** Returns the listener proxy of this view. */
	public final ListenerProxy getMessageHandler() {
		return this.listener;
	}

	/** Handles the message after network responses from server. */
	final Handler handler = new Handler() {
		public final void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// for some-reason, we are trying to get it visible
				setVisibility(View.VISIBLE);
				break;

			case 2:
				// remove the views collected before the new ad was added
				for(View view : pendingViews) {
					removeView(view);
				}
				pendingViews.clear();
				break;

			case 4: // View.INVISIBLE
					// for some-reason, we are trying to get it Invisible
				setVisibility(View.INVISIBLE);
				break;

			case 8: // View.GONE
					// hide out, we are trying to move it off screen to nothing
				setVisibility(View.GONE);
				break;
			}
		}
	};
	
	void collectChildViews() {
		// Must run before the new ad is added, or the new view would be collected and removed
		// along with the old ones.
		int count = getChildCount();
		if(count > 0) {
			AlphaAnimation fadeOut = createFadeAnimation(true);
			for(int i=0; i<count; i++) {
				// Views are collected only when a fade-out exists, which needs a matching adType.
				// Otherwise old children are never queued for removal.
				if(fadeOut != null && getChildAt(i) != null) {
					pendingViews.add(getChildAt(i));
				}
			}
		}
	}
	
	/**
	 * Returns a 700 ms fade-out or a 1200 ms fade-in for the one matching adType, and null
	 * otherwise. Callers must check for null.
	 */
	AlphaAnimation createFadeAnimation(boolean fadeOut) {
		AlphaAnimation alphaAnimation = null;
		if(fadeOut) {
			if(adType != null && adType.equals(decodeString(encodedStrings[132], 833, encodedStrings[8]))) {
				alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				alphaAnimation.setDuration(700);
			}
		}
		else {
			if(adType != null && adType.equals(decodeString(encodedStrings[132], 833, encodedStrings[8]))) {
				alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				alphaAnimation.setDuration(1200);
			}
		}
		return alphaAnimation;
	}
	
	/** Type of the ad; fade animations apply to one type only. */
	protected String adType = decodeString(encodedStrings[132], 833, encodedStrings[8]);
	
	/**
	 * Removes group from its own parent and hides this view. A mode of 0 or less also destroys the
	 * web view. onCloseListener fires whenever group is non-null, even if it had no parent.
	 */
	protected final void closeAd(ViewGroup group, int mode) {
		try {
			if (group != null) {
				ViewGroup parent = (ViewGroup) group.getParent();
				if (parent != null) {
					parent.removeView(group);
					handler.sendEmptyMessage(8);
					if (mode <= 0) {
						if (this.webView != null) {
							webView.removeAllViews();
							webView.destroy();
	 						AdLog.noOp();
						}
					}
				}
				this.listener.onCloseListener();
			}
		} catch (Exception e) { 
			AdLog.errorWithException(decodeString(-encodedStrings[832], (-encodedStrings[832]) | 0x14c, -encodedStrings[905]), e);
		}
	}

	/**
	 * Shows the VPAID layout for the given video.
	 */
	void showVpaidAd(String videoUrl) {
		try {
			// Nothing is shown while this ad view has no window focus; the ad is dropped, not retried.
			if (!windowHasFocus) {
				AdLog.warning(decodeString(encodedStrings[13], encodedStrings[13] | 0x384, -encodedStrings[271]));
				return;
			}
			try {
				// setBackground exists only from API 16, so older versions use the deprecated
				// setter.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					setBackground(defaultBackground);
				} else {
					setBackgroundDrawable(defaultBackground);
				}
			} catch (Exception e) {
				// keep the current background
			}
			if (xmlParser != null) {
				// Cleared so getAd stays idle while the video plays. The catch block and the
				// no-parser branch set it back.
				loadEnabled = false;
				final int screenWidth = BannerInfo.getAdWidth(activity);
				HashMap<String, Object> companionMap = xmlParser.getCompanions();
				// A missing companion or missing ad params throws NullPointerException, which the
				// outer catch handles.
				XmlParser.Creative creativeParser = (XmlParser.Creative) companionMap.get(decodeString(encodedStrings[45], encodedStrings[45] | 0x2f1, encodedStrings[180]));
				XmlParser.AdParamsParser adParamsParser = creativeParser.getAdParams();
				int playerHeight = adParamsParser.getPlayerHeight();
				if (adParamsParser.getContentBar() > 0) {
					playerHeight += adParamsParser.getContentBarHeight();
				}
				AdLog.noOp();
				// The player height includes the content bar when one is enabled. updateSize then
				// applies its minimums and fits the screen.
				updateSize(screenWidth, playerHeight);
				try {
					if(vpaidLayout != null) {
						// The previous layout is detached with no further teardown before the new
						// one replaces it.
						detachViewFromParent(vpaidLayout);
						removeDetachedView(vpaidLayout, false);
						AdLog.noOp();
					}
				} catch (Exception e) {
					AdLog.noOp();
				}
				vpaidLayout = new VpaidLayout(activity, xmlParser, handler, Uri.parse(videoUrl), AbstractAdView.this, null);
				// Both messages are only queued. When this runs on the handler's thread, they are
				// handled after collectChildViews below has filled pendingViews.
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(2);
				
				// Full width and adHeight tall at the bottom, matching the touch filtering in
				// dispatchTouchEvent.
				FrameLayout.LayoutParams vpaidLayoutparams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, adHeight);
				vpaidLayoutparams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				vpaidLayoutparams.setMargins(0, 0, 0, 0);
				vpaidLayout.setPadding(0, 0, 0, 0);
				vpaidLayout.setLayoutParams(vpaidLayoutparams);
				collectChildViews();
				addView(vpaidLayout);
				vpaidLayout.start();
				AdLog.info(decodeString(encodedStrings[161] - 1, -encodedStrings[905], encodedStrings[6]));
				listener.onAdLoadingListener();
			} else {
				removeAllViews();
				AdLog.info(decodeString(encodedStrings[161] - 1, 336, xorKey & 0x30));
				setVisibility(View.GONE);
				loadEnabled = true;
			}
		}
		catch (Exception e)
		{
			// Any failure is reported, leaves VAST mode and re-enables loading, so the next getAd
			// can request a banner.
			vastMode = false;
			AdLog.logQuietly(decodeString(encodedStrings[74], xorKey & 0x174, encodedStrings[95]), e);
			listener.onAdError(e.getMessage());
			loadEnabled = true;
		}
	}

	/**
	 * Shows the loaded banner in a new web view.
	 */
	void showBannerAd() {
		try {
			if (!windowHasFocus) {
				AdLog.warning(decodeString(encodedStrings[13], encodedStrings[13] | 0x384, -encodedStrings[271]));
				return;
			}
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					setBackground(defaultBackground);
				} else {
					setBackgroundDrawable(defaultBackground);
				}
			} catch (Exception e) {
				// keep the current background
			}
			if (adInfo != null) {
				// An ad needs either HTML or URLs. With neither, the error is reported and the
				// current view is kept.
				if (adInfo.getHtml().isEmpty() && adInfo.getUrls().isEmpty()) {
					AdLog.warning(decodeString(-encodedStrings[325], 157, encodedStrings[95]));
					listener.onAdError(decodeString(-encodedStrings[271], encodedStrings[74], encodedStrings[44]));
					return;
				}
				try {
					if(webView != null) {
						// The previous web view is detached and destroyed before a new one is
						// built.
						detachViewFromParent(webView);
						removeDetachedView(webView, false);
						webView.destroy();
						AdLog.noOp();
					}
				} catch (Exception e) {
					AdLog.noOp();
				}
				AdLog.info(decodeString(encodedStrings[13], encodedStrings[13] | 0x1c4, encodedStrings[132]));
				// Built with the dp size from the last updateSize call.
				webView = new ImageBanner(activity, widthDp, heightDp, handler, adInfo, adViewListener, testMode, this);
				// Called before addView so only the old children are queued. They stay until
				// message 2 is handled.
				collectChildViews();
				AlphaAnimation animation = createFadeAnimation(false);
				if(animation != null) {
					webView.startAnimation(animation);
				}

				addView(webView);
				AdLog.info(decodeString(encodedStrings[161] - 1, -encodedStrings[905], encodedStrings[6]));
				listener.onAdLoadingListener();
			} else {
				removeAllViews();
				AdLog.info(decodeString(encodedStrings[161] - 1, 682, -encodedStrings[325]));
				setVisibility(View.GONE);
			}
		} catch (Exception e) {
			AdLog.warnWithException(decodeString(-encodedStrings[832], 1037, -encodedStrings[4]), e);
		}
	}
	
	@Override
	protected final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			if(!vastMode) {
				// Only a ready banner is resized; VAST layouts keep their size across
				// configuration changes.
				if (this.webView != null && this.webView.isWindowAttached()) {
					if (adInfo != null) {

						// Recomputed from the banner's dp size because the screen metrics change,
						// e.g. on rotation.
						updateSize(adInfo.getWidth(), adInfo.getHeight());

						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);

						if (adInfo.getBannerType().equals(decodeString(encodedStrings[161] - 1, (encodedStrings[161] - 1) | 0x2c0, encodedStrings[27]))
								|| adInfo.getBannerType().equals(decodeString(encodedStrings[161] - 1, (encodedStrings[161] - 1) | 0x30a, encodedStrings[27]))) {
							params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
						}

						this.updateViewLayout(this.webView, params);
					}
				}
			}
		} catch(Exception e) {
			AdLog.warnWithException(decodeString(-encodedStrings[832], 464, encodedStrings[67]), e);
		}
	}

	static final class ShowVideo implements Runnable {
		
		final String videoUrl;
		
		final AbstractAdView adView;
		
		ShowVideo(AbstractAdView adView, String videoUrl) {
			this.adView = adView;
			this.videoUrl = videoUrl;
		}

		@Override
		public void run() {
			// Cleared before showing so getAd stays idle while the video plays.
			adView.loadEnabled = false;
			adView.showVpaidAd(videoUrl);
			if (adView.listener != null) {
				adView.listener.onAdLoadedListener();
			}
		}
	}

	static final class ShowBanner implements Runnable {
		
		final AbstractAdView adView;
		
		ShowBanner(AbstractAdView adView) {
			this.adView = adView;
		}

		@Override
		public void run() {
			// Runs after updateSize, so the new web view gets the banner's dp size.
			adView.showBannerAd();
		}
	}

	/**
	 * Downloads the VAST video to external storage on its own thread, then shows it from the local
	 * file.
	 */
	static final class VideoDownload implements AdCallback<String> {

		String videoPath;
		
		final String videoUrl;
		
		final AbstractAdView adView;
		
		VideoDownload(AbstractAdView adView, String videoUrl) {
			this.adView = adView;
			this.videoUrl = videoUrl;
			videoPath = "";
		}

		@Override
		public void onResult(final String path) {
			AdLog.noOp();
			try {
				// A null or empty path re-enables loading instead of showing anything.
				if ((path != null) && !path.equals("")) {
					adView.handler.post(new Runnable() {
						@Override
						public void run() {
							adView.showVpaidAd(path);
						}
					});
				} else {
					AdLog.error("Not able to download video");
					adView.loadEnabled = true;
				}
			}
			catch (Exception e)
			{
				AdLog.errorWithException("Error occured while download video", e);
				adView.loadEnabled = true;
			}
		}


		@Override
		public void prepare() {
			try {
				File folder = Environment.getExternalStorageDirectory();
				File videoFolder = new File(folder, "ap_video");

				// if the folder exists, delete the old one and create a new folder
				if (videoFolder.exists() && videoFolder.isDirectory()) {
					//rename folder name to unique name
					File destination = new File(videoFolder.getAbsolutePath() + System.currentTimeMillis());
					videoFolder.renameTo(destination);
					AdLog.noOp();
					//Delete prev folder
					DeviceInfo.deleteRecursively(destination);
					//Create new directory
					videoFolder.mkdirs();
					videoPath = videoFolder.getAbsolutePath();
				}
				else if (videoFolder.mkdirs()) { //if folder not found create a new per file
					videoPath = videoFolder.getAbsolutePath();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							URL url = new URL(videoUrl);
							URLConnection connection = url.openConnection();
							// Connecting and reading each give up after 7 seconds.
							connection.setConnectTimeout(7000);
							connection.setReadTimeout(7000);
							connection.connect();

							// Only logged; it is -1 when the server sends no length.
							int fileLength = connection.getContentLength(); 
							AdLog.info("Content-length: "+fileLength);

							// download the file 
							InputStream input = connection.getInputStream(); 
							File file = new File(videoPath, "ad_video.mp4");
							try {
								if(file.exists())
								{
									file.delete();
								}
							} catch (Exception e) {
								AdLog.noOp();
							}
							FileOutputStream output = new FileOutputStream(file);
							byte data[] = new byte[1024]; 
							int count; 
							// Copies until read returns -1; the buffer size only sets the chunk size.
							try {
								while ((count = input.read(data)) > 0) { 
									output.write(data, 0, count); 
								} 
							} finally {
								// close streams, after a failed copy too
								output.close(); 
								input.close();
							}
							onResult(file.getAbsolutePath());
							// Skips the failure callback below, so each download reaches onResult
							// exactly once.
							return;
						} catch (SocketTimeoutException e) {
							AdLog.warning("SocketTimeoutException Thrown: "+e.getMessage());
						} catch (MalformedURLException e) {
							AdLog.warning("MalformedURLException Thrown: "+e.getMessage());
						} catch (IOException e) {
							AdLog.warning("IOException Thrown: "+e.getMessage());
						} catch (Exception e) {
							AdLog.warning("Exception Thrown: "+e.getMessage());
						}
						onResult(null);
					}
				}, "abs_dwn_video").start();
				// Returns so the failure callback below runs only when setup throws before the thread
				// starts.
				return;
			} catch (Exception ex) {
				AdLog.warning("Exception Thrown: "+ex.getMessage());
			} catch (Throwable t) {
				AdLog.warning("Throwable: "+t.getMessage());
			}
			onResult(null);
		}
	}
	
	static int xorKey = 239;

	/**
	 * Returns key + 1 characters, each made from one byte with a zero high byte, so no charset is
	 * involved. The result is interned. An index past the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static String decodeString(int value1, int value2, int key) {
		key++;
		value2 += 4;
		int adjustedValue1 = 118 - value1;
		byte[] buffer = encodedStrings;
		int i = -1;
		byte[] tempBuf = new byte[key];
		key--;
		// each character is the previous one minus the next table entry
		while(true) {
			i++;
			value2++;
			tempBuf[i] = (byte) adjustedValue1;
			if(i == key) {
				return new String(tempBuf, 0).intern();
			}
			adjustedValue1 = adjustedValue1 - buffer[value2];
		}
	}
	
	final static byte[] encodedStrings = {70, -78, -36, -59, -37, -8, 21, -11, 3, 5, 68, -65, -3, 42, 26, -37, -8, 21, -11, 3, 5, 68, -65, -3, 68, -82, 13, 2, -2, -4, -13, 17, 1, -35, 68, -76, -3, 14, -3, -1, 1, 68, -83, -2, 18, 0, -2, -14, 0, 13, -15, 9, 0, -13, -1, -17, 51, -79, 1, 42, -33, -15, 19, -2, -5, 3, 1, 30, -44, 3, 2, 22, -18, -5, 10, -11, -8, -3, 14, -3, -5, -5, 7, 71, -78, 9, -18, 87, -86, 21, -18, -1, 84, -65, -3, 15, -17, -1, 14, 15, -11, -18, -1, 51, -35, -3, 14, -3, 14, -11, -18, -1, 51, -35, 68, -69, -13, 0, 3, -3, -19, 5, -1, -10, 79, -73, -10, 83, -79, 1, 78, -83, 16, -15, 13, 0, -9, 66, 12, -65, -3, 68, -82, 13, -12, -4, 16, -14, -1, 84, -73, -10, 83, -68, -5, -10, 18, -1, -10, 7, 1, 54, -13, -6, 71, -68, 3, -19, 19, 65, -73, -10, 83, -78, -7, 9, 0, -5, -10, 3, 4, 11, -24, 89, -72, 3, -4, 2, -1, -12, 58, 26, 12, -67, -9, 64, 12, -35, 68, -85, 3, 6, 76, -73, -10, 83, -73, -5, -8, 21, -11, 3, 5, 42, 26, -33, -7, 3, -13, 17, -13, -7, 89, -84, -5, 9, 11, 69, -83, -1, 2, 13, 4, -12, 4, -5, 7, 71, -2, -6, 7, -6, 15, 1, 5, -19, 3, 15, -17, -1, 14, 15, -11, -18, -1, 51, -35, 16, -20, -10, 3, -8, 22, -1, -10, 7, -7, -7, 14, 43, 26, -45, 0, 3, -3, 56, 26, -16, -15, 13, 0, -9, 78, -40, -29, -4, 2, -1, -12, 58, 26, -9, 4, 1, 9, -51, 19, 2, -17, 11, -6, 1, 78, -79, 12, 0, -18, 3, 13, 1, 68, -87, 15, -1, -3, 7, 69, -80, 15, -17, -1, 10, -5, 7, 71, -34, -31, -13, 0, 9, -13, 82, -65, -3, 68, -74, -9, 4, 1, 52, 26, -35, 68, -78, -1, -5, 84, -76, -3, 14, -3, -1, 1, 54, 14, -54, 21, -18, -1, 52, -68, 3, -19, 19, 65, -73, -10, 83, -78, -7, 9, 0, 62, -41, 3, 6, -8, 6, 1, 68, -65, -17, 13, 4, 39, 26, -45, 0, 3, -3, 82, -73, -5, 78, -83, -1, 5, -1, 0, 7, -5, 7, 71, -33, -33, -17, -1, 2, 17, -2, -17, 84, -33, -35, -35, 68, -82, 13, -12, -4, 16, -14, -1, 15, 1, 68, -66, -3, -1, -9, -3, 9, -5, 7, 71, -82, 13, -1, -12, 13, -14, 11, 72, -84, 11, -4, 8, 55, 14, -33, -33, -13, -3, -2, 11, -5, 7, 71, -82, 13, -12, -4, 16, -14, -1, 70, 0, 0, 14, -45, 0, 3, -3, 82, -73, -5, 78, -79, 1, 43, -44, 1, 8, -3, 2, -14, 3, 17, -19, 11, -6, 1, 43, -37, 7, -13, 7, 2, 1, -35, 14, -3, -5, -5, 7, 71, -66, 1, -13, 0, 9, -13, 82, -65, -3, -11, -8, 9, 2, -3, 14, -3, 14, -19, 5, -1, -10, 15, -7, 43, -73, -10, 83, -68, -5, -10, 18, -1, -10, 7, 1, 56, 12, -80, 4, 7, 4, -18, 14, 69, -69, -9, 13, -1, -10, 7, 69, -84, 5, 79, -82, 13, 2, -2, -4, -13, 17, 69, -65, -3, -15, 69, 3, 44, 26, 15, 36, -35, -30, -17, 14, 68, 0, -73, -10, 83, -78, -1, -5, 84, -65, -21, 21, -8, -3, 11, -1, -10, 7, 69, -70, -9, -3, 82, -67, 2, -2, -5, -1, -5, 7, 71, -86, 13, 5, -1, -10, 65, 14, -51, 15, 36, -35, -30, -17, 14, 68, -83, -1, 5, -3, 17, -6, 2, 69, -83, -1, 19, -19, 15, 43, 26, 12, -80, 1, 6, -5, -6, 84, -72, 3, -4, 2, -1, -12, 58, 26, 13, 5, -1, -10, 64, -62, -3, 60, -35, 68, -82, 13, -12, -4, 16, -14, -1, 84, -73, -10, 83, -68, -5, -10, 18, -1, -10, 7, 1, 54, -35, 68, -78, -1, -5, 84, -76, -3, 14, -3, -1, 1, 54, 14, -34, -31, -13, 0, 9, -13, 82, -68, 3, -19, 19, 65, -73, -10, 83, -78, -7, 9, 0, 62, -29, 8, 68, -54, -19, 5, -1, -10, 79, -33, -35, 68, -68, -1, -14, -1, 2, 3, -10, 20, 1, -29, 8, 68, -33, -1, -17, 51, -68, -1, -14, -1, 2, 3, -10, 20, 1, 13, 5, -1, -10, -1, -10, -45, 78, -65, -3, 68, -69, -13, 0, 3, -3, 82, -79, 12, 0, -18, 3, 13, 1, 56, 12, -65, -3, 68, -87, 14, -3, 0, 76, -66, -3, 69, -82, 13, -1, -12, 13, -14, 11, 3, 1, 68, -65, -20, 1, 5, 2, 12, -19, 11, 6, 2, -11, 0, -13, 75, -5, -10, 3, 15, -19, 17, -5, 20, -27, -6, 18, -5, 35, -49, 17, -9, -6, -1, -17, 5, -3, -1, -1, -17, 51, -54, -19, 5, -1, -10, 79, -33, -35, 68, -68, -1, -14, -1, 2, 3, -10, 20, 1, -45, -1, -5, 12, 3, -13, 82, -65, -3, 68, -82, 13, -12, -4, 16, -14, -1, 84, -73, -10, 83, -65, -11, -6, 13, 4, -3, -21, 89, -73, -5, 78, -80, -2, 3, 8, -11, 13, -14, 0, 69, 14, -48, -28, 7, 4, -18, 14, 69, -87, 22, -8, -11, 70, 0, 0, 12, -80, 1, 6, -5, -6, 84, -87, 14, 5, -16, 12, 46, 26, -24, 1, -5, 8, 27, -35, -3, 7, -1, -7, 3, -13, 17, -13, -7, -35, 14, -3, -5, -5, 7, 71, -65, -3, 68, -67, 2, -13, 11, -2, -7, 0, 7, 1, 56, 12, -86, 13, 4, -18, 87, -72, 7, -18, 83, -66, -3, 0, -9, 78, -68, -5, -10, 16, 2, -17, 14, -1, 1, 54, -1, -17, 51, -33, -35, 68, -68, -1, -14, -1, 2, 3, -10, 20, 1, -41, 3, 6, -8, 6, 1, 68, -89, 63, 26, 12, -67, -9, 3, 6, -8, 10, -1, -10, 7, 69, -72, 3, -4, 2, -1, -12, 58, 26, -2, -6, 7, -6, 15, 1, -45, 0, 3, -3, 82, -79, 12, 0, -18, 3, 0, 13, 1, 68, -87, 15, -1, -3, 7, 69, -76, -3, 14, -3, -5, -5, 7, 71, -66, 1, -13, 0, 9, -13, 82, -65, -3, 17, -22, 87, -86, 13, 5, -1, -10, 79, -72, 3, -4, 2, -1, -12, 58, 26, -35, 68, -82, 13, -12, -4, 16, -14, -1, 84, -70, 5, -8, -3, 7, 1, 54, 14, -41, -37, -6, 15, -13, 4, 9, -15, 84, -67, -12, 1, 0, 9, 2, -17, 11, -6, 1, 78, -78, -1, -5, 84, -70, -9, -6, 7, 10, 54, -35, -41, 3, 6, -8, 6, 1, 68, -89, 63, 26, -5, -10, 3, 4, 11, -24, 89, -87, 14, 5, -16, 12, 46, 26, -35, 68, -68, -1, -14, -1, 2, 3, -10, 20, 1, -2, 3, 8, -11, 13, -14, 0, 10, -13, 17, -45, 0, 3, -3, 82, -73, -5, 78, -82, 13, -1, -12, 13, -14, 11, 72, -84, 11, -4, 8, -13};
}
