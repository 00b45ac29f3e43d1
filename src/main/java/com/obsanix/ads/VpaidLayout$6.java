package com.obsanix.ads;

import android.graphics.Bitmap;

/**
 * Downloads the icon bitmap and hands it to the layout handler for display.
 */
final class VpaidLayout$6 implements AdCallback {

	final XmlParser.IconParser parser;
	final String url;
	final String label;
	final String offset;
	final String duration;
	final VpaidLayout layout;

	VpaidLayout$6(VpaidLayout param, String labelParam,
			XmlParser.IconParser paramXmlParser, String paramOffset,
			String paramDuration, String paramUrl) {
		layout = param;
		label = labelParam;
		parser = paramXmlParser;
		offset = paramOffset;
		duration = paramDuration;
		url = paramUrl;
	}

	public final void prepare() {
		// hasIcon is set before the download starts. It is reset to false only if no bitmap comes
		// back.
		layout.hasIcon = true;
		BitmapDownloadTask bitmapDownloadTask = new BitmapDownloadTask(url, this);
		bitmapDownloadTask.execute(new Void[0]);
	}

	public final void onResult(Object paramObject) {
		Bitmap bitmap = (Bitmap) paramObject;
		try {
			if (bitmap != null) {
				layout.handler.post(new VpaidLayout$6$1(this, bitmap));
				return;
			}
			layout.hasIcon = false;
			return;
		} catch (Exception ex) {
			AdLog.logQuietly("FormatIcon issue", ex);
		}
	}
}
