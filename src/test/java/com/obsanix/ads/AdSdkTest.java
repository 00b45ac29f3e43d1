/*
 * Runs the ad SDK's setup and ad requests under Robolectric against a fresh AdServer for each
 * test; the server's recorded request paths show what went out. Listener callbacks are captured as
 * strings, either by a dynamic-proxy recorder or by the how-to activity subclass, and await spins
 * the main looper until the expected strings appear. The permissions granted by install decide
 * whether setup succeeds, and the tests then check queueing during setup, the rate limit and the
 * listener proxy's silence when there is no listener.
 */
package com.obsanix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.selnolor.livewallpaper.tigers.HowToActivity;
import com.selnolor.livewallpaper.tigers.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.selnolor.stubs.AdServer;

/** The SDK's setup and requests, reached through MoPub as the how-to screen reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	/**
	 * The leading space makes "onBannerFailed" + NO_FILL equal the "name code" strings that both
	 * recorders write.
	 */
	private static final String NO_FILL = " " + MoPubErrorCode.NETWORK_NO_FILL;
	private AdServer server;
	private String defaultServer;
	/**
	 * Synchronized because callbacks may be recorded from threads other than the test's.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

	/** The how-to screen, noting the MoPub callbacks that reach it. */
	public static class RecordingHowToActivity extends HowToActivity {
		/**
		 * Static because Robolectric builds the activity itself, so a test cannot hand the
		 * instance a list; startServer clears it before each test.
		 */
		static final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
			heard.add("onBannerFailed " + errorCode);
		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
			heard.add("onInterstitialFailed " + errorCode);
		}

		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			heard.add("onInterstitialLoaded");
			super.onInterstitialLoaded(interstitial);
		}
	}

	@Before
	public void startServer() throws Exception {
		// Saved so that stopServer can put the property back the way it found it.
		defaultServer = System.getProperty(Url.SERVER_PROPERTY);
		server = AdServer.start();
		// The tests below expect the SDK's requests to arrive at this address.
		System.setProperty(Url.SERVER_PROPERTY, server.getAddress());
		RecordingHowToActivity.heard.clear();
		AdConfig.setAppId(Integer.valueOf(RuntimeEnvironment.getApplication().getString(R.string.airPushID)));
		AdConfig.setApiKey("key");
	}

	@After
	public void stopServer() {
		server.stop();
		// System.setProperty rejects a null value, so a property that was absent before is cleared
		// instead.
		if (defaultServer == null) {
			System.clearProperty(Url.SERVER_PROPERTY);
		} else {
			System.setProperty(Url.SERVER_PROPERTY, defaultServer);
		}
	}

	/** Grants the manifest's permissions, as an install does, but the given ones. */
	private static void install(String... notGranted) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<String> permissions = new ArrayList<String>(Arrays.asList(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions));
		// removeAll drops every listed permission; install() with no arguments grants all of them,
		// and install("android.permission.INTERNET") grants all but that one.
		permissions.removeAll(Arrays.asList(notGranted));
		shadowOf(app).grantPermissions(permissions.toArray(new String[0]));
	}

	/** Notes each call as its method name, followed by a MoPub error code when one is passed. */
	static <T> T recorder(Class<T> type, final List<String> into) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				// args is null for methods without parameters; when the second argument is a
				// MoPubErrorCode, as in onBannerFailed(banner, code), the code is appended after a
				// space.
				boolean coded = args != null && args.length > 1 && args[1] instanceof MoPubErrorCode;
				into.add(method.getName() + (coded ? " " + args[1] : ""));
				// Proxy routes every interface call through here, so each call adds exactly one
				// entry to the list.
				return null;
			}
		}));
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// With 1000 turns of 10 ms this waits about 10 s at most, and it returns quietly on
		// timeout, leaving the assertions that follow to fail. The condition is checked before any
		// sleep, so one that already holds costs nothing.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			Thread.sleep(10);
			// Runs the tasks that background threads have posted to the main looper, which is
			// where the callbacks are delivered.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static int count(List<String> calls, String... names) {
		int n = 0;
		// Iterating a synchronized list is not itself synchronized, so the count runs over a copy
		// while other threads may still add entries.
		for (String call : new ArrayList<String>(calls)) {
			n += Arrays.asList(names).contains(call) ? 1 : 0;
		}
		return n;
	}

	private static Activity activity() {
		// A bare activity, created, started and resumed by setup, to host the SDK.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void howToScreenAdsReachTheServerAndFailWithNoFill() throws Exception {
		install();
		// The activity's own static list, because that instance is the one MoPub calls back.
		final List<String> heard = RecordingHowToActivity.heard;
		ActivityController<RecordingHowToActivity> howTo = Robolectric.buildActivity(RecordingHowToActivity.class).setup();
		final String[] failures = { "onBannerFailed" + NO_FILL, "onInterstitialFailed" + NO_FILL };
		// Both no-fill failures must arrive before the server's requests are checked.
		await(() -> count(heard, failures) == 2);

		assertTrue(server.getRequests().containsAll(Arrays.asList("/smartwall", "/abs", "/device")));
		assertFalse(heard.contains("onInterstitialLoaded"));
		// Each no-ad answer fails the ad whose custom event set AdConfig's one listener last: the
		// banner's always, the interstitial's too when the banner loaded before its answer came.
		assertEquals(2, count(heard, failures));
		assertTrue(heard.contains("onBannerFailed" + NO_FILL));
		// Takes the banner off the screen, as leaving the how-to screen does.
		howTo.destroy();
	}

	@Test
	public void failedSetupReportsAnIntegrationErrorAndRequestsNothing() throws Exception {
		// Without the internet permission, setup is expected to fail.
		install("android.permission.INTERNET");
		Activity activity = activity();
		AdConfig.setAdListener(recorder(AdListener.class, heard));
		new Main(activity).startInterstitialAd(AdConfig.AdType.smartwall);
		// get() blocks until the background setup task ends; the idle that follows delivers
		// whatever it posted to the main looper.
		Main.validationTask.get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("onIntegrationError"), heard);
		assertTrue(Main.isIntegrationIssue);
		assertFalse(Main.isValidationInProgress);
		// The smartwall request started before setup failed never reached the server.
		assertEquals(Collections.emptyList(), server.getRequests());
	}

	@Test
	public void requestsDuringSetupAreQueuedAndReplayedAfterIt() throws Exception {
		install();
		Activity activity = activity();
		AdConfig.setAdListener(recorder(AdListener.class, heard));
		Main main = new Main(activity);
		main.startInterstitialAd(AdConfig.AdType.interstitial);
		main.start360BannerAd(activity);
		// Both requests were made while setup was running; the server still being empty right
		// after it ends shows that they were held back.
		Main.validationTask.get();
		assertEquals(Collections.emptyList(), server.getRequests());

		// Once the main looper runs, the queued requests go out, and each comes back with no ad.
		await(() -> count(heard, "noAdListener") == 2);
		assertTrue(server.getRequests().containsAll(Arrays.asList("/rmi", "/abs")));
		assertEquals(Arrays.asList("noAdListener", "noAdListener"), heard);
	}

	@Test
	public void rateLimitRefusesASecondRequestWithinTheWindow() throws Exception {
		install();
		Activity activity = activity();
		AdConfig.setAdListener(recorder(AdListener.class, heard));
		Main main = new Main(activity);
		// Setup finishes before any request, so both requests are sent directly rather than
		// queued.
		Main.validationTask.get();
		shadowOf(Looper.getMainLooper()).idle();
		main.startInterstitialAd(AdConfig.AdType.interstitial);
		// The second request, made within the window, is refused with onIntegrationError and never
		// reaches the server as /ol.
		main.startInterstitialAd(AdConfig.AdType.overlay);
		await(() -> heard.contains("noAdListener") && heard.contains("onIntegrationError"));

		// the first request's answer may come before or after the second one's refusal
		List<String> sorted = new ArrayList<String>(heard);
		Collections.sort(sorted);
		assertEquals(Arrays.asList("noAdListener", "onIntegrationError"), sorted);
		assertTrue(server.getRequests().contains("/rmi"));
		assertFalse(server.getRequests().contains("/ol"));
	}

	@Test
	public void listenerProxyDoesNothingWithoutAListener() {
		// With no listener set, the proxy's calls must have nobody to reach.
		AdConfig.setAdListener(null);
		ListenerProxy proxy = new ListenerProxy(new Handler(Looper.getMainLooper()));
		proxy.noAdListener();
		proxy.dispatchError(500, "error");
		shadowOf(Looper.getMainLooper()).idle();
		// A listener set afterwards still hears nothing, so the calls were dropped, not held back
		// until a listener appeared.
		AdConfig.setAdListener(recorder(AdListener.class, heard));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Collections.emptyList(), heard);
	}
}
