/*
 * Builds a preference screen from R.layout.preferences; the values it saves go to the default
 * SharedPreferences, where each engine's listener passes every change to its painting.
 */
package com.selnolor.livewallpaper.tigers;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings: the preference screen of R.layout.preferences, saved in the default
 * SharedPreferences that the wallpaper engine reads.
 */
public class LiveWallpaperSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preferences);
	}
}
