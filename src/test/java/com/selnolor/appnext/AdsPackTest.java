/*
 * Loads ad packs from the offer wall server started before each test and checks which ad
 * AdsPack.runCPCAds opens. The load helper builds an AdsPack whose loadComplete override sets a
 * flag, then polls the main looper until it is set, so each test works on a fully loaded pack.
 */
package com.selnolor.appnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.selnolor.stubs.AppNextOfferWall;

@RunWith(RobolectricTestRunner.class)
public class AdsPackTest {
	private AppNextOfferWall wall;
	private Activity activity;

	@Before
	public void start() throws IOException {
		// One server per test, stopped after it.
		wall = AppNextOfferWall.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		wall.stop();
	}

	/** Requests cnt ads from the offer wall stand-in and waits for loadComplete. */
	private AdsPack load(String cnt) throws InterruptedException {
		// An array so the anonymous subclass can set the flag.
		final boolean[] complete = new boolean[1];
		AdsPack pack = new AdsPack("tigers", cnt) {
			@Override
			public void loadComplete() {
				complete[0] = true;
			}
		};
		// Up to 200 tries of 25 ms, about 5 seconds, running main-looper work each time.
		for (int i = 0; i < 200 && !complete[0]; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(complete[0]);
		return pack;
	}

	@Test
	public void runCPCAdsOpensBrowserAdsWithTheFirstCpcAd() throws InterruptedException {
		AdsPack pack = load("10");
		// The stand-in pays n / 100 for ad n and makes every third a cpc: sorted, ad 9 is the first.
		NativeAds cpc = pack.getAllAds().get(1);
		assertEquals("tigers app 9", cpc.getTitle());
		// The browser gets the ad's app URL in the url extra.
		pack.runCPCAds(activity);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserAds.class.getName(), intent.getComponent().getClassName());
		assertEquals(cpc.getAppUrl(), intent.getStringExtra("url"));
	}

	@Test
	public void nothingOpensWithoutACpcAdOrOnAnEmptyOfferWall() throws InterruptedException {
		// Two ads hold no cpc ad, so nothing is started.
		load("2").runCPCAds(activity);
		AdsPack empty = load("0");
		// An empty wall yields no best ads, and runCPCAds then starts nothing and does not throw.
		assertEquals(0, empty.getBestAds(5).size());
		empty.runCPCAds(activity);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
