/*
 * Keeps the ad SDK's persistent state in SharedPreferences: an enabled flag, cached ad json per ad
 * type with a two-hour expiry, a video url, a smartwall flag, and next-call timestamps for
 * regular, video and 360 ads. Every preference file name and key comes from decodeString, and
 * equal arguments always yield the same string. Subclasses implement starting, showing and parsing
 * ads. The constructor stores the context in a static field that the instance methods and the 360
 * methods read, so an instance must be built before those are called.
 */
package com.obsanix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * <p>
 * Base class for the ad handlers: keeps the cached ad json and the next ad
 * call times in the shared preferences.
 * </p>
 *
 */
abstract class AdCache {

	/**
	 * Source bytes for decodeString: each decoded string is a running sum over a slice of this
	 * table, starting at index s + 4.
	 */
	private final static byte[] encodedBytes = new byte[] { 125, 113, 106, -64,
			-13, 0, 9, -33, 25, -13, 16, 1, -30, 9, 10, -1, -16, 6, -44, 68,
			8, -14, 0, 9, -8, -2, -43, -27, 50, -22, 1, 10, 3, -12, 5, -2, -79,
			78, -13, -1, 17, -4, -1, -14, -2, -69, 86, -16, 0, 2, -8, -70, 68,
			8, -14, 0, 9, -4, 4, -8, -72, 82, -16, 6, -14, -6, 0, 9, -17, 1, 2,
			-6, 3, -3, 10, -1, 22, 18, -5, -85, 53, 18, -6, 0, 9, -80, 64, 2,
			-69, 64, 2, -69, 66, -3, 10, -1, -77, 83, -12, 3, -9, -44, -27, 22,
			18, -5, -85, 50, 25, -13, 16, 1, -85, 54, 9, 10, -1, -77, 64, 2,
			-69, 66, -3, 10, -1, -77, 83, -12, 3, -9, -44, -27, -27, 0, -20, 16,
			1, 10, -12, -12, 3, -9, 29, 1, 4, -4, -70, 68, 18, -9, -8, 8, -14,
			-2, -43, -27, -14, -6, 0, 9, -17, 21, -4, -7, -2, 12, -1, -10, 12,
			-64, 2, -7, 46, 1, 2, -6, 3, -3, 10, -1, 0, -20, 16, 1, -33, 20, 3,
			-9, -16, 6, -28, 33, -14, 0, 12, 43, -2, 5, -16, 18, -5, -85, 66,
			-3, 12, -79, 77, 0, 4, -85, 65, 2, -70, 77, 6, -10, -1, -63, 22, 18,
			-5, -85, 33, 30, 12, -1, -10, 12, -83, 18, 2, -7, -17, 64, 2, -69,
			66, -3, 10, -1, -77, 83, -12, 3, -9, -44, -27, -10, 18, -5, -22, 1,
			2, -6, 3, -3, 10, -1, -16, 6, -7, 40, -14, 0, 9, -8, -2, -3, 1, 4,
			-4, -7, 16, 1, -14, 0, -12, 3, -9, 25, -22, 17, 0, 32, 6, -8, 14,
			-12, 4, -8, -72, 73, 8, -5, -2, -53, -27 };
	/**
	 * Base value combined with bit operations to form decodeString arguments.
	 */
	private static int decodeKey = 208;

	
	
	/**
	 * Positions of the ads shown at the top or bottom of the screen.
	 */
	protected static int PLACEMENT_BOTTOM = 12, PLACEMENT_TOP = 10;
	
	/**
	 * This is the shared preference cache name.
	 */
	private final static String
			AD_CACHING = "cache_pref";
	 
	/**
	 * This is the android context, ie- a reference to the activity that created the object.
	 */
	protected static Context context;
	/**
	 * Static, so one value is shared by every handler and read or written through the two
	 * accessors below.
	 */
	private static boolean isEulaShowing = false;

	protected static void setEulaShowing(boolean isEulaShowing) {
		
		AdCache.isEulaShowing = isEulaShowing;
	}
	protected static boolean isEulaShowing(){
		return isEulaShowing;
	}

	/**
	 * @param context
	 * @throws NullPointerException
	 */
	protected AdCache(Context context) throws NullPointerException {
		
		// Checked before assignment so this constructor never sets the shared context to null; the
		// exception message comes from decodeString.
		if (context == null)
			throw new NullPointerException(decodeString(191, encodedBytes[76], encodedBytes[6]));
		
		// The field is static, so each new handler replaces the context used by every existing
		// instance.
		AdCache.context = context;
	}

	
	/**
	 * Subclass hooks: starting and showing interstitials, adding and removing the 360 banner on an
	 * activity, and parsing fetched json.
	 */
	public abstract void startInterstitialAd(AdConfig.AdType adType);
	public abstract void start360BannerAd(Activity activity);
	public abstract void remove360BannerAd(Activity activity);
	public abstract void showCachedAd(AdConfig.AdType adType) throws Exception;
	protected abstract void parseAdJson(String json);
	

	
	/**
	 * Returns the stored flag, or false when the key is missing or any exception occurs;
	 * exceptions are logged, not rethrown.
	 */
	public static boolean isSDKEnabled(Context context) {
		
		try {
			SharedPreferences prefs = context.getSharedPreferences(
					decodeString(184, encodedBytes[17], 57), Context.MODE_PRIVATE);
			if(prefs!=null && !prefs.equals(null))
			if (prefs.contains(decodeString(decodeKey | 0x2e, encodedBytes[20], encodedBytes[8])))
				return prefs.getBoolean(decodeString(decodeKey | 0x2e,
						encodedBytes[20], encodedBytes[8]), false);

			return false;
		} catch (Exception ex) {
			AdLog.errorWithException(decodeString(encodedBytes[8] - 1, 35, encodedBytes[165] - 1), ex);
		}
		
		return false;
	}

	/**
	 * Writes true only when no value is stored yet, so an earlier explicit enableSDK(context,
	 * false) is kept.
	 */
	protected static void enableSDK(Context context) {
		
		SharedPreferences prefs = context.getSharedPreferences(
				decodeString(184, encodedBytes[17], 57), Context.MODE_PRIVATE);
		if(prefs!=null && prefs.contains(decodeString(decodeKey | 0x2e,
				encodedBytes[20], encodedBytes[8])))
			return;

		enableSDK(context, true);
	}

	/**
	 * <p>
	 * Stores whether the SDK is enabled.
	 * </p>
	 * 
	 * @param context
	 * @param enable
	 */
	public static void enableSDK(Context context, boolean enable) {
		
		// commit writes synchronously; a failure is printed and swallowed, so callers cannot tell
		// whether the flag was saved.
		try {
			SharedPreferences prefs = context.getSharedPreferences(
					decodeString(184, encodedBytes[17], 57), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(decodeString(decodeKey | 0x2e, encodedBytes[20], encodedBytes[8]),
					enable);
			editor.commit();
			AdLog.info(decodeString(encodedBytes[165], encodedBytes[165] - 1, encodedBytes[8]) + enable);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Saves the json string of the given ad type in the cache preferences,
	 * together with its expiry time (two hours from now).
	 * </p>
	 * 
	 * @param adType
	 * @param adJson
	 */
	protected boolean saveJson(AdConfig.AdType adType, String adJson) throws Exception {
		
		SharedPreferences.Editor editor = context.getSharedPreferences(
				decodeString(263, encodedBytes[20], encodedBytes[20] | 0x21), Context.MODE_PRIVATE).edit();
		editor.putString(adType.toString(), adJson);
		// 7200000 ms is two hours; for example, saving at time T gives an expiry of T + 7200000.
		long expiryTime = System.currentTimeMillis()	+ 7200000L;
		// The expiry key is a decoded prefix plus the ad type name, so each type keeps its own
		// expiry next to its json, which is stored under the bare type name.
		editor.putLong(decodeString(272, encodedBytes[49], encodedBytes[49] | 0x38) + adType, expiryTime);
		return editor.commit();
	}

	
	/**
	 * <p>
	 * Saves the video ad json and the video url in the cache preferences,
	 * together with the expiry time (two hours from now).
	 * </p>
	 * 
	 * @param adJson
	 * @param videoAdJson
	 */
	protected boolean saveVideoJson(String adJson, String videoAdJson) throws Exception {
		
		SharedPreferences.Editor editor = context.getSharedPreferences(
				decodeString(263, encodedBytes[20], encodedBytes[20] | 0x21), Context.MODE_PRIVATE).edit();

		editor.putString(AdConfig.AdType.video.toString(), adJson);
		// The video url goes under its own key, so deleteVideoJson must remove it separately.
		editor.putString(decodeString(152, -encodedBytes[163], 60), videoAdJson);
		
		long expiryTime = System.currentTimeMillis() + 7200000L;
		editor.putLong(decodeString(272, encodedBytes[49], encodedBytes[49] | 0x38) + AdConfig.AdType.video.toString(),
				expiryTime);

		return editor.commit();
	}

	
	/**
	 * Returns null when nothing is cached and does not check expiry; isAdAvailable performs the
	 * expiry check.
	 */
	protected String getJson(AdConfig.AdType adType) throws NullPointerException{
		
		SharedPreferences preferences = context.getSharedPreferences(
				decodeString(263, encodedBytes[20], encodedBytes[20] | 0x21), Context.MODE_PRIVATE);
		return preferences.getString(adType.toString(), null);
	}
	
	protected String[] getVideoAdJson() throws Exception{
		
		SharedPreferences preferences = context.getSharedPreferences(
				decodeString(263, encodedBytes[20], encodedBytes[20] | 0x21), Context.MODE_PRIVATE);
		// Element 0 is the video json and element 1 the video url; either is null when absent.
		return new String[]{preferences.getString(AdConfig.AdType.video.toString(), null),preferences.getString(decodeString(152, -encodedBytes[163], 60), null)};
	}

	
	protected void deleteJson(AdConfig.AdType adType) throws Exception{
		
		SharedPreferences.Editor editor = context.getSharedPreferences(
				decodeString(263, encodedBytes[20], encodedBytes[20] | 0x21), Context.MODE_PRIVATE).edit();
		editor.remove(adType.toString());
		editor.remove(decodeString(272, encodedBytes[49], encodedBytes[49] | 0x38)+ adType.toString());
		// editor.commit() runs while this string is built, so the two removals are written here.
		String editorStatus = decodeString(279, -encodedBytes[4], encodedBytes[14])+ adType + decodeString(decodeKey & 0x3a0, encodedBytes[5], encodedBytes[5])+ editor.commit();
		AdLog.noOp();
	}

	
	protected void deleteVideoJson() throws Exception{
	
		SharedPreferences.Editor editor = context.getSharedPreferences(
				decodeString(263, encodedBytes[20], encodedBytes[20] | 0x21), Context.MODE_PRIVATE).edit();
		editor.remove(AdConfig.AdType.video.toString());
		editor.remove(decodeString(152, -encodedBytes[163], 60));
		editor.remove(decodeString(272, encodedBytes[49], encodedBytes[49] | 0x38)
				+ AdConfig.AdType.video.toString());
		editor.commit();
	}

	
	/**
	 * The smartwall flag lives in the same file as the cached json, so the expiry cleanup in
	 * isAdAvailable can reset it.
	 */
	protected void setSmartWallAd(boolean isSmartWall) throws NullPointerException {

			SharedPreferences.Editor editor = context
					.getSharedPreferences(decodeString(263, encodedBytes[20], encodedBytes[20] | 0x21),
							Context.MODE_PRIVATE).edit();
			editor.putBoolean(decodeString(encodedBytes[5], (encodedBytes[5] | 11), 58),
					isSmartWall);
			editor.commit();		
	}

	protected boolean isSmartwallAd() throws NullPointerException{
		
			SharedPreferences preferences = context.getSharedPreferences(
					decodeString(263, encodedBytes[20], encodedBytes[20] | 0x21), Context.MODE_PRIVATE);
			return preferences.getBoolean(decodeString(encodedBytes[5], (encodedBytes[5] | 11), 58), false);		
	}
	
	/**
	 * Returns true only when caching is enabled, the json is non-empty and its expiry is still in
	 * the future. With caching disabled it returns false and changes nothing. A missing expiry
	 * reads as 0, so it counts as expired.
	 */
	protected boolean isAdAvailable(AdConfig.AdType adType) throws NullPointerException, Exception{
				
		if (AdConfig.isCachingEnabled()){
			
			SharedPreferences preferences = context.getSharedPreferences(
					decodeString(263, encodedBytes[20], encodedBytes[20] | 0x21), Context.MODE_PRIVATE);
			
			String cache = preferences.getString(adType.toString(), null);
			long expiryTime = preferences.getLong(decodeString(272, encodedBytes[49], encodedBytes[49] | 0x38) + adType, 0);

					
			if (cache == null || cache.equals(""))
				return false;

			// Strictly greater: with json saved at T, a check at T + 3600000 returns true, but a
			// check at exactly T + 7200000 falls through to cleanup.
			if (expiryTime > System.currentTimeMillis()){
				return true;
			}

			AdLog.warning(decodeString(138, -encodedBytes[4], encodedBytes[6])	+ adType);

			// Expired: clear the cached entries of this ad type
			switch (adType) {				
				// Both branches remove the smartwall json and clear the flag; when the json
				// contains the decoded marker, the video json, url and expiry are removed too.
				case smartwall:
				
					if(cache.contains(decodeString(275, encodedBytes[32], encodedBytes[49]))){
						deleteJson(adType);
						deleteVideoJson();
						setSmartWallAd(false);
					}
					else{
						deleteJson(adType);
						setSmartWallAd(false);
					}
					break;
					
				// Video entries are cleared by deleteVideoJson, which removes the json, the url
				// and the expiry together.
				case video:
					
					deleteVideoJson();				
					break;
					
				// Other types lose their json and their expiry key.
				default:
					
					deleteJson(adType);
			}
		}
		
		return false;
	}

	/**
	 * Stores the earliest time for the next ad call in a file separate from the json cache.
	 */
	protected static void setNextAdCallTime(Context context) throws NullPointerException {
		
		SharedPreferences.Editor editor = context.getSharedPreferences(decodeString(decodeKey | 0x23, encodedBytes[14], decodeKey >>> 2),
				Context.MODE_PRIVATE).edit();

		// 10000 ms is ten seconds; for example, calling at T stores T + 10000 and logs it as a
		// date.
		long nextCallTime = 10000L + System.currentTimeMillis();

		editor.putLong(decodeString(176, -encodedBytes[163], 57), nextCallTime);
		editor.commit();
		AdLog.info(decodeString(99, -encodedBytes[190], encodedBytes[185])+ new Date(nextCallTime).toString());
	}

	/**
	 * Returns 0 when never set, so any current time is already past it.
	 */
	protected static long getNextAdCallTime(Context context) throws NullPointerException {
		
		SharedPreferences preferences = context.getSharedPreferences(decodeString(decodeKey | 0x23, encodedBytes[14], decodeKey >>> 2), Context.MODE_PRIVATE);
		return preferences.getLong(decodeString(176, -encodedBytes[163], 57), 0);
	}
	
	/**
	 * Uses the same key string as the regular call time but a different file, so the two
	 * timestamps do not overwrite each other.
	 */
	protected void setNextVideoAdCall() throws NullPointerException {

		SharedPreferences.Editor editor = context.getSharedPreferences(
				decodeString(60, encodedBytes[165] - 1, 60), Context.MODE_PRIVATE)
				.edit();
		// 1000 * 30 is thirty seconds; for example, calling at T stores T + 30000.
		long nextCallTime = System.currentTimeMillis() + 1000 * 30;
		editor.putLong(decodeString(176, -encodedBytes[163], 57), nextCallTime);
		String nextCallMessage = decodeString(-encodedBytes[60], encodedBytes[8] + 1, encodedBytes[185])+ new Date(nextCallTime).toString();
		AdLog.noOp();
		editor.commit();
	}

	/**
	 * Reads through the context passed in, while setNextVideoAdCall writes through the static
	 * field; both name the same file and key.
	 */
	protected long getNextVideoAdCallTime(Context context) throws NullPointerException {
		
		SharedPreferences preferences = context
				.getSharedPreferences(decodeString(60, encodedBytes[165] - 1, 60),
						Context.MODE_PRIVATE);
		return preferences.getLong(decodeString(176, -encodedBytes[163], 57), 0);
	}
	
	/**
	 * Returns the commit result; it stays false when the context is null or any exception is
	 * thrown, and exceptions are dropped silently.
	 */
	protected boolean setNext360AdCallTime() {
		
		boolean committed = false;
		
		try {
			if (context != null) {
				SharedPreferences.Editor editor = context.getSharedPreferences(
						decodeString(160, encodedBytes[10] - 1, encodedBytes[261]), Context.MODE_PRIVATE)
						.edit();
				// Ten seconds, as for regular ads, but stored under a separate file and key.
				long nextCallTime = 10000L + System.currentTimeMillis();

				editor.putLong(decodeString(129, encodedBytes[20], encodedBytes[8]), nextCallTime);
				committed = editor.commit();
				AdLog.info(decodeString(decodeKey | 6, -encodedBytes[190], encodedBytes[185])+ new Date(nextCallTime).toString());
			}
			
		} catch (Exception ex) {
		}
		return committed;
	}

	/**
	 * Returns 0 when the context is null or nothing has been stored.
	 */
	protected long getNext360AdCallTime() {
		
		long nextCallTime = 0;
		SharedPreferences preferences = null;

		if (context != null) {
			preferences = context.getSharedPreferences(
					decodeString(160, encodedBytes[10] - 1, encodedBytes[261]),
					Context.MODE_PRIVATE);
			if (preferences != null) {

				nextCallTime = preferences.getLong(decodeString(129, encodedBytes[20], encodedBytes[8]), 0);
			}
		}
		return nextCallTime;
	}

	/**
	 * Builds a string of r + 2 characters: starts at o + 58 and adds
	 * encodedBytes[s + 4 + k] + 1 for each following character.
	 */
    private static String decodeString(int s, int r, int o) {
		// The result has r + 2 characters, so r must be at least -1; smaller values fail on array
		// creation or on the first write.
		int rr = r + 2;
		o = o + 58;
		byte b[] = encodedBytes;
		int ss = s + 4;
		int i = 0;
		byte c[] = new byte[rr];
		// rr becomes the last index, r + 1, and the loop returns right after writing it.
		rr--;
		int n = 0;
		int p = 0;
		boolean bl;
		if (b == null) {
		n = o;
		p = ss;
		bl = false;
		} else {
		bl = true;
		}
		// The loop alternates between writing the current value and advancing it: character k (k ≥
		// 1) equals character k-1 plus encodedBytes[s + 3 + k] plus 1. Indices s + 4 through s + 4
		// + r are read, and all of them must lie inside the table.
		while (true) {
		if (bl) {
		// The cast keeps the low 8 bits, so sums that overflow a byte wrap around.
		c[i] = (byte) o;
		if (i++ == rr)
		return new String(c, 0).intern();
		n = o;
		p = b[ss];
		bl = false;
		} else {
		ss++;
		// Worked with r = 1: the result has three chars, c0 = o + 58, c1 = c0 + b[s+4] + 1, c2 =
		// c1 + b[s+5] + 1.
		o = n + p + 1;
		bl = true;
		}
		}
		}
}
