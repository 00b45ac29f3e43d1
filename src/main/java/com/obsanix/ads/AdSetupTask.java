/*
 * Runs the ad library's integration check in the background and reports each problem it finds.
 * doInBackground calls runChecks off the main thread. runChecks checks the configured app id and
 * API key, then copies them into DeviceInfo and private preferences. It then checks four
 * permissions, a class lookup, a manifest meta-data entry, the advertising id and two declared
 * activities, publishing a message for each failure it treats as an integration error.
 * onProgressUpdate passes each message to the listener and appends a numbered line to messages on
 * the UI thread. onPostExecute then starts a DeviceReporter on success, calls the callback, and
 * may show the collected lines in a shared static dialog.
 */
package com.obsanix.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

/**
 * Raw AsyncTask, so params, progress values and the result are all Object, and the callbacks below
 * cast them back to String[] and Boolean.
 */
final class AdSetupTask extends AsyncTask {

	/**
	 * Used for permission checks, preferences and the package manager; it must also be an Activity
	 * for onPostExecute to show the error dialog.
	 */
	private final Context context;
	/**
	 * Counter for numbering error lines, kept per task instance and touched only in
	 * onProgressUpdate on the UI thread.
	 */
	private int errorCount = 0;
	/**
	 * Collects every reported error line; a non-empty builder is what lets onPostExecute show the
	 * dialog.
	 */
	private final StringBuilder messages;
	/**
	 * May be null; onPostExecute checks it before calling.
	 */
	private final AdCallback<Boolean> callback;
	/**
	 * Static, so it is shared by all tasks: while one error dialog is showing, a later task will
	 * not open a second one.
	 */
	private static AlertDialog dialog;
	/**
	 * Receives every error text; it is not null-checked, but any exception it throws is caught and
	 * logged quietly in onProgressUpdate.
	 */
	private final ListenerProxy listener;
	// Encoded string data; its values are also used as decoder arguments
	private static final byte[] stringTable = {44, -57, -59, -16, 46, 1, -2, 4, -81, 88, -14, 2, 4, -6, -68, 87, -20, 12, -2, -4,
			-2, 20, -10, 6, -6, -70, 69, 2, 16, -18, 9, 4, 8, -56, -25, 29, -9, 25, -13, 14, 5, -12, -5, 3, 27, -17, -3,
			11, 1, -9, 6, -6, -13, 14, 5, -12, -5, 3, 27, -26, 6, 11, -17, 2, 11, -6, 0, -25, 13, -1, -62, 58, 9, 1, -7,
			6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 73, -16, 14, 2, -9, 7, 0, -77, 74, 11, -82, 79,
			2, 6, -83, 66, 4, 1, 2, 0, -67, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2, -71, -11, 81, -3, -6, -3, 19, -13,
			-68, 66, 4, 1, -53, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 28, 6, 7, -14,
			14, -3, -8, 16, 46, 1, -2, 4, -81, 80, 0, -77, 87, -20, 12, -2, -4, -2, 20, -14, -68, 81, 6, -18, 11, -2,
			11, -10, -23, 35, -2, -7, 12, -12, 15, 1, 52, -20, 3, 12, 5, -10, 7, 0, -77, 80, -11, 1, 19, -2, 1, -12, 0,
			-67, 88, -14, 2, 4, -6, -68, 71, 0, 16, -16, 6, 2, 6, -6, -70, 66, 4, 19, -16, 14, 3, -10, 11, -13, 14, -81,
			74, -4, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 42, -4, -8, 12, -14, 27,
			-25, 20, -3, -14, 14, -3, -12, 12, 20, -11, 2, -4, 4, -16, 7, -1, -36, 81, -10, 14, -4, -3, 11, 1, -9, 7, 0,
			-77, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0, -55, -11, 81, -3, -6, -3, 19, -13, -68, 66, 4, 1, -67,
			74, 12, -83, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2, -69, 42, 7, -14, 14, -12, 0, -67, 66, 16, 1, -6, -4,
			-67, 74, 11, -82, 74, 6, 9, -20, 12, -2, -4, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7,
			0, -63, 20, 3, 1, 3, 15, 1, 13, -27, 13, -13, 18, 2, -13, 27, -18, 4, -11, -1, 20, -10, 7, 0, -45, 81, -10,
			14, -4, -3, 11, 1, -9, 7, 0, -77, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0, -55, -11, 81, -3, -6, -3,
			19, -13, -68, 66, 4, 1, -67, 74, 12, -83, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2, -69, 46, 1, -2, 4, -81,
			80, -11, 1, 19, -2, 1, -12, 0, -67, 88, -14, 2, 4, -6, -68, 87, -20, 12, -2, -4, -2, 20, -10, 6, -6, -70,
			69, 2, 16, -18, 9, 4, 8, -56, 41, 1, -7, 6, -6, -68, 81, -3, -10, 25, -88, 84, -13, 14, 5, -12, -5, 3, 15,
			-82, 79, 2, 6, -83, 66, 4, 1, 2, 0, -67, 85, -4, -78, 85, -11, 2, 11, -82, 81, 3, -2, -4, -4, -1, 18, -69,
			13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 73, -16, 14, 2, -9,
			7, 0, -77, 74, 11, -82, 74, 6, 9, -20, 12, -2, -4, -55, -11, 81, -3, -6, -3, 19, -13, -68, 68, 6, -2, -1, 9,
			41, 1, -7, 6, -6, -20, 29, -10, 25, -37, 19, 14, 5, -12, -5, 3, 15, -36, 34, 6, -50, 54, -20, 9, 4, -10, 2,
			11, -6, -31, 52, -20, 3, 12, 5, -10, 7, 0, 7, -9, 52, -20, 3, 12, 5, -10, 7, 0, 16, -6, 3, -5, 21, 14, -9,
			15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 28, 6, 7, -14, 14, -3, -8, 16, -51, 81, -10,
			14, -4, -3, 11, 1, -9, 7, 0, -77, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0, -55, -11, 81, -3, -6, -3,
			19, -13, -68, 66, 4, 1, -67, 74, 12, -83, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2, -69, 16, -16, 3, 16, 1,
			-16, 6, 2, 16, -18, 9, 4, 8, 46, 1, -2, 4, -81, 69, 6, -7, 12, 4, -7, -70, 66, 12, 7, -12, -3, 4, 22, -88,
			84, -10, 8, 9, -13, 6, -6, -56, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 20,
			3, 1, 3, 15, 1, 13, -27, 13, -13, 18, 2, -13, 27, -18, 4, -11, -1, 20, -10, 7, 0, 36, 19, -16, 14, 3, -10,
			11, -5, -7, 10, 7, -83, 74, -4, -41, -25, 16, 1, -38, 28, 52, -20, 3, 12, 5, -10, 7, 0, -77, 80, -11, 1, 19,
			-2, -12, 0, -67, 88, -14, 2, 4, -6, -68, 68, 6, -2, -1, 9, -1, 6, -6, -70, 40, 41, 1, -7, 6, -6, -68, 81,
			-3, -10, 25, -88, 84, -13, 14, 5, -12, -5, 3, 15, -82, 74, 6, 7, -14, 3, 12, -16, 20, -10, 7, 0, 13, -1,
			-62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 73, -16, 14, 2, -9, 7, 0,
			-13, 14, 5, -12, -5, 3, 27, -21, 6, 9, -20, 12, -2, -4, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0, -55,
			-11, 81, -3, -6, -3, 19, -13, -68, 66, 4, 1, -67, 74, 12, -83, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2,
			-69, -13, 14, 5, -12, -5, 3, 27, -8, -16, 14, 2, -9, 7, 0, 18, -9, -4, -11, -2, 20, -14, 27, -12, -12, 13,
			5, -11, 10, -12, 0, 36, 1, -6, 3, -5, 12, -24, 34, -18, 20, -14, -31, 52, -20, 3, 12, 5, -10, 7, 0, 35, 18,
			-10, 14, -12, 12, 6, -88, 83, -12, 2, 0, 14, -12, 10, -10, 3, -68, 74, 11, -82, 83, -12, 13, 5, -11, 10,
			-12, 0, -53, 46, 1, -2, 4, -81, 80, 0, -77, 87, -20, 12, -2, -4, -2, 20, -14, -68, 80, 0, -29, 32, 5, 2,
			-46, 52, -18, -1, 19, 0, -14, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 42,
			-4, -8, 12, -14, 27, -25, 20, -3, -14, 14, -3, -12, 12, 20, -11, 2, -4, 4, -16, 7, -1, 14, -9, 15, -2, -5,
			-4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 20, 3, 1, 3, 15, 1, 13, -16, -8, 16, 4, -7, 4, -6, 21,
			-11, 2, -18, 20, -14, -36, 81, -10, 14, -4, -3, 11, 1, -9, 7, 0, -77, 74, 11, -82, 83, -12, 13, 5, -11, 10,
			-12, 0, -55, -11, 81, -3, -6, -3, 19, -13, -68, 66, 4, 1, -67, 74, 12, -83, 74, 6, -77, 46, 21, 14, -4, -2,
			0, 15, 2, -69, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 54,
			13, -1, 1, 3, 0, -63, 26, 41, 1, -7, 6, -6, -20, 29, -10, 25, -37, 19, 14, 5, -12, -5, 3, 15, -29, 32, -10,
			4, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 20, 3, 1, 3, 15, 1, 13, -16, -8,
			16, 4, -7, 4, -6, 21, -11, 2, -18, 20, -14, 41, 1, -7, 6, -6, -20, 29, -10, 25, -37, 19, 14, 5, -12, -5, 3,
			15, -32, 20, 12, -14, 9, 10, -16, 2, 11, -6, -31, 52, -20, 3, 12, 5, -10, 7, 0, 36, -67, 80, 2, 5, -83, 80,
			7, 0, -83, 70, 10, -12, 2, 11, -6, 0, -67, 27, -25, 42, 7, -14, 14, -12, 0, -67, 34, 16, -6, -40, 44, 27,
			21, -88, 74, 11, -82, 74, 6, 9, -20, 12, -2, -4, -53, 41, 10, -1, 6, -1, -10, -71, 52, -14, 8, -42, 74, 6,
			7, -14, 3, 12, -16, 20, -10, 7, 0, -77, 74, 11, 1, 3, -15};

	/**
	 * Only stores its arguments; no check runs until the task is executed.
	 */
	public AdSetupTask(Context context, AdCallback<Boolean> callback, ListenerProxy listener) {
		this.context = context;
		this.callback = callback;
		this.messages = new StringBuilder();
		this.listener = listener;
	}

	/**
	 * Starts at true and sets false on each failed check, but keeps going so that one run reports
	 * every problem. The outer catch only logs, so an unexpected exception leaves ret at whatever
	 * it held at that point.
	 */
	private Boolean runChecks() {
		Boolean ret = true;
		try {

			try {
				int appId = AdConfig.getAppId();
				String apiKey = AdConfig.getApiKey();
				// Any id below 100, including zero and negatives, is rejected before the key is
				// looked at.
				if (appId == 0 || appId < 100) {
					throw new IllegalArgumentException(decode(stringTable[578], -stringTable[2], 1040));
				} else if (apiKey == null || apiKey.isEmpty()) {
					// key is 131, so key >>> 1 passes 65 here.
					throw new IllegalArgumentException(decode(key >>> 1, -stringTable[2], stringTable[1228]));
				}

				DeviceInfo.setAppId("" + appId);
				DeviceInfo.setApiKey("" + apiKey);

				// commit() writes synchronously, which is acceptable on this background thread,
				// and its success becomes ret when no exception occurs.
				SharedPreferences prefs = context.getSharedPreferences(decode(-stringTable[515], stringTable[15], 657), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(decode(stringTable[15], stringTable[15], 560), appId);
				editor.putString(decode(stringTable[15] - 1, -stringTable[302], key | 0x260), apiKey);
				ret = editor.commit();

			}
			catch (IllegalArgumentException ex) {
				// Config errors go to the listener through publishProgress, which runs
				// onProgressUpdate on the UI thread; the permission and manifest checks below
				// still run.
				publishProgress(new String[]{ex.getMessage()});
				ret = false;
			}catch (Exception ex1) {
				// Unexpected failures here are only logged and never reach the listener or the
				// dialog.
				AdLog.errorWithException(decode(stringTable[78], -stringTable[2], 926), ex1); 
				ret = false;
			}

			// key | 0x450 is 0x83 | 0x450 = 0x4D3, which is 1235. Each missing permission below is
			// reported on its own, so four missing permissions give four lines.
			boolean firstPermissionGranted = hasPermission(context, decode(key >>> 1, stringTable[15], key | 0x450));
			boolean secondPermissionGranted = hasPermission(context, decode(-stringTable[85], stringTable[15], 120));
			boolean thirdPermissionGranted = hasPermission(context, decode(-stringTable[662], stringTable[15], 300));
			boolean fourthPermissionGranted = hasPermission(context, decode(-stringTable[662], stringTable[15], 616));

			if (!firstPermissionGranted) {
				ret = false;
				publishProgress(new String[]{decode(stringTable[39], stringTable[15], 734)});
			}
			if (!secondPermissionGranted) {
				ret = false;
				publishProgress(new String[]{decode(stringTable[11], stringTable[15], 260)});
			}
			if (!thirdPermissionGranted) {
				ret = false;
				publishProgress(new String[]{decode(stringTable[66], stringTable[15], 1131)});
			}
			if (!fourthPermissionGranted) {
				ret = false;
				publishProgress(new String[]{decode(stringTable[66], stringTable[15], 1017)});
			}

			try {
				// If this class is not on the classpath, ClassNotFoundException jumps to its catch
				// below and skips both the meta-data check and the advertising id lookup.
				Class.forName(decode(stringTable[846], stringTable[9] + 1, key | 0x28));
				// GET_META_DATA is needed for info.metaData to be filled in; it is still null when
				// the manifest declares no meta-data.
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = info.metaData;
				Object metaEntry = bundle != null ? bundle.get(decode(-stringTable[70], stringTable[9] + 1, 492)) : null;
				String metaValue = metaEntry != null ? metaEntry.toString() : null;
				// A missing entry, an empty string or one particular decoded value are all
				// reported as an error.
				if (metaValue == null || metaValue.equals("") || metaValue.equals(decode(91, -stringTable[812], key | 0x450))) {
					publishProgress(new String[]{decode(-stringTable[592], stringTable[9] + 1, 841)});
					ret = false;
				}

				String advertisingId = "";
				Boolean limitAdTracking = true;
				try {
					// getAdvertisingIdInfo blocks and throws IllegalStateException on the main
					// thread, which is why this runs in doInBackground.
					switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)) {
						case ConnectionResult.SUCCESS:
							final AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
							advertisingId = idInfo.getId();
							limitAdTracking = idInfo.isLimitAdTrackingEnabled();
							// The id and tracking flag are stored only on SUCCESS. Other statuses
							// just put a status label in advertisingId, and limitAdTracking stays at its
							// default of true.
							DeviceInfo.setAdvertisingId(advertisingId);
							DeviceInfo.setLimitAdTracking(limitAdTracking);
							break;
						// These non-success statuses only put a status label into advertisingId
						// and do not change ret.
						case ConnectionResult.SERVICE_MISSING:
							advertisingId = decode(-stringTable[97], stringTable[90], 1332);
							break;
						case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
							advertisingId = decode(61, stringTable[90], 410);
							break;
						case ConnectionResult.SERVICE_DISABLED:
							advertisingId = decode(76, stringTable[90], 1318);
							break;
						case ConnectionResult.SERVICE_INVALID:
							advertisingId = decode(-stringTable[97], stringTable[90], stringTable[90] | 0x186);
							break;
						// Any other status leaves advertisingId empty.
						default:
							break;
					}                       
					new StringBuilder().append(decode(stringTable[98] + 1, -stringTable[302], 576)).append(advertisingId);
					AdLog.noOp();
					new StringBuilder().append(decode(stringTable[217], -stringTable[302], stringTable[4])).append(limitAdTracking);
					AdLog.noOp();
				} catch (final IOException e) {
					AdLog.warnWithException(decode(stringTable[124], -stringTable[152], 749), e);
				} catch (final GooglePlayServicesNotAvailableException e) {
					AdLog.warnWithException(decode(-stringTable[85], -stringTable[85] | 8, 787), e);
				} catch (final IllegalStateException e) {
					AdLog.warnWithException(decode(stringTable[217], -stringTable[152], 380), e);
				} catch (final GooglePlayServicesRepairableException e) {
					AdLog.warnWithException(decode(-stringTable[302], 61, -stringTable[100]), e);
				}catch (Exception ex1) {
					AdLog.warnWithException(decode(-stringTable[393], -stringTable[2], 1177), ex1);
				}

			} catch (ClassNotFoundException cnf) {
				// A missing class is reported to the listener and fails the check.
				ret = false;
				publishProgress(new String[]{decode(-stringTable[393], -stringTable[393] | 0x10, 887)});
			} catch (PackageManager.NameNotFoundException nnf) {
				ret = false;
				publishProgress(new String[]{decode(-stringTable[996], -stringTable[996] | 0x41, 1302)});
			} catch (Exception ex1) {
				AdLog.errorWithException(decode(stringTable[44], -stringTable[2], 556), ex1); 
				ret = false;
			}

			// Each activity not declared in the manifest produces a line made of its simple class
			// name followed by a decoded suffix.
			boolean hasAdActivity = DeviceInfo.isActivityDeclared(context, AdActivity.class);
			if (!hasAdActivity) {
				publishProgress(new String[]{AdActivity.class.getSimpleName() + decode(stringTable[78], stringTable[744], 449)});
				ret = false;
			}
			boolean hasBrowserActivity = DeviceInfo.isActivityDeclared(context, BrowserActivity.class);
			if (!hasBrowserActivity) {
				publishProgress(new String[]{BrowserActivity.class.getSimpleName() + decode(stringTable[78], stringTable[744], 449)});
				ret = false;
			}

		} catch (Exception ex) {
			// Catch-all that only logs; ret is deliberately not reset here.
			AdLog.errorWithException(decode(60, -stringTable[2], 1366), ex); 
		}
		return ret;
	}

	/**
	 * Uses checkCallingOrSelfPermission, so it returns true only for an explicit
	 * PERMISSION_GRANTED; any exception is logged and counted as not granted.
	 */
	private static boolean hasPermission(Context context, String permission) {
		try {
			return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception ex) { AdLog.logQuietly(permission, ex); }

		return false;
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		// The cast works because every publishProgress call passes a String[], which the varargs
		// call hands over unchanged as values.
		String[] progress = (String[]) values;
		try {
			// Only the first element is used, and empty texts are skipped; a null element would
			// throw and be logged quietly.
			if (progress != null && !progress[0].isEmpty()) {
				listener.onIntegrationError(""+progress[0]);
				// The pre-increment numbers lines from 1, so the third error reported becomes "3"
				// + separator + text + line ending.
				messages.append("" + ++errorCount + decode(90, 48, 1303) + progress[0] + decode(91, stringTable[66], stringTable[66] | 0x537));
			}
		} catch (Exception ex) { AdLog.logQuietly(decode(-stringTable[2], -stringTable[2], 1209), ex); }
	}

	@Override
	protected final void onPostExecute(Object result) {
		// runChecks only ever assigns true, false or commit()'s result, so check is never null and
		// unboxing it below does not throw.
		Boolean check = (Boolean) result;
		try {
			if (check) {
				// Created only after a fully successful check; the instance is not kept.
				new DeviceReporter(context);
			}

			if (callback != null) {
				// The callback is called on failure as well as success, with the same flag.
				callback.onResult(check);
			}

			final boolean showErrorDialog = AdConfig.isShowErrorDialog();
			// The dialog needs both the config switch and at least one recorded error.
			if (showErrorDialog && messages.length() > 0) {

				if (dialog == null || !dialog.isShowing()) {
					final String msg = messages.toString();
					// AlertDialog needs an Activity context; any other context logs a warning and
					// clears the static reference.
					if (context instanceof Activity) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(decode(-stringTable[152], -stringTable[302], stringTable[66]));
						builder.setMessage(msg);
						builder.setIcon(android.R.drawable.ic_dialog_alert);
						builder.setCancelable(true);
						builder.setPositiveButton(decode(stringTable[9], stringTable[26], 1335), new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public final void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
						// Builder.setOnDismissListener exists only from API 17, which is what
						// SDK_INT > JELLY_BEAN (16) selects.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
							builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public final void onDismiss(DialogInterface dialog) {
									dialog.dismiss();
								}
							});
						}

						// show() returns the dialog it created; storing it in the static field is
						// what makes the isShowing check above work.
						dialog = builder.show();
					} else {
						AdLog.warning(decode(61, -stringTable[302], 360));
						dialog = null;
					}
				} else {
					decode(-stringTable[152], -stringTable[2], 644);
					AdLog.noOp();
				}

			}
		} catch (Exception ex) {
			AdLog.logQuietly(decode(61, -stringTable[2], 330), ex);
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Runs on the worker thread; the Boolean from runChecks becomes the Object passed to
		// onPostExecute.
		return runChecks();
	}

	/**
	 * Rebuilds a string from stringTable: the output has 92 - length bytes, the first byte is seed
	 * + 10, and reading starts at index 1369 - poz. For example, length 80 and poz 1040 give 12
	 * bytes, with deltas read from indices 330 through 340.
	 */
	private static String decode(int length, int seed, int poz){
		byte[] table = stringTable;
		int index = 0;
		int value = seed + 10;
		// length must be at most 91: 92 gives a zero-size array whose first write throws, and
		// larger values give a negative size.
		int lastIndex = 92 - length;
		// The start must satisfy 1369 - poz + (92 - length) - 1 < stringTable.length, or the delta
		// read goes out of bounds.
		int cursor = 1369 - poz;
		byte[] bArr = new byte[lastIndex];
		lastIndex--;
		int previous = 0;
		int step = 0;
		boolean switcher;
		if (table == null) {
			previous = lastIndex;
			step = cursor;
			switcher = false;
		} else {
			switcher = true;
		}
		while(true){
			if(switcher){
				bArr[index] = (byte) value;
				++cursor;
				if(index == lastIndex){
					// The high-byte constructor maps each byte to the char (b & 0xff); intern()
					// returns the shared canonical instance.
					return new String(bArr, 0).intern();
				}
				previous = value;
				++index;
				step = table[cursor];
				switcher = false;
				continue;
			}
			// each byte is the previous one plus the table delta minus one
			value = previous + step - 1;
			switcher = true;
		}

	}

	/**
	 * Read by runChecks to derive decode arguments, for example key >>> 1 = 65 and key | 0x260 =
	 * 0x2E3 = 739.
	 */
	private static int key=131;
}
