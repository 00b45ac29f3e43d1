/*
 * Checks the how-to screen under Robolectric. With live-wallpaper support set up in the package
 * manager, each button must start its intent or finish the screen. Without that support, the
 * screen must fall back to a layout that has no take-me button. supportLiveWallpapers registers
 * both the feature and a chooser activity, and must run before the activity is built. click()
 * pairs a button press with Robolectric's queue of started intents, so the intents are read back
 * in the order the clicks were made.
 */
package com.selnolor.livewallpaper.tigers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.selnolor.appnext.BrowserAds;

@RunWith(RobolectricTestRunner.class)
public class HowToActivityTest {
	private final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();

	/**
	 * getNextStartedActivity takes the oldest started intent not yet read, or null if the click
	 * started none.
	 */
	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A device with live wallpapers and their chooser. */
	static void supportLiveWallpapers(PackageManager packageManager) {
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
		ComponentName chooser = new ComponentName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperActivity");
		shadowOf(packageManager).addActivityIfNotPresent(chooser);
		IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		// An implicit intent only matches an activity whose filter has the default category, so
		// without it the chooser would not match the chooser action.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(packageManager).addIntentFilterForActivity(chooser, filter);
	}

	@Test
	public void eachButtonDoesWhatItsListenerSays() {
		supportLiveWallpapers(packageManager);
		// setup() runs create, start and resume, so the layout is inflated and the listeners are
		// set before any click.
		HowToActivity activity = Robolectric.buildActivity(HowToActivity.class).setup().get();

		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(activity, R.id.button_takeme).getAction());
		// The take-me click also shows this hint, and ShadowToast keeps the text of the latest
		// toast.
		assertEquals("Choose \"Tigers Live Wallpaper\" in the list to set it as your wallpaper.", ShadowToast.getTextOfLatestToast());
		Intent upgrade = click(activity, R.id.button_upgrade);
		assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
		assertEquals(Uri.parse("market://search?q=pub:SamplePublisher"), upgrade.getData());
		Intent moreApps = click(activity, R.id.button_moreapps);
		assertEquals(BrowserAds.class.getName(), moreApps.getComponent().getClassName());
		assertEquals("https://admin.appnext.com/ClickUrl.html?id=tigers-offerwall", moreApps.getStringExtra("url"));
		// Close starts no activity, so only the finishing state is checked.
		activity.findViewById(R.id.button_close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTheNoSupportLayoutWithoutLiveWallpapersOrTheirChooser() {
		HowToActivity activity = Robolectric.buildActivity(HowToActivity.class).setup().get();
		// No take-me button means the no-support layout was inflated, and its close button still
		// finishes the screen.
		assertNull(activity.findViewById(R.id.button_takeme));
		activity.findViewById(R.id.button_close).performClick();
		assertTrue(activity.isFinishing());
		// The feature alone, without a chooser, is not enough.
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
		activity = Robolectric.buildActivity(HowToActivity.class).setup().get();
		assertNull(activity.findViewById(R.id.button_takeme));
	}
}
