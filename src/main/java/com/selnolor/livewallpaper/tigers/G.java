package com.selnolor.livewallpaper.tigers;

/**
 * Static state shared by the painter and its drawing loop.
 */
public class G {
	
	// Available settings

	// Image filename prefix
	public static final String prefix = "photo_";
	// Seconds elapsed since the previous update
	public static double elapsed = 0;
	// Gravity value
	public static double gravity = 0;
	// Real screen height
	public static int height = 0;
	// Is preview of live wallpaper
	public static boolean isPreview = false;
	// Time of the previous update (msec)
	protected static long lastTime = 0;
	// Enable/Disable Airpush ads
	public static boolean lwpAirpushEnable = false;
	// Time of the next Airpush check
	public static long lwpAirpushNextCheck = 0;
	// Airpush timeout in milliseconds
	public static long lwpAirpushTimeout = 0;
	// Internal timer
	public static long time = 0;
	// Real screen width
	public static int width = 200;
	// X pixel offset (only for parallax image rendering)
	public static float xPixelOffset = 0;
	// Y pixel offset (only for parallax image rendering)
	public static float yPixelOffset = 0;

	static 
	{
		elapsed = 0.0f;
		lastTime = 0;
		isPreview = false;
		// Default screen height
		height = 200;
		gravity = 9.8;
		// Airpush ads
		lwpAirpushEnable = false;
		// One minute in milliseconds.
		lwpAirpushTimeout = 60000;
		lwpAirpushNextCheck = 0;
	}

	/**
	 * elapsed is in seconds. A gap over one second, such as after a pause or on the first call
	 * while lastTime is 0, becomes 0.3. For example, 40 ms gives 0.04, but 1500 ms gives 0.3.
	 */
	public static void update() {
		time = System.currentTimeMillis();
		elapsed = time - lastTime;
		elapsed /= 1000.0f;
		if (elapsed > 1) {
			elapsed = 0.3;
		}
		lastTime = time;
	}
	
}
