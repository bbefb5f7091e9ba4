/*
 * A stand-in for the app's favorites back end, which is not part of this project. It keeps each
 * user's favorite property ids in memory and answers FavoritesClient's form POSTs to
 * /favorites/add and /favorites/remove with {"status":"success"} or
 * {"status":"error","error":"..."}. JDK only: java stubs/FavoritesServer.java PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FavoritesServer {
	private static final Map<String, Set<String>> favorites = new HashMap<String, Set<String>>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/favorites/add", exchange -> reply(exchange, true));
		server.createContext("/favorites/remove", exchange -> reply(exchange, false));
		server.start();
		System.out.println("Favorites server on port " + args[0]);
	}

	private static void reply(HttpExchange exchange, boolean adding) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		String username = form.getOrDefault("username", "");
		String propertyId = form.get("propertyId");
		String error = null;
		if (username.isEmpty() || form.getOrDefault("password", "").isEmpty() || propertyId == null) {
			error = "Missing credentials or property";
		} else {
			synchronized (favorites) {
				Set<String> ids = favorites.computeIfAbsent(username, u -> new HashSet<String>());
				if (adding && !ids.add(propertyId)) {
					error = "Property is a favorite already";
				} else if (!adding && !ids.remove(propertyId)) {
					error = "Property is not a favorite";
				}
			}
		}
		byte[] body = (error == null ? "{\"status\":\"success\"}"
				: "{\"status\":\"error\",\"error\":\"" + error + "\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

}
