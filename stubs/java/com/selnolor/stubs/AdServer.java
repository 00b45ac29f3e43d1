/*
 * Stand-in for the SDK's ad server (stubs/): a plain local HTTP server on 127.0.0.1 that answers
 * every request with no ad, an empty answer. The SDK reaches it when the system property ads.server
 * holds getAddress().
 */
package com.selnolor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdServer {
	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI().getPath());
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
	}

	/** Starts a server on a free port. */
	public static AdServer start() throws IOException {
		return new AdServer();
	}

	/** The address to put in ads.server, such as http://127.0.0.1:40123. */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The paths of the requests answered so far, in order. */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void stop() {
		server.stop(0);
	}
}
