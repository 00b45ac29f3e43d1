package com.obsanix.ads;

final class AbstractAdView$5 implements Runnable {
	
	final AbstractAdView adView;
	
	AbstractAdView$5(AbstractAdView abstractadview) {
		adView = abstractadview;
	}

	@Override
	public void run() {
		// Runs after updateSize, so the new web view gets the banner's dp size.
		adView.showBannerAd();
	}
}
