package com.obsanix.ads;

import android.webkit.ValueCallback;

final class VpaidLayout$EndcardWebView$5 implements ValueCallback {

	final VpaidLayout.EndcardWebView view;
	final String geoUri;

	VpaidLayout$EndcardWebView$5(VpaidLayout.EndcardWebView view, String geoUri) {
		this.view = view;
		this.geoUri = geoUri;
	}

	/**
	 * Opens geoUri, then posts a result string to the page. On any failure, onActionFailed is
	 * called instead.
	 */
	public final void onReceiveValue(Object obj) {
		try { 
			IntentLauncher.openGeoUri(view.getContext(), geoUri);
			view.postResult(decodeString(encodedBytes[6]).intern());
		} catch (Exception ex) {
			AdLog.warnWithException("Exception", ex);
			view.onActionFailed();
		}
	}

	// Decodes the result string from encodedBytes
	private static String decodeString(int key) {
	    // The length is 4*key+11 bytes. The first byte is 101-3*key, and each next byte adds the
	    // following table entry minus 1, starting at index 4*key+4.
	    byte[] out = new byte[4 * key + 11];
	    int last = out.length - 1;
	    int current = 101 - 3 * key;
	    int index = 4 * key + 4;
	    int pos = 0;

	    while (true)
	    {
	      out[pos] = (byte) current;
	      if (pos++ == last) {
	    	  return new String(out, 0);
	      }
	      current = current + encodedBytes[index] - 1;
	      index++;
	    }
	  }

	private static final byte[] encodedBytes = new byte[] { 51, 33, -103, -1,
			10, -9, 0, -1, 18, -13, -32, 31, 12, 1 };

	private static int seed = 123;
}
