package com.selnolor.livewallpaper.tigers;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
