/*
 * Stand-in for the online translation page (translate_txt) that the program calls, which can't be
 * reached from here. It does not translate: it answers with the text it was sent, marked with the
 * target language, e.g. lp=en_fr and trtext="Tom & Jerry" give "[fr] Tom &amp; Jerry".
 *
 * Run: java stubs/TranslationServer.java [port]   (loopback only, port 8000 by default)
 * Answers both direct requests and the whole-URL request lines that a proxy client sends.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class TranslationServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/translate_txt", exchange -> {
			Map<String, String> query = new HashMap<String, String>();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
			String lp = query.getOrDefault("lp", "");
			String result = "[" + lp.substring(lp.indexOf('_') + 1) + "] " + query.getOrDefault("trtext", "");
			result = result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
			byte[] page = ("<html><body><div id=\"result\"><div style=\"padding:0.6em;\">" + result
					+ "</div></div></body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(page);
			}
		});
		server.start();
		System.out.println("Translation stand-in listening on 127.0.0.1:" + port);
	}
}
