package com.obsanix.ads;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

// TODO: Ad SDK banner: BannerInfo and the banner's display
final class BannerInfo {
	BannerInfo(Activity activity, JSONObject json) {}
	void load() throws IOException, JSONException {}
	String getBannerType() { return ""; }
	int getWidth() { return 0; }
	int getHeight() { return 0; }
	String getHtml() { return ""; }
	String getUrls() { return ""; }
	int getErrorCode() { return 0; }
	String getErrorMessage() { return ""; }
	String getAdContent() { return ""; }
	int getContentType() { return 0; }
	String getAdType() { return ""; }
	String getElementId() { return ""; }
	String getResourceUrl() { return ""; }
	String getEmbedBase() { return ""; }
	String getFirstEmbedValue() { return ""; }
	String getSecondEmbedValue() { return ""; }
	String getTapAction() { return ""; }
	String getClickUrl() { return ""; }
	String getActionTarget() { return ""; }
	String getActionSubject() { return ""; }
	String[] getImpressionTrackers() { return null; }
	void setImpressionTrackers(String[] trackers) {}
	String[] getClickTrackers() { return null; }
	void setClickTrackers(String[] trackers) {}
	String getEventUrl(int eventType) { return ""; }
	void markEventSent(int eventType) {}
	boolean isDirectClick() { return false; }
	boolean isErrorReportingEnabled() { return false; }
	static int getAdWidth(Context context) { return 0; }
	static int getHeight(Activity activity) { return 0; }
}
