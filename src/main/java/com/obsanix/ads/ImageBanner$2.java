package com.obsanix.ads;

/**
 * Sends one event request off the UI thread and records it once a response arrives.
 */
final class ImageBanner$2 implements AdCallback {
	final int adType;
	final String requestUrl;
	final ImageBanner outer;

	ImageBanner$2(ImageBanner outer, int eventType, String eventData) {
		this.outer = outer;
		this.adType = eventType;
		this.requestUrl = eventData;
	}

	public final void prepare() {
		GetRequest request = new GetRequest(DeviceInfo.getDeviceLocale(), this.requestUrl, this);
		Thread thread = new Thread(request, "ib");
		thread.start();
	}

	/**
	 * Only a returned result marks the event sent. A request that never calls back leaves it
	 * unsent.
	 */
	public final void onResult(Object obj) {
		String cbkData = (String) obj;
		final ImageBanner o = outer;
		final String d = cbkData;
		AdLog.info(new StringBuilder("Banner Data: ").append(d).toString());
		o.adConfig.markEventSent(adType);
	}
}
