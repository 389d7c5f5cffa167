/*
 * Stand-in for the game vendor's server (api.game-vendor.example), which can't be had here: it serves the
 * files of its data folder by path and answers the two gameserverapi.do acts from that folder's
 * merge.properties (server id = merged server id) and versions.properties (server id = version).
 * Run it with: java stubs/vendor/VendorServer.java <port> stubs/vendor/data
 * and point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class VendorServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("vendor stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port, final File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			File file = new File(dataDir, uri.getPath());
			byte[] body = null;
			if (uri.getPath().equals("/gameserverapi.do")) {
				body = api(dataDir, uri.getRawQuery()).getBytes(StandardCharsets.UTF_8);
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
			reply(exchange, body);
		});
		server.start();
		return server;
	}

	private static String api(File dataDir, String query) throws IOException {
		String act = param(query, "act");
		String id = param(query, "GameServerID");
		if ("getmergetoserverid".equals(act)) {
			String mergedID = load(dataDir, "merge.properties").getProperty(id);
			if (mergedID != null) {
				return "{\"state\":\"1\",\"mergetoserverid\":\"" + mergedID + "\"}";
			}
		} else if ("getupdateinfo".equals(act)) {
			String version = load(dataDir, "versions.properties").getProperty(id);
			if (version != null) {
				return "{\"state\":\"1\",\"Version\":\"" + version + "\"}";
			}
		}
		return "{\"state\":\"0\"}";
	}

	private static String param(String query, String name) {
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	private static Properties load(File dataDir, String name) throws IOException {
		Properties properties = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dataDir, name)), StandardCharsets.UTF_8)) {
			properties.load(in);
		}
		return properties;
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}
}
