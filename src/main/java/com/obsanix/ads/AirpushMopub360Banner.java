/*
 * Bridges the same ad network's 360 banner into a MoPub custom banner. loadBanner first copies a
 * numeric placement_id from the server extras into AdConfig, then fails with
 * ADAPTER_CONFIGURATION_ERROR if no AdViewController was set statically or the device predates
 * Gingerbread; otherwise it registers as the AdConfig listener and starts the banner on the
 * context as an Activity. An empty View made during load is what MoPub receives on success. Errors
 * map to NETWORK_NO_FILL, and a click or onInvalidate removes the banner through
 * remove360BannerAd.
 */
package com.obsanix.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public abstract class AirpushMopub360Banner extends CustomEventBanner
		implements AdListener {
	private static String logTag = "MoPub";
	/**
	 * Static, so one value is shared by every instance; setAdViewController must run before any
	 * load, or each loadBanner fails.
	 */
	private static AdViewController adViewController;
	private Context context;
	private Main airpushMain;
	private CustomEventBannerListener bannerListener;
	private View bannerView;

	@Override
	protected final void loadBanner(Context context,
			final CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {

		this.context = context;
		bannerListener = customEventBannerListener;

		try {
			// Without placement_id AdConfig keeps its current id; "42" sets 42, while "abc" or
			// null serverExtras throws and lands in the catch, which logs the id still in use.
			if (null != serverExtras.get("placement_id")) {
				int placementId = Integer.parseInt(serverExtras.get("placement_id"));
				AdConfig.setPlacementId(placementId);
				Log.d(logTag, "placement id from dashboard is " + placementId);
			}
		} catch (Exception e) {
			Log.w(logTag, "Incorrect placement id received, using: "
					+ AdConfig.getPlacementId());
		}

		// This check comes before the version check, and both return early, so airpushMain stays
		// null after either failure.
		if (adViewController == null) {
			Log.w(logTag,
					"AdViewController not set, please call AirpushBanner.setAdViewController(AdViewController) before loadAd() method.");
			if (bannerListener != null)
				bannerListener
						.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			return;
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Log.w(logTag, "Airpush Ads require Android 2.3 or later version.");
			if (bannerListener != null)
				bannerListener
						.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			return;
		}

		DeviceInfo.setSessionToken(logTag);
		// Placeholder view with no content, handed to MoPub in onAdLoadedListener.
		bannerView = new View(this.context);
		AdConfig.setAdListener(this);

		airpushMain = new Main((Activity) this.context);
		airpushMain.start360BannerAd((Activity) this.context);
	}


	public static void setAdViewController(AdViewController adViewController) {
		AirpushMopub360Banner.adViewController = adViewController;
	}

	static AdViewController getAdViewController() {
		return adViewController;
	}

	protected void onInvalidate() {
		Log.d(logTag, "invalidate");
		// airpushMain is set only once a load got past both checks, so invalidating after a failed
		// load removes nothing.
		if (airpushMain != null && context != null) {
			AirpushMopub360Banner.remove360BannerAd((Activity) context);
		}
	}

	@Override
	public void onAdCached(AdConfig.AdType adType) {
	}

	@Override
	public void onIntegrationError(String error) {
		if (null != bannerListener) {
			Log.d(logTag, "Airpush Integration error...");
			bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public void onAdError(String error) {
		if (null != bannerListener) {
			Log.d(logTag, "Airpush banner Ad error...");
			bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public void noAdListener() {
		if (null != bannerListener) {
			Log.d(logTag, "Airpush banner Ads not available");
			bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public void onAdShowing() {		
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLoadingListener() {
		Log.d(logTag, "Airpush banner Ad loading...");
	}

	@Override
	public void onAdLoadedListener() {
		if (null != bannerListener) {
			bannerListener.onBannerLoaded(bannerView);
			Log.d(logTag, "Airpush banner Ad loaded successfully. Showing ad...");
		}

	}

	@Override
	public void onCloseListener() {
		Log.d(logTag, "Airpush banner Ad closed");
	}
	
	@Override
	public void onAdExpandedListner() {
		if (null != bannerListener) {
			Log.d(logTag, "Airpush banner Ad expanded successfully. Showing expanded ad...");
			bannerListener.onBannerExpanded();
		}
	}

	@Override
	public void onAdClickedListener() {
		if (null != bannerListener) {
			Log.d(logTag, "Airpush banner Ad clicked...");
			bannerListener.onBannerClicked();
			// The click is reported to MoPub first, then the banner is taken off screen.
			airpushMain.remove360BannerAd((Activity) context);
		}

	}
	
	/**
	 * Removes the banner's views from the activity in two independent steps, looked up by fixed
	 * ids; any lookup returning null skips its step.
	 */
	public static void remove360BannerAd(Activity context) {
		try {
			// Errors in this first step are swallowed so the second step still runs; a null
			// context throws here and is caught, then skipped at the next check.
			try {
				FrameLayout frameLayoutContent = (FrameLayout) context.findViewById(android.R.id.content);
				if (frameLayoutContent != null) {
					ImageView imageView = (ImageView) frameLayoutContent.findViewById(439759797);
					if (imageView != null)
						frameLayoutContent.removeView(imageView);
				}
			} catch (Throwable t) {
			}

			if (context != null) {
				RelativeLayout relativeLayout = (RelativeLayout) context.findViewById(70700);
				// The layout is detached from whatever parent holds it, which must be a ViewGroup.
				if (relativeLayout != null)
					((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
			}
		} catch (Exception e) {
			Log.e(logTag, "Error while removing banner 360 ad.");
		}
	}

}
