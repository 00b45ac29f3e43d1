/*
 * Declares a public enum of ad-type codes inside a package-private interface.
 */
package com.obsanix.ads;

interface IMraid {

    public static enum MRAID_AD_TYPE {
        MRW,
        MRA,
        MRCM,
        MRCC,
        MRIV,
        MRCE,
        MRFSV,
        MRAW,
        MRSP
    }

}
