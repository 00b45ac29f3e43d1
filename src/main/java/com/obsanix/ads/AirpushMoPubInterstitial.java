/*
 * Bridges an ad network driven through Main and AdConfig into a MoPub custom interstitial.
 * loadInterstitial keeps the context and MoPub listener, then either fails at once on devices
 * older than Gingerbread or registers this object as the AdConfig listener and starts a smartwall
 * ad. The network's callbacks become MoPub listener calls: error, integration error and no-ad all
 * report NETWORK_NO_FILL, showing reports loaded and shown, and closing reports dismissed.
 */
package com.obsanix.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public abstract class AirpushMoPubInterstitial extends CustomEventInterstitial
		implements AdListener {
	private static String logTag = "MoPub";
	private Main airpushMain;
	private Context context;
	private CustomEventInterstitialListener interstitialListener;

	@Override
	protected final void loadInterstitial(Context context,
			final CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
		this.context = context;
		interstitialListener = customEventInterstitialListener;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Log.w(logTag, "Airpush ads require Android 2.3 or later version.");
			if (interstitialListener != null)
				interstitialListener
						.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		} else {
			DeviceInfo.setSessionToken(logTag);
			// Registers this object for the callbacks below before the request is started, so the
			// first events already reach it.
			AdConfig.setAdListener(this);
			// MoPub must pass an Activity as the context; any other Context throws
			// ClassCastException here.
			airpushMain = new Main((Activity) this.context);

			// The ad shows itself when it arrives: loaded is reported then, in onAdShowing.
			airpushMain.startInterstitialAd(AdConfig.AdType.smartwall);

		}
	}

	/**
	 * Left empty on purpose: nothing is displayed from here, and MoPub learns of the display
	 * through onAdShowing.
	 */
	@Override
	protected void showInterstitial() {
	}

	@Override
	protected void onInvalidate() {
	}

	@Override
	public void onAdCached(AdConfig.AdType adType) {
	}

	@Override
	public void onIntegrationError(String error) {
		if (null != interstitialListener) {
			Log.d(logTag, "Airpush Integration Error");
			interstitialListener
					.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public void onAdError(String error) {
		if (null != interstitialListener) {
			Log.d(logTag, "Airpush Integration Error");
			interstitialListener
					.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public void noAdListener() {
		if (null != interstitialListener) {
			Log.d(logTag, "Airpush Ads not available...");
			interstitialListener
					.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public void onAdLoadingListener() {
		Log.d(logTag, "Airpush Interstitial Ad loading...");
	}

	@Override
	public void onAdLoadedListener() {
	}

	@Override
	public void onCloseListener() {
	}

	@Override
	public void onAdExpandedListner() {
	}

	@Override
	public void onAdClickedListener() {
	}

	@Override
	public void onAdShowing() {
		// The listener is null only if loadInterstitial never ran or was handed null, in which
		// case the event is dropped silently.
		if (null != interstitialListener) {
			Log.d(logTag, "Airpush Interstitial showing");
			// Loaded is sent just before shown, since this is the first point at which the ad is
			// known to exist.
			interstitialListener.onInterstitialLoaded();
			interstitialListener.onInterstitialShown();

		}
	}

	@Override
	public void onAdClosed() {
		if (null != interstitialListener) {
			Log.d(logTag, "Airpush Interstitial closed");
			interstitialListener.onInterstitialDismissed();

		}
	}
}
