package com.obsanix.ads;

final class VpaidLayout$EndcardWebView$9$2 implements Runnable {

	final VpaidLayout$EndcardWebView$9 parent;

	VpaidLayout$EndcardWebView$9$2(VpaidLayout$EndcardWebView$9 param) {
		this.parent = param;
	}	

	public final void run() {
		// Same action as the sibling runnable: adds the end card's close control.
		parent.view.addClose();
	}
}
