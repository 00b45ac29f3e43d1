/*
 * Holds one ad's text fields, its icon and its revenue rate, which the constructor parses from
 * text to a float. Instances compare by that rate, so sorting a list of them puts the highest rate
 * first.
 */
package com.selnolor.appnext;

import android.graphics.Bitmap;

public class NativeAds implements Comparable<Object> {
	private String title;
	private String description;
	private String imageUrl;
	private String applicationUrl; 
	private String categories;
	private String revenueType;
	private float revenueRate;
	/**
	 * May be null, since the icon loader returns null on a failed download; setIconImage is the
	 * only setter.
	 */
	private Bitmap iconImage;

	public NativeAds(String title, String description, String imageUrl, String applicationUrl, String categories, String revenueType, String revenueRate, Bitmap iconImage) {
		this.title = title;
		this.description = description;
		this.imageUrl = imageUrl;
		this.applicationUrl = applicationUrl;
		this.categories = categories;
		this.revenueType = revenueType;
		// revenueRate must parse as a float; otherwise this throws and the ad is not built.
		this.revenueRate = Float.parseFloat(revenueRate);
		this.iconImage = iconImage;
	}

	public String getTitle() {
		return this.title;
	}

	public String getDescription() {
		return this.description;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public String getAppUrl() {
		return this.applicationUrl;
	}

	public String getCategories() {
		return this.categories;
	}

	public String getRevenueType() {
		return this.revenueType;
	}

	public float getRevenueRate() {
		return this.revenueRate;
	}
	
	public void setIconImage(Bitmap img) {
		this.iconImage = img;
	}

	public Bitmap getIconImage() {
		return this.iconImage;
	}

	/**
	 * Sorts in descending order of revenue rate, e.g. 0.5 before 0.2. Comparing with anything but
	 * NativeAds throws ClassCastException.
	 */
	public int compareTo(Object adNative) {
		NativeAds other = (NativeAds) adNative;
		// Equal rates give 0. A rate parsed from "NaN" fails both tests, so it compares equal to
		// every rate.
		return (this.revenueRate < other.revenueRate) ? 1 : (this.revenueRate > other.revenueRate) ? -1 : 0;
	}
}
