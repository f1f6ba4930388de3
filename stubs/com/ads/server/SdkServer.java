/*
 * Stand-in for the SDK's server: serves the config JSON at /config and answers {"status":1}
 * to every other POST, printing each request. Listens on a free port of this machine.
 */
package com.ads.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SdkServer {
	public static final String CONFIG_FILE = "stubs/config.json";
	/** The config answer; stubs/config.json unless changed. */
	public volatile String config;
	/** Each request received, as "path body". */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public SdkServer() throws IOException {
		config = new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				String path = exchange.getRequestURI().getPath();
				received.add(path + " " + body);
				System.out.println("server got " + path + " " + body);
				byte[] answer = ("/config".equals(path) ? config : "{\"status\":1}").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
	}

	/** The base address for the setting ads.server. */
	public String url() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
