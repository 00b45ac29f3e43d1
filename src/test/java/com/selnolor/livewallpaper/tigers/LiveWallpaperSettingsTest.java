/*
 * Tests the ad row of LiveWallpaperSettings against a local offer-wall server that is started
 * before each test and stopped after it. Online, the row must hold the five best-paying ads as
 * icon-and-text rows. Clicking a row must open BrowserAds, which must load the same link in its
 * WebView. Offline, the row must stay empty and building the screen must not fail.
 */
package com.selnolor.livewallpaper.tigers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.selnolor.appnext.BrowserAds;
import com.selnolor.stubs.AppNextOfferWall;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {
	private AppNextOfferWall wall;

	@Before
	public void start() throws IOException {
		wall = AppNextOfferWall.start();
	}

	@After
	public void stop() {
		wall.stop();
	}

	@Test
	public void showsTheBestFiveAdsAsRowsAndARowOpensBrowserAdsWithItsLink() throws InterruptedException {
		LiveWallpaperSettings activity = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		ListView list = activity.getListView();
		// The AppNext row, the screen's fifth, fills once the ads have loaded.
		ViewGroup ads = (ViewGroup) list.getChildAt(4);
		// The ads load off the main thread. Each pass waits 25 ms of real time, then runs what was
		// posted to the main looper, for at most 200 × 25 ms = 5 s.
		for (int i = 0; i < 200 && ads.getChildCount() < 5; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(5, ads.getChildCount());
		for (int i = 0; i < 5; i++) {
			// A row: the icon, then the title over the description.
			ViewGroup row = (ViewGroup) ads.getChildAt(i);
			ViewGroup text = (ViewGroup) row.getChildAt(1);
			// The stand-in pays n / 100 for ad n of 10: the best are 10 down to 6.
			assertEquals("tigers-offerwall app " + (10 - i), ((TextView) text.getChildAt(0)).getText().toString());
			// The icons served are 16x16, so a width of 16 shows that the row holds the downloaded
			// icon.
			assertEquals(16, ((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap().getWidth());
		}
		ads.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserAds.class.getName(), intent.getComponent().getClassName());
		String link = intent.getStringExtra("url");
		// The first row is ad 10, so its link carries n=10.
		assertTrue(link, link.endsWith("/app?id=tigers-offerwall&n=10"));
		BrowserAds browser = Robolectric.buildActivity(BrowserAds.class, intent).setup().get();
		assertEquals(link, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void offlineTheAdRowStaysEmpty() {
		wall.stop();
		// The load runs at once on this thread, so a failure in it fails the screen's setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LiveWallpaperSettings activity = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		// Runs what the finished load posted to the main looper before the row is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ViewGroup) activity.getListView().getChildAt(4)).getChildCount());
	}
}
