/*
 * Drives one banner ad view from start to finish against a local HTTP server that counts the hits
 * on each path. Each test feeds BannerRequest.onResult a JSON answer, runs the main looper, then
 * plays page-finished and tap callbacks on the shadowed web view client. The impression, click and
 * event trackers all point at the server, so hit counts show what was sent and how often, while
 * the recording listener's calls list shows what the SDK reported. Exact counts after a second
 * page finish or a second tap check that each tracker and event goes out only once.
 */
package com.obsanix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner from BannerRequest's handling of an answer to ImageBanner on screen. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	/**
	 * Hit counts keyed by request path, written from the server's handler threads.
	 */
	private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
	private final List<String> calls = new ArrayList<String>();
	private HttpServer server;
	private String base;
	private Activity activity;
	private AbstractAdView adView;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
				// /missing answers 404 so that a failed event request can be tested; every other
				// path answers 200 with the two-byte body "ok".
				exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, 2);
				exchange.getResponseBody().write("ok".getBytes());
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Test mode is turned off for these tests.
		AdConfig.setTestMode(false);
		AdConfig.setAdListener((AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(),
				new Class[] { AdListener.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Only the first argument is kept, so a call such as onAdError appears as
						// its name followed by that one value.
						calls.add(method.getName() + (args == null ? "" : " " + args[0]));
						return null;
					}
				}));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// placed as Main.start360BannerAd places it
		adView = new AbstractAdView(activity, "banner");
		// This container id is the one the first test looks up to see the banner gone.
		RelativeLayout container = new RelativeLayout(activity);
		container.setId(70700);
		container.addView(adView);
		activity.addContentView(container, new RelativeLayout.LayoutParams(-1, -2));
		idle();
		// Callbacks from placing the view are dropped, so each test sees only the ones its own
		// answer causes.
		calls.clear();
	}

	@After
	public void tearDown() {
		// isAdShowing is static, so the banner is removed after every test to keep that state from
		// leaking into the next one.
		AirpushMopub360Banner.remove360BannerAd(activity);
		AdConfig.setAdListener(null);
		server.stop(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int hits(String path) {
		AtomicInteger count = hits.get(path);
		return count == null ? 0 : count.get();
	}

	private void await(String path, int count) throws InterruptedException {
		// Waits up to 200 turns of 25 ms, about 5 s, then 200 ms more so that a duplicate hit
		// arriving late is still counted; the exact assertEquals then rejects both too few hits
		// and too many.
		for (int i = 0; i < 200 && hits(path) < count; i++) {
			Thread.sleep(25);
		}
		Thread.sleep(200);
		assertEquals(path, count, hits(path));
	}

	/** Waits until the event's answer came back and marked it sent. */
	private void awaitSent(int eventType) throws InterruptedException {
		// The event's address is emptied once its answer marks it sent, so the loop ends when
		// getEventUrl returns "".
		for (int i = 0; i < 200 && !adView.adInfo.getEventUrl(eventType).isEmpty(); i++) {
			Thread.sleep(25);
		}
	}

	private JSONObject answer(int contentType) throws Exception {
		// The answer uses the type BannerRequest accepts, a 320 by 50 size, and tracker and event
		// addresses that all point at the local server; event 14 carries the impression and event
		// 13 the click.
		return new JSONObject().put(BannerRequest.bannerTypeKey(), BannerRequest.acceptedBannerType())
				.put("width", 320).put("height", 50).put("content_type", contentType)
				.put("impression_trackers", new JSONArray().put(base + "/impression"))
				.put("click_trackers", new JSONArray().put(base + "/clicked"))
				.put("events", new JSONObject().put("14", base + "/event14").put("13", base + "/event13"));
	}

	/** Hands the answer to onResult as PostRequest does and lets the view show it. */
	private ImageBanner show(JSONObject answer) {
		// onResult is called directly, with no network fetch, and idle then lets the view put the
		// banner in place.
		new BannerRequest(adView).onResult(answer.toString());
		idle();
		return adView.webView;
	}

	/** The page finishes twice: the impression event and tracker go out once. */
	private void finishPage(ImageBanner web, WebViewClient client) throws Exception {
		client.onPageFinished(web, "about:blank");
		idle();
		await("/event14", 1);
		await("/impression", 1);
		awaitSent(14);
		// The second finish must not send again, which the unchanged counts of 1 below confirm.
		client.onPageFinished(web, "about:blank");
		idle();
		await("/event14", 1);
		await("/impression", 1);
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertTrue(calls.contains("onAdLoadedListener"));
	}

	/** A touch, then the page's navigation to the landing address: a click. */
	private void tap(ImageBanner web, WebViewClient client, String landing) {
		// Cleared here so that the assertion at the end shows the click set it again.
		adView.loadEnabled = false;
		calls.clear();
		// The touch-down at (5, 5) comes first, so the navigation that follows counts as a user's
		// click.
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// true means the view handles the navigation itself, by starting a browser intent, rather
		// than letting the web view load it.
		assertTrue(client.shouldOverrideUrlLoading(web, landing));
		idle();
		assertTrue(calls.contains("onAdClickedListener"));
		assertTrue(adView.loadEnabled);
	}

	@Test
	public void htmlBannerShowsCountsItsImpressionAndClicksThroughTheClickEvent() throws Exception {
		ImageBanner web = show(answer(1).put("html", "<a href='x'>tigers</a>"));
		assertSame(adView, web.getParent());
		// endsWith allows the loaded data to carry more markup in front of the answer's html.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith("<a href='x'>tigers</a>"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		finishPage(web, client);

		String landing = base + "/landing";
		tap(web, client, landing);
		// the browser opens the click event address, which leads on to the landing page
		String opened = shadowOf(activity).getNextStartedActivity().getDataString();
		assertTrue(opened.startsWith(base + "/event13"));
		// The landing address rides URL-encoded at the end of the click event's address.
		assertTrue(opened.endsWith(URLEncoder.encode(landing, "UTF-8")));
		await("/clicked", 1);
		// With the click event already sent, the second tap opens the landing page directly, and
		// the click tracker stays at one hit.
		tap(web, client, landing);
		assertEquals(landing, shadowOf(activity).getNextStartedActivity().getDataString());
		await("/clicked", 1);
		// The landing address only travels in intents, which the test never runs, so the server is
		// never asked for it.
		assertEquals(0, hits("/landing"));

		// MoPub's invalidate takes the banner off the activity
		assertTrue(AbstractAdView.isAdShowing());
		AirpushMopub360Banner.remove360BannerAd(activity);
		assertNull(activity.findViewById(70700));
		assertFalse(AbstractAdView.isAdShowing());
	}

	@Test
	public void urlBannerLoadsItsPageAndSendsTheClickEventOnADirectClick() throws Exception {
		String page = base + "/page";
		// Content type 4 is a page loaded from the answer's urls; direct_click makes a tap open
		// the landing page itself.
		ImageBanner web = show(answer(4).put("urls", new JSONArray().put(page)).put("direct_click", true));
		assertSame(adView, web.getParent());
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		finishPage(web, client);

		String landing = base + "/landing";
		tap(web, client, landing);
		// A direct click still sends the click event, but in the background rather than through
		// the browser.
		assertEquals(landing, shadowOf(activity).getNextStartedActivity().getDataString());
		await("/event13", 1);
		await("/clicked", 1);
		// Once event 13 is marked sent, the second tap must add no hit to either path.
		awaitSent(13);
		tap(web, client, landing);
		await("/event13", 1);
		await("/clicked", 1);
	}

	@Test
	public void answersWithoutABannerAreReportedAndTheOldViewStays() throws Exception {
		ImageBanner web = show(answer(1).put("html", "<b>tigers</b>"));
		calls.clear();
		// An answer with no banner content must keep the old web view as the one and only child
		// and end in onAdError.
		show(answer(1));
		assertSame(web, adView.webView);
		assertSame(adView, web.getParent());
		assertEquals(1, adView.getChildCount());
		assertTrue(calls.get(calls.size() - 1).startsWith("onAdError"));

		calls.clear();
		// An error answer without a banner type is reported with its code and message as the
		// listener's first argument.
		show(new JSONObject().put(BannerRequest.errorCodeKey(), 403).put(BannerRequest.errorMessageKey(), "no type"));
		// an answer with its type and an error code fails in BannerInfo.load
		show(answer(1).put("html", "<b>tigers</b>").put(BannerRequest.errorCodeKey(), 503)
				.put(BannerRequest.errorMessageKey(), "busy"));
		assertTrue(calls.contains("onAdError 403 no type"));
		assertTrue(calls.contains("onAdError 503 busy"));
		assertSame(web, adView.webView);

		// an error page
		calls.clear();
		// A body that is not JSON is reported exactly once.
		new BannerRequest(adView).onResult("<html>busy</html>");
		idle();
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).startsWith("onAdError"));
	}

	@Test
	public void anotherAdViewLeavingTheScreenLeavesThisOneShowingItsAds() throws Exception {
		RelativeLayout other = new RelativeLayout(activity);
		other.addView(new AbstractAdView(activity, "banner"));
		activity.addContentView(other, new RelativeLayout.LayoutParams(-1, -2));
		((ViewGroup) other.getParent()).removeView(other);
		ImageBanner web = show(answer(1).put("html", "<b>tigers</b>"));
		assertSame(adView, web.getParent());
	}

	@Test
	public void aFailedEventRequestLeavesTheEventUnsent() throws Exception {
		// Event 14 points at the path that answers 404.
		ImageBanner web = show(answer(1).put("html", "<b>tigers</b>").put("events", new JSONObject().put("14", base + "/missing")));
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		idle();
		await("/missing", 1);
		// The address is still there, so the failed request did not mark the event sent and it
		// stays due.
		assertEquals(base + "/missing", adView.adInfo.getEventUrl(14));
	}
}
