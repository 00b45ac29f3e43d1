/*
 * Runs ad requests for one host activity: the constructor stores the instance statically, wraps a
 * Handler in a ListenerProxy and starts key validation through validationListener, whose result
 * either flags an integration issue or enables the SDK and replays queued requests through
 * enableAd. startInterstitialAd passes a chain of state, rate and cache checks, then posts a
 * request on a new thread and sends the answer either to parseAdJson for immediate display or into
 * the per-type store through saveJson. showCachedAd later reads those stored answers back and
 * hands them to parseAdJson or VastAdTask, while start360BannerAd and remove360BannerAd add and
 * take away a bottom banner layout. The static flags isValidationInProgress and isIntegrationIssue
 * and the pendingRequests map are shared by all of these paths. Text constants are rebuilt at run
 * time from two byte tables by decode and decodeRequestString.
 */
package com.obsanix.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.obsanix.ads.AdConfig.AdType;
import com.obsanix.ads.Url.UrlKey;

/**
 * Members such as context, saveJson, getJson, isAdAvailable and the next-call-time getters and
 * setters are inherited rather than declared here, and this class reads and writes the stored
 * answers through them.
 */
final class Main extends AdCache {
    /**
     * Set by the constructor to the most recently built instance; the video branch of showCachedAd
     * passes this static reference, not this, to VastAdTask.
     */
    static Main main;
    /**
     * On integration Error NO Ad request
     */
    static boolean isIntegrationIssue = false;
    /**
     * Created by the constructor and used by nearly every method to report outcomes and errors;
     * only remove360BannerAd checks it for null, so the others assume a Main has already been
     * constructed.
     */
    static ListenerProxy messageHandler;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the constructor has to run
     * on a thread that has one, normally the UI thread.
     */
    private static Handler handler;
    /**
     * Holds the AdSetupTask started by validationListener.prepare; it reports back to that same
     * listener.
     */
    static AdSetupTask validationTask;
    // True while the key validation is running
    static boolean isValidationInProgress = false;
    /**
     * Filled only while validation runs: keys are AdType names mapped to true, plus one decoded
     * key used as the banner flag and another holding the Activity to show it on. Because keys
     * repeat, several requests for one type during validation collapse into a single replay.
     */
    private final HashMap<String, Object> pendingRequests = new HashMap<String, Object>();
    // called when key is validated
    AdCallback<Boolean> validationListener = new AdCallback<Boolean>() {

        // The flag is cleared before anything else so that requests replayed through startMain are
        // sent instead of being queued again; a false result sets isIntegrationIssue, after which
        // startInterstitialAd and start360BannerAd return without any callback.
        @Override
        public void onResult(Boolean isValidKey) {

            new StringBuilder("Validation: ").append(isValidKey);
            AdLog.noOp();
            // set the validationInProgress to false and start the ad for which user triggeed the call
            isValidationInProgress = false;

            // isValidKey is a boxed Boolean, so the task has to pass a non-null value; unboxing
            // null throws NullPointerException.
            if (isValidKey) {
                isIntegrationIssue = false;
                // enableSDK runs before startMain, and each replayed request checks isSDKEnabled.
                enableSDK(context);
                DeviceInfo.refreshTimestampHash();
                startMain();
            } else {
                isIntegrationIssue = true;
            }
        }

        // The flag is raised before the task is executed, so any request that arrives while it
        // runs is stored in pendingRequests and not sent.
        @Override
        public void prepare() {
            isValidationInProgress = true;
            // validationListener listens back when validation is done.
            validationTask = new AdSetupTask(context, validationListener, messageHandler);
            validationTask.execute();
        }
    };

    // Encoded string data, read by decode()
    private static final byte[] STRINGS = {23, -93, 84, -21, -46, -1, 2, -4, 81, -74, -6, 77, -84, -2, 18, -18, -3, 50, -36,
            -46, -1, 2, -4, 81, -80, 11, -1, -19, 2, -1, 12, 0, 67, -88, 14, -2, -4, 6, 68, -84, 10, -8, -9, 13, -6, 6,
            70, -36, -31, -3, -6, 2, 68, -66, -4, 41, 25, -46, -1, 2, -4, 81, -74, -6, 77, -52, -27, 11, -18, -3, 83,
            -56, -11, -12, -1, 75, -75, -10, 3, 0, 51, 25, -46, -1, 2, -4, 81, -80, 11, -1, -19, 2, -1, 12, 0, 67, -88,
            14, -2, -4, 6, 68, -66, -4, -1, -6, -6, 6, 70, -67, 0, -14, -1, 8, -14, -46, -1, 2, -4, 81, -74, -6, 77,
            -52, -27, 11, -18, -3, 83, -56, -11, -12, -1, 75, -83, 12, -15, 2, 0, 0, -6, 13, 42, 25, -46, -1, 2, -4, 81,
            -74, -6, 77, -20, -4, 5, -46, -2, -6, 11, 2, -14, 81, -66, -4, 67, -74, -11, 82, -84, 10, -8, -9, 13, -6, 6,
            70, -80, 0, 77, -84, 15, -16, 12, -1, -10, 63, -42, 12, -2, -11, 2, -6, 6, 70, -66, -4, 67, -71, -13, 2, 1,
            76, -46, -21, -16, 0, -1, -20, 4, -2, -11, 78, -66, -4, 67, -68, 1, -12, -1, 6, 0, 67, -67, -4, -2, -10, -4,
            12, 68, -20, 2, 15, -84, 13, 1, -17, 70, 11, -83, 12, -13, -5, 15, -15, -2, 83, -74, 1, -8, -2, -4, 12, 0,
            53, -4, 5, -46, -1, 2, -4, 81, -80, 11, -1, -19, 2, 12, 0, 67, -74, -6, 77, -70, 3, -16, 53, 25, 0, -11,
            -38, 4, -12, 10, 7, -12, 2, -11, 9, -6, 6, 70, 14, -8, 42, -74, -11, 82, -69, -6, -11, 17, -2, -11, 6, 0,
            55, 11, -81, 3, 6, 3, -19, 13, 68, -70, -10, 12, -2, -11, 6, 68, -85, 4, 78, -83, 12, 1, -3, -5, -14, 16,
            68, -66, -4, -16, 68, -23, -20, 4, -2, -11, 78, -66, -4, 67, -74, -11, 82, -79, -2, -6, 83, -66, -22, 20,
            -9, -4, 10, -2, -11, 6, 68, -74, -6, 77, -68, 1, -3, -6, 2, -38, -9, 20, -12, 2, 4, 67, -66, -4, 67, -85,
            -6, 8, 10, 68, -69, -2, -8, 2, -14, 16, -14, 12, 0, 67, -74, -6, 77, -52, -27, 11, -18, -3, 28, -11, -12,
            -1, 49, 25, -46, -1, 2, -4, 81, -88, 14, -2, -4, 6, 68, -83, 12, -9, -3, -8, 12, -6, 6, 70, -67, 0, -14, -1,
            8, -14, 81, -20, -4, 5, 15, -66, -4, 53, -38, -7, 14, -14, -2, -2, 10, -12, 10, 7, -12, 75, -66, -4, 67,
            -74, -11, 82, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2, -11, 6, 68, -74, -6, 77, -68, 1, -3, -6, 2, -2,
            18, -20, -2, 1, -35, -18, 10, -14, 12, -12, -6, 88, -83, 12, -2, 0, -14, 12, -10, 10, -3, 68, -74, -11, 82,
            -83, 12, -13, -5, 11, -10, 12, 0, 53, -3, -18, 10, -14, 12, -12, -6, -17, 8, 10, 32, -74, -11, 82, -84, 10,
            -8, -9, 13, -6, 6, 70, -80, 0, 77, -84, 15, -16, 12, -1, -10, 63, -38, 4, -12, 10, 7, -12, 2, -11, 9, -6, 6,
            44, 25, -48, -1, -8, 21, -12, -1, 75, -66, -4, 67, -74, -11, 82, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10,
            -2, -11, 6, 68, -74, -6, 77, -68, 1, -3, -6, 2, -11, -27, 11, -18, -3, 28, -11, -12, -1, 75, -87, 12, 4, -2,
            -11, 78, -88, 21, -19, 82, -79, -2, -6, 83, -68, 1, -3, -6, 2, 0, -35, -18, 10, -14, 12, -12, -6, 88, -68,
            1, -14, 77, -79, -2, -6, 83, -67, -4, 68, -79, -8, 8, -1, 61, -45, 0, -7, 14, -20, 3, 83, -80, -4, 81, -34,
            -36, -17, -6, 8, 10, 68, -74, -11, 82, -79, -8, 8, -1, 61, 6, -11, -38, 4, -12, 10, 7, -12, 2, -11, 9, -6,
            6, 70, -20, -4, 5, 15, -34, -4, 21, -1, -1, -1, -1, -4, -17, -6, 8, 10, -22, -14, 9, -6, -6, 6, 70, -81, 14,
            -7, 1, 68, -66, -4, 67, -79, -2, -6, 83, -84, -3, 4, -1, 0, -4, -3, 14, 0, 67, -74, -6, 77, -85, 11, -2,
            -11, 82, -87, 16, -14, -2, 9, -7, 0, -35, -18, 10, -14, 12, -12, -6, 88, -74, -11, 82, -74, -6, 77, -71, -4,
            -6, 4, -11, 10, -2, -6, 6, 70, -84, -2, 18, -20, 14, 68, -84, 3, 78, -66, -4, 67, -74, -11, 82, -69, -6,
            -11, 15, 1, -18, 13, -2, 0, -32, -14, -1, 8, -14, 81, -20, -4, 5, 15, -66, -4, 67, -73, 6, -19, 82, -67, -4,
            -1, -10, 77, -74, -6, 4, -12, 10, 7, -12, 2, -18, 20, 0, 67, -66, -12, -7, 12, 3, -4, -22, 74, 13, -42, -44,
            83, -88, 13, -4, -1, 75, -83, 12, -2, -13, 12, -15, 10, 71, -66, -4, 67, -66, -20, 83, -83, 12, -3, -15, 8,
            10, -18, 81, -74, -6, -7, 14, -14, -5, 20, -12, 61, -38, -9, 20, -12, 2, 4, 67, -34, -36, 15, -38, 8, 10,
            54, -45, 0, -7, 14, -20, 3, 83, -68, 1, -14, 77, -79, -2, -6, 83, -67, -4, 68, -79, -8, 8, -1, 61, 0, -14,
            -1, 8, -14, 62, -4, 5, 7, -15, -1, 17, -7, 1, -27, 11, -18, -3, 28, -11, -12, -1, 75, -66, -4, 67, -74, -11,
            82, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2, -11, 6, 68, -74, -6, 77, -68, 1, -3, -6, 2, 2, 10, -21,
            -38, -9, 20, -12, 2, 4, 67, -81, 3, 10, -3, -3, -9, 7, -10, -7, 83, -74, 4, 41, 25, -49, -29, 10, -3, -3,
            -9, 7, -10, -7, 83, -74, 4, 67, -84, 10, -8, -7, 8, 7, 67, -67, -4, 68, -77, 6, -15, -1, 82, -85, 11, 6,
            -14, 77, -18, 0, -1, 3, 11, -84, 13, -16, -1, 10, -6, 6, 70, -85, 4, 78, -69, -2, -2, 4, -21, 8, -9, 83,
            -17, 15, -68, 1, -12, -1, 6, 0, 67, -67, -4, -2, -10, -4, 12, 68, -18, 0, 15, -84, 13, 1, -17, 70, 11, -83,
            12, -13, -5, 15, -15, -2, 83, -74, 1, -8, -2, -4, 12, 0, 53, -66, -4, 67, -66, -22, 20, -9, -4, 10, -2, -11,
            6, 68, -74, -6, 77, -68, 1, -3, -6, 2, 56, 11, -83, 12, -13, -5, 15, -15, -2, 83, -74, 1, -8, -2, -4, 12, 0,
            53, -40, 16, -14, 5, 10, -25, 88, -66, -4, 67, -74, -11, 82, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2,
            -11, 6, 68, -74, -6, 77, -68, 1, -3, -6, 2, 2, -21, -27, 20, -19, -2};
    /**
     * Not final and mixed into several decode index arguments, so changing it shifts those
     * strings; for example 154 | 0x144 gives 478 and 154 - 4 gives 150.
     */
    private static int stringOffset = 154;

    // Encoded string data for the ad request, read by decodeRequestString()
    private static final byte[] REQUEST_STRINGS = {59, 113, 21, 23, -28, 7, -37, 48, -30, 2, -26, 19, 42, -67, 44, -8, -31, 33, 7,
            -31, -5, 18, 10, -25, -30, 11, 33, -28, -33, -17, 50, -11, -51, -5, 67, -23, -13, -17, 27, -10, -13, -9, 34,
            -23, -13, -17, 27, -10, -13, -8, 19, -17, -22, 4, 23, -9, -30, 45, -5, -21, -31, 30, 12, -28, 7, -37, 48,
            -30, 2, -26, 19, 42, -67, 44, -8, -31, 33, 7, -31, -5, 18, 10, -25, -30, 11, 33, -28, -33, -17, 50, -11,
            -51, -5, 67, -23, -29, -10, 50, -31, -43, 33, -41, 46, -13, -37, -8, 39, -5, -17, 45, -25, -32, 34, -63, 46,
            -13, -20, 42, -29, -5, -8, 37, -49, 31, -47, 42, -15, -37, -7, -3, -4, 10, -3, -12, 10, -22, 18, 2, -12,
            -14, -28, 7, -37, 48, -30, 2, -26, 19, 42, -67, 44, -8, -31, 33, 7, -31, -5, 18, 10, -25, -30, 11, 33, -28,
            -33, -17, 50, -11, -51, -5, 67, -32, -4, -25, 50, -22, -53, 17, 42, -20, -34, -13, 50, -23, -5, -9, 27, -25,
            -26, -17, 63, -25, -28, -10, -7, -2, -22, 16, -2, -5, 7, 0, 13, 2, -12, -14, -11, 11, -3, -21, 3, -5, -28,
            7, -37, 48, -30, 2, -26, 19, 42, -67, 44, -8, -31, 33, 7, -31, -5, 18, 10, -25, -30, 11, 33, -28, -33, -17,
            50, -11, -51, -5, 67, -23, -50, 36, 15, -12, 7, 8, -19, -6, -17, -20, 34, -11, 19, -67, 58, -21, 6, -26, 32,
            -26, -30, -4, -20, 33, -5, -8, 21, -20, -5, 30, -8, -42, 31, -47, 42, -15, -37, -7, -3, -12, -9, 2, -12, 11,
            -11, -4, 2, -11};
    /**
     * Mixed into decodeRequestString indexes the same way: 3 | 0xcc gives 207, and 3 - 4 gives -1,
     * which decodeRequestString raises to 3 before it reads at 4.
     */
    private static int requestStringOffset = 3;

    /**
     * The keys and kinds of an answer, as parseAdJson reads them, handed on within the package.
     */
    static final String STATUS_KEY = decode(stringOffset | 0x144, STRINGS[11], STRINGS[31]);
    /**
     * Static fields initialise in textual order, so these calls depend on STRINGS and stringOffset
     * being declared above them; with the tables declared below, decode would read a null array
     * during class setup. parseAdJson rebuilds the same strings with the same arguments, and
     * intern makes them the same instances.
     */
    static final String MESSAGE_KEY = decode(921, STRINGS[201], STRINGS[37]);
    static final String KIND_KEY = decode(697, STRINGS[11], STRINGS[14]);
    static final String APPWALL_KIND = decode(331, STRINGS[8], STRINGS[17]);
    static final String OVERLAY_KIND = decode(964, -STRINGS[348], -STRINGS[18]);
    static final String RICH_MEDIA_KIND = decode(672, -STRINGS[24], -STRINGS[279]);

    /**
     * super(context) runs before the null check, so AdCache receives a null context too when one
     * is passed.
     */
    public Main(final Activity context) {
        super(context);

        try {
            AdLog.info(decode(545, -STRINGS[297], STRINGS[142]) + DeviceInfo.getKey());
            // main, handler and messageHandler are set before the null test so that the
            // integration error below can go through the proxy; with a null context neither
            // Url.init nor validation ever runs, and isValidationInProgress stays false.
            main = this;
            handler = new Handler();
            messageHandler = new ListenerProxy(handler);
            // if passed context is null react
            if (context == null) {
                messageHandler.onIntegrationError(decode(890, 59, -STRINGS[563]));
                return;
            }
            // makes a static call to Url class
            Url.init(context);
            // calls validation
            validationListener.prepare();
        } catch (Exception e) {
            // Any failure during construction is only logged quietly, and the instance is still
            // returned.
            AdLog.logQuietly(e.getMessage(), e);
        }

    }

    /**
     * Entered from the validation callback once the key is accepted; any failure in the replays is
     * logged and not rethrown.
     */
    final void startMain() {
        try {
            enableAd();

        } catch (Exception e) {
            AdLog.error(e.getMessage());
        }
    }

    /**
     * Starts an ad request for the given AdType.
     */
    @Override
    public synchronized void startInterstitialAd(final AdType adType) {

        // The checks run in a set order: queuing during validation comes first and skips every
        // later check, an integration issue returns silently, and the remaining failures report
        // through messageHandler. The method is synchronized on this instance, so replays from
        // enableAd are serialised with direct calls.
        try {
            if (isValidationInProgress) {
                // once validation done, the ad retry should be attempted
                pendingRequests.put(adType.toString(), true);
                return;
            }

            if (isIntegrationIssue) {
                return;
            }
            AdLog.info(decode(274, STRINGS[46], STRINGS[142]) + adType);

            if (context == null || !isSDKEnabled(context)) {
                messageHandler.onIntegrationError(decode(286, 37, STRINGS[528]));
                return;
            }
            // checking whether rate limiting valid or not for requested AdType
            if (adType == AdType.video) {
                // Video uses its own next-call time while every other type shares one; a stored
                // time later than now, for example ten seconds ahead, rejects the call with
                // onIntegrationError.
                if (getNextVideoAdCallTime(context) > System.currentTimeMillis()) {
                    messageHandler.onIntegrationError(decode(202, -STRINGS[488], -STRINGS[994]));
                    return;
                }
            } else {
                if (getNextAdCallTime(context) > System.currentTimeMillis()) {
                    messageHandler.onIntegrationError(adType + decode(1047, STRINGS[561] - 1, STRINGS[70]));
                    return;
                }
            }
            // if an ad activity is active, don't start a new request.
            if (AdActivity.isActive()) {
                messageHandler.onAdError(decode(stringOffset - 4, STRINGS[80], STRINGS[17]));
                return;
            }
            // Check if ad is available for that ad type
            if (isAdAvailable(adType)) { // Ad already present on device
                messageHandler.onAdError(adType + decode(1086, STRINGS[561] - 1, STRINGS[70]));
                return;
            }
            // prepare builds and sends the request, and PostRequest is given this listener so that
            // the answer comes back to onResult below.
            AdCallback<String> adResponseListener = new AdCallback<String>() {
                @Override
                public void prepare() {
                    try {
                        // static call
                        Url.init(context);
                        // The shared call time is recorded before the request is sent and before
                        // the switch, so a failed request still counts, and a video request moves
                        // it as well as its own video time.
                        setNextAdCallTime(context);
                        String adUrl;
                        // Each type picks its own UrlKey and decoded path part; video leaves this
                        // switch early and never builds a POST request.
                        switch (adType) {
                            case overlay:
                                adUrl = Url.getUrl(UrlKey.ol, decodeRequestString(requestStringOffset | 0xcc, REQUEST_STRINGS[21], REQUEST_STRINGS[201]));
                                break;
                            case smartwall:
                                adUrl = Url.getUrl(UrlKey.smartwall, decodeRequestString(REQUEST_STRINGS[258], REQUEST_STRINGS[21], REQUEST_STRINGS[53]));
                                break;
                            case interstitial:
                                adUrl = Url.getUrl(UrlKey.rmi, decodeRequestString(requestStringOffset - 4, REQUEST_STRINGS[21], REQUEST_STRINGS[62]));
                                break;
                            case appwall:
                                adUrl = Url.getUrl(UrlKey.appwall, decodeRequestString(requestStringOffset | 0x84, REQUEST_STRINGS[21], REQUEST_STRINGS[197]));
                                break;
                            case video:
                                // setting call time for video
                                setNextVideoAdCall();
                                new VastAdTask(context, Main.this, messageHandler).fetch();
                                return; // VastAdTask will do the rest
                            // Something's wrong. Rather than doing nothing, set SmartWall Ad
                            default:
                                // Reached only for AdType values not listed above; the error is
                                // reported and the smartwall URL is still requested.
                                messageHandler.onAdError(new StringBuilder("Invalid AdType, setting to default: ").append(AdType.smartwall)
                                        .toString());
                                adUrl = Url.getUrl(UrlKey.smartwall, decodeRequestString(REQUEST_STRINGS[258], REQUEST_STRINGS[21], REQUEST_STRINGS[53]));
                                break;
                        }

                        // The cache parameter reflects AdConfig at request time, 1 or 0, and
                        // sdk_test is added only in test mode.
                        ArrayList requestParam = new ArrayList<>();
                        byte b = REQUEST_STRINGS[177];
                        requestParam.add(new BasicNameValuePair(decodeRequestString(125, b, b | 0x2c),
                                decodeRequestString(278, requestStringOffset - 2, REQUEST_STRINGS[190] - 1)));
                        requestParam.add(new BasicNameValuePair("supports", DeviceInfo.getCapabilities(context)
                                + ""));
                        requestParam.add(new BasicNameValuePair("placement_type", "fullpage"));
                        if (AdConfig.isCachingEnabled()) {
                            requestParam.add(new BasicNameValuePair("cache", "1"));
                        } else
                            requestParam.add(new BasicNameValuePair("cache", "0"));
                        if (AdConfig.isTestMode()) {
                            requestParam.add(new BasicNameValuePair("sdk_test", "1"));
                        }
                        // The request runs on a new thread, so prepare returns at once and the
                        // answer reaches onResult only when PostRequest delivers it.
                        PostRequest fetchAd = new PostRequest(context, this, requestParam, adUrl, 0, true);
                        Thread thread = new Thread(fetchAd, "SmartWall");
                        thread.start();
                    } catch (Exception e) {
                        AdLog.errorWithException("Error while calling " + adType, e);
                    }
                }

                // A null body means no ad and goes to noAdListener; a body holding "<VAST" is
                // treated as video XML and is never handed to JSONObject, which would fail to
                // parse it.
                @Override
                public void onResult(String adJson) {
                    AdLog.info(adType + " json: " + adJson);

                    try {
                        if (adJson == null) {
                            messageHandler.noAdListener();
                            return;
                        }
                        // check if response from the request is a valid VAST (Video Ad Serving Template) XML string
                        if (adJson.contains("<VAST")) {
                            // With caching off the XML goes through parseAdJson, which performs
                            // its own marker and SDK level test before using VastAdTask.
                            if (AdConfig.isCachingEnabled()) {
                                new VastAdTask(context, Main.this, messageHandler).parse(adJson, true);
                            } else
                                parseAdJson(adJson);
                            return;
                        }

                        /*
                         * Check response from the Server for error reported through one of the tags: 1. HTTP Status Code 2. Message 3.ad_kind
                         */
                        JSONObject jsonObject = new JSONObject(adJson);
                        // Missing or null keys keep these defaults, so an answer without the
                        // message key leaves responseMsg empty and even a 200 status ends in
                        // dispatchError; here the message must equal "Success", ignoring case,
                        // which parseAdJson does not require.
                        int responseStatus = 0;
                        byte b = REQUEST_STRINGS[201];
                        {
                            if (!jsonObject.isNull(decodeRequestString(190, b, b | 0x42))) {

                                responseStatus = jsonObject.getInt(decodeRequestString(190, b, b | 0x42));
                            }
                        }
                        String responseMsg = "";
                        {
                            if (!jsonObject.isNull(decodeRequestString(201, REQUEST_STRINGS[260], 65)))

                                responseMsg = jsonObject.getString(decodeRequestString(201, REQUEST_STRINGS[260], 65));
                        }
                        String ad_kind = "";
                        {
                            if (!jsonObject.isNull(decodeRequestString(196, REQUEST_STRINGS[21], REQUEST_STRINGS[34] - 1)))

                                ad_kind = jsonObject.getString(decodeRequestString(196, REQUEST_STRINGS[21], REQUEST_STRINGS[34] - 1));
                        }

                        // proceed if no error is there and Ad data is available
                        if (responseStatus == HttpURLConnection.HTTP_OK && responseMsg.equalsIgnoreCase("Success") && !ad_kind.equals("")) {
                            // With caching off the ad is shown at once through parseAdJson and
                            // nothing is stored.
                            if (!AdConfig.isCachingEnabled()) {
                                parseAdJson(adJson);
                                return;
                            }
                            // This decoded kind is refused only on the caching path; parseAdJson
                            // has its own branch for kinds it refuses.
                            if (ad_kind.equalsIgnoreCase(decodeRequestString(requestStringOffset | 0xc0, REQUEST_STRINGS[57], 70))) {
                                AdLog.warning("Landing page ad not supported in this version");
                                messageHandler.onAdError("Landing page ad not supported in this version");
                                return;
                            }
                            {
                                // Storing the JSON is what makes isAdAvailable() true for this
                                // type, which blocks further fetches of it.
                                saveJson(adType, adJson);
                                // The listener learns of the stored ad only after saveJson;
                                // smartwall additionally sets its own flag.
                                messageHandler.onAdCached(adType);
                                if (adType == AdType.smartwall)
                                    setSmartWallAd(true);

                            }

                        } else {
                            // Both the status code and the message reach the proxy, including the
                            // 0 and empty defaults.
                            messageHandler.dispatchError(responseStatus, responseMsg);
                        }
                    } catch (Exception e) {
                        // JSON errors end up here too, and the listener receives the exception
                        // message, which may be null.
                        AdLog.errorWithException("Error: ", e);
                        messageHandler.onAdError(e.getMessage());
                    }

                }
            };
            // Connectivity is checked before prepare; if this call throws, the outer catch only
            // logs it and no listener callback fires.
            PostRequest.requireConnectivity(context);
            adResponseListener.prepare();
        } catch (Exception e) {
            AdLog.errorWithException(decode(STRINGS[5], STRINGS[32], -STRINGS[4]), e);
        }

    }

    /**
     * parse the Add json
     */
    @Override
    protected synchronized void parseAdJson(final String jsonData) {
        // A decoded marker in the text sends it to VastAdTask, but only when SDK_INT is above
        // ECLAIR_MR1, that is API 8 or later; on older devices it falls through to JSON parsing.
        try {
            if (jsonData.contains(decode(1162, STRINGS[211], STRINGS[305])) && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
                new VastAdTask(context, this, messageHandler).parse(jsonData, true);
                return;
            }

            JSONObject jsonObject = new JSONObject(jsonData);

            // Get the status code of Ad or Error code from server.
            int responseStatus = 0;
            {
                // Same three keys as onResult reads, with the same defaults of 0 and the empty
                // string when a key is missing or null.
                if (!jsonObject.isNull(decode(stringOffset | 0x144, STRINGS[11], STRINGS[31])))

                    responseStatus = jsonObject.getInt(decode(stringOffset | 0x144, STRINGS[11], STRINGS[31]));
            }

            // Get the error message, depends on the status code.
            String responseMsg = "";
            {
                if (!jsonObject.isNull(decode(921, STRINGS[201], STRINGS[37])))

                    responseMsg = jsonObject.getString(decode(921, STRINGS[201], STRINGS[37]));
            }

            // Get the ad_kind
            String ad_kind = "";
            {
                if (!jsonObject.isNull(decode(697, STRINGS[11], STRINGS[14])))

                    ad_kind = jsonObject.getString(decode(697, STRINGS[11], STRINGS[14]));
            }

            // Unlike onResult, only a 200 status and a non-empty kind are required; the message is
            // not checked.
            if (responseStatus == HttpURLConnection.HTTP_OK && !ad_kind.equals("")) {
                // One decoded kind, matched ignoring case, goes to AdResponseHandler with the
                // parsed object.
                if (ad_kind.equalsIgnoreCase(decode(331, STRINGS[8], STRINGS[17]))) {
                    AdResponseHandler.handle(context, jsonObject, messageHandler);
                    return;
                }
                // Four decoded kinds, matched exactly, share JsonAdHandler.
                if (ad_kind.equals(decode(964, -STRINGS[348], -STRINGS[18])) || ad_kind.equals(decode(1160, -STRINGS[24], 47))
                        || ad_kind.equals(decode(200, -STRINGS[24], 47)) || ad_kind.equals(decode(272, -STRINGS[24], 47))) {
                    // show ad if there is no issue
                    JsonAdHandler.handle(context, jsonObject, messageHandler);
                    return;
                } else if (ad_kind.equalsIgnoreCase(decode(593, STRINGS[8], -STRINGS[652]))) {
                    // This kind is refused with both a log warning and onAdError carrying the same
                    // text.
                    AdLog.warning(decode(stringOffset | 0x224, -STRINGS[279], -STRINGS[279] + 1));
                    messageHandler.onAdError(decode(stringOffset | 0x224, -STRINGS[279], -STRINGS[279] + 1));
                    return;
                } else {
                    if (!ad_kind.equals("") && ad_kind.equalsIgnoreCase(decode(672, -STRINGS[24], -STRINGS[279]))) {
                        // For this kind the AdLauncher constructor does the work; the object is
                        // not kept.
                        new AdLauncher(context, jsonObject, messageHandler);
                        return;
                    }

                    // An unknown kind with a 200 status is logged and reported as no ad.
                    AdLog.info(decode(365, STRINGS[561] - 1, STRINGS[142]) + ad_kind);
                    messageHandler.noAdListener();
                    return;
                }
            } else {
                // A non-200 status, or a 200 with no kind, goes to dispatchError.
                messageHandler.dispatchError(responseStatus, responseMsg);
            }
        } catch (JSONException e) {
            // Neither catch notifies the listener or rethrows, so showCachedAd callers see no
            // exception when a stored answer is malformed.
            AdLog.errorWithException(decode(-STRINGS[65], -STRINGS[65] + 5, -STRINGS[4]), e);
        } catch (Exception e) {
            AdLog.errorWithException(decode(110, STRINGS[253], -STRINGS[4]), e);
        }
    }

    /**
     * Displays the 360 banner ad at the bottom of the activity.
     */
    @Override
    public synchronized void start360BannerAd(final Activity context) {
        // Null context, a failed placement check and an SDK that is not enabled all report through
        // messageHandler, but the placement check only resets the id and carries on.
        try {
            if (context == null) {
                messageHandler.onIntegrationError(decode(623, 58, STRINGS[17]));
                return;
            }
        {
            if (!(context instanceof Activity)) {
                messageHandler.onIntegrationError(decode(483, -STRINGS[65], STRINGS[17]));
                return;
            }
        }

            // Accepted placement ids are 0 to 100 inclusive; a value such as 150 reports an
            // integration error, is reset to 0, and the banner is still set up.
            if (AdConfig.getPlacementId() < 0 || AdConfig.getPlacementId() > 100) {
                messageHandler.onIntegrationError(decode(967, STRINGS[6], STRINGS[142]));
                AdConfig.setPlacementId(0);
            }
            // Two fixed keys are stored, a flag and the Activity, so only the last Activity queued
            // during validation is kept.
            if (isValidationInProgress) {
                pendingRequests.put(decode(913, STRINGS[840], STRINGS[300]), true);
                pendingRequests.put(decode(513, STRINGS[75], STRINGS[14]), context);
                return;
            }
            AdLog.info(decode(674, 59, STRINGS[142]));

            if (isIntegrationIssue) {
                return;
            }

            // Only one banner view may show at a time.
            if (AbstractAdView.isAdShowing()) {
                messageHandler.onAdError(decode(794, STRINGS[31], STRINGS[407]));
                return;
            }

            if (!isSDKEnabled(context)) {
                messageHandler.onAdError(decode(286, 37, STRINGS[528]));
                return;
            }
            // The 360 call time is recorded before the finishing check, so it advances even when
            // no banner is added.
            setNext360AdCallTime();
            String size = decode(249, -STRINGS[24], -STRINGS[24] & 0x1e0);
        {
            // A finishing activity gets no banner and only a warning is logged.
            if (!context.isFinishing()) {
                try {
                    RelativeLayout contentView = new RelativeLayout(context);
                    // android.widget.RelativeLayout.LayoutParams for
                    // AbstractAdView
                    int height = BannerInfo.getHeight(context);
                    // The outer container spans the width, wraps its content and sits at the
                    // bottom, while the ad view inside fills the width at BannerInfo's height.
                    LayoutParams lp_contentView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lp_contentView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    lp_contentView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    // remove360BannerAd finds the banner by this same id, so both values have to
                    // change together.
                    contentView.setId(70700);

                    AbstractAdView abstractAdView = new AbstractAdView(context, size);
                    contentView.addView(abstractAdView, lp);
                    // addContentView lays the container over the activity's existing content
                    // instead of replacing it.
                    context.addContentView(contentView, lp_contentView);
                } catch (Exception e) {
                    AdLog.errorWithException(decode(STRINGS[11], STRINGS[407], -STRINGS[4]), e);
                }
            } else
                AdLog.warning(decode(746, -STRINGS[662], STRINGS[17]));
        }
        } catch (Exception e) {
            AdLog.warnWithException(decode(139, STRINGS[857], -STRINGS[4]), e);
        }
    }

    /**
     * Shows the cached ad of the given type. Any failure is logged and rethrown as an Exception carrying the original message.
     */
    @Override
    public synchronized void showCachedAd(AdType adType) throws Exception {
        // Every failure below, including the IllegalStateExceptions, is caught at the end, logged
        // and rethrown as a plain Exception holding only the message, so callers see neither the
        // original type nor its stack trace.
        try {
            if (isEulaShowing())
                throw new IllegalStateException(decode(520, STRINGS[1112] + 1, -STRINGS[4]));
            if (context == null || adType == null) {
                throw new IllegalStateException(decode(647, STRINGS[1112] + 1, -STRINGS[563]));
            }
            if (!isSDKEnabled(context)) {
                throw new IllegalStateException(decode(286, 37, STRINGS[528]));
            }

            if (AdActivity.isActive()) {
                throw new IllegalStateException(decode(stringOffset - 4, STRINGS[80], STRINGS[17]));
            }
            // Connectivity is required even though the ad comes from the store.
            PostRequest.requireConnectivity(context);
            String adJson;
            switch (adType) {
                case interstitial:
                    adJson = getJson(AdType.interstitial);
                    // A null or empty stored answer is deleted before the IOException, so
                    // isAdAvailable-style checks no longer block a fresh request.
                    if (adJson != null && !adJson.equals("")) {// parse
                        parseAdJson(adJson);
                    } else {
                        deleteJson(adType);
                        throw new IOException(decode(438, STRINGS[142], STRINGS[142]));
                    }
                    return;

                case video:
                    // Index 0 holds the video answer and index 1 its parameters; both must be
                    // non-empty, otherwise the video store is cleared and an IOException is
                    // raised.
                    String[] adDetails = getVideoAdJson();
                    adJson = adDetails[0];
                    final String adParameters = adDetails[1];
                    if (adJson == null || adJson.equals("") || adParameters == null || adParameters.equals("")) {
                        deleteVideoJson();
                        throw new IOException(decode(332, STRINGS[407], -STRINGS[994]));// video
                    }
                    new VastAdTask(context, main, messageHandler).show(adJson, adParameters);
                    return;
                case smartwall:
                    adJson = getJson(AdType.smartwall);
                    if (adJson != null && !adJson.equals("")) {
                        // A stored smartwall answer holding the marker is shown from the video
                        // store rather than from the smartwall JSON itself, and a missing video
                        // entry clears the smartwall store.
                        if (adJson.contains(decode(1162, STRINGS[211], STRINGS[305])) && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
                            // video smartwall
                            String details[] = getVideoAdJson();
                            adJson = details[0];
                            final String adParameters2 = details[1];
                            if (adJson != null && !adJson.equals("") && adParameters2 != null && !adParameters2.equals("")) {
                                new VastAdTask(context, this, messageHandler).show(adJson, adParameters2);
                                // Nothing follows the switch, so break here ends the method just
                                // as return does.
                                break;
                            } else {
                                deleteJson(adType);
                                AdLog.error(decode(594, STRINGS[253], STRINGS[528]));
                                throw new IOException(decode(stringOffset | 0x305, -STRINGS[652], STRINGS[528]));
                            }
                        }
                        {
                            // static smartwall
                            parseAdJson(adJson);
                        }
                        break;
                    } else {
                        deleteJson(adType);
                        throw new IOException(decode(stringOffset | 0x305, -STRINGS[652], STRINGS[528]));
                    }
                case appwall:
                    adJson = getJson(AdType.appwall);
                    if (adJson != null && !adJson.equals("")) {
                        parseAdJson(adJson);
                        break;
                    } else {
                        deleteJson(adType);
                        throw new IOException(decode(558, 47, STRINGS[17]));
                    }
                case overlay:
                    adJson = getJson(AdType.overlay);
                    if (adJson != null && !adJson.equals("")) {
                        parseAdJson(adJson);
                    } else {
                        deleteJson(adType);
                        throw new IOException(decode(1125, 47, -STRINGS[18]));
                    }
                    break;
                default:
                    // Only types not handled above reach this point, and nothing is deleted for
                    // them.
                    throw new IOException(decode(876, STRINGS[38], STRINGS[142]));
            }
        } catch (Exception e) {
            AdLog.error(decode(STRINGS[34], STRINGS[561], -STRINGS[4]) + e.getMessage());
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Start Ad After validation has been done
     */
    protected void enableAd() {
        // Types are replayed in a fixed order, smartwall, overlay, appwall, video, interstitial;
        // each replay runs every check in startInterstitialAd, so a call time recorded by an
        // earlier replay applies to the later ones.
        try {
            decode(181, STRINGS[185], -STRINGS[4]);
            AdLog.noOp();

            if (pendingRequests.containsKey(AdType.smartwall.toString())) {
                startInterstitialAd(AdType.smartwall);
            }
            if (pendingRequests.containsKey(AdType.overlay.toString())) {
                startInterstitialAd(AdType.overlay);
            }
            if (pendingRequests.containsKey(AdType.appwall.toString())) {
                startInterstitialAd(AdType.appwall);
            }
            if (pendingRequests.containsKey(AdType.video.toString())) {
                startInterstitialAd(AdType.video);
            }
            if (pendingRequests.containsKey(AdType.interstitial.toString())) {
                startInterstitialAd(AdType.interstitial);
            }
            // The banner is replayed on the activity stored when it was queued, which the map
            // then lets go.
            if (pendingRequests.containsKey(decode(913, STRINGS[840], STRINGS[300]))) {
                // remove returns the stored Activity; if that key was never stored,
                // start360BannerAd receives null and reports an integration error.
                start360BannerAd((Activity) pendingRequests.remove(decode(513, STRINGS[75], STRINGS[14])));
            }

        } catch (Exception e) {
            // A failure in one replay stops the remaining ones and is only logged.
            AdLog.logQuietly(decode(stringOffset | 0x61, STRINGS[651], -STRINGS[4]), e);

        }

    }

    /**
     * Removes a close button found by a fixed id and the banner container with id 70700, then
     * always calls onCloseListener, whether or not anything was removed.
     */
    @Override
    public void remove360BannerAd(final Activity context) {
        try {

            try {
                // Any Throwable from this lookup, such as a null context or a view of another
                // class, is ignored so the container removal still runs.
                FrameLayout view = (FrameLayout) context.findViewById(android.R.id.content);
                ImageView closeBtnView = (ImageView) view.findViewById(439759797);
                if (closeBtnView != null) {
                    view.removeView(closeBtnView);
                }

            } catch (Throwable e) {

            }
            // clean up the main layout
            if (context != null) {
                // start360BannerAd gives the container this id; without a match nothing is
                // removed.
                RelativeLayout rootLayout = (RelativeLayout) context.findViewById(70700);
            {
                if (rootLayout != null) {
                    // Remove the main layout from parent
                    ViewGroup parent = (ViewGroup) rootLayout.getParent();
                    parent.removeView(rootLayout);
                }
            }
            }
            // Checked for null because this can be called before any Main has been constructed.
            if (messageHandler != null) {
                messageHandler.onCloseListener();

            }
        } catch (Exception e) {
            AdLog.error(decode(404, -STRINGS[563], -STRINGS[4]));
        }
    }

    // Decodes a string from STRINGS
    private static String decode(int index, int lengthBase, int valueBase) {
        // The length is 83 - lengthBase, so 80 gives 3 bytes, and the first byte is 115 -
        // valueBase. Each later byte is the previous one minus the next table entry minus 1,
        // reading length - 1 entries from index + 5 onward. A length of 0 fails at the first
        // write, and a negative one fails at allocation. new String(bytes, 0) turns each byte into
        // a char from 0 to 255, and intern makes equal results share one instance.
        int length = 83 - lengthBase;
        int value = 115 - valueBase;
        index += 4;
        byte[] data = STRINGS;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0).intern();
            }
            value = value - data[index] - 1;
        }
    }

    // Decodes a string from REQUEST_STRINGS
    private static String decodeRequestString(int index, int valueBase, int lengthBase) {
        // Same scheme as decode but with the argument order swapped: the length is 72 -
        // lengthBase, so 70 gives 2 bytes, the first byte is 115 - valueBase, and each later byte
        // adds the next entry plus 3, reading from index + 5 onward.
        byte[] data = REQUEST_STRINGS;
        index += 4;
        int pos = 0;
        int value = 115 - valueBase;
        byte[] out = new byte[72 - lengthBase];
        int last = out.length - 1;
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            value = value + data[index] + 3;
        }
    }

}
