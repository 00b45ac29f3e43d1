/*
 * Base class for banner-style ad views. It holds placement, banner-type and animation settings,
 * and each setter checks its value against a few accepted strings, falling back to a default with
 * an error log otherwise. Subclasses supply sizing, loading, parsing and refresh through the
 * abstract methods. createAnimation turns the chosen animation setting into an entry or exit
 * animation. Accepted values and log texts are rebuilt by decodeString from the byte table, while
 * the plain constants give banner sizes, event codes and a refresh value.
 */
package com.obsanix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import org.json.JSONObject;

abstract class AdViewBase extends FrameLayout
{
	
	interface Callback {
		void execute();
	}

	/**
	 * Source bytes for decodeString. Strings are read as runs of entries and some entries also
	 * serve as arguments, so editing one entry can change several strings.
	 */
	private static final byte[] encodedStrings = {
		     70,-78,-36,-59,-7,1,14,-21,21,-5,
		     -16,19,-9,-2,1,12,-8,-1,5,12,-8,
		     -14,19,-13,-2,17,-19,13,-7,5,-7,
		     -15,19,-4,4,-12,6,-2,18,15,0,-11,
		     5,-7,-71,66,-1,13,0,-9,13,-82,84,5,
		     -9,-11,-43,-26,5,6,-15,13,1,1,-11,
		     11,-11,-8,11,-5,1,-17,5,11,8,-9,37,
		     8,-21,11,-3,-5,-68,65,13,-5,4,-12,
		     19,-11,6,-1,-78,84,5,-9,-11,-43,-26,
		     -1,2,0,37,8,-21,11,-3,-5,-68,66,-1,
		     13,0,-9,13,-82,84,5,-9,-11,-43,-26,5,
		     -13,15,0,-15,3,-5,3,1,37,8,-21,11,-3,
		     -5,-68,80,-4,-11,2,2,8,-8,9,6,-84,84,
		     5,-9,-11,-69,70,9,3,-82,82,-9,-6,5,-72,
		     77,-8,-1,5,-8,-39,-26,-9,-6,5,-9,14,-8,-1,
		     5,-8,5,-2,-3,5,-9,-1,20,-1,2,10};
	/**
	 * Added to or subtracted from literals in decodeString calls. For example, decodeKey - 5 is 42
	 * and decodeKey + 3 is 50.
	 */
	private static int decodeKey = 47;

	protected static final String BANNER_TYPE_TEXT = "text";
	protected static final String BANNER_TYPE_IMAGE = "image";
	public static final String PLACEMENT_TYPE_INLINE = "inline";
	public static final String PLACEMENT_TYPE_INTERSTITIAL = "interstitial";
	public static final String BANNER_TYPE_MEDIUM_RECTANGLE = "medium_rectangle";
	public static final String BANNER_TYPE_IN_APP_AD = "inappad";
	public static final String BANNER_TYPE_RICH_MEDIA = "rich_media";
	public static final String ANIMATION_TYPE_FADE = "fade";
	public static final String ANIMATION_TYPE_LEFT_TO_RIGHT = "left_to_right";
	public static final String ANIMATION_TYPE_TOP_DOWN = "top_down";
	static final String AD_TYPE_BAU = "BAU";
	static final String AD_TYPE_BACM = "BACM";
	static final String AD_TYPE_BACC = "BACC";
	static final int REFRESH_AD = 30;
	static final int TEXT_COLOR_DEFAULT = -1;
	static final int BACKGROUND_COLOR_DEFAULT = 0;
	static final int BANNER_WIDTH_TABLET = 728;
	static final int BANNER_WIDTH_MOBILE = 320;
	static final int BANNER_HEIGHT_TABLET = 90;
	static final int BANNER_HEIGHT_MOBILE = 50;
	static final int BANNER_MEDIUM_RECTANGLE_WIDTH = 300;
	static final int BANNER_MEDIUM_RECTANGLE_HEIGHT = 250;
	protected static final int EVENT_BANNER_IMPRESSION =14;
	protected static final int EVENT_BANNER_CLICK = 13;
	protected static final int EVENT_BANNER_ERROR = 89;

	protected boolean canShowMR;
	/**
	 * Starts null, so createAnimation returns null until setBannerAnimation is called.
	 */
	protected String bannerAnimation;
	/**
	 * These starting values are the same decoded strings the setters fall back to. A view that
	 * never calls a setter therefore acts like one given an unknown value, without the error log.
	 */
	protected String bannerType = decodeString(encodedStrings[34], encodedStrings[34] | 0x3b, -encodedStrings[167]);
	protected String placementType =  decodeString(encodedStrings[127], -encodedStrings[4], -encodedStrings[167]);
	/**
	 * Taken from AdConfig once per instance, when the view is built.
	 */
	protected AdListener adListener = AdConfig.getAdListener();
	protected boolean isTestMode;
    
	protected AdViewBase(Context context) {
		super(context);
		// Test mode is copied from AdConfig when the view is built.
		isTestMode = AdConfig.isTestMode();
	}

	public AdViewBase(Activity activity) {
		super(activity);
		isTestMode = AdConfig.isTestMode();
	}


	public AdViewBase(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		isTestMode = AdConfig.isTestMode();
	}

	protected abstract int getAdWidth();
	protected abstract int getAdHeight();

	public void setBannerAnimation(String bannerAnimation)
	{
		// Three animation values are accepted. Null or any other value is logged and replaced by
		// the first one, which createAnimation turns into a fade.
		if((bannerAnimation != null) &&  (bannerAnimation.equals(decodeString(encodedStrings[5], encodedStrings[5] | 0x38, -encodedStrings[2])) 
				||  bannerAnimation.equals(decodeString(encodedStrings[187], 181, decodeKey-5)) || bannerAnimation.equals(decodeString(encodedStrings[18], 116, decodeKey + 3))))
		{
			this.bannerAnimation = bannerAnimation;
		}
		else
		{
			AdLog.error(decodeString(encodedStrings[8], 109, -encodedStrings[4]) + bannerAnimation);
			this.bannerAnimation = decodeString(encodedStrings[5], encodedStrings[5] | 0x38, -encodedStrings[2]);
		}
	}

	public void setPlacementType(String placementType)
	{
		// Two placement values are accepted. Anything else, including null, falls back to the
		// value the field starts with.
		if(placementType != null 
				&& (placementType.equals(decodeString(encodedStrings[127], -encodedStrings[4], -encodedStrings[167])) 
						|| placementType.equals(decodeString(encodedStrings[145], encodedStrings[145] | 0x76, -encodedStrings[167]))))
		{
				this.placementType = placementType;
		}
		else
		{
			AdLog.error(decodeString(-encodedStrings[2], 18 | -encodedStrings[2], -encodedStrings[4]) + placementType);
			this.placementType = decodeString(encodedStrings[127], -encodedStrings[4], -encodedStrings[167]);
		}
	}

	public void setBannerType(String bannerType)
	{
		// Three banner types are accepted and logged at info level. A rejected value is logged as
		// an error, and the field resets to its starting value.
		if((bannerType != null) 
				&& (bannerType.equals(decodeString(encodedStrings[34], encodedStrings[34] | 0x3b, -encodedStrings[167])) 
						|| bannerType.equals(decodeString(encodedStrings[27], 169, -encodedStrings[56]))
						||bannerType.equals(decodeString(-encodedStrings[4], -encodedStrings[10], -encodedStrings[10]|0x20))))
		{
				AdLog.info(decodeString(encodedStrings[38], encodedStrings[38] | 0x81, encodedStrings[25]) + bannerType);
				this.bannerType = bannerType;
		}
		else
		{
			AdLog.error(decodeString(encodedStrings[38], encodedStrings[38] | 0x41, -encodedStrings[4]) + bannerType);
			this.bannerType = decodeString(encodedStrings[34], encodedStrings[34] | 0x3b, -encodedStrings[167]);
		}
	}
	
	public void showMRinInApp(boolean canShowMR)
	{
		this.canShowMR = canShowMR;
    }
	
	public abstract void loadAd();

	public abstract void stopAd();
    
	protected abstract void init() throws Exception;

	protected abstract void parseAd(final JSONObject json, final String ID);

	protected abstract void loadRichMediaAd();

	protected abstract void loadBannerAd();

	protected abstract void getAd();

	protected abstract void resizeBanner(String state, int width, int height);
	
	protected abstract void updateTimer();

	/**
	 * isOutAnimation picks the exit set when true and the entry set when false. A null or
	 * unmatched bannerAnimation returns null, so callers get no animation in that case.
	 */
	protected Animation createAnimation(final boolean isOutAnimation)
    {
    	Animation animation=null;
    	if(isOutAnimation)
		{
    		if (bannerAnimation != null && bannerAnimation.equals(decodeString(encodedStrings[5], encodedStrings[5] | 0x38, -encodedStrings[2])))
        	{
    			// The exit fade runs 700 ms and the entry fade 1200 ms. Both slides run 900 ms on
    			// an accelerating curve.
    			animation = new AlphaAnimation(1.0f, 0.0f);
    			animation.setDuration(700);
        	}
			
			if (bannerAnimation != null && bannerAnimation.equals(decodeString(encodedStrings[187], 181, decodeKey-5)))
			{
				// Moves the view from its place to one full width to the right, with X going from
				// 0 to 1 of its own size.
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f ,Animation.RELATIVE_TO_SELF, 0.0f ,Animation.RELATIVE_TO_SELF, 0.0f );
				animation.setDuration(900);
				animation.setInterpolator(new AccelerateInterpolator());
			}
			else if (bannerAnimation != null && bannerAnimation.equals(decodeString(encodedStrings[18], 116, decodeKey + 3)))
			{
				// Moves the view down by its own height.
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f ,Animation.RELATIVE_TO_SELF, 0.0f ,Animation.RELATIVE_TO_SELF, 1.0f );
				animation.setDuration(900);
				animation.setInterpolator(new AccelerateInterpolator());
			}
		}
		else
		{
			if (bannerAnimation != null && bannerAnimation.equals(decodeString(encodedStrings[5], encodedStrings[5] | 0x38, -encodedStrings[2])))
			{
				animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(1200);
			}
			if (bannerAnimation != null && bannerAnimation.equals(decodeString(encodedStrings[187], 181, decodeKey-5)))
			{
				// The entry slides start one width to the left or one height above and end in
				// place. Each slide therefore keeps one direction through entry and exit.
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f ,Animation.RELATIVE_TO_SELF, 0.0f ,Animation.RELATIVE_TO_SELF, 0.0f );
				animation.setDuration(900);
				animation.setInterpolator(new AccelerateInterpolator());
			}
			
			else if (bannerAnimation != null && bannerAnimation.equals(decodeString(encodedStrings[18], 116, decodeKey + 3)))
			{
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f ,Animation.RELATIVE_TO_SELF, -1.0f ,Animation.RELATIVE_TO_SELF, 0.0f );
				animation.setDuration(900);
				animation.setInterpolator(new AccelerateInterpolator());
			}
		}	
		return animation;
    }
	
	// Each character is the previous one plus the next table entry.
	private final static String decodeString(int lengthOffset, int indexOffset, int startValue) {
		byte[] table = encodedStrings;
		// The length is lengthOffset + 3, so lengthOffset 2 gives five characters built from four
		// table entries. A lengthOffset of -3 or less throws at the array.
		int length = lengthOffset + 3;
		int position = 0;
		int value = startValue + 66;
		// index rises before each read, so the first entry added is table[185 - indexOffset].
		int index = 184 - indexOffset;
		byte[] result = new byte[length];
		int last = length - 1;
		while (true) {
			result[position] = (byte) value;
			if (position == last) {
				// Each byte becomes a char from 0 to 255 through the high-byte-0 constructor, and
				// intern shares equal results.
				return new String(result, 0).intern();
			}
			index++;
			value = value + table[index];
			position++;
		}
	}

}
