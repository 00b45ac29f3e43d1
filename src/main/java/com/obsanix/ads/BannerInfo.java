/*
 * load() parses one ad-server answer into fields and must run before any getter, because the
 * constructor only keeps the JSON. Missing or null keys become 0, "", false or empty arrays
 * through string() and strings(), while a present value of the wrong type throws JSONException.
 * Event addresses are kept in a synchronized map, so each event can be taken once and then reads
 * as "". The static size helpers pick tablet or phone dimensions by screen layout.
 */
package com.obsanix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banner of one answer of the ad server, read by load(). The banner type and the error code
 * and message are read under the keys that BannerRequest reads them by. The other keys:
 * <ul>
 * <li>width, height: the banner's size in dp (0 when missing; AbstractAdView then applies its
 * minimum).</li>
 * <li>html: the banner's HTML. urls: an array of addresses; the first is the page of a URL banner
 * or the resource of an image or embedded banner.</li>
 * <li>content_type: 4 loads the first url as a page, another positive type shows the html, 0 shows
 * the resource as an image or, for an embed ad_type, embedded (element_id, embed_base,
 * embed_value_1, embed_value_2).</li>
 * <li>tap_action, click_url, action_target, action_subject: what a tap on a type 0 banner does.</li>
 * <li>impression_trackers, click_trackers: arrays of addresses fired once.</li>
 * <li>events: an object from event type (14 impression, 13 click, 89 error) to the address that
 * reports it.</li>
 * <li>direct_click: a click opens its target itself instead of through the click event address.
 * error_reporting: event 89 is sent.</li>
 * </ul>
 * An answer that carries an error code (other than 0) makes load() throw IOException.
 */
final class BannerInfo {
	private final JSONObject json;
	private String bannerType;
	private int width;
	private int height;
	private String html;
	private List<String> urls;
	private int errorCode;
	private String errorMessage;
	private int contentType;
	private String adType;
	private String elementId;
	private String embedBase;
	private String firstEmbedValue;
	private String secondEmbedValue;
	private String tapAction;
	private String clickUrl;
	private String actionTarget;
	private String actionSubject;
	private String[] impressionTrackers;
	private String[] clickTrackers;
	/** Event addresses by event type; a sent event is removed. */
	private final HashMap<Integer, String> eventUrls = new HashMap<Integer, String>();
	private boolean directClick;
	private boolean errorReportingEnabled;

	BannerInfo(Activity activity, JSONObject json) {
		this.json = json;
	}

	void load() throws IOException, JSONException {
		// The error is read first, so an error answer throws before any banner field is read.
		// errorCode and errorMessage stay set after the throw, which lets BannerRequest report
		// them.
		errorCode = json.isNull(BannerRequest.errorCodeKey()) ? 0 : json.getInt(BannerRequest.errorCodeKey());
		errorMessage = string(BannerRequest.errorMessageKey());
		if (errorCode != 0) {
			throw new IOException(errorMessage);
		}
		bannerType = string(BannerRequest.bannerTypeKey());
		width = json.isNull("width") ? 0 : json.getInt("width");
		height = json.isNull("height") ? 0 : json.getInt("height");
		html = string("html");
		// Arrays.asList gives a fixed-size list backed by the array. A missing "urls" therefore
		// gives an empty list, not null, which getResourceUrl depends on.
		urls = Arrays.asList(strings("urls"));
		contentType = json.isNull("content_type") ? 0 : json.getInt("content_type");
		adType = string("ad_type");
		elementId = string("element_id");
		embedBase = string("embed_base");
		firstEmbedValue = string("embed_value_1");
		secondEmbedValue = string("embed_value_2");
		tapAction = string("tap_action");
		clickUrl = string("click_url");
		actionTarget = string("action_target");
		actionSubject = string("action_subject");
		impressionTrackers = strings("impression_trackers");
		clickTrackers = strings("click_trackers");
		// Every name in "events" must be a decimal integer. A name such as "click" makes
		// Integer.valueOf throw NumberFormatException, which load does not declare.
		if (!json.isNull("events")) {
			JSONObject events = json.getJSONObject("events");
			// names() returns null for an empty object, and the loop condition covers that case.
			JSONArray types = events.names();
			for (int i = 0; types != null && i < types.length(); i++) {
				eventUrls.put(Integer.valueOf(types.getString(i)), events.getString(types.getString(i)));
			}
		}
		// A flag that is absent or null reads as false.
		directClick = !json.isNull("direct_click") && json.getBoolean("direct_click");
		errorReportingEnabled = !json.isNull("error_reporting") && json.getBoolean("error_reporting");
	}

	private String string(String key) throws JSONException {
		// isNull is true both for a missing key and for JSON null, so both give "".
		return json.isNull(key) ? "" : json.getString(key);
	}

	private String[] strings(String key) throws JSONException {
		JSONArray array = json.isNull(key) ? new JSONArray() : json.getJSONArray(key);
		String[] values = new String[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.getString(i);
		}
		return values;
	}

	String getBannerType() {
		return bannerType;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	String getHtml() {
		return html;
	}

	List<String> getUrls() {
		return urls;
	}

	int getErrorCode() {
		return errorCode;
	}

	String getErrorMessage() {
		return errorMessage;
	}

	/** The page address of a URL banner (type 4), else the html. */
	String getAdContent() {
		// For example, content_type 4 with urls ["a","b"] returns "a", while content_type 1
		// returns html even when urls is set.
		return contentType == 4 ? getResourceUrl() : html;
	}

	int getContentType() {
		return contentType;
	}

	String getAdType() {
		return adType;
	}

	String getElementId() {
		return elementId;
	}

	String getResourceUrl() {
		// Only the first address is used, and an empty list gives "".
		return urls.isEmpty() ? "" : urls.get(0);
	}

	String getEmbedBase() {
		return embedBase;
	}

	String getFirstEmbedValue() {
		return firstEmbedValue;
	}

	String getSecondEmbedValue() {
		return secondEmbedValue;
	}

	String getTapAction() {
		return tapAction;
	}

	String getClickUrl() {
		return clickUrl;
	}

	String getActionTarget() {
		return actionTarget;
	}

	String getActionSubject() {
		return actionSubject;
	}

	String[] getImpressionTrackers() {
		return impressionTrackers;
	}

	/**
	 * The array is stored as given and is not copied.
	 */
	void setImpressionTrackers(String[] trackers) {
		impressionTrackers = trackers;
	}

	String[] getClickTrackers() {
		return clickTrackers;
	}

	void setClickTrackers(String[] trackers) {
		clickTrackers = trackers;
	}

	/** The address that reports the event, or "" when there is none or it was sent. */
	synchronized String getEventUrl(int eventType) {
		// The int is boxed for the lookup. A type that was never present, or that markEventSent
		// removed, gives "", so callers need no null check.
		String url = eventUrls.get(eventType);
		return url == null ? "" : url;
	}

	/**
	 * Removing a type that is absent does nothing.
	 */
	synchronized void markEventSent(int eventType) {
		eventUrls.remove(eventType);
	}

	boolean isDirectClick() {
		return directClick;
	}

	boolean isErrorReportingEnabled() {
		return errorReportingEnabled;
	}

	/** The banner's width in dp: the tablet width on large screens, else the phone width. */
	static int getAdWidth(Context context) {
		// Returns dp, unlike getHeight(Activity), which returns pixels.
		return isTablet(context) ? AdViewBase.BANNER_WIDTH_TABLET : AdViewBase.BANNER_WIDTH_MOBILE;
	}

	/** The banner's height in pixels: the tablet height on large screens, else the phone height. */
	static int getHeight(Activity activity) {
		int height = isTablet(activity) ? AdViewBase.BANNER_HEIGHT_TABLET : AdViewBase.BANNER_HEIGHT_MOBILE;
		// Converts dp to pixels, rounded to the nearest pixel: a height of 50 at density 1.5 is 75
		// + 0.5 = 75.5, which the cast makes 75, and at density 2.625 it is 131.25 + 0.5, which
		// becomes 131.
		return (int) (height * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static boolean isTablet(Context context) {
		// The mask keeps only the size bits. LARGE and XLARGE count as tablet, and SMALL, NORMAL
		// and UNDEFINED do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
