/*
 * Shows up to five native ads inside the default preference view once the feed has loaded.
 */
package com.selnolor.appnext;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selnolor.livewallpaper.tigers.R;

public class AppNextNativePreference extends Preference {
	private Activity activity;

	public AppNextNativePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public AppNextNativePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AppNextNativePreference(Context context) {
		super(context);
	}
	
    @Override
    protected View onCreateView(ViewGroup parent) {
    	final View view = super.onCreateView(parent);
    	// The preference must be hosted with an Activity context, or this cast throws.
    	activity = (Activity)this.getContext();
    	
		// Requests 10 ads and adds rows for the first five after loading ends, which is after this
		// view has been returned. The view must be a LinearLayout for the cast.
		new AdsPack(activity.getString(R.string.appNextID), "10") {
			@Override
			public void loadComplete() {
				for (NativeAds ad : this.getBestAds(5)) {
					AppNextAdsView adView = new AppNextAdsView((LinearLayout)view, activity);
					adView.setAds(ad);
				}
			}
		};
        return view;
    }
}
