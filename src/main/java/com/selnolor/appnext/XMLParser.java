package com.selnolor.appnext;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches the offer wall XML over HTTP and reads it as a DOM.
 */
public class XMLParser {

	/**
	 * Returns the body of the answer, or null when the request fails.
	 */
	public String getXmlFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("AppNext", "Offer wall request failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Returns an empty document when there is no text (a failed request) or it is not well-formed
	 * XML, so that the offer wall simply has no ads.
	 */
	public Document getDomElement(String xml) {
		DocumentBuilder builder = null;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("AppNext", "Offer wall answer is not XML", e);
			return builder.newDocument();
		}
	}

	/**
	 * The text of the first child element with that name, or "" when there is none.
	 */
	public String getValue(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent();
	}
}
