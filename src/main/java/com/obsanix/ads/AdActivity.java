/*
 * Hosts full-screen ads in one activity. newIntent builds an intent whose action and string extra
 * pick the kind, and onCreate matches them to build an interstitial web view, an app wall loader,
 * a video layout or an overlay handler. The loading views report back through messageHandler:
 * message 0 shows the prepared container, and -3 and -4 close the screen. The static active flag
 * is raised in onCreate and dropped in onDestroy, which also notifies the listener, deletes cached
 * ad data and destroys the web view. Every action, extra and log text is rebuilt at run time by
 * decodeString from the byte table.
 */
package com.obsanix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AdActivity extends Activity {
	
	/**
	 * Source bytes for decodeString. Each string is read as a run of consecutive entries, and some
	 * entries also serve as arguments to the calls, so editing any entry can change several
	 * strings at once.
	 */
	private static final byte[] encodedStrings = {
		     85,-83,-76,121,-22,-12,1,-10,20,-3,-12,5,67,
		     -75,-12,81,-81,-1,76,-38,-35,-16,-3,0,1,-12,
		     -28,10,-19,-4,27,-12,-13,-2,74,-56,-21,3, -3, -12,
		     77, -35, -37, 66, -70, -3, -16, -3, 0, 1, -12, 18, -1,
		     -17, -2, -9, 20, -13, -2, 9, -5, 19, -22, -28, 10, -19,
		     -4, -5, 20, -13, -2, -2, 20, -13, -20, -3, 49, -37, 66,
		     -71, -15,-2,1, -5, -47, -2, 1, -5, 80, -75, -7, 76,-35,-37,
		     33, -36, -19, 9, -15, 11, -13, -7, 87, -68, -1, -4,
		     -10, 73, -82, -4, 11, -16,-2,-37,12,-5,-7,-7,5,55,
		     -2,-2,-2,-37,66, -78, -5, 6, 69,-69,-7,1,0,-10,73,-72,
		     3,-10,-5,-1,-2,-53,19,-4,-13,-6,9,-8,-1,76,-75,-12,
		     81,-81,-1,76,-38,-35,-16,-3,0,1,-12,-1,-12,-37,33,-36,-19,
		     9,-15,0,-7,61,24,-87,1,4,48,24,-24,-37,33,-36,-19,9,-15,
		     11,-13,-7,87,-81,-1,40,-35,-16,-3,0,1,-12,19,-20,-3,
		     19,-4,-5,5,-12,-37,12,-5,-7,-7,5,69,-16,-2,-2,-2,-5,-18,
		     -7,7,9,5,-12,13,-5,-21,3,-3,-12,77,-67,-5,1,9,-22,1,-22};
	/**
	 * Masks literal arguments to decodeString. 127 keeps the low seven bits, so 169 & decodeKey is
	 * 41. The field is not final, and changing it alters every string built from those arguments.
	 */
	private static int decodeKey = 127;
	
	/**
	 * Static, so every instance shares it. onCreate sets it, onDestroy clears it, and isActive
	 * reads it.
	 */
	private static boolean active = false;
	/**
	 * This activity's own rich media view, which its onDestroy destroys.
	 */
	private WebView adWebView;
	private ProgressDialog progressDialog;
	private FrameLayout container;
	private VpaidLayout vpaidLayout;
	private JsonAdHandler overlay;
	private AdResponseHandler appWallLoader;
	private AdConfig.AdType adType;
	private Intent intent;
	private String extraValue;
	Dialog dialog;
	int spareCount=0;
	
	/**
	 * Picks the ad type from the intent's action and extra and builds the matching
	 * view. The activity finishes when nothing matches.
	 */
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		// requestWindowFeature must run before any content is set, so it comes first.
		// setContentView happens later, in the video branch or in messageHandler.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		active = true;
		intent = getIntent();
		String action = intent.getAction();
		// A null action or null extra makes the comparisons below throw, and the outer catch then
		// finishes the activity. The video branch is the exception, since it never reads the
		// extra.
		extraValue = intent.getStringExtra(decodeString(encodedStrings[174], -encodedStrings[36], encodedStrings[61]));
		if(action.equals(decodeString(25 & decodeKey, encodedStrings[59], encodedStrings[59] + 5)) 
				&& extraValue.equalsIgnoreCase(decodeString(encodedStrings[30], 169 & decodeKey, 160 & decodeKey))){
			adType = AdConfig.AdType.interstitial;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
				progressDialog = ProgressDialog.show(this, null, decodeString(encodedStrings[51], 170 & decodeKey, 30 & decodeKey));
			container = new FrameLayout(this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			container.setLayoutParams(layoutParams);
			// MraidView receives messageHandler. The container built here becomes the content only
			// when message 0 arrives, so until then only the progress dialog shows.
			adWebView = new MraidView(this, AdLauncher.getCurrentRequest(), messageHandler);
			adWebView.setLayoutParams(layoutParams);
			container.addView(adWebView);

		}else if (action.equals(decodeString(-encodedStrings[36],-encodedStrings[36], 185)) 
				&& extraValue.equalsIgnoreCase(decodeString(-encodedStrings[26],-encodedStrings[141],-encodedStrings[141]+5))) {
			adType = AdConfig.AdType.appwall;
			PostRequest.requireConnectivity(this);
			try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// FLAG_HARDWARE_ACCELERATED exists from API 11. Any Throwable
				// is swallowed, so the app wall still loads without it.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
			}catch(Throwable t){
			}
			
			progressDialog = ProgressDialog.show(this,null, decodeString(encodedStrings[61], 170 & decodeKey, decodeKey - 2));
			// The loader gets the same progress dialog, and onBackPressed dismisses both before
			// finishing.
			appWallLoader = new AdResponseHandler(this, progressDialog);
			
		}else if (action.equals(decodeString(23 & decodeKey, encodedStrings[23], -encodedStrings[19]))) {
			progressDialog = ProgressDialog.show(this,null, decodeString(encodedStrings[51], 170 & decodeKey, 30 & decodeKey));
			adType = AdConfig.AdType.video;
			// The video intent carries no extra, so extraValue is set to the value that
			// onBackPressed tests for video, where back does nothing.
			extraValue = decodeString(encodedStrings[30],encodedStrings[30]+5, encodedStrings[30]+5|0x91);
			AdActivity activity = this;
			try{
				active = true;
				activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			     Uri data = activity.intent.getData();
			  
			     decodeString(14 & decodeKey, -encodedStrings[141], encodedStrings[107]);
			     AdLog.debug();
		    	  // USER_LANDSCAPE needs API 18, so older releases fall back to fixed landscape.
		    	  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
		    		  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		    	  }else{
		    		  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    	  }
			       activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			      activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
			      
			      XmlParser xmlParser = VastAdTask.getXmlParser();
			      
			      // Unlike the interstitial, this layout becomes the content at once and loadAd
			      // starts it. It receives messageHandler and the progress dialog.
			      VpaidLayout vLayout = new VpaidLayout(activity, xmlParser, messageHandler, data, null, activity.progressDialog);
			      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			      params.setMargins(0, 0, 0, 0);
			      vLayout.setLayoutParams(params);
			      this.setContentView(vLayout);
			      vLayout.loadAd();

			}catch(Exception e){
				// Any failure while building the video view is logged and ends the activity.
				AdLog.errorWithException(decodeString(-encodedStrings[4], 160 & decodeKey, encodedStrings[27]), e);
				activity.finish();
			}
		}else if(extraValue.equals(decodeString(26 & decodeKey, 167 & decodeKey, encodedStrings[37])) || 
				extraValue.equals(decodeString(encodedStrings[30], 178 & decodeKey, encodedStrings[23])) ||
				extraValue.equals(decodeString(encodedStrings[30], 178 & decodeKey, 483&decodeKey)) ||
				extraValue.equals(decodeString(encodedStrings[30], 178 & decodeKey, -encodedStrings[13]))) {
			// The same four extras are tested in onUserLeaveHint and onBackPressed, so a change to
			// them must be made in all three places. The overlay branch ignores the action.
			adType = AdConfig.AdType.overlay;
			if (overlay == null) {
				overlay = new JsonAdHandler(this);
			}
		}else{
			// No branch matched, so adType stays null. onDestroy then skips the closed callback
			// and the cached-data deletion.
			finish();
		}
		}catch(Exception e){
			finish();
		}
	}

	//Close the overlay when the user leaves the activity
	@Override
	protected void onUserLeaveHint() {
		try{
			if (extraValue != null) {
				// Only the overlay extras react to leaving. Other kinds stay open when the user
				// leaves.
				if(extraValue.equals(decodeString(26 & decodeKey, 167 & decodeKey, encodedStrings[37]))
						|| extraValue.equals(decodeString(encodedStrings[30], 178 & decodeKey, encodedStrings[23]))
						|| extraValue.equals(decodeString(encodedStrings[30], 178 & decodeKey, 483&decodeKey))
						|| extraValue.equals(decodeString(encodedStrings[30], 178 & decodeKey, -encodedStrings[13]))) {
					if (overlay != null) {
						overlay.dismiss();
					}
					finish();
				}
			}
		}catch (Exception e) {
			finish();
		}
		super.onUserLeaveHint();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Called only for changes the manifest declares as handled. It adds nothing to the base
		// behavior.
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Dispatches on msg.what. 0 swaps the progress dialog for the container and reports showing,
	 * -3 closes quietly, and -4 closes and reports a load error. Any other code is ignored.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// Any exception while showing finishes the activity.
					setContentView(container);
					if (AdConfig.getAdListener() != null)
						AdConfig.getAdListener().onAdShowing();
				} catch (Exception e) {
				finish();
				}
				break;
			case -3:
				try {
					if (dialog != null)
						dialog.dismiss();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					finish();
				} catch (Exception e) {
					finish();
				}
				break;
			case -4:
				try {
					if (dialog != null)
						dialog.dismiss();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// finish runs before the listener, so the error callback arrives while the
					// activity is already finishing. An exception from the listener is swallowed.
					finish();
					if (AdConfig.getAdListener() != null)
						AdConfig.getAdListener().onAdError("Error occurred while loading ad.");
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		try{
			// Runs on every pause, so the progress dialog does not stay up after the activity
			// leaves the foreground.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			try {
				if(vpaidLayout!=null){
					// Detaches the video layout from its parent and empties it. A failure is
					// logged quietly and does not stop the pause.
					ViewGroup parent=(ViewGroup)(vpaidLayout.getParent());
					 parent.removeView(vpaidLayout);
					 vpaidLayout.removeAllViews();
					 AdLog.info(decodeString(-encodedStrings[33], -encodedStrings[20], 212));
				}
			} catch (Exception e) {
				AdLog.logQuietly(decodeString(-encodedStrings[147], -encodedStrings[20], -encodedStrings[20] | 0x8c), e);
			}
		}catch(Exception ex){
		}
	}
	
	

	/**
	 * Closes the app wall when the hardware back button is pressed; the other
	 * ad types ignore it.
	 */
	@Override
	public void onBackPressed() {
		try{
			if (extraValue != null) {
				if(extraValue.equals(decodeString(26 & decodeKey, 167 & decodeKey, encodedStrings[37]))
						|| extraValue.equals(decodeString(encodedStrings[30], 178 & decodeKey, encodedStrings[23]))
						|| extraValue.equals(decodeString(encodedStrings[30], 178 & decodeKey, 483&decodeKey))
						|| extraValue.equals(decodeString(encodedStrings[30], 178 & decodeKey, -encodedStrings[13]))) {
					return;
				}
			}

			// The app wall is the only kind that back closes. Its dialog and loader are dismissed
			// before finish.
			if (extraValue != null
					&& extraValue.equals(decodeString(-encodedStrings[26],-encodedStrings[141], -encodedStrings[141]+5))) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if(appWallLoader != null){
					appWallLoader.dismiss();
				}
				finish();
			}else if (extraValue != null
						&& extraValue.equals(decodeString(encodedStrings[30],169&decodeKey, 160&decodeKey))) {}
			else if (extraValue != null&& extraValue.equals(decodeString(encodedStrings[30],encodedStrings[30]+5, encodedStrings[30]+5|0x91))) {
			}
		}catch (Exception e) {
			// A failure while handling back is only logged, and the activity stays open.
			AdLog.warnWithException(decodeString(encodedStrings[23], encodedStrings[76], 154), e);
		}
	}

	@Override
	protected void onDestroy() {

		try{
			decodeString(encodedStrings[27], -encodedStrings[141], -encodedStrings[141]+4);
			AdLog.debug();
			// Cleared first, so isActive already reports false while the listener callback below
			// runs.
			active = false;
			if (AdConfig.getAdListener() != null && adType!= null)
				AdConfig.getAdListener().onAdClosed();
			// Main.main may be null. Cached JSON is deleted only when it exists and adType is set.
			// A smart wall flag takes priority over adType and is reset after its data is deleted.
			Main main = Main.main;
			if (main != null && adType != null)
			{
				if(main.isSmartwallAd())
				{
					main.deleteJson(AdConfig.AdType.smartwall);
					main.setSmartWallAd(false);
				}
				else
				{
					main.deleteJson(adType);
				}
			} else {
				decodeString(encodedStrings[226],-encodedStrings[141], 0x1f3&decodeKey);
				AdLog.debug();
			}
			// Reached with or without adType. The web view field is set only by the interstitial
			// branch, so the other kinds skip the teardown.
			AdLauncher.clearRequest(null);
			if (adWebView != null) {
				adWebView.stopLoading();
				adWebView.removeAllViews();
				adWebView.destroy();
			}
		} catch (Exception e) {
		AdLog.logQuietly(decodeString(encodedStrings[222], encodedStrings[76], 481&decodeKey), e);
		} catch (Throwable e) {
			AdLog.logQuietly(decodeString(encodedStrings[222], 162&decodeKey, (162&decodeKey)|0xc8), e);
		}
		// Both catches swallow their failure, so this call is always reached. Android throws if an
		// activity's onDestroy skips super.onDestroy.
		super.onDestroy();
	}
	
	static boolean isActive() {
		return active;
	}

	/**
	 * The intent that onCreate takes for the given kind, with the same action and extra that it
	 * compares. Every kind but the three below is an overlay.
	 */
	static Intent newIntent(Context context, AdConfig.AdType adType) {
		Intent adIntent = new Intent(context, AdActivity.class);
		// onCreate reads the extra under this same name, so the two must stay in step.
		String extraName = decodeString(encodedStrings[174], -encodedStrings[36], encodedStrings[61]);
		switch (adType) {
		case interstitial:
			adIntent.setAction(decodeString(25 & decodeKey, encodedStrings[59], encodedStrings[59] + 5));
			adIntent.putExtra(extraName, decodeString(encodedStrings[30], 169 & decodeKey, 160 & decodeKey));
			break;
		case appwall:
			adIntent.setAction(decodeString(-encodedStrings[36], -encodedStrings[36], 185));
			adIntent.putExtra(extraName, decodeString(-encodedStrings[26], -encodedStrings[141], -encodedStrings[141] + 5));
			break;
		case video:
			// Video sets only the action, because onCreate's video branch never reads the extra.
			adIntent.setAction(decodeString(23 & decodeKey, encodedStrings[23], -encodedStrings[19]));
			break;
		default:
			// Any other kind gets ACTION_VIEW plus the first overlay extra. onCreate's overlay
			// branch accepts that extra whatever the action.
			adIntent.setAction(Intent.ACTION_VIEW);
			adIntent.putExtra(extraName, decodeString(26 & decodeKey, 167 & decodeKey, encodedStrings[37]));
			break;
		}
		// Starting an activity from a context that is not an Activity needs a new task, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return adIntent;
	}

	// Each character is the previous one minus the next table entry minus 2.
	private static String decodeString(int lengthOffset, int startValue, int indexOffset) {
		// The length is 30 minus lengthOffset, so lengthOffset 27 gives three characters built
		// from two table entries. A lengthOffset of 30 or more throws at the array.
		int length = 30 - lengthOffset;
		int value = 118 - startValue;
		int position = 0;
		// index rises before each character, so the first entry subtracted is table[238 -
		// indexOffset]. The following length - 2 entries must also lie inside the table.
		int index = 237 - indexOffset;
		byte[] table = encodedStrings;
		byte[] result = new byte[length];
		int last = length - 1;
		while (true) {
			index++;
			result[position] = (byte) value;
			if (position == last) {
				// With a high byte of 0, each byte becomes a char from 0 to 255. intern returns
				// one shared instance per distinct result.
				return new String(result, 0).intern();
			}
			value = value - table[index] - 2;
			position++;
		}
	}
}
