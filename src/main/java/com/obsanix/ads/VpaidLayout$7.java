package com.obsanix.ads;

import android.view.View;

final class VpaidLayout$7 implements Runnable {
    final VpaidLayout layout;

    VpaidLayout$7(VpaidLayout vpaidlayout) {
        layout = vpaidlayout;
    }

    /**
     * Hides the progress view and its label. Any exception is ignored.
     */
    public final void run() {
        try {
        	layout.progressView.setVisibility(View.GONE);
        	layout.progressLabel.setVisibility(View.GONE);
        } catch (Exception ex) {
        	
        }
    }
}
