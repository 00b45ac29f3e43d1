/*
 * Crossfading slideshow of drawables named photo_0, photo_1 and so on, drawn onto a wallpaper
 * surface. While visible, a Handler on the constructing thread's looper reposts mDraw every
 * 1000/24 ms, which is 41 ms or about 24 frames a second. Each frame updates the shared timing in
 * G and starts a fade once changingTimeout ms have passed. It then raises alpha until the next
 * image covers the current one, swaps them and preloads another. setSurfaceSize must run before
 * frames show anything, since it loads the first two images.
 */
package com.selnolor.livewallpaper.tigers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LiveWallpaperPainting extends Thread {
	
	private long changingTimeout;
	private Bitmap currentBitmap;
	private SurfaceHolder surfaceHolder;
	private Context context;
	private boolean changing;
	/**
	 * Opacity of nextBitmap during a fade, from 0 to 1; alphaSpeed is how much it rises per
	 * second.
	 */
	public double alpha;
	public double alphaSpeed;
	/**
	 * The G.time, in milliseconds, at which the next fade starts; 0 means not yet scheduled.
	 */
	private long nextChange;
	private int imageId;
	private int imageMinId;
	private int imageMaxId;
	private Paint paint; 
	private Paint paintDefault;
	private Rect src;
	private Rect dst;
	private boolean mVisible;
	private boolean parallaxEffect;
	private Bitmap nextBitmap;
	private boolean randomOrder;
	
	private final Handler mHandler = new Handler();
	private final Runnable mDraw = new Runnable() {
		@Override
		public void run() {
			doDraw();
		}
	};
	
	public LiveWallpaperPainting(SurfaceHolder surfaceHolder, Context context, SharedPreferences pref) {
		imageMinId = 0;
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		loadPreferences(pref);
		
		changing = false;
		// Sequential order pre-increments, so with three images the first shown is photo_1, then
		// photo_2, then photo_0.
		imageId = 0;
		imageMinId = 0;
		paint = new Paint();
		paintDefault = new Paint();
		alpha = 1;
		nextChange = 0;
		imageMaxId = this.findMaxId();
		src = new Rect();
		dst = new Rect();
	}

	public void pausePainting() {
		mVisible = false;
		mHandler.removeCallbacks(mDraw);
	}
	
	public void resumePainting() {
		mVisible = true;
		doDraw();
	}
	
	public void stopPainting() {
		mVisible = false;
		mHandler.removeCallbacks(mDraw);
	}
	
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		loadPreferences(pref);
	}
	
	public void doDraw() {
		Canvas c = null;
		try {
			G.update();
			if (nextChange == 0) {
				nextChange = G.time + changingTimeout;	
			}
			c = surfaceHolder.lockCanvas();
			if (c != null) {
				doDraw(c);
			}
		} finally {
			if (c != null) {
				try {
					surfaceHolder.unlockCanvasAndPost(c);	
				} catch (Exception e) {}
			}
		}
		// Clearing first keeps at most one frame pending when doDraw is also called from
		// resumePainting or setSurfaceSize.
		mHandler.removeCallbacks(mDraw);
		if (mVisible) {
			mHandler.postDelayed(mDraw, 1000/24);
		}
	}
	
	public void setSurfaceSize(int width, int height) {
		G.width = width;
		G.height = height;
		loadNextImage();
		currentBitmap = nextBitmap;
		loadNextImage();
		this.doDraw();
	}
	
	/**
	 * Pans across the part of the displayed image, scaled, that overflows the screen. For example,
	 * xOffset 0.5 with width 1080 on a 720 screen gives -180.
	 */
	public void doOffsetsChanged(float xOffset, float yOffset,  float xOffsetStep, float yOffsetStep, int xPixels, int yPixels) {
		if (parallaxEffect && currentBitmap != null) {
			double scale = getScale(currentBitmap);
			G.xPixelOffset = (float)(-xOffset * (scale * currentBitmap.getWidth() - G.width));
			G.yPixelOffset = (float)(-yOffset * (scale * currentBitmap.getHeight() - G.height));
		}
	}
	
	public void doTouchEvent(MotionEvent event) {}

	// PRIVATE METHODS
	private void doDraw(Canvas canvas) {
		try {
			if (canvas != null && G.width > 0 && G.height > 0) {
				if (nextChange < G.time && !changing) {
					changing = true;
					alpha = 0;
				}
				
				if (changing) {
					// With a duration of 2000 ms, alphaSpeed is 0.5, so a 41 ms frame adds about
					// 0.02 and the fade takes about 2 s.
					alpha += alphaSpeed * G.elapsed;
					if (alpha > 1) {
						changing = false;
						alpha = 1;
						nextChange = G.time + changingTimeout;
						if (!parallaxEffect) {
							try {
								// Thread.sleep is static, so this pauses the thread running
								// doDraw, not this Thread object. A timeout of 5000 pauses it for
								// 4200 ms.
								this.sleep(changingTimeout - 800);	
							} catch (InterruptedException e) {}
						}
						if (currentBitmap != null) {
							currentBitmap.recycle();
							currentBitmap = null;
						}
						currentBitmap = nextBitmap;
						this.loadNextImage();
					}
				}
				
				this.setupRects(currentBitmap);
				// draw current
				canvas.drawBitmap(currentBitmap, src, dst, paintDefault);
				// draw next
				if (changing && nextBitmap != null) {
					// For example, alpha 0.5 draws the next image at 127 of 255.
					paint.setAlpha((int)(255 * alpha));
					this.setupRects(nextBitmap);
					canvas.drawBitmap(nextBitmap, src, dst, paint);
				}
			}
		} catch (Exception e) {
		}
	}
	
	private double getScale(Bitmap image) {
		double w = image.getWidth();
		double h = image.getHeight();

		// This is a cover scale: the larger ratio fills both dimensions. For a 2160x1920 image on
		// a 720x1280 screen it is 0.67, leaving 720 pixels of width to pan across.
		return Math.max(G.width/w, G.height/h);
	}
	private void setupRects(Bitmap image) {
		double scale = getScale(image);    
        // Converts the pixel offset to bitmap coordinates; the src size is the screen size
        // divided by scale.
        int offset = -(int)(G.xPixelOffset/scale);
		// With scale 0.67 and xPixelOffset -360, offset is 540 and src spans 540 to 1620 of the
		// 2160-pixel width.
		src.set(offset, 0, (int)(offset + G.width/scale), (int)(G.height/scale));
        dst.set(0, 0, G.width, G.height);
	}
	private void loadPreferences(SharedPreferences pref) { 
		String timeoutAlpha = pref.getString("duration_time", context.getResources().getString(R.string.settingsDurationTimeDefault));
		String timeout = pref.getString("timeout", context.getResources().getString(R.string.settingsTimeoutDefault));
		// Both settings are millisecond strings, and a non-numeric value throws here.
		alphaSpeed = 1.0 / (Double.parseDouble(timeoutAlpha) / 1000);
		changingTimeout = Integer.parseInt(timeout);
		parallaxEffect = pref.getBoolean("parallax",  context.getResources().getBoolean(R.bool.settingsParallaxDefault));
		randomOrder = pref.getBoolean("random",  context.getResources().getBoolean(R.bool.settingsRandomDefault));
	}
	private int findMaxId() {
		int count = 0;
		// Stops at the first missing id: with photo_0 to photo_4 present it returns 5, and images
		// after a gap are never found.
		int resID = context.getResources().getIdentifier(G.prefix + String.valueOf(count), "drawable", context.getPackageName());
		while (resID > 0) {
			count++;
			resID = context.getResources().getIdentifier(G.prefix + String.valueOf(count), "drawable", context.getPackageName());
		}
		return count;
	}
	
	private void loadNextImage() {
		try {
			// imageMaxId is the number of images, so valid ids are below it
			if (!randomOrder) {
				imageId++;
				if (imageId >= imageMaxId) {
					imageId = imageMinId;
				}
			} else {
				// Random order picks any id from imageMinId up to imageMaxId minus one, and may
				// repeat the current image.
				imageId = imageMinId + (int)(Math.random() * (imageMaxId - imageMinId));
			}
			int resId = context.getResources().getIdentifier("drawable/" + G.prefix + String.valueOf(imageId), "drawable", context.getPackageName());
			nextBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (OutOfMemoryError e) {
			System.gc();
			nextBitmap = null;
		} catch (Exception e) {
			System.gc();
			nextBitmap = null;
		}
	}
}
