/*
 * Names the playback moments a VAST ad reports; VpaidLayout.trackEvent turns each into a VAST
 * tracking event name, records it for the stats report and sends the creative's trackers for it.
 */
package com.obsanix.ads;

/**
 * VAST video: the tracking events of a played ad.
 */
interface IVast {

    /**
     * VpaidLayout.trackEvent switches on each constant by name, so their order here does not matter.
     */
    enum TrackingEvents {
        AdImpression,
        AdClickThru,
        AdVideoComplete,
        AdSkipped,
        AdPaused,
        AdPlaying,
        AdVideoStart,
        AdVideoFirstQuartile,
        AdVideoMidpoint,
        AdVideoThirdQuartile,
        AdLoaded,
        AdVolumeChange,
        AdUserClose
    }
}
