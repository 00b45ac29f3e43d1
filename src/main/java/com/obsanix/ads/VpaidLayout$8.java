package com.obsanix.ads;

import android.view.View;

final class VpaidLayout$8 implements Runnable {
	final VpaidLayout layout;

	VpaidLayout$8(VpaidLayout Vpaidlayout) {
		layout = Vpaidlayout;
	}

	public final void run() {
		// Hides the icon. Does nothing when no icon view exists.
		if (layout.iconView != null) {
			layout.iconView.setVisibility(View.GONE);
		}
	}
}
