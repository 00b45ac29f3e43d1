/*
 * Wraps the app's AdListener so SDK code on any thread can report events: every callback becomes a
 * Call posted to the given Handler, and the real listener is fetched from AdConfig only when that
 * Call runs. Callbacks therefore reach the app on the handler's thread, in the order they were
 * posted, and are dropped silently when no listener is set at that moment.
 */
package com.obsanix.ads;

import android.os.Handler;

/**
 * Posts each listener call to the handler's thread, where it reaches AdConfig.getAdListener()
 * when one is set.
 */
final class ListenerProxy implements AdListener {
	private final Handler handler;

	ListenerProxy(Handler handler) {
		this.handler = handler;
	}

	/** One listener call, made on the handler's thread when a listener is set. */
	private abstract static class Call implements Runnable {
		@Override
		public final void run() {
			// Looked up at run time, not at post time: a listener set or cleared after the post
			// but before the run decides whether this call is delivered.
			AdListener listener = AdConfig.getAdListener();
			if (listener != null) {
				deliver(listener);
			}
		}

		abstract void deliver(AdListener listener);
	}

	/**
	 * Reports an error that the ad server answered with.
	 */
	void dispatchError(int code, String message) {
		// Joins code and message with one space, so code 204 with message No ad becomes the reason
		// "204 No ad", delivered through onAdError.
		onAdError(code + " " + message);
	}

	@Override
	public void onAdShowing() {
		// Each method only posts its own Call; nothing is delivered on the caller's thread, so the
		// caller never waits on the app.
		handler.post(new Call() {
			@Override
			void deliver(AdListener listener) {
				listener.onAdShowing();
			}
		});
	}

	@Override
	public void onAdLoadedListener() {
		handler.post(new Call() {
			@Override
			void deliver(AdListener listener) {
				listener.onAdLoadedListener();
			}
		});
	}

	@Override
	public void onAdLoadingListener() {
		handler.post(new Call() {
			@Override
			void deliver(AdListener listener) {
				listener.onAdLoadingListener();
			}
		});
	}

	@Override
	public void onAdCached(final AdConfig.AdType cachedAdType) {
		handler.post(new Call() {
			@Override
			void deliver(AdListener listener) {
				listener.onAdCached(cachedAdType);
			}
		});
	}

	@Override
	public void onAdError(final String reason) {
		handler.post(new Call() {
			@Override
			void deliver(AdListener listener) {
				listener.onAdError(reason);
			}
		});
	}

	@Override
	public void noAdListener() {
		handler.post(new Call() {
			@Override
			void deliver(AdListener listener) {
				listener.noAdListener();
			}
		});
	}

	@Override
	public void onAdClosed() {
		handler.post(new Call() {
			@Override
			void deliver(AdListener listener) {
				listener.onAdClosed();
			}
		});
	}

	@Override
	public void onCloseListener() {
		handler.post(new Call() {
			@Override
			void deliver(AdListener listener) {
				listener.onCloseListener();
			}
		});
	}

	@Override
	public void onAdClickedListener() {
		handler.post(new Call() {
			@Override
			void deliver(AdListener listener) {
				listener.onAdClickedListener();
			}
		});
	}

	@Override
	public void onIntegrationError(final String reason) {
		handler.post(new Call() {
			@Override
			void deliver(AdListener listener) {
				listener.onIntegrationError(reason);
			}
		});
	}

	@Override
	public void onAdExpandedListner() {
		handler.post(new Call() {
			@Override
			void deliver(AdListener listener) {
				listener.onAdExpandedListner();
			}
		});
	}
}
