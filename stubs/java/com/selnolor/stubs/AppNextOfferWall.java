/*
 * Stand-in for the AppNext offer wall server (stubs/): a local HTTP server that answers the offer
 * wall request (pimg, id, cnt, type=xml) with cnt banner items built from the request, and serves
 * each item's icon (a small PNG it makes) and app page. start() also sends the code's fixed https
 * host here, through a URL stream handler that it installs once in this JVM.
 */
package com.selnolor.stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AppNextOfferWall {
	static final String HOST = "admin.appnext.com";
	// The address of the running stand-in; every class loader's copy of the handler reads it.
	static final String PROPERTY = "appnext.server";

	private final HttpServer server;
	private final String address;

	private AppNextOfferWall() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		address = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	/**
	 * Starts a stand-in on a free local port and sends the fixed host to it.
	 */
	public static AppNextOfferWall start() throws IOException {
		AppNextOfferWall wall = new AppNextOfferWall();
		if (System.getProperty(PROPERTY) == null) {
			redirect();
		}
		System.setProperty(PROPERTY, wall.address);
		return wall;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * https URLs of HOST open on the running stand-in; any other https URL keeps the JVM's handler.
	 */
	private static void redirect() throws IOException {
		// A URL made before the factory is set keeps the built-in https handler.
		final URL builtIn = new URL("https://127.0.0.1/");
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			@Override
			public URLStreamHandler createURLStreamHandler(String protocol) {
				if (!protocol.equals("https")) {
					return null;
				}
				return new URLStreamHandler() {
					@Override
					protected URLConnection openConnection(URL u) throws IOException {
						if (HOST.equalsIgnoreCase(u.getHost())) {
							// Unlike the real host, which is reached over https, the request goes
							// as plain http to the local server, keeping its path and query.
							return new URL(System.getProperty(PROPERTY) + u.getFile()).openConnection();
						}
						return new URL(builtIn, u.toExternalForm()).openConnection();
					}
				};
			}
		});
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String type = "text/xml";
		byte[] body;
		if (path.equals("/offerWallApi.aspx")) {
			body = offerWall(query.get("id"), Integer.parseInt(query.get("cnt"))).getBytes("UTF-8");
		} else if (path.equals("/icon")) {
			type = "image/png";
			body = icon(Integer.parseInt(query.get("n")));
		} else if (path.equals("/app")) {
			type = "text/html";
			body = ("<html><body><h1>" + escape(title(query.get("id"), Integer.parseInt(query.get("n")))) + "</h1></body></html>").getBytes("UTF-8");
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Item n (1 to cnt) earns n / 100 per action; every third item is paid per click (cpc), the
	 * others per install (cpi).
	 */
	private String offerWall(String id, int cnt) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<apps>\n");
		for (int n = 1; n <= cnt; n++) {
			String item = "id=" + URLEncoder.encode(id, "UTF-8") + "&n=" + n;
			xml.append("<banner>")
				.append("<title>").append(escape(title(id, n))).append("</title>")
				.append("<desc>").append(escape("App " + n + " of " + cnt + " on the " + id + " offer wall")).append("</desc>")
				.append("<urlImg>").append(escape(address + "/icon?n=" + n)).append("</urlImg>")
				.append("<urlApp>").append(escape(address + "/app?" + item)).append("</urlApp>")
				.append("<categories>").append(n % 2 == 0 ? "Games" : "Tools").append("</categories>")
				.append("<revenueType>").append(n % 3 == 0 ? "cpc" : "cpi").append("</revenueType>")
				.append("<revenueRate>").append(n / 100.0).append("</revenueRate>")
				.append("</banner>\n");
		}
		return xml.append("</apps>\n").toString();
	}

	private static String title(String id, int n) {
		return id + " app " + n;
	}

	/**
	 * A 16x16 PNG of one colour that changes with n.
	 */
	private static byte[] icon(int n) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(n * 0.1f, 0.8f, 0.9f);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
