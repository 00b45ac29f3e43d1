package com.obsanix.ads;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

final class VpaidLayout$EndcardWebView$8 implements Runnable {

	final VpaidLayout.EndcardWebView view;

	VpaidLayout$EndcardWebView$8(VpaidLayout.EndcardWebView view) {
		this.view = view;
	}

	/**
	 * Stops loading, adds a parameter set to "1" to trackingParams, then closes the end card with
	 * the close refresh time.
	 */
	public final void run() {
		try {
			view.stopLoading();
			
            Set params = view.layout.trackingParams;
            byte key = encodedBytes[13];
            // The same table byte serves as length, offset and start key.
            params.add(new BasicNameValuePair(decodeString(key, key, key).intern(), "1"));
            view.layout.closeEndcard(view, view.layout.adConfig.getCloseRefreshTime());
			return;
		} catch (Exception ex) {
			(new StringBuilder("Close:"))
					.append(ex.getMessage());
			AdLog.noOp();
			return;
		}
	}

	// Decodes the parameter name from encodedBytes
	  private static String decodeString(int lengthKey, int offsetKey, int startKey) {
	    // The start index is 4-3*offsetKey. It and the following length-1 reads must stay within
	    // the table.
	    int index = 4 - 3 * offsetKey;
	    byte[] out = new byte[4 * lengthKey + 12];
	    int last = out.length - 1;
	    int current = 2 * startKey + 101;
	    int pos = -1;

	    while (true)
	    {
	      pos++;
	      out[pos] = (byte) current;
	      if (pos == last) {
	        return new String(out, 0);
	      }
	      current = current - encodedBytes[index] + 4;
	      index++;
	    }
	  }

	private static final byte[] encodedBytes = new byte[] { 8, 23, -106, -7,
			-5, 14, 5, 6, -13, 18, 37, -37, 1, 0, 18 };

	private static int seed = 71;
}
