package com.obsanix.ads;

import android.view.View;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

final class VpaidLayout$9 implements Runnable {
	final VpaidLayout layout;

	VpaidLayout$9(VpaidLayout Vpaidlayout) {
		layout = Vpaidlayout;
	}

	/**
	 * Polls once a second until playback reaches iconOffset. It then shows the icon, records and
	 * sends view tracking, and stops polling.
	 */
	public final void run() {
		try {
			// Milliseconds truncated to whole seconds so they compare with iconOffset.
			long time = layout.videoView.getCurrentPosition() / 1000;
			if (layout.iconOffset <= time) {
				layout.iconView.setVisibility(View.VISIBLE);
                layout.trackingParams.add(new BasicNameValuePair("iconView", "1"));

                Set<String> iconTracking = 
                		layout.xmlParser.getIconParser().getIconViewTracking();
                if (iconTracking != null && !iconTracking.isEmpty()) {
                       String[] trackers = new String[iconTracking.size()];
                       iconTracking.toArray(trackers);
                       AdLog.info("Sending icon view tracking: ");
                       layout.sendTrackingUrls(trackers);
                }

                // With a zero duration the icon stays visible.
                if (layout.iconDuration > 0L) {
                	layout.hideIconAfter(layout.iconDuration);
                }
                
            	// Drops any queued repeat so the icon is reported only once.
            	layout.handler.removeCallbacks(this);
            	return;
			}
			
			layout.handler.postDelayed(this, 1000L);
			return;
		} catch (Exception e) {
			AdLog.logQuietly("applyIconOffset", e);
		}
	}
}
