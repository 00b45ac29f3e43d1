/*
 * Drives LiveWallpaper's engine through the calls the system makes, on a surface holder that
 * records each posted frame as Robolectric's text description of its canvas. The tests check the
 * photos drawn and their crop, the cross-fade after the timeout, redrawing on a new surface, and
 * parallax. Settings are committed before the engine is made, and each test destroys its engine
 * afterwards.
 */
package com.selnolor.livewallpaper.tigers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	/** A surface that keeps what the last frame drew, as Robolectric records it. */
	static class FrameRecorder extends ShadowSurfaceView.FakeSurfaceHolder {
		String frame;

		@Override
		public Canvas lockCanvas() {
			// A fresh canvas is made for each frame, so the description holds only that frame's
			// draws.
			return new Canvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// frame stays null until the first post, and the tests read it at once, so starting
			// the engine must already draw a frame.
			frame = shadowOf(canvas).getDescription();
		}
	}

	private final FrameRecorder holder = new FrameRecorder();
	private WallpaperService.Engine engine;

	/** As the system starts a wallpaper: the service's engine, its surface, then visible. */
	@Before
	public void start() {
		// The painter's clock is the real one: the shortest timeout it takes, and a 1 s fade.
		prefs.edit().putString("timeout", "800").putString("duration_time", "1000").commit();
		engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 720, 1280);
		engine.onOffsetsChanged(0, 0, 0.5f, 0, 0, 0);
		engine.onVisibilityChanged(true);
	}

	@After
	public void destroy() {
		engine.onDestroy();
	}

	/** Runs frames until the last one has (or lacks) the photo; returns the real ms it took. */
	private long drawUntil(String photo, boolean drawn) throws InterruptedException {
		long start = System.currentTimeMillis();
		// Steps real time and looper time together, 40 ms each, because the painter times by the
		// real clock but needs the main looper run. It stops after at most 150 steps, which is 6
		// s.
		for (int i = 0; i < 150 && holder.frame.contains(photo) != drawn; i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
		assertEquals(holder.frame, drawn, holder.frame.contains(photo));
		return System.currentTimeMillis() - start;
	}

	@Test
	public void drawsAPhotoAndCrossFadesToTheNextAfterTheTimeout() throws InterruptedException {
		assertTrue(holder.frame, holder.frame.contains("photo_1 at (0,0) with height=1280 and width=720"));
		// At least 800 ms shows that the switch waited for the timeout set in start.
		assertTrue(drawUntil("photo_2", true) >= 800);
		// The fade draws the next photo over the current one, then the next one alone. Each is
		// cropped by its own scale: 48x64 by 20, the 64x48 photo_2 by 26.7.
		assertTrue(holder.frame, holder.frame.contains("photo_1 at (0,0) with height=1280 and width=720 taken from Rect(0, 0 - 36, 64)"));
		assertTrue(holder.frame, holder.frame.contains("photo_2 at (0,0) with height=1280 and width=720 taken from Rect(0, 0 - 27, 48)"));
		// The fade is over once photo_1 is no longer drawn.
		drawUntil("photo_1", false);
		assertTrue(holder.frame, holder.frame.contains("photo_2 at (0,0) with height=1280 and width=720"));
	}

	@Test
	public void aVisibleWallpaperGoesOnDrawingOnANewSurface() throws InterruptedException {
		engine.onSurfaceDestroyed(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 720, 1280);
		// Cleared so that only frames drawn on the new surface count.
		holder.frame = "";
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(holder.frame, holder.frame.contains("photo"));
	}

	@Test
	public void aLandscapeSurfaceCropsAPortraitPhotoUnsquashed() {
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1280, 720);
		// The scale is 1280 / 48 = 26.7, so the 720 px height takes 720 / 26.7 = 27 rows of the 48
		// px wide photo.
		assertTrue(holder.frame, holder.frame.contains("photo_3 at (0,0) with height=720 and width=1280 taken from Rect(0, 0 - 48, 27)"));
	}

	@Test
	public void aChangedSettingReachesThePainter() {
		// The shown 48x64 photo_1 covers 720x1280 at 960x1280: parallax pans over its 240 px
		// overflow, not over that of the next, the 64x48 photo_2.
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -120, 0);
		assertEquals(-120, G.xPixelOffset, 0.01);
		// With parallax off, the next offset change, to -240, must leave the value at -120.
		prefs.edit().putBoolean("parallax", false).commit();
		engine.onOffsetsChanged(1, 0, 0.5f, 0, -240, 0);
		assertEquals(-120, G.xPixelOffset, 0.01);
	}
}
