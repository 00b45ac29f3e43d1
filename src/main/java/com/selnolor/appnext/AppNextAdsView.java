/*
 * Builds one ad row in code: a 100x100 pixel icon on the left, then a vertical column with the
 * title above the description. setAds fills the row from a NativeAds and makes the whole row open
 * the ad's URL in BrowserAds. It then appends the row to the parent LinearLayout given to the
 * constructor.
 */
package com.selnolor.appnext;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppNextAdsView {
	private Context context;
	private LinearLayout parentLayout, basicLay;
	private LinearLayout textLay; 
	private ImageView iconView;
	private TextView titleView;
	private TextView descView;

	public AppNextAdsView(LinearLayout parent, Context c) {

		this.parentLayout = parent;
		this.context = c;

		basicLay = new LinearLayout(c);
		basicLay.setOrientation(LinearLayout.HORIZONTAL);
		// Margins are in pixels.
		LinearLayout.LayoutParams bl_params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		bl_params.setMargins(10, 10, 10, 10);
		basicLay.setLayoutParams(bl_params);
		
		iconView = new ImageView(c);
		// The icon is a fixed 100 by 100 pixels, with a 10 pixel gap before the text column.
		LinearLayout.LayoutParams icLp = new LinearLayout.LayoutParams(100, 100);
		icLp.setMargins(0, 0, 10, 0);
		iconView.setLayoutParams(icLp);

		textLay = new LinearLayout(c);
		LinearLayout.LayoutParams tl_params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		textLay.setLayoutParams(tl_params);
		textLay.setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(c);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1));
		descView = new TextView(c);
		descView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1));

		textLay.addView(titleView);
		textLay.addView(descView);

		basicLay.addView(iconView);
		basicLay.addView(textLay);

	}

	/**
	 * Call this once per instance: the row gains a parent here, and Android rejects adding a view
	 * that already has one.
	 */
	public void setAds(NativeAds ads) {
		iconView.setImageBitmap(ads.getIconImage());
		titleView.setText(ads.getTitle());
		descView.setText(ads.getDescription());
		basicLay.setOnClickListener(new ButtonClickListener(ads.getAppUrl()));
		parentLayout.addView(basicLay);
	}

	private class ButtonClickListener implements View.OnClickListener {

		private String url;

		ButtonClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {

			// The URL is captured when setAds runs and is passed to BrowserAds as the url extra.
			Intent i = new Intent(context, BrowserAds.class);
			i.putExtra("url", this.url);
			context.startActivity(i);
		}

	}

}
