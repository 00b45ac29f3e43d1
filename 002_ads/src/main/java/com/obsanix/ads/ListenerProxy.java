package com.obsanix.ads;

import android.os.Handler;

import java.util.function.Consumer;

/**
 * Posts each listener call to the handler's thread, where it reaches AdConfig.getAdListener()
 * when one is set.
 */
final class ListenerProxy implements AdListener {
	private final Handler handler;

	ListenerProxy(Handler handler) {
		this.handler = handler;
	}

	private void deliver(final Consumer<AdListener> call) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AdListener listener = AdConfig.getAdListener();
				if (listener != null) {
					call.accept(listener);
				}
			}
		});
	}

	/**
	 * Reports an error that the ad server answered with.
	 */
	void dispatchError(int code, String message) {
		onAdError(code + " " + message);
	}

	@Override
	public void onAdShowing() {
		deliver(AdListener::onAdShowing);
	}

	@Override
	public void onAdLoadedListener() {
		deliver(AdListener::onAdLoadedListener);
	}

	@Override
	public void onAdLoadingListener() {
		deliver(AdListener::onAdLoadingListener);
	}

	@Override
	public void onAdCached(final AdConfig.AdType cachedAdType) {
		deliver(listener -> listener.onAdCached(cachedAdType));
	}

	@Override
	public void onAdError(final String reason) {
		deliver(listener -> listener.onAdError(reason));
	}

	@Override
	public void noAdListener() {
		deliver(AdListener::noAdListener);
	}

	@Override
	public void onAdClosed() {
		deliver(AdListener::onAdClosed);
	}

	@Override
	public void onCloseListener() {
		deliver(AdListener::onCloseListener);
	}

	@Override
	public void onAdClickedListener() {
		deliver(AdListener::onAdClickedListener);
	}

	@Override
	public void onIntegrationError(final String reason) {
		deliver(listener -> listener.onIntegrationError(reason));
	}

	@Override
	public void onAdExpandedListner() {
		deliver(AdListener::onAdExpandedListner);
	}
}
