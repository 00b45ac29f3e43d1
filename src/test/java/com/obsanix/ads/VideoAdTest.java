package com.obsanix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

/**
 * The VAST video through its two start paths, against a local ad server that counts its hits.
 * The test document is written from the public VAST 3.0 specification.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
	private HttpServer server;
	private String base;
	private String vast;
	private String videoAnswer;
	/**
	 * A 4x4 transparent PNG encoded in setUp, so the icon download decodes to a real drawable.
	 */
	private byte[] icon;
	// While set, the icon's answer waits.
	private volatile boolean iconHeld;
	/**
	 * Hit counts per path without its leading slash, written by server threads and read by the
	 * test thread.
	 */
	private final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
	/**
	 * Bodies posted to videostat, one per finished video in these tests.
	 */
	private final List<String> stats = new CopyOnWriteArrayList<String>();
	/**
	 * Callbacks can come from background threads as well as the main one, hence the copy-on-write
	 * list.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
		icon = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The leading slash is dropped, so tracking hits are counted under names such as
				// start or complete.
				String path = exchange.getRequestURI().getPath().substring(1);
				String body = PostRequest.readBody(exchange.getRequestBody());
				if (path.equals("videostat")) {
					stats.add(body);
				}
				// Busy-waits while iconHeld is set; volatile makes the test thread's clearing
				// visible here, and the hit is counted only after release.
				while (iconHeld && path.equals("icon.png")) {
					Thread.yield();
				}
				hits.merge(path, 1, Integer::sum);
				// Only icon.png gets image bytes; video gets the current videoAnswer, which a test
				// may empty.
				byte[] answer = path.equals("icon.png") ? icon : (path.equals("video") ? videoAnswer : "ok").getBytes("UTF-8");
				// HttpServer reads -1 as no body and 0 as a chunked body, so an empty answer needs
				// -1.
				exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty(Url.SERVER_PROPERTY, base);
		vast = PostRequest.readBody(getClass().getResourceAsStream("vast.xml")).replace("http://SERVER", base);
		videoAnswer = vast;
		AdConfig.setAdListener(AdSdkTest.recorder(AdListener.class, calls));
	}

	@After
	public void tearDown() {
		iconHeld = false;
		server.stop(0);
		// Points the SDK away from the stopped server for later tests.
		System.setProperty(Url.SERVER_PROPERTY, "http://127.0.0.1:9");
		AdConfig.setAdListener(null);
		// available is static, so a test failing before its close would otherwise leave it set for
		// the next one.
		VpaidLayout.available = false;
	}

	private int hits(String path) {
		Integer count = hits.get(path);
		return count == null ? 0 : count;
	}

	private void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 400 tries of 25 ms, about 10 seconds, running main-looper work each time; the
		// final assert makes a timeout fail the test.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void interstitialPlaysShowsIconAndEndcardAndCloses() throws Exception {
		// Holding the icon makes the video prepare before the icon is downloaded.
		iconHeld = true;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// fetch requests the VAST answer from the video path; the document's media URL becomes the
		// started intent's data.
		new VastAdTask(host, null, new ListenerProxy(new Handler(Looper.getMainLooper()))).fetch();
		await(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(base + "/video.mp4", intent.getDataString());

		// Built by hand from the recorded intent, since Robolectric does not launch started
		// activities.
		ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent).setup();
		AdActivity activity = controller.get();
		// The VpaidLayout is the content view's first child.
		VpaidLayout layout = (VpaidLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(VpaidLayout.available);
		ShadowVideoView video = shadowOf(layout.videoView);
		assertEquals(base + "/video.mp4", video.getVideoURIString());

		// the platform prepares the video before the icon comes: progress hidden, icon waits for
		// its offset (5 s)
		video.setDuration(20000);
		// Invokes the listener the layout registered, as the platform would once the video is
		// ready.
		video.getOnPreparedListener().onPrepared(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, layout.progressView.getVisibility());
		assertTrue(calls.contains("onAdShowing"));
		// Releasing the icon now lets its download finish after preparation.
		iconHeld = false;
		await(() -> layout.iconView.getDrawable() != null);
		// With the position still at 0, two seconds of looper time stay before the 5 s offset, so
		// the icon remains invisible.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, layout.iconView.getVisibility());
		// Jumping to 6 s, past the offset, lets the next offset check show the icon.
		layout.videoView.seekTo(6000);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, layout.iconView.getVisibility());
		// hidden after its duration (10 s)
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(View.GONE, layout.iconView.getVisibility());
		// At 6 s of a 20 s video the first quartile, 5 s, is passed; start, firstQuartile and the
		// icon view each fire exactly once.
		await(() -> hits("start") == 1 && hits("firstQuartile") == 1 && hits("iconview") == 1);

		// the end card: the click-through page, with its share action and close control
		video.getOnCompletionListener().onCompletion(null);
		// The end card is added as the layout's last child.
		VpaidLayout.EndcardWebView endcard = (VpaidLayout.EndcardWebView) layout.getChildAt(layout.getChildCount() - 1);
		ShadowWebView page = shadowOf(endcard);
		assertEquals(base + "/endcard", page.getLastLoadedUrl());
		// share starts a chooser and then answers the page with a javascript: URL, the last one
		// loaded.
		endcard.share("Subject", "Text");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(page.getLastLoadedUrl().startsWith("javascript:"));
		// After the page reports finished, the end card's first child acts as its close control.
		page.getWebViewClient().onPageFinished(endcard, base + "/endcard");
		shadowOf(Looper.getMainLooper()).idle();
		endcard.getChildAt(0).performClick();

		assertTrue(activity.isFinishing());
		// Closing clears the static flag at once, before the activity is destroyed.
		assertFalse(VpaidLayout.available);
		// The remaining lifecycle runs before onAdClosed and the stats post are checked.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls.contains("onAdClosed"));
		// One stats body carries the counts of the whole play, here one icon view and one
		// completion.
		await(() -> hits("complete") == 1 && stats.size() == 1);
		assertTrue(stats.get(0).contains("iconView=1") && stats.get(0).contains("complete=1"));
		assertEquals(1, hits("iconview"));
	}

	@Test
	public void bannerPlaysInlineOpensClickAndClosesWithItsButton() throws Throwable {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// An AbstractAdView of type banner hosts the video inline instead of AdActivity.
		AbstractAdView adView = new AbstractAdView(host, "banner");
		host.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The parser gets the document directly, so no VAST answer is fetched.
		adView.xmlParser = new XmlParser(new StringReader(vast));
		adView.showVpaidAd(base + "/video.mp4");
		VpaidLayout layout = adView.vpaidLayout;
		// The layout is placed inside the banner view.
		assertEquals(adView, layout.getParent());
		assertTrue(VpaidLayout.available);
		shadowOf(layout.videoView).getOnPreparedListener().onPrepared(null);
		await(() -> layout.iconView.getDrawable() != null);

		// A tap on the video opens the end card URL as the click-through and reports a click.
		layout.videoView.performClick();
		assertEquals(base + "/endcard", shadowOf(host).getNextStartedActivity().getDataString());
		// the close button comes after its delay
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// 439759797 is the id the close button is looked up by, clicked after a second of looper
		// time.
		host.findViewById(439759797).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Closing removes the layout from the banner and the button from the window, and counts as
		// a skip.
		assertNull(layout.getParent());
		assertNull(host.findViewById(439759797));
		assertFalse(VpaidLayout.available);
		assertTrue(calls.contains("onAdClickedListener") && calls.contains("onCloseListener"));
		// once closed, the icon's offset check is over
		layout.videoView.seekTo(6000);
		// A 6 s position is past the icon's 5 s offset, so an icon still invisible shows the check
		// has stopped.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, layout.iconView.getVisibility());
		// The single stats post records the skip.
		await(() -> hits("start") == 1 && hits("click") == 1 && hits("skip") == 1 && stats.size() == 1);
		assertTrue(stats.get(0).contains("skip=1"));

		// the next video fails before its close button is due: no button comes after the close
		adView.showVpaidAd(base + "/video.mp4");
		// Error what 1, extra 0 fails the second video at once, before its close delay has passed.
		shadowOf(adView.vpaidLayout.videoView).getOnErrorListener().onError(null, 1, 0);
		// Two seconds covers the one-second delay used above, so a pending button would have
		// appeared by now.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(host.findViewById(439759797));
		await(() -> stats.size() == 2);
		// The failure adds no skip, and neither video's icon was ever counted as seen.
		assertEquals(1, hits("skip"));
		assertEquals(0, hits("iconview"));
		((ViewGroup) adView.getParent()).removeView(adView);
	}

	@Test
	public void parserReadsPastElementsItHasNoBranchFor() throws Throwable {
		// each of these comes before data that must still be read: a serving id, an id ahead of the
		// linear part, a second icon and an icon's fallback images
		XmlParser parser = new XmlParser(new StringReader("<VAST version=\"4.1\"><Ad id=\"ad1\"><InLine>"
				+ "<AdSystem>Local</AdSystem><AdServingId>s1</AdServingId><Description>Tigers</Description>"
				+ "<Creatives><Creative id=\"c1\"><UniversalAdId idRegistry=\"ad-id.org\">u1</UniversalAdId><Linear><Icons>"
				+ "<Icon program=\"AdChoices\" width=\"20\" height=\"20\"><StaticResource creativeType=\"image/png\">http://a/icon.png</StaticResource>"
				+ "<IconClicks><IconClickFallbackImages><IconClickFallbackImage width=\"20\" height=\"20\"><AltText>Ad</AltText>"
				+ "<StaticResource creativeType=\"image/png\">http://a/fallback.png</StaticResource></IconClickFallbackImage></IconClickFallbackImages>"
				+ "<IconClickThrough>http://a/iconclick</IconClickThrough></IconClicks></Icon>"
				+ "<Icon program=\"Other\" width=\"20\" height=\"20\"><StaticResource creativeType=\"image/png\">http://a/other.png</StaticResource></Icon>"
				+ "</Icons><Duration>00:00:20</Duration><MediaFiles><MediaFile id=\"m1\">http://a/video.mp4</MediaFile></MediaFiles></Linear>"
				+ "</Creative></Creatives></InLine></Ad></VAST>"));
		// The description after AdServingId, the linear data after UniversalAdId and the
		// click-through after the fallback images are all read, and the second icon does not
		// replace the first.
		assertEquals("Tigers", parser.getDescription());
		assertEquals("00:00:20", parser.getCreative().getDuration());
		assertEquals("http://a/video.mp4", parser.getCreative().getMediaUrl());
		assertEquals("http://a/icon.png", parser.getIconParser().getStaticUrl());
		assertEquals("http://a/iconclick", parser.getIconParser().getIconClickThrough());
	}

	@Test
	public void fetchWithoutAnswerTellsNoAd() throws Exception {
		// An empty answer is sent with no body.
		videoAnswer = "";
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new VastAdTask(host, null, new ListenerProxy(new Handler(Looper.getMainLooper()))).fetch();
		await(() -> calls.contains("noAdListener"));
		// The video path is asked exactly once: no second request follows the empty answer.
		assertEquals(1, hits("video"));
	}
}
