/*
 * Instruction screen for setting the live wallpaper, with ad placements. onCreate first checks
 * whether the device supports live wallpapers and can open the wallpaper chooser. If so, it shows
 * a layout with close, take-me, upgrade and more-apps buttons; if not, a reduced layout with only
 * close. It then configures the ad SDK, loads an interstitial that is shown as soon as it arrives,
 * and loads a banner into R.id.adview. onDestroy releases both ads.
 */
package com.selnolor.livewallpaper.tigers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

import com.obsanix.ads.AdConfig;
import com.mopub.mobileads.AirpushBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.selnolor.appnext.BrowserAds;

public class HowToActivity extends Activity implements MoPubInterstitial.InterstitialAdListener, MoPubView.BannerAdListener {
	private MoPubInterstitial mInterstitial;
	/**
	 * String resource id of the app name, which is quoted in the take-me toast.
	 */
	protected int APP_NAME = R.string.app_name;
	private MoPubView moPubView;
	/**
	 * Set to the base context in onCreate; only the take-me listener reads it.
	 */
	Context context;

	private class ButtonCloseListener implements View.OnClickListener { 
		@Override
		public void onClick(View v) { 
			HowToActivity.this.finish();
		}
	}
	
	private class ButtonFreeAppsListener implements View.OnClickListener { 
		@Override
		public void onClick(View v) {
			Intent i = new Intent(HowToActivity.this, BrowserAds.class);
			i.putExtra("url", "https://admin.appnext.com/ClickUrl.html?id=" + getString(R.string.appNextID)); 
            HowToActivity.this.startActivity(i); 
		}
	}

	private class ButtonTakeMeListener implements View.OnClickListener { 		
		@Override
		@SuppressLint("ShowToast")
		public void onClick(View v) { 
			Resources res = context.getResources();
			// The message is toast1, then the app name in double quotes, then toast2, joined by
			// spaces.
			String strMsg = res.getString(R.string.howto_toast1) + " \"" + res.getString(APP_NAME) + "\" " + res.getString(R.string.howto_toast2);
			Toast toast = Toast.makeText(context, strMsg, Toast.LENGTH_LONG);
			// Centered and shifted 200 pixels down; the toast is shown first, then the system
			// chooser opens.
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, 200);
			toast.show();
			HowToActivity.this.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		}
	} 

 
	/**
	 * Returns true when at least one activity resolves the action under MATCH_DEFAULT_ONLY, the
	 * same filter startActivity uses for implicit intents.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() > 0) {
			return true;
		} else { 
			return false;
		}
	}
	
	private class ButtonUpgradeListener implements View.OnClickListener { 
		@Override
		public void onClick(View v) {
			// If no app handles market: URIs, startActivity throws ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher"));
            startActivity(intent);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		boolean liveWallPapersSupport = true;
		// Support needs both the system feature and an activity that handles the chooser action,
		// which the take-me button launches.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER)) {
			liveWallPapersSupport = false;
		} else if (!isIntentAvailable(this, WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)) {
			liveWallPapersSupport = false;
		}
		
		// This must come before setContentView, because Android refuses window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (liveWallPapersSupport) {
			// The layout follows the orientation at creation time.
			setContentView(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.layout.howto_landscape : R.layout.howto);
			
			Button button = (Button) findViewById(R.id.button_close);
			button.setOnClickListener(new ButtonCloseListener());
			
			button = (Button) findViewById(R.id.button_takeme);
			button.setOnClickListener(new ButtonTakeMeListener());
			
			button = (Button) findViewById(R.id.button_upgrade);
			button.setOnClickListener(new ButtonUpgradeListener());
			
			button = (Button) findViewById(R.id.button_moreapps);
			button.setOnClickListener(new ButtonFreeAppsListener());

		} else {
			setContentView(R.layout.howto_nosupport);
			Button button = (Button) findViewById(R.id.button_close);
			button.setOnClickListener(new ButtonCloseListener());
		}
		
		/* Airpush AD */
		
		context = getBaseContext();
		
		// The app id string resource must be numeric, or Integer.valueOf throws
		// NumberFormatException.
		AdConfig.setAppId(Integer.valueOf(getString(R.string.airPushID)));
        AdConfig.setApiKey("YOUR_AIRPUSH_API_KEY");
        AdConfig.setTestMode(false); 
        
        /* Mopub AD */
        int interstitialUnitIdRes = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.string.MoPubInterstitialLandID : R.string.MoPubInterstitialID;  
        // The interstitial unit follows orientation, like the layout. load is asynchronous and
        // ends in onInterstitialLoaded.
        this.mInterstitial = new MoPubInterstitial(this, getString(interstitialUnitIdRes));
        this.mInterstitial.setInterstitialAdListener(this);
        this.mInterstitial.load();
        
        // Every layout set above, including the unsupported one, must contain R.id.adview, or this
        // call and the ones after it fail on null.
        moPubView = (MoPubView) findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.MoPubBanner));
        // The banner custom event refuses to load until it has the view's controller.
        AirpushBanner.setAdViewController(moPubView.getAdViewController());
        moPubView.loadAd();
        moPubView.setBannerAdListener(this); 
	}

	/**
	 * Banner callbacks are required by BannerAdListener and do nothing here.
	 */
	@Override
	public void onBannerClicked(MoPubView banner) {
		
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		
	}

	/**
	 * Interstitial callbacks other than onInterstitialLoaded do nothing.
	 */
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// Shows the interstitial over this screen as soon as it is ready.
		if (interstitial.isReady()){
            this.mInterstitial.show();
        }
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		
	}

	@Override
	protected void onDestroy() {
		// Releases both ad objects created in onCreate before the activity is torn down.
		mInterstitial.destroy();
		moPubView.destroy();
		super.onDestroy();
	}
}
