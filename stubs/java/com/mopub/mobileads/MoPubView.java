/*
 * Stand-in for the MoPub SDK (stubs/): the banner view. loadAd() runs on the next pass of the
 * main looper, as the real view waits for its ad server, and its AdViewController mediates.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
	private final AdViewController adViewController = new AdViewController(this);
	private String adUnitId;
	private BannerAdListener bannerAdListener;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public AdViewController getAdViewController() {
		return adViewController;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		bannerAdListener = listener;
	}

	public BannerAdListener getBannerAdListener() {
		return bannerAdListener;
	}

	public void loadAd() {
		post(new Runnable() {
			@Override
			public void run() {
				adViewController.loadAd();
			}
		});
	}

	public void destroy() {
		adViewController.invalidate();
		removeAllViews();
	}

	/**
	 * This stub never calls onBannerCollapsed, since the event listener it relays has no collapse
	 * callback.
	 */
	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);
		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
		void onBannerClicked(MoPubView banner);
		void onBannerExpanded(MoPubView banner);
		void onBannerCollapsed(MoPubView banner);
	}
}
