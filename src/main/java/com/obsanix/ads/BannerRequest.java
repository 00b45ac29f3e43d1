/*
 * Runs one banner fetch for an AbstractAdView and shares state with it through the view's fields.
 * prepare() marks the view as requesting and posts the banner type, capabilities, test flag and
 * placement id on a new thread; PostRequest then hands the body to onResult. onResult sorts the
 * body: an empty body means no ad, VAST XML leads to a video download or a posted ShowVideo, and
 * JSON is checked for a banner type and loaded into a BannerInfo, which ShowBanner draws through
 * the view's handler. Keys and messages are built at run time by decodeString from a fixed table.
 */
package com.obsanix.ads;

import android.os.Environment;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs the banner request for getAd. prepare starts the network thread, and onResult treats
 * the result as either VAST XML or JSON.
 */
final class BannerRequest implements AdCallback {
	
	/**
	 * onResult writes many of this view's fields (adInfo, vastMode, xmlParser, loadEnabled,
	 * lastRequestTime), so each request object is tied to one view.
	 */
	final AbstractAdView adView;
	
	BannerRequest(AbstractAdView adView) {
		this.adView = adView;
	}

	@Override
	public void prepare() {
		try {
			// Set before the thread starts so another getAd returns early. onResult clears it in
			// its finally block.
			adView.requesting = true;

			// build all the post parameters
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// The banner type is posted under the same arguments as bannerTypeKey(), the key the
			// answer's type is read under.
			pairs.add(new BasicNameValuePair(decodeString(xorKey & 0x15e, 53, encodedStrings[4]), adView.bannerType));
			// Sends the capability bits as a decimal number, as built by
			// DeviceInfo.getCapabilities.
			pairs.add(new BasicNameValuePair("supports", String.valueOf(DeviceInfo.getCapabilities(adView.getContext()))));

			if (adView.testMode) {
				// Sent only in test mode and absent otherwise.
				pairs.add(new BasicNameValuePair("sdk_test", "1"));
			}
			// The placement id is read from AdConfig when the request is built, so a change
			// applies from the next request on.
			pairs.add(new BasicNameValuePair("placement_id", String.valueOf(AdConfig.getPlacementId())));
			// Url.init runs before Url.getUrl, in the same order DeviceReporter uses.
			Url.init(adView.activity);

			// spawn request thread
			String url = Url.getUrl(Url.UrlKey.abs, decodeString(63, encodedStrings[7] + 1, -encodedStrings[38]));
			// This object is passed as PostRequest's callback, which is how the body reaches
			// onResult.
			PostRequest requestRunnable = new PostRequest(adView.activity, this, pairs, url, 0L, true);
			// The request runs on its own thread, and prepare returns right away.
			adView.requestThread = new Thread(requestRunnable, "banner360Parser");
			adView.requestThread.start();
		} catch (Exception e) {
			// A failure while building the request is only logged, and no listener callback fires.
			AdLog.warnWithException("Error in banner 360: ", e);
		}
	
	}

	@Override
	public void onResult(Object response) {
		// A null response passes the cast and is handled as an empty answer below.
		String content = (String) response;
		try {
			// The whole body is logged at info level, and a null body shows as "null".
			AdLog.info("B360 json:" + content);
			// Stamped on every response, empty or not, so the refresh interval counts from the
			// last answer.
			adView.lastRequestTime = System.currentTimeMillis();

			// if we got no data back, fail out now
			if ((content == null) || content.equals("")) {
				adView.listener.noAdListener();
				return;
			}
			// Any response containing this marker is parsed as VAST; all others must be JSON.
			if(content.contains("<VAST")) {
				try {
					// vastMode is set before parsing, so it stays true even when parsing fails.
					adView.vastMode = true;
					StringReader reader = new StringReader(content);
					// The parser is kept in the view's xmlParser field.
					adView.xmlParser = new XmlParser(reader);
					HashMap<String, Object> companionMap = adView.xmlParser.getCompanions();
					XmlParser.Creative creativeParser = (XmlParser.Creative) companionMap.get(AbstractAdView.decodeString(AbstractAdView.encodedStrings[45], AbstractAdView.encodedStrings[45] | 0x2f1, AbstractAdView.encodedStrings[180]));
					// A missing map entry or null value throws NullPointerException here, which
					// the generic Exception catch reports.
					HashMap<String, HashMap<String, Object>> mediaFileMap = creativeParser.getMediaFiles();
					HashMap<String, Object> videoFileMap = mediaFileMap.get(AbstractAdView.decodeString(AbstractAdView.encodedStrings[45], AbstractAdView.encodedStrings[45] | 0x28c, AbstractAdView.encodedStrings[446]));
					// toString() on a missing value throws NullPointerException, so videoUrl is
					// never null at the check below; only "" reaches the else branch.
					String videoUrl = videoFileMap.get(AbstractAdView.decodeString(-AbstractAdView.encodedStrings[373], 927, AbstractAdView.encodedStrings[446])).toString();
					String videoType = videoFileMap.get(AbstractAdView.decodeString(AbstractAdView.encodedStrings[44], 935, AbstractAdView.encodedStrings[82])).toString();
					if((videoUrl != null) && !videoUrl.equals("")) {
						// This one video type is downloaded to external storage first. Other types
						// go to showVpaidAd by URL.
						if((videoType != null) && (videoType.equals(AbstractAdView.decodeString(AbstractAdView.encodedStrings[201], AbstractAdView.encodedStrings[201] | 0x491, AbstractAdView.encodedStrings[74])))) {
							// loadEnabled is switched off before the download, and this class
							// never switches it back on.
							adView.loadEnabled = false;
							String externalFilePath = videoUrl;
							try {
								boolean externalStorageAvailable = false;
								
								String state = Environment.getExternalStorageState();
								if (state.equals(AbstractAdView.decodeString(AbstractAdView.encodedStrings[51], 1031, AbstractAdView.encodedStrings[201]))) {
									if (!state.equals(AbstractAdView.decodeString(AbstractAdView.encodedStrings[51], AbstractAdView.encodedStrings[51] | 0xe0, AbstractAdView.encodedStrings[51]))) {
										externalStorageAvailable = true;
									}
								}
								// The error text ends with the storage state that was found.
								if(!externalStorageAvailable) {
									String  errorMsg = AbstractAdView.decodeString(AbstractAdView.encodedStrings[831], 570, -AbstractAdView.encodedStrings[193]) + state;
									adView.listener.onAdError(errorMsg);
									return;
								}
								AdCallback<String> vastCallback = new AbstractAdView.VideoDownload(adView, externalFilePath);
								// Connectivity is checked before the loaded callback; if the check
								// throws, the catch below only logs it and the listener hears
								// nothing.
								PostRequest.requireConnectivity(adView.getContext());
								// The loaded callback fires before the download starts, not after
								// it finishes.
								if (adView.listener != null) {
									adView.listener.onAdLoadedListener();
								}
								// prepare() starts the download and returns, so the outer finally
								// clears requesting while the download may still be running.
								vastCallback.prepare();
							}
							catch (Exception e) {
								AdLog.errorWithException(AbstractAdView.decodeString(AbstractAdView.encodedStrings[44], AbstractAdView.encodedStrings[44] | 0x1ec, AbstractAdView.encodedStrings[138]), e);
							}
							// Returns whether the download started or failed, so the ShowVideo
							// post below never runs for this video type.
							return;
						}
						// other video types are played from their url
						AdLog.noOp();
						// Posted to the view's handler, so ShowVideo runs on the handler's thread
						// and not on the request thread.
						adView.handler.post(new AbstractAdView.ShowVideo(adView, videoUrl));
					}
					else {
						// Only logged: the listener hears nothing when the url is empty.
						AdLog.error(AbstractAdView.decodeString(AbstractAdView.encodedStrings[161] - 1, AbstractAdView.xorKey & 0x3d0, AbstractAdView.encodedStrings[44]) + videoUrl);
					}
				} catch (XmlParser.VastException e) {
					// VastException carries a code, so it goes to dispatchError; InvalidVastXML
					// and all other failures go to onAdError with a message.
					adView.listener.dispatchError(e.getCode(), e.getMessage());
					AdLog.error(e.getMessage());
				} catch (XmlParser.InvalidVastXML e) {
					adView.listener.onAdError(e.getMessage());
					AdLog.warnWithException(AbstractAdView.decodeString(AbstractAdView.encodedStrings[201], AbstractAdView.encodedStrings[183] + 1, AbstractAdView.encodedStrings[74]), e);
				} catch (Exception e) {
					adView.listener.onAdError(AbstractAdView.decodeString(AbstractAdView.encodedStrings[161] - 1, (AbstractAdView.encodedStrings[161] - 1) | 0x2c2, AbstractAdView.encodedStrings[447]));
					AdLog.warnWithException(AbstractAdView.decodeString(AbstractAdView.encodedStrings[201], AbstractAdView.encodedStrings[183] + 1, AbstractAdView.encodedStrings[74]), e);
				} catch (Throwable e) {
					// Errors outside Exception also reach the listener, and their message may be
					// null.
					adView.listener.onAdError(e.getMessage());
					AdLog.logQuietly(AbstractAdView.decodeString(AbstractAdView.encodedStrings[201], AbstractAdView.xorKey + 3, AbstractAdView.encodedStrings[62]), e);
				}
			}
			else {
				// turn the json string into a json object
				JSONObject json = new JSONObject(content);

				// find the type of the ad (i.e. html vs text)
				String type = json.isNull(decodeString(xorKey & 0x15e, 53, encodedStrings[4])) ? "" : json.getString(decodeString(xorKey & 0x15e, 53, encodedStrings[4]));

				// if the type is empty (no data for the key), then there was an error
				// finish out basically now and report the error if possible
				if ((type == null) || type.equals("")) {

					// A missing code or message falls back to 0 or an empty string.
					AdLog.info("No banner type present in response.");
					int errorCode = json.isNull(decodeString(72, 58, -encodedStrings[7])) ? 0 : json.getInt(decodeString(72, 58, -encodedStrings[7]));
					String errorMessage = json.isNull(decodeString(encodedStrings[7] + 1, (encodedStrings[7] + 1) | 0x39, encodedStrings[6])) ? "" : json.getString(decodeString(encodedStrings[7] + 1, (encodedStrings[7] + 1) | 0x39, encodedStrings[6]));
					// An error answer ends here without touching adInfo, so the previous banner is
					// kept.
					adView.listener.dispatchError(errorCode, errorMessage);
					return;
				}

				// unknown banner types are ignored
				if (!(type.equals(decodeString(encodedStrings[40], 61, encodedStrings[59]))
						|| type.equals(decodeString(xorKey & 0x145, (xorKey & 0x145) - 4, encodedStrings[59]))
						|| type.equals(decodeString(xorKey & 0x15f, 62, encodedStrings[35]))
						|| type.equals(decodeString(87, 59, encodedStrings[58]))
						|| type.equals(decodeString(xorKey & 0x15f, 62, encodedStrings[35]))
						|| type.equals(decodeString(90, xorKey >>> 2, encodedStrings[7] + 1)))) {
					AdLog.info("Invalid banner type in 360 json: " + type);
					// An ignored type returns without any listener callback; only the finally
					// block runs after it.
					return;
				}
				try {
					adView.vastMode = false;
					// load the banner
					adView.adInfo = null;
					// adInfo is cleared first, so a failing constructor leaves no stale banner. If
					// load() throws, adInfo is the new, partly filled object, and the IOException
					// catch reads from it.
					adView.adInfo = new BannerInfo(adView.activity, json);
					adView.adInfo.load();

					// The loaded callback runs before updateSize and before ShowBanner is posted,
					// so the banner is not drawn yet when the listener hears of it.
					adView.listener.onAdLoadedListener();

					// update the size of the local view
					adView.updateSize(adView.adInfo.getWidth(), adView.adInfo.getHeight());

					// ready to update the state of what we are drawing locally
					adView.handler.post(new AbstractAdView.ShowBanner(adView));
				} catch (IOException e) {
					AdLog.warning(AbstractAdView.decodeString(-AbstractAdView.encodedStrings[271], AbstractAdView.encodedStrings[39], AbstractAdView.encodedStrings[181]) + e.getMessage());
					// load() set the error code and message before it threw, so these are the
					// answer's own values.
					adView.listener.dispatchError(adView.adInfo.getErrorCode(), adView.adInfo.getErrorMessage());
				} catch (JSONException e) {
					AdLog.error(AbstractAdView.decodeString(AbstractAdView.encodedStrings[573], 286, AbstractAdView.encodedStrings[56] - 1) + e.getMessage());
					// A malformed field is reported as no ad rather than as an error.
					adView.listener.noAdListener();
				} catch (Exception e) {
					adView.listener.onAdError(AbstractAdView.decodeString(-AbstractAdView.encodedStrings[832], 266, AbstractAdView.encodedStrings[201]) + e.getMessage());
				}
			}
		} catch (Exception e) {
			AdLog.warnWithException("error occurred while parsing banner", e);
			// Also reached when the body is not valid JSON at all, because new JSONObject sits
			// outside the inner try.
			adView.listener.onAdError(e.getMessage());
		} finally {
			// Runs on every path, so a new request can start after any response.
			adView.requesting = false;
		}
	}
	
	/** The key of an answer's banner type, which BannerInfo reads as well. */
	static String bannerTypeKey() {
		// Uses the same arguments as the type key in prepare and onResult, so the three must stay
		// in step.
		return decodeString(xorKey & 0x15e, 53, encodedStrings[4]);
	}

	/** The key of an answer's error code, which BannerInfo reads as well. */
	static String errorCodeKey() {
		return decodeString(72, 58, -encodedStrings[7]);
	}

	/** The key of an answer's error message, which BannerInfo reads as well. */
	static String errorMessageKey() {
		return decodeString(encodedStrings[7] + 1, (encodedStrings[7] + 1) | 0x39, encodedStrings[6]);
	}

	/** A banner type that onResult accepts and that AbstractAdView does not show full width. */
	static String acceptedBannerType() {
		return decodeString(xorKey & 0x15f, 62, encodedStrings[35]);
	}

	/**
	 * Returns 64 - value2 characters, each made from one byte with a zero high byte. The result is
	 * interned.
	 */
	private static String decodeString(int value1, int value2, int key) {
		// Builds key2 = 64 - value2 bytes. The first byte is 116 - key, and each next byte is the
		// previous one minus buffer[94 - value1 + n] plus 3, reading one table entry per byte;
		// value2 = 61, for example, gives 3 bytes. A value2 above 64 throws
		// NegativeArraySizeException, and 64 throws on the first write to the empty array.
		int key1 = 94 - value1;
		int key2 = 64 - value2;
		int adjustedValue1 = 116 - key;
		byte[] buffer = encodedStrings;
		byte[] tempBuf = new byte[key2];
		int i = 0;
		boolean first = true;
		int b1 = 0, b2 = 0;
		// Each pass with first set writes one byte and stops after the last; the other pass
		// computes the next byte.
		while(true) {
			if(first) {
				tempBuf[i] = (byte) adjustedValue1;
				if(i ++ == key2 - 1) {
					break;
				}
				b1 = adjustedValue1;
				b2 = buffer[key1];
				first = false;
			} else {
				adjustedValue1 = b1 - b2 + 3;
				key1 ++;
				first = true;
			}
		}
		// intern() makes equal results share one instance, but callers still compare them with
		// equals.
		return new String(tempBuf, 0).intern();
	}
	
	/**
	 * Not final, so any mask taken from it uses its current value; nothing in this class changes
	 * it.
	 */
	private static int xorKey = 243;
	/**
	 * The table decodeString reads from; some of its entries are also used as numeric arguments to
	 * decodeString.
	 */
	private final static byte[] encodedStrings = {20, 80, -56, 126, 18, -16, 7, -1, 15, -3, 5, 23, 4, -10, 3, 12, -10, 22, -18, -2, 12, 14, 2, 22, -16, 2, 5, 2, -7, 2, -14, 28, -7, 37, -48, 30, -2, 26, -19, -42, 67, -44, 8, 31, -33, -7, 31, 5, -18, -10, 25, 30, -11, -33, 28, 33, 17, -50, 11, 51, 5, -67, 24, 13, 37, -48, 8, 30, 9, -35, 17, 21, -2, -38, 24, 13, 37, -48, 8, 30, 9, -35, 17, 22, -4, -23, 9, 30, -45, 5, 21, 31, -30, -12, 11, -11, 3, 21, -3, 5};
}
