/*
 * Wraps android.util.Log under the single tag AdSdk. Every message passes through String.valueOf,
 * so a null message is logged as the text "null" instead of throwing. Warnings and errors can
 * carry a throwable, and logQuietly logs at debug level with its throwable.
 */
package com.obsanix.ads;

import android.util.Log;

/**
 * The SDK's log, android.util.Log under one tag. noOp() and debug() stand where a message was
 * built but is not logged.
 */
final class AdLog {
	private static final String TAG = "AdSdk";

	static void noOp() {
	}

	static void debug() {
	}

	static void info(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	static void warning(String message) {
		Log.w(TAG, String.valueOf(message));
	}

	static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	static void warnWithException(String message, Throwable t) {
		Log.w(TAG, String.valueOf(message), t);
	}

	static void errorWithException(String message, Throwable t) {
		Log.e(TAG, String.valueOf(message), t);
	}

	static void logQuietly(String message, Throwable t) {
		Log.d(TAG, String.valueOf(message), t);
	}
}
