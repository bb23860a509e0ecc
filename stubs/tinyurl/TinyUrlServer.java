/*
 * Stand-in for the TinyURL service (its servers can't be reached from here): a small HTTP server
 * on this machine that really shortens. GET /api-create.php?url=LONG answers a short address on
 * this server's own host, the same one for the same long address; GET of that short address
 * redirects to the long one. Run alone with: java stubs/tinyurl/TinyUrlServer.java [port]
 */
package tinyurl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinyUrlServer {

	private final HttpServer server;
	/**
	 * Held only in memory, so short addresses vanish when the server stops, unlike TinyURL's
	 * lasting ones.
	 */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<String> addresses = new ArrayList<String>();

	public TinyUrlServer(int port) throws IOException {
		// Bound to the loopback address only, so only this machine can reach it, unlike the public
		// TinyURL service.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	// the base of the service, to give to the app as its tinyurl.service setting
	public String getServiceAddress() {
		return getBase() + "api-create.php";
	}

	private String getBase() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		if (path.equals("/api-create.php")) {
			String url = query != null && query.startsWith("url=") ? URLDecoder.decode(query.substring(4), "UTF-8") : "";
			if (url.isEmpty()) {
				answer(exchange, 400, "Error");
				return;
			}
			String code = codes.get(url);
			if (code == null) {
				addresses.add(url);
				code = Integer.toString(addresses.size(), 36);
				codes.put(url, code);
			}
			answer(exchange, 200, getBase() + code);
			return;
		}
		try {
			String url = addresses.get(Integer.parseInt(path.substring(1), 36) - 1);
			exchange.getResponseHeaders().set("Location", url);
			exchange.sendResponseHeaders(301, -1);
			exchange.close();
		} catch (RuntimeException e) {
			answer(exchange, 404, "Error");
		}
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		TinyUrlServer server = new TinyUrlServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("TinyURL stand-in: " + server.getServiceAddress());
	}
}
