package com.obsanix.ads;

import android.app.Activity;

// TODO: Ad SDK interstitials: AdActivity's four kinds, cached answers, and the in-ad browser
public class BrowserActivity extends Activity {
}
