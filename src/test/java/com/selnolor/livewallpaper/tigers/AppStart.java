/*
 * Starts the app's three screens in turn under Robolectric, with a local ad server and offer wall
 * running, and prints what each shows rather than asserting. start sets the ads.server property to
 * the ad server for the run and puts the previous value back in finally. howTo, wallpaper and
 * settings each poll the main looper until the background work they wait for has landed, then
 * print through the recursive print, which writes one indented line per visible view.
 */
package com.selnolor.livewallpaper.tigers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.selnolor.appnext.BrowserAds;
import com.selnolor.stubs.AdServer;
import com.selnolor.stubs.AppNextOfferWall;

/**
 * The app's start under Robolectric, the host (README, "Start"; left out of the test run): with the
 * stand-ins running, opens the how-to screen on a device with live wallpapers, runs the wallpaper
 * on a 720x1280 surface through its first cross-fade, and opens the settings screen, printing what
 * each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppNextOfferWall wall = AppNextOfferWall.start();
		AdServer adServer = AdServer.start();
		// setProperty returns the previous value, which finally puts back.
		String closedPort = System.setProperty("ads.server", adServer.getAddress());
		try {
			howTo(adServer);
			wallpaper();
			settings();
		} finally {
			System.setProperty("ads.server", closedPort);
			adServer.stop();
			wall.stop();
		}
	}

	private void howTo(AdServer adServer) throws Exception {
		// A device with live wallpapers and their chooser, and the app installed with the
		// permissions it declares.
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		// Grants every permission the app's manifest requests, read from its package info.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(packageManager.getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		HowToActivityTest.supportLiveWallpapers(packageManager);
		System.out.println("== How-to screen (HowToActivity, the launcher activity)");
		Activity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
		// The MoPub banner and interstitial reach the ad SDK, whose setup runs in the background
		// and whose requests the ad server stand-in answers with no ad.
		for (int i = 0; i < 200 && adServer.getRequests().size() < 4; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Printed once four requests have reached the ad server, or after about 5 seconds.
		print(howTo);
		System.out.println("The ad SDK's requests to the ad server stand-in: " + adServer.getRequests());
	}

	private void wallpaper() throws InterruptedException {
		System.out.println("== Live wallpaper (LiveWallpaper's engine on a 720x1280 surface)");
		LiveWallpaperTest.FrameRecorder holder = new LiveWallpaperTest.FrameRecorder();
		// setupService creates the service; its engine is then driven by hand, with the recorder
		// as surface holder.
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		engine.onCreate(holder);
		// A 720x1280 RGBX surface for the painter to draw on.
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 720, 1280);
		engine.onVisibilityChanged(true);
		// The painter keeps real time: 5 s per photo and a 2 s fade by default. Each new picture
		// is printed once.
		long start = System.currentTimeMillis();
		String shown = null;
		// 7800 ms covers the first photo's 5 s and the 2 s fade after it, with 800 ms to spare.
		while (System.currentTimeMillis() - start < 7800) {
			// Compared by content, so a frame is printed only when its description changes; shown
			// starts null, so the first pass always prints.
			if (!holder.frame.equals(shown)) {
				shown = holder.frame;
				System.out.println("at " + (System.currentTimeMillis() - start) + " ms it draws:\n  " + shown.replace("\n", "\n  "));
			}
			Thread.sleep(40);
			// The looper's clock moves by the same 40 ms that was slept, so posted draws keep pace
			// with real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}

	private void settings() throws InterruptedException {
		System.out.println("== Settings screen (LiveWallpaperSettings, the wallpaper's settings activity)");
		Activity settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		ViewGroup list = (ViewGroup) settings.findViewById(android.R.id.list);
		// The last row holds the AppNext ads, loaded in the background from the offer wall stand-in.
		ViewGroup ads = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
		// Waits for five ad rows or about 5 seconds.
		for (int i = 0; i < 200 && ads.getChildCount() < 5; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		print(settings);
		System.out.println("== A tap on the first ad row opens:");
		// The first row starts BrowserAds, built from its intent by hand so the URL its web view
		// loaded can be read.
		ads.getChildAt(0).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		BrowserAds browser = Robolectric.buildActivity(BrowserAds.class, intent).setup().get();
		System.out.println(browser.getClass().getSimpleName() + " showing "
				+ shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	private static void print(Activity activity) {
		print(activity.findViewById(android.R.id.content), "");
	}

	/** One line a shown view: its class, id, and text, check or picture. */
	private static void print(View view, String indent) {
		// A hidden or gone view is skipped along with its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = indent + view.getClass().getSimpleName();
		// Ids that the code sets by number have no name.
		if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
			line += " @" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		if (view instanceof CompoundButton) {
			line += ((CompoundButton) view).isChecked() ? " checked" : " unchecked";
		}
		// Only bitmap drawables get their size printed; other drawables add nothing.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable icon = (BitmapDrawable) ((ImageView) view).getDrawable();
			line += " icon " + icon.getBitmap().getWidth() + "x" + icon.getBitmap().getHeight();
		}
		System.out.println(line);
		// Children are printed two spaces deeper, in child order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
