/*
 * Stand-in for the MoPub SDK (stubs/): the base class of a banner custom event, which
 * AdViewController creates by name and drives through its listener.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {

	protected abstract void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void onInvalidate();

	/**
	 * This listener lacks MoPub's onBannerCollapsed and onLeaveApplication callbacks.
	 */
	public interface CustomEventBannerListener {
		void onBannerLoaded(View bannerView);
		void onBannerFailed(MoPubErrorCode errorCode);
		void onBannerExpanded();
		void onBannerClicked();
	}
}
