package com.obsanix.ads;

final class AbstractAdView$4 implements Runnable {
	
	final String videoUrl;
	
	final AbstractAdView adView;
	
	AbstractAdView$4(AbstractAdView abstractadview, String s) {
		adView = abstractadview;
		videoUrl = s;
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
