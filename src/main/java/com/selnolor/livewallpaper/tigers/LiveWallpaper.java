/*
 * Runs the wallpaper as a WallpaperService whose engines each own one LiveWallpaperPainting and
 * pass every system callback on to it. The engine's lifecycle drives the painting: it is built in
 * onCreate with the surface holder and the default preferences, resumed or paused as visibility
 * changes, stopped when the surface goes or the engine ends, and told of each setting change
 * through a listener that the engine registers and removes.
 */
package com.selnolor.livewallpaper.tigers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: each engine hands its surface, visibility, offsets, touches and the
 * settings to a LiveWallpaperPainting.
 */
public class LiveWallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	/**
	 * painting and prefs are set in onCreate, so every other callback relies on onCreate having
	 * run first.
	 */
	class LiveWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		private LiveWallpaperPainting painting;
		private SharedPreferences prefs;
		private boolean visible;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			prefs = PreferenceManager.getDefaultSharedPreferences(LiveWallpaper.this);
			// The painting gets this same prefs object, and each change reaches it through
			// onSharedPreferenceChanged below.
			prefs.registerOnSharedPreferenceChangeListener(this);
			painting = new LiveWallpaperPainting(surfaceHolder, getApplicationContext(), prefs);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// This pairs with the registration in onCreate; without it the preferences would keep
			// calling a destroyed engine.
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			painting.stopPainting();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Kept for onSurfaceChanged, which restarts drawing only while the engine is still
			// visible.
			this.visible = visible;
			if (visible) {
				painting.resumePainting();
			} else {
				painting.pausePainting();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			painting.setSurfaceSize(width, height);
			// A new surface after onSurfaceDestroyed: a visible wallpaper goes on drawing.
			if (visible) {
				painting.resumePainting();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Drawing stops with its surface; a later onSurfaceChanged brings it back if the
			// engine is visible.
			painting.stopPainting();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixels, int yPixels) {
			painting.doOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixels, yPixels);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			painting.doTouchEvent(event);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			painting.onSharedPreferenceChanged(sharedPreferences, key);
		}
	}
}
