package com.obsanix.ads;

import android.graphics.Bitmap;
import android.view.View;

final class VpaidLayout$6$1 implements Runnable {

	final Bitmap bitmap;
	final VpaidLayout$6 parent;

	VpaidLayout$6$1(VpaidLayout$6 Param, Bitmap param1) {
		parent = Param;
		bitmap = param1;
	}

	/**
	 * Runs on the layout handler with the downloaded icon bitmap.
	 */
	public final void run() {
		try {
			if (parent.label != null) {
                // change it to clickable if click url is given
				if(!parent.label.isEmpty()) {
					parent.layout.iconView.setOnClickListener(new VpaidLayout$6$1$1(this));
				}	
			}
			
			parent.layout.iconView.setImageBitmap(bitmap);
            parent.layout.hasIcon = true;
            
            new StringBuilder("offset: ").append(parent.offset).append(", duration: ").append(parent.duration);
            AdLog.noOp();
            // Only values containing ":" are parsed. With an offset, the icon is left for the
            // offset check to reveal later. Without one, it is shown at once.
            if (parent.offset != null && parent.offset.contains(":")) {
                // iconOffset is in whole seconds but iconDuration stays in milliseconds, so 5500
                // ms becomes an offset of 5.
                parent.layout.iconOffset = VpaidLayout.timeToMillis(parent.offset) / 1000L;
                if (parent.duration != null && parent.duration.contains(":")) {
                    parent.layout.iconDuration = VpaidLayout.timeToMillis(parent.duration);
                }
            } else {
                if (parent.duration != null && parent.duration.contains(":")) {
                    try {
                        parent.layout.iconView.setVisibility(View.VISIBLE);
                        parent.layout.iconDuration = VpaidLayout.timeToMillis(parent.duration);
                    } catch (Exception e) {
                        AdLog.logQuietly("Exception in icon time delay: duration", e);
                    }
                } else {
                	parent.layout.iconView.setVisibility(View.VISIBLE);
                }
            }
            parent.layout.startIconCheck();
            
		} catch (Exception ex) {
			AdLog.logQuietly("Exception in icon time delay", ex);
		}
	}
}
