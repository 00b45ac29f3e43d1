package com.obsanix.ads;

import android.widget.FrameLayout;
import android.widget.ImageView;

final class VpaidLayout$2 implements Runnable {
    final VpaidLayout layout;

    VpaidLayout$2(VpaidLayout vpaidlayout) {
        layout = vpaidlayout;
    }

    // Removes the custom close button from the content view.
    public final void run() {
        try {
            AdLog.noOp();
            FrameLayout frame = (FrameLayout) layout.activity.findViewById(android.R.id.content);
            if (frame != null) {
                // Looks the button up by its fixed view id. If it was never added or is already
                // gone, nothing is removed.
                ImageView imageView = (ImageView) frame.findViewById(439759797);
                if (imageView != null) {
                    frame.removeView(imageView);
                }
                AdLog.noOp();
            }
        }
        catch (Exception ex) {
            AdLog.logQuietly("RemoveClose error", ex);
        }
    }
}
