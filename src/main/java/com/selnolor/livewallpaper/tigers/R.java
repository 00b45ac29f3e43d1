package com.selnolor.livewallpaper.tigers;

public final class R {
	public static final class array {
		public static final int duration_time_entries = 0x7f050003;
		public static final int duration_time_values = 0x7f050002;
		public static final int timeout_entries = 0x7f050001;
		public static final int timeout_values = 0x7f050000;
	}

	public static final class attr {
		public static final int animation = 0x7f010002;
		public static final int banner_type = 0x7f010001;
		public static final int canShowMR = 0x7f010004;
		public static final int placementType = 0x7f010003;
		public static final int test_mode = 0x7f010000;
	}

	public static final class bool {
		public static final int ga_autoActivityTracking = 0x7f060002;
		public static final int ga_debug = 0x7f060001;

		public static final int ga_reportUncaughtExceptions = 0x7f060000;
		public static final int isTablet = 0x7f060003;
		public static final int settingsParallaxDefault = 0x7f060005;

		public static final int settingsRandomDefault = 0x7f060004;
	}

	public static final class drawable {
		public static final int fifty_percent_black = 0x7f020000;
		public static final int icon = 0x7f020001;
		public static final int photo_0 = 0x7f020002;
		public static final int photo_06 = 0x7f020003;
		public static final int photo_1 = 0x7f020004;
		public static final int photo_2 = 0x7f020005;
		public static final int photo_3 = 0x7f020006;
		public static final int photo_4 = 0x7f020007;
		public static final int photo_5 = 0x7f020008;
		public static final int photo_7 = 0x7f020009;
	}

	public static final class id {
		public static final int TextView01 = 0x7f07000d;
		public static final int TextView02 = 0x7f070003;
		public static final int TextView03 = 0x7f070004;
		public static final int TextView04 = 0x7f070005;
		public static final int TextView05 = 0x7f070006;

		public static final int TextView06 = 0x7f070002;
		public static final int adview = 0x7f07000e;
		public static final int adviewBanner = 0x7f070016;
		public static final int button_close = 0x7f070009;
		public static final int button_moreapps = 0x7f070015;
		public static final int button_takeme = 0x7f070007;
		public static final int button_upgrade = 0x7f070008;
		public static final int howto_description = 0x7f070001;
		public static final int howto_landscape_column1 = 0x7f07000b;
		public static final int howto_landscape_column2 = 0x7f07000c;
		public static final int howto_landscape_columncontainer = 0x7f07000a;
		public static final int howto_linearlayout = 0x7f070000;
		public static final int imageView = 0x7f07000f;
		public static final int textView = 0x7f070010;
		public static final int textView1 = 0x7f070012;
		public static final int textView2 = 0x7f070013;
		public static final int textView3 = 0x7f070014;

		public static final int webView = 0x7f070011;
	}

	public static final class layout {
		public static final int ad_layout = 0x7f030000;
		public static final int admob_layout = 0x7f030001;
		public static final int airpush_notify = 0x7f030002;
		public static final int appnext_pref_layout = 0x7f030003;
		public static final int browser_ads = 0x7f030004;
		public static final int howto = 0x7f030005;
		public static final int howto_landscape = 0x7f030006;
		public static final int howto_nosupport = 0x7f030007;
		public static final int mopub_layout = 0x7f030008;
		public static final int preferences = 0x7f030009;
	}

	public static final class string {
		public static final int MoPubBanner = 0x7f080004;
		public static final int MoPubInterstitialID = 0x7f080002;
		public static final int MoPubInterstitialLandID = 0x7f080003;
		public static final int airPushID = 0x7f080000;
		public static final int app_name = 0x7f080005;
		public static final int appNextID = 0x7f080001;
		public static final int description = 0x7f080006;
		public static final int howto_close = 0x7f08000c;
		public static final int howto_getdonation = 0x7f08000e;
		public static final int howto_moreapps = 0x7f08000d;
		public static final int howto_nosupport = 0x7f080011;
		public static final int howto_nosupport_title = 0x7f080012;
		public static final int howto_takeme = 0x7f08000b;
		public static final int howto_text1 = 0x7f08000f;
		public static final int howto_text2 = 0x7f080010;
		public static final int howto_title = 0x7f08000a;
		public static final int howto_toast1 = 0x7f080013;
		public static final int howto_toast2 = 0x7f080014;
		public static final int pref_duration_image = 0x7f080016;
		public static final int pref_parallax_desc = 0x7f08001a;

		public static final int pref_parallax_title = 0x7f080019;
		public static final int pref_randow_order_desc = 0x7f080018;
		public static final int pref_randow_order_title = 0x7f080017;
		public static final int pref_time_between = 0x7f080015;
		public static final int settingsDurationTimeDefault = 0x7f080008;
		public static final int settingsTimeoutDefault = 0x7f080009;
		public static final int settings_title = 0x7f080007;
	}

	public static final class style {
		public static final int StyleNoTitle = 0x7f090000;
	}

	public static final class styleable {
		public static final int[] AdView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
		public static final int AdView_animation = 2;
		public static final int AdView_banner_type = 1;
		public static final int AdView_canShowMR = 4;
		public static final int AdView_placementType = 3;
		public static final int AdView_test_mode = 0;
	}

	public static final class xml {
		public static final int wallpaper = 0x7f040000;
	}
}
