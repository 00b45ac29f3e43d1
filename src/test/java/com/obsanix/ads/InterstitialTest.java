/*
 * Drives the full-screen ads of AdActivity under Robolectric: each test feeds Main.parseAdJson an
 * answer of one kind, takes the intent that parsing started from the host activity, and builds
 * AdActivity from it through open and show. The shared calls list records every AdListener
 * callback by name, so outcomes are checked by looking for names such as onAdShowing or onAdError.
 * The listener is held globally by AdConfig and one AdActivity controller is kept in the ad field,
 * so setUp installs the recorder and tearDown both closes any open ad and removes the listener.
 * The last test drives BrowserActivity's calendar bridge directly by reflection.
 */
package com.obsanix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 8 and 9: the interstitials in AdActivity, each started the way Main starts it, and the in-ad browser. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	/**
	 * Names of the AdListener callbacks in order of arrival, filled by the recorder installed in
	 * setUp.
	 */
	private final List<String> calls = new ArrayList<String>();
	private Activity app;
	private Main main;
	/**
	 * The most recently shown ad; tearDown closes it unless a test has already done so and set it
	 * to null.
	 */
	private ActivityController<AdActivity> ad;

	@Before
	public void setUp() {
		// Set before any answer is parsed, so no callback from parsing or showing is missed.
		AdConfig.setAdListener(AdSdkTest.recorder(AdListener.class, calls));
		app = Robolectric.setupActivity(Activity.class);
		main = new Main(app);
	}

	@After
	public void tearDown() {
		if (ad != null) {
			// Walks the ad through the rest of its lifecycle so no activity from this test is left
			// open.
			ad.pause().stop().destroy();
		}
		// The listener is static in AdConfig, so leaving it set would feed later tests' callbacks
		// into this list.
		AdConfig.setAdListener(null);
	}

	/**
	 * The minimal successful answer: status 200, message and kind; tests add the kind's own fields
	 * with put, which returns the same object.
	 */
	private static JSONObject answer(String kind) throws Exception {
		return new JSONObject().put(Main.STATUS_KEY, 200).put(Main.MESSAGE_KEY, "Success").put(Main.KIND_KEY, kind);
	}

	/** Opens AdActivity with the intent that the answer's starter sent. */
	private AdActivity open(JSONObject answer) {
		// Parsing starts AdActivity, but Robolectric only records the start on the host, so the
		// intent is fetched and launched by hand.
		main.parseAdJson(answer.toString());
		return show(shadowOf(app).getNextStartedActivity());
	}

	private AdActivity show(Intent intent) {
		// Fails early if the answer started some other activity.
		assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the ad is on screen once idle drains the main
		// looper.
		ad = Robolectric.buildActivity(AdActivity.class, intent).setup();
		idle();
		return ad.get();
	}

	private static void idle() {
		// Runs posted main-thread work such as listener callbacks and deferred view changes, which
		// Robolectric otherwise leaves queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WebView mraidView() throws Exception {
		// Reads the private adWebView field, since the rich-media view is not in the content view
		// before its page finishes.
		Field field = AdActivity.class.getDeclaredField("adWebView");
		field.setAccessible(true);
		return (WebView) field.get(ad.get());
	}

	private static ViewGroup content(Activity activity) {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	private static void assertOpened(Activity from, String url) {
		// Consumes the next recorded start, so each call checks one launch; the URL travels as the
		// intent's data.
		Intent browser = shadowOf(from).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(url, browser.getDataString());
	}

	private static void tap(WebView view) {
		// A down and an up at the same point and time make one tap, dispatched straight into the
		// view's touch handling.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void richMediaShowsAfterItsPageLoadsAndATapOpensItsTarget() throws Exception {
		AdActivity activity = open(answer(Main.RICH_MEDIA_KIND).put("html", "<p>ad</p>")
				.put("click_url", "http://127.0.0.1/target"));
		WebView view = mraidView();
		// The HTML is loaded as data with a base URL rather than fetched.
		assertEquals("<p>ad</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
		// Nothing is attached yet: the view waits for its page.
		assertEquals(0, content(activity).getChildCount());

		// Reports the page as finished, with the URL passed as null.
		shadowOf(view).getWebViewClient().onPageFinished(view, null);
		idle();
		// The web view sits inside a wrapper, which becomes the content view's only child.
		assertSame(view.getParent(), content(activity).getChildAt(0));
		assertTrue(calls.contains("onAdShowing"));

		// A tap opens click_url in BrowserActivity, reports the click and finishes the ad.
		tap(view);
		idle();
		assertOpened(activity, "http://127.0.0.1/target");
		assertTrue(calls.contains("onAdClickedListener"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void richMediaClosesByItsButtonAndOnAnErrorWithOnAdError() throws Exception {
		AdActivity activity = open(answer(Main.RICH_MEDIA_KIND).put("html", "<p>ad</p>"));
		// The rich-media view's first child is its close button; closing this way raises no
		// onAdError.
		mraidView().getChildAt(0).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertFalse(calls.contains("onAdError"));
		// Paused but not destroyed, so the next ad opens while this one still exists.
		ad.pause();

		// The next ad opens before the closed one is destroyed, and keeps its view.
		ActivityController<AdActivity> closed = ad;
		// Opening the next ad replaces ad, which is why the first controller was kept in closed.
		activity = open(answer(Main.RICH_MEDIA_KIND).put("html", "<p>ad</p>"));
		closed.stop().destroy();
		WebView view = mraidView();
		// Destroying the first activity must leave alone the web view the second one now shows.
		assertFalse(shadowOf(view).wasDestroyCalled());
		// A host lookup failure (-2) through the older onReceivedError form finishes the ad and
		// reports onAdError.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "no host", "http://127.0.0.1/");
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(calls.contains("onAdError"));
	}

	@Test
	public void closingReportsDeletesTheCachedAnswerAndClearsTheRequest() throws Exception {
		// Caches an interstitial answer first, so the test can see closing delete it.
		main.saveJson(AdConfig.AdType.interstitial, "{}");
		open(answer(Main.RICH_MEDIA_KIND).put("html", "<p>ad</p>"));
		ad.pause().stop().destroy();
		// Cleared so tearDown does not run the lifecycle a second time.
		ad = null;
		// Drains anything the close posted before the checks.
		idle();
		assertTrue(calls.contains("onAdClosed"));
		// Closing leaves no cached answer, no current request in AdLauncher and no active
		// AdActivity.
		assertNull(main.getJson(AdConfig.AdType.interstitial));
		assertNull(AdLauncher.getCurrentRequest());
		assertFalse(AdActivity.isActive());
	}

	@Test
	public void wallListsItsAppsOpensOneAndClosesOnBack() throws Exception {
		// Two apps, so checking item 1 proves both the order and that titles reach the adapter.
		JSONArray apps = new JSONArray()
				.put(new JSONObject().put("title", "First").put("url", "http://127.0.0.1/1"))
				.put(new JSONObject().put("title", "Second").put("url", "http://127.0.0.1/2"));
		AdActivity activity = open(answer(Main.APPWALL_KIND).put("apps", apps));
		// The wall's list is the content view's first child.
		ListView list = (ListView) content(activity).getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Second", list.getAdapter().getItem(1));
		assertTrue(calls.contains("onAdShowing"));

		// Position 1 and id 1 pick the second app, whose URL must be opened.
		list.performItemClick(null, 1, 1);
		idle();
		assertOpened(activity, "http://127.0.0.1/2");
		assertTrue(calls.contains("onAdClickedListener"));

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void overlayShowsAndGoesWhenTheUserLeaves() throws Exception {
		AdActivity activity = open(answer(Main.OVERLAY_KIND).put("title", "Offer").put("text", "Try it")
				.put("url", "http://127.0.0.1/offer"));
		// The overlay kind is shown in AdActivity's dialog.
		assertTrue(activity.dialog.isShowing());
		assertTrue(calls.contains("onAdShowing"));

		// userLeaving delivers onUserLeaveHint, as when the user presses Home; the dialog is
		// dismissed and the activity finishes.
		ad.userLeaving();
		assertFalse(activity.dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theAppsRequestShowsTheAnswerWhenItArrives() throws Exception {
		// The server answers every path with this same rich-media answer.
		final byte[] body = answer(Main.RICH_MEDIA_KIND).put("html", "<p>ad</p>").toString().getBytes("UTF-8");
		// Port 0 lets the system choose a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		// The previous value is saved so finally can put it back, or clear it when there was none.
		String server0 = System.getProperty(Url.SERVER_PROPERTY);
		System.setProperty(Url.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// As after a successful setup
			Main.isValidationInProgress = false;
			Main.isIntegrationIssue = false;
			// Together with the two flags, this sets the state a completed setup leaves.
			AdCache.enableSDK(app, true);
			// The answer arrives asynchronously over HTTP, so the started intent is polled for.
			main.startInterstitialAd(AdConfig.AdType.smartwall);
			Intent started = null;
			// Up to 100 tries of 50 ms, about 5 seconds; after that show fails on a null intent.
			for (int i = 0; i < 100 && started == null; i++) {
				Thread.sleep(50);
				started = shadowOf(app).getNextStartedActivity();
			}
			show(started);
			assertEquals("<p>ad</p>", shadowOf(mraidView()).getLastLoadDataWithBaseURL().data);
		} finally {
			if (server0 != null) {
				System.setProperty(Url.SERVER_PROPERTY, server0);
			} else {
				System.clearProperty(Url.SERVER_PROPERTY);
			}
			server.stop(0);
		}
	}

	@Test
	public void browserShowsThePageAndAddsACalendarEventWhoseTimesParse() throws Exception {
		// BrowserActivity is built straight from a URL intent, without an ad.
		Intent intent = new Intent(app, BrowserActivity.class);
		intent.setData(android.net.Uri.parse("http://127.0.0.1/page"));
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		WebView page = (WebView) content(browser).getChildAt(0);
		assertEquals("http://127.0.0.1/page", shadowOf(page).getLastLoadedUrl());
		// The page exposes a JavaScript interface named calendar whose add method takes the event
		// as a JSON string.
		Object calendar = shadowOf(page).getJavascriptInterface("calendar");
		Method add = calendar.getClass().getMethod("add", String.class);
		// Allows the reflective call even when the interface's class is not public.
		add.setAccessible(true);

		// A start time that does not parse in the expected pattern starts nothing.
		add.invoke(calendar, new JSONObject().put(CalendarEvent.ETIME_KEY, "soon").toString());
		ShadowActivity shadow = shadowOf(browser);
		assertNull(shadow.getNextStartedActivityForResult());

		// Uses the same pattern and zone as CalendarEvent, so the formatted times parse.
		SimpleDateFormat format = new SimpleDateFormat(CalendarEvent.TIME_PATTERN);
		format.setTimeZone(TimeZone.getTimeZone(CalendarEvent.TIME_ZONE));
		String time = format.format(new Date());
		add.invoke(calendar, new JSONObject().put(CalendarEvent.ETIME_KEY, time).put(CalendarEvent.ENDTIME_KEY, time).toString());
		// A valid event starts an activity for result with request code 7.
		assertEquals(7, shadow.getNextStartedActivityForResult().requestCode);

		// On a device in another zone the times keep their instant, and the rule lists the numbers given.
		TimeZone zone = TimeZone.getDefault();
		// A default zone offset by hours and minutes from UTC makes any mixing of device and event
		// zones show up as a shifted instant.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
		try {
			// The formatter keeps its own zone, so the string does not depend on the device
			// default.
			time = format.format(new Date(1700000042000L));
			// Built from empty JSON only to read the key names Recurrence uses.
			CalendarEvent.Recurrence keys = new CalendarEvent.Recurrence("{}");
			// Each field gets two values, so the rule must carry both numbers of each pair in
			// order.
			String recurrence = new JSONObject().put(keys.monthKey, new JSONArray("[7,12]"))
					.put(keys.monthDayKey, new JSONArray("[1,15]")).put(keys.hourKey, new JSONArray("[9,17]"))
					.put(keys.minuteKey, new JSONArray("[30,45]")).put(keys.secondKey, new JSONArray("[5,50]")).toString();
			add.invoke(calendar, new JSONObject().put(CalendarEvent.ETIME_KEY, time).put(CalendarEvent.ENDTIME_KEY, time)
					.put(CalendarEvent.RECURRENCE_KEY, recurrence).toString());
		} finally {
			// Restored in finally so a failed call cannot leave the changed default for later
			// tests.
			TimeZone.setDefault(zone);
		}
		Intent event = shadow.getNextStartedActivityForResult().intent;
		// The extras are epoch milliseconds, equal to the instant the formatter parses back from
		// the string.
		assertEquals(format.parse(time).getTime(), event.getLongExtra(CalendarEvent.ETIME_EXTRA, 0));
		assertEquals(format.parse(time).getTime(), event.getLongExtra(CalendarEvent.ENDTIME_EXTRA, 0));
		String rule = event.getStringExtra(CalendarEvent.RRULE_EXTRA);
		// Each pattern looks for a pair separated by non-digits; the word boundaries keep 5 from
		// matching inside 15 or 45.
		for (String numbers : new String[] { "7\\D+12", "1\\D+15", "9\\D+17", "30\\D+45", "5\\D+50" }) {
			assertTrue(numbers, Pattern.compile("\\b" + numbers + "\\b").matcher(rule).find());
		}
	}
}
