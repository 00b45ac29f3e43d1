/*
 * Stand-in for the MoPub SDK (stubs/): the error codes that the custom events and the stand-in report.
 */
package com.mopub.mobileads;

/**
 * MoPub defines many more error codes.
 */
public enum MoPubErrorCode {
	NETWORK_NO_FILL,
	ADAPTER_NOT_FOUND,
	ADAPTER_CONFIGURATION_ERROR
}
