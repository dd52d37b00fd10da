// Stand-in for the Tuling and SimSimi chat services, not the real ones: an HTTP proxy on 127.0.0.1 that answers what
// ChatterBot asks www.tuling123.com/openapi/api and www.simsimi.com/getRealtimeReq, each reply made from the question.
// Start: java -cp bukkit-standin.jar standin.ChatServices PORT; then run ChatterBot with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ChatServices {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Tuling and SimSimi stand-in: proxy on 127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/openapi/api", exchange -> answer(exchange, tuling(query(exchange))));
		server.createContext("/getRealtimeReq", exchange -> answer(exchange, simSimi(query(exchange))));
		server.start();
		return server;
	}

	static String tuling(Map<String, String> query) throws UnsupportedEncodingException {
		String info = query.getOrDefault("info", ""), search = URLEncoder.encode(info, "UTF-8");
		if (query.getOrDefault("key", "").isEmpty())
			return "{\"code\":40001,\"text\":\"key不能为空\"}";
		if (info.contains("新闻"))
			return "{\"code\":302000,\"text\":\"亲，已帮您找到相关新闻\",\"list\":["
					+ "{\"article\":" + quote(info + "(一)") + ",\"detailurl\":\"http://news.example/1?q=" + search + "\"},"
					+ "{\"article\":" + quote(info + "(二)") + ",\"detailurl\":\"http://news.example/2?q=" + search + "\"}]}";
		if (info.contains("链接"))
			return "{\"code\":200000,\"text\":" + quote("亲，已帮你找到" + info) + ",\"url\":\"http://search.example/?q=" + search + "\"}";
		return "{\"code\":100000,\"text\":" + quote("你说的是" + info + "吗?") + "}";
	}

	static String simSimi(Map<String, String> query) {
		String text = query.getOrDefault("reqText", "");
		if (!text.codePoints().anyMatch(Character::isLetterOrDigit))
			return "{\"status\":404,\"statusMessage\":\"Not Found\"}";
		String reply = "zh".equals(query.get("lc")) ? "我也想说" + text : "I also say " + text;
		return "{\"status\":200,\"respSentence\":" + quote(reply) + "}";
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return query;
	}

	static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
