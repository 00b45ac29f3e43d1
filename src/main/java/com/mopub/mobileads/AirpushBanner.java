/*
 * Exposes the banner adapter base class under this package with no added behavior.
 */
package com.mopub.mobileads;

import com.obsanix.ads.AirpushMopub360Banner;

public class AirpushBanner extends AirpushMopub360Banner {}
