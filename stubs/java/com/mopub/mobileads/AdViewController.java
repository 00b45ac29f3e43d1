/*
 * Stand-in for the MoPub SDK (stubs/): mediation. An ad unit id maps, through
 * stubs/resources/mopub-units.properties, to a custom event class, which is created by name.
 * The controller of a MoPubView loads that banner event and relays its callbacks to the view's
 * listener.
 */
package com.mopub.mobileads;

import android.view.View;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class AdViewController implements CustomEventBanner.CustomEventBannerListener {
	private final MoPubView moPubView;
	private CustomEventBanner customEvent;

	AdViewController(MoPubView moPubView) {
		this.moPubView = moPubView;
	}

	/** Creates the custom event that the ad unit id names, or null when none is mapped or it fails to load. */
	static Object createCustomEvent(String adUnitId) {
		try (InputStream in = AdViewController.class.getResourceAsStream("/mopub-units.properties")) {
			Properties units = new Properties();
			units.load(in);
			String className = units.getProperty(String.valueOf(adUnitId));
			return className == null ? null : Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	void loadAd() {
		invalidate();
		Object event = createCustomEvent(moPubView.getAdUnitId());
		if (!(event instanceof CustomEventBanner)) {
			onBannerFailed(MoPubErrorCode.ADAPTER_NOT_FOUND);
			return;
		}
		customEvent = (CustomEventBanner) event;
		// The server extras are always empty here, whereas MoPub fills them from the ad server's
		// response.
		customEvent.loadBanner(moPubView.getContext(), this, new HashMap<String, Object>(), new HashMap<String, String>());
	}

	void invalidate() {
		if (customEvent != null) {
			customEvent.onInvalidate();
			customEvent = null;
		}
	}

	@Override
	public void onBannerLoaded(View bannerView) {
		moPubView.removeAllViews();
		moPubView.addView(bannerView);
		if (moPubView.getBannerAdListener() != null) moPubView.getBannerAdListener().onBannerLoaded(moPubView);
	}

	@Override
	public void onBannerFailed(MoPubErrorCode errorCode) {
		if (moPubView.getBannerAdListener() != null) moPubView.getBannerAdListener().onBannerFailed(moPubView, errorCode);
	}

	@Override
	public void onBannerExpanded() {
		if (moPubView.getBannerAdListener() != null) moPubView.getBannerAdListener().onBannerExpanded(moPubView);
	}

	@Override
	public void onBannerClicked() {
		if (moPubView.getBannerAdListener() != null) moPubView.getBannerAdListener().onBannerClicked(moPubView);
	}
}
