package com.obsanix.ads;

import android.webkit.ValueCallback;

final class VpaidLayout$EndcardWebView$4 implements
		ValueCallback {

	final VpaidLayout.EndcardWebView view;
	final String subject;
	final String text;

	VpaidLayout$EndcardWebView$4(VpaidLayout.EndcardWebView view, String subject,
			String text) {
		this.view = view;
		this.subject = subject;
		this.text = text;
	}

	/**
	 * Shares subject and text, then posts a result string to the page. On any failure,
	 * onActionFailed is called instead.
	 */
	public final void onReceiveValue(Object obj) {
		try {
			IntentLauncher
					.shareText(view.getContext(), subject, text);
			view.postResult(decodeString().intern());
		} catch (Exception ex) {
			AdLog.warnWithException("Exception", ex);
			view.onActionFailed();
		}
	}

	// Decodes the result string from encodedBytes
	private static String decodeString() {
	    // Produces a fixed 10-byte string. Each next byte adds the following table entry plus 4,
	    // starting at index 4, with zero high bytes.
	    byte[] out = new byte[10];
	    int current = 101;
	    int index = 4;
	    int pos = 0;

	    while (true) {
	      out[pos] = (byte) current;
	      if (pos++ == 9) {
	    	  return new String(out, 0);
	      }
	      current = current + encodedBytes[index] + 4;
	      index++;
	    }
	  }

	private static final byte[] encodedBytes = new byte[] { 110, -49, 71, -112,
			5, -14, -5, -6, 13, -18, -21, 22, 2 };

	private static int seed = 199;

}
