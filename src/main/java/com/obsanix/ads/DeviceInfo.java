/*
 * A static store, shared by the whole process, of identifiers set from outside (app id, API key,
 * session token, advertising id, tracking preference), plus helpers that read the device: a
 * capability bit set, the locale, whether an activity is declared, and a recursive delete. getKey
 * returns only what the last successful refreshTimestampHash produced.
 */
package com.obsanix.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.CalendarContract;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * What the setup and the custom events learn of the device and the integration, handed on with
 * every request.
 */
final class DeviceInfo {
	/** Capabilities of the device, as bits of getCapabilities. */
	static final int SUPPORTS_TELEPHONY = 1, SUPPORTS_CALENDAR = 2, SUPPORTS_STORAGE = 4;

	private static String appId = "";
	private static String apiKey = "";
	private static String sessionToken = "";
	private static String advertisingId = "";
	/**
	 * Starts as true, so tracking counts as limited until a value is set.
	 */
	private static boolean limitAdTracking = true;
	private static String key = "";

	static void setAppId(String appId) {
		DeviceInfo.appId = appId;
	}

	static String getAppId() {
		return appId;
	}

	static void setApiKey(String apiKey) {
		DeviceInfo.apiKey = apiKey;
	}

	static String getApiKey() {
		return apiKey;
	}

	static void setSessionToken(String sessionToken) {
		DeviceInfo.sessionToken = sessionToken;
	}

	static String getSessionToken() {
		return sessionToken;
	}

	/** The advertising id. */
	static void setAdvertisingId(String advertisingId) {
		DeviceInfo.advertisingId = advertisingId;
	}

	static String getAdvertisingId() {
		return advertisingId;
	}

	/** Whether the user limits ad tracking. */
	static void setLimitAdTracking(boolean limitAdTracking) {
		DeviceInfo.limitAdTracking = limitAdTracking;
	}

	static boolean isLimitAdTracking() {
		return limitAdTracking;
	}

	/** The request key: a hash of the app id, the API key and the time it was made. */
	static String getKey() {
		return key;
	}

	static void refreshTimestampHash() {
		try {
			// Hashes the three values joined as text: app id 12 and API key ab at millis 1000 hash
			// the string "12ab1000".
			byte[] digest = MessageDigest.getInstance("SHA-1")
					.digest((appId + apiKey + System.currentTimeMillis()).getBytes("UTF-8"));
			// Signum 1 reads the 20-byte digest as unsigned, and %040x pads it to 40 hex digits,
			// so a digest with leading zero bytes still gives a key of fixed length.
			key = String.format("%040x", new BigInteger(1, digest));
		} catch (Exception e) {
			// On failure the previous key stays in place.
			AdLog.logQuietly(e.getMessage(), e);
		}
	}

	static int getCapabilities(Context context) {
		int capabilities = 0;
		PackageManager pm = context.getPackageManager();
		if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			// The bits add up: telephony plus storage without calendar gives 1 | 4 = 5.
			capabilities |= SUPPORTS_TELEPHONY;
		}
		Intent calendar = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		// Calendar support counts only if some activity can handle inserting an event.
		if (!pm.queryIntentActivities(calendar, 0).isEmpty()) {
			capabilities |= SUPPORTS_CALENDAR;
		}
		// Only the mounted state counts; read-only media does not set the bit.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			capabilities |= SUPPORTS_STORAGE;
		}
		return capabilities;
	}

	static String getDeviceLocale() {
		return Locale.getDefault().toString();
	}

	static boolean isActivityDeclared(Context context, Class<?> activity) {
		try {
			// getActivityInfo throws NameNotFoundException when the activity is not declared in
			// the manifest.
			context.getPackageManager().getActivityInfo(new ComponentName(context, activity), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	static void deleteRecursively(File file) {
		// listFiles returns null for a plain file or an unreadable directory, which ends the
		// recursion. Children go first because a directory that still has entries cannot be
		// deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		// The result is ignored, so a failed delete goes unnoticed.
		file.delete();
	}
}
