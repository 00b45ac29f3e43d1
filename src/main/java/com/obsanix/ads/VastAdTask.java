/*
 * Runs the VAST video flow: fetch posts the request on its own thread, and the answer comes back
 * on that thread to parse, which reads the media address and either stores the answer through Main
 * or hands it to show. show parses the XML again, keeps that parser in a static field for
 * AdActivity to read through getXmlParser, then starts the activity with the media address.
 */
package com.obsanix.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.StringReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches a VAST video answer, then caches it or shows it full screen in AdActivity.
 */
final class VastAdTask {

	/** The answer that AdActivity's video kind plays. */
	private static XmlParser xmlParser;

	private final Context context;
	private final Main main;
	private final ListenerProxy listener;

	VastAdTask(Context context, Main main, ListenerProxy listener) {
		this.context = context;
		this.main = main;
		this.listener = listener;
	}

	/**
	 * Asks the ad server for a video on a thread of its own; the answer goes to parse.
	 */
	void fetch() {
		AdCallback<String> videoListener = new AdCallback<String>() {
			@Override
			public void prepare() {
				// Re-read on every fetch so a changed ads.server property takes effect with the
				// next request.
				Url.init(context);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("supports", String.valueOf(DeviceInfo.getCapabilities(context))));
				params.add(new BasicNameValuePair("placement_type", "fullpage"));
				if (AdConfig.isTestMode()) {
					params.add(new BasicNameValuePair("sdk_test", "1"));
				}
				PostRequest request = new PostRequest(context, this, params, Url.getUrl(Url.UrlKey.video, null), 0L, true);
				// onResult below then runs on this vast_fetch thread, not on the main thread.
				new Thread(request, "vast_fetch").start();
			}

			@Override
			public void onResult(String xml) {
				AdLog.info("Vast xml: " + xml);
				if (xml == null) {
					listener.noAdListener();
					return;
				}
				parse(xml, true);
			}
		};
		videoListener.prepare();
	}

	/**
	 * Reads a VAST answer. With caching on, a caller that may cache gets it stored with its media
	 * address; otherwise it is shown at once.
	 */
	void parse(String xml, boolean cache) {
		try {
			// Any parse failure or absent creative ends in one of the catches; the answer is then
			// neither cached nor shown.
			String mediaUrl = new XmlParser(new StringReader(xml)).getCreative().getMediaUrl();
			if (cache && AdConfig.isCachingEnabled()) {
				main.saveVideoJson(xml, mediaUrl);
				listener.onAdCached(AdConfig.AdType.video);
			} else {
				show(xml, mediaUrl);
			}
		} catch (XmlParser.VastException e) {
			// A VastException keeps its own code, reported as code plus message; anything else
			// becomes the generic Invalid video ad.
			listener.dispatchError(e.getCode(), e.getMessage());
		} catch (Throwable e) {
			AdLog.warnWithException("Vast parse error", e);
			listener.onAdError("Invalid video ad");
		}
	}

	/**
	 * Starts AdActivity's video kind for a VAST answer, with the media address as the intent's
	 * data.
	 */
	void show(String xml, String mediaUrl) {
		try {
			xmlParser = new XmlParser(new StringReader(xml));
			Intent intent = AdActivity.newIntent(context, AdConfig.AdType.video);
			intent.setData(Uri.parse(mediaUrl));
			context.startActivity(intent);
		} catch (Throwable e) {
			AdLog.warnWithException("Vast show error", e);
			listener.onAdError("Invalid video ad");
		}
	}

	static XmlParser getXmlParser() {
		return xmlParser;
	}
}
