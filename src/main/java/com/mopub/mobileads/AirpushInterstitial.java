/*
 * Exposes the interstitial adapter base class under this package with no added behavior.
 */
package com.mopub.mobileads;

import com.obsanix.ads.AirpushMoPubInterstitial;

public class AirpushInterstitial extends AirpushMoPubInterstitial {}
