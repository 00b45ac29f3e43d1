package com.obsanix.ads;

import android.content.Context;

// TODO: Ad SDK video: VastAdTask and VpaidLayout
final class VastAdTask {
	VastAdTask(Context context, Main main, ListenerProxy listener) {}
	void fetch() {}
	void parse(String xml, boolean cache) {}
	void show(String xml, String adParameters) {}
	static XmlParser getXmlParser() { return null; }
}
