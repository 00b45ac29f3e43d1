package com.obsanix.ads;

/**
 * Maps each TrackingEvents constant's ordinal to a fixed case number from 1 to 13. A switch on
 * these numbers therefore keeps working if the enum constants are reordered.
 */
final class VpaidLayout$3 {
    /**
     * Sized to the enum's constant count at run time. Any constant not listed below keeps the
     * value 0.
     */
    static final int[] $SwitchMap$com$adsdk$ads$IVast$TrackingEvents = new int[IVast.TrackingEvents.values().length];

    static {
        // Each entry has its own catch. A constant that is absent at run time then skips only that
        // entry instead of failing class initialization.
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdImpression.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdClickThru.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdVideoComplete.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdSkipped.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdPaused.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdPlaying.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdVideoStart.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdVideoFirstQuartile.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdVideoMidpoint.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdVideoThirdQuartile.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdLoaded.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdVolumeChange.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adsdk$ads$IVast$TrackingEvents[IVast.TrackingEvents.AdUserClose.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
    }
}
