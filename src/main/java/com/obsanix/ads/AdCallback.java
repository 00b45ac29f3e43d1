/*
 * Implementations start work in prepare(); workers such as GetRequest and BitmapDownloadTask later
 * deliver onResult.
 */
package com.obsanix.ads;

/**
 * A request in two steps: prepare() starts it, and onResult(T) receives its answer.
 */
interface AdCallback<T> {
	void prepare();

	void onResult(T result);
}
