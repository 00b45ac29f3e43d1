/*
 * Callbacks that AdConfig hands out for ad lifecycle events. AdActivity calls onAdShowing,
 * onAdError and onAdClosed.
 */
package com.obsanix.ads;

public interface AdListener
{
	public void onAdShowing();
	public void onAdLoadedListener();
	public void onAdLoadingListener();
	public void onAdCached(AdConfig.AdType cachedAdType);
	public void onAdError(String reason);
	public void noAdListener();
	public void onAdClosed();
	public void onCloseListener();
	public void onAdClickedListener();
	public void onIntegrationError(String reason);
	public void onAdExpandedListner();
}
