package com.obsanix.ads;

final class VpaidLayout$EndcardWebView$9$1 implements Runnable {

	final VpaidLayout$EndcardWebView$9 parent;

	VpaidLayout$EndcardWebView$9$1(VpaidLayout$EndcardWebView$9 param) {
		this.parent = param;
	}

	public final void run() {
		// Adds the close control to the end card view when this runnable executes.
		parent.view.addClose();
	}
}
