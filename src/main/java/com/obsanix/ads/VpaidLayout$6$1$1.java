package com.obsanix.ads;

import android.view.View;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

final class VpaidLayout$6$1$1 implements View.OnClickListener {
	final VpaidLayout$6$1 parent;

	VpaidLayout$6$1$1(VpaidLayout$6$1 Param) {
		parent = Param;
	}
	
	/**
	 * Opens the label URL, sends the icon click trackers if there are any, then stops playback and
	 * schedules a refresh after the click refresh time.
	 */
	public final void onClick(View v) {
		try{
			IntentLauncher.openUrl(parent.parent.layout.activity, parent.parent.label);
			
            Set<String> set = parent.parent.parser.getIconClickTracking();
            if (set != null && !set.isEmpty()) {
                String[] clickTrackers = new String[set.size()];
                set.toArray(clickTrackers);
                AdLog.info("Sending icon click tracking: ");
                // The iconClick param is added only when the icon has click trackers.
                parent.parent.layout.trackingParams.add(new BasicNameValuePair("iconClick", "1"));
                parent.parent.layout.sendTrackingUrls(clickTrackers);
            }
		} catch(Exception ex) {
			AdLog.error((new StringBuilder("Icon clicked failed:"))
					.append(ex.getMessage()).toString());
		}

		// Runs even if the try block above failed. Playback is stopped only once the video has
		// started or been prepared.
		if (parent.parent.layout.videoView != null && (parent.parent.layout.videoStarted || parent.parent.layout.videoPrepared)) {
			parent.parent.layout.videoView.stopPlayback();
		}
		parent.parent.layout.scheduleRefresh(parent.parent.layout.adConfig.getClickRefreshTime());
	}
}
