/*
 * Holds the integrator's settings in static fields, so one configuration is shared by the whole
 * process. Setters overwrite with no checks, and getters return whatever was last set, which is 0,
 * false or null before any call. BannerRequest reads the placement id each time it builds a
 * request. The two package-private switches return constants and read no state.
 */
package com.obsanix.ads;

/**
 * The integrator's settings: app id, API key, test mode, placement id and the listener.
 */
public final class AdConfig {

	/**
	 * AdLauncher and AdResponseHandler pass these values to AdActivity.newIntent to choose the
	 * screen it opens.
	 */
	public enum AdType {
		smartwall, overlay, appwall, video, interstitial
	}

	private static int appId;
	private static String apiKey;
	private static boolean testMode;
	private static int placementId;
	/**
	 * There is only one listener slot, so setting a new listener replaces the old one.
	 */
	private static AdListener adListener;

	public static void setAppId(int appId) {
		AdConfig.appId = appId;
	}

	public static int getAppId() {
		return appId;
	}

	public static void setApiKey(String apiKey) {
		AdConfig.apiKey = apiKey;
	}

	public static String getApiKey() {
		return apiKey;
	}

	public static void setTestMode(boolean testMode) {
		AdConfig.testMode = testMode;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static void setPlacementId(int placementId) {
		AdConfig.placementId = placementId;
	}

	public static int getPlacementId() {
		return placementId;
	}

	public static void setAdListener(AdListener adListener) {
		AdConfig.adListener = adListener;
	}

	public static AdListener getAdListener() {
		return adListener;
	}

	/**
	 * Off: the MoPub interstitial never shows a cached ad, so every answer is shown when it arrives.
	 */
	static boolean isCachingEnabled() {
		return false;
	}

	/**
	 * Off: integration errors reach the listener only.
	 */
	static boolean isShowErrorDialog() {
		return false;
	}
}
