/*
 * Stand-in for the MoPub SDK (stubs/): the interstitial. load() creates the custom event that the
 * ad unit id maps to (see AdViewController) on the next pass of the main looper, and relays its
 * callbacks to the app's listener.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MoPubInterstitial implements CustomEventInterstitial.CustomEventInterstitialListener {
	private final Activity activity;
	private final String adUnitId;
	private InterstitialAdListener listener;
	private CustomEventInterstitial customEvent;
	private boolean ready;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				destroy();
				Object event = AdViewController.createCustomEvent(adUnitId);
				if (!(event instanceof CustomEventInterstitial)) {
					onInterstitialFailed(MoPubErrorCode.ADAPTER_NOT_FOUND);
					return;
				}
				customEvent = (CustomEventInterstitial) event;
				customEvent.loadInterstitial(activity, MoPubInterstitial.this, new HashMap<String, Object>(), new HashMap<String, String>());
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public boolean show() {
		if (!ready) return false;
		customEvent.showInterstitial();
		return true;
	}

	public void destroy() {
		ready = false;
		if (customEvent != null) {
			customEvent.onInvalidate();
			customEvent = null;
		}
	}

	@Override
	public void onInterstitialLoaded() {
		ready = true;
		if (listener != null) listener.onInterstitialLoaded(this);
	}

	@Override
	public void onInterstitialFailed(MoPubErrorCode errorCode) {
		ready = false;
		if (listener != null) listener.onInterstitialFailed(this, errorCode);
	}

	@Override
	public void onInterstitialShown() {
		if (listener != null) listener.onInterstitialShown(this);
	}

	@Override
	public void onInterstitialDismissed() {
		ready = false;
		if (listener != null) listener.onInterstitialDismissed(this);
	}

	/**
	 * This stub never calls onInterstitialClicked, since its event listener has no click callback,
	 * whereas MoPub reports clicks.
	 */
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}
}
