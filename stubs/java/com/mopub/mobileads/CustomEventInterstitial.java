/*
 * Stand-in for the MoPub SDK (stubs/): the base class of an interstitial custom event, which
 * MoPubInterstitial creates by name and drives through its listener.
 */
package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventInterstitial {

	protected abstract void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void showInterstitial();

	protected abstract void onInvalidate();

	/**
	 * This listener lacks MoPub's onInterstitialClicked and onLeaveApplication callbacks.
	 */
	public interface CustomEventInterstitialListener {
		void onInterstitialLoaded();
		void onInterstitialFailed(MoPubErrorCode errorCode);
		void onInterstitialShown();
		void onInterstitialDismissed();
	}
}
