/*
 * Stand-in for the maker's servers that the app calls by name: the two statistics hosts, the
 * upgrade check and its download, and the feedback post. stubs/hosts points those names at
 * 127.0.0.1 (given to the JVM with -Djdk.net.hosts.file); this server listens there on port 80.
 * It records each report, answers the upgrade check from the version it is asked about and the
 * newest version it is given, serves the download, and checks a feedback post (its token, then
 * the message inside) before it answers.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

public class StandInServers {
	/** The key and token salts that the app's feedback code uses. */
	static final String DES_KEY = "<des-key>";
	static final String TOKEN_PREFIX = "<token-salt-prefix>";
	static final String TOKEN_SUFFIX = "<token-salt-suffix>";

	/** Each statistics report, as "host/path?query"; tests read these lists while the server adds to them. */
	public static final List<String> reports = new CopyOnWriteArrayList<String>();
	/** Each feedback message accepted, decoded. */
	public static final List<String> feedbacks = new CopyOnWriteArrayList<String>();
	/** The newest version that the upgrade check offers; 0 offers none. */
	public static volatile int newestVersion = 0;
	/** The package served by the download. */
	public static volatile byte[] apk = "stand-in apk".getBytes();

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (null != server) {
			return;
		}
		reports.clear();
		feedbacks.clear();
		newestVersion = 0;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/cooling", StandInServers::report);
		server.createContext("/updateapp.php", StandInServers::upgrade);
		server.createContext("/download/", exchange -> answer(exchange, 200, apk));
		server.createContext("/rank_v3/index.php", StandInServers::feedback);
		server.start();
	}

	public static synchronized void stop() {
		if (null != server) {
			server.stop(0);
			server = null;
		}
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (null != query) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void report(HttpExchange exchange) throws IOException {
		String type = query(exchange).get("type");
		if (null == type) {
			answer(exchange, 400, "no type".getBytes());
			return;
		}
		reports.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
		answer(exchange, 200, "ok".getBytes());
	}

	static void upgrade(HttpExchange exchange) throws IOException {
		JSONObject json = new JSONObject();
		try {
			int asked = Integer.parseInt(query(exchange).get("appver"));
			int newest = newestVersion;
			json.put("errno", 0);
			json.put("update", newest > asked);
			JSONObject data = new JSONObject();
			data.put("new_appver", Math.max(newest, asked));
			if (newest > asked) {
				data.put("apk_size", apk.length);
				data.put("update_date", "2026-12-01");
				data.put("info", new org.json.JSONArray().put("version " + newest));
				data.put("down_url", "http://upgrade.app.example/download/cooling" + newest + ".apk");
			}
			json.put("data", data);
		} catch (Exception e) {
			answer(exchange, 400, "bad appver".getBytes());
			return;
		}
		answer(exchange, 200, json.toString().getBytes("UTF-8"));
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	static void feedback(HttpExchange exchange) throws IOException {
		JSONObject json = new JSONObject();
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			byte[] encrypted = body.toByteArray();
			String token = md5((TOKEN_PREFIX + md5(encrypted) + TOKEN_SUFFIX).getBytes());
			if (!"POST".equals(exchange.getRequestMethod()) || !"fqinfo".equals(query(exchange).get("action"))
					|| !token.equals(query(exchange).get("token"))) {
				json.put("errno", 2).put("msg", "bad token");
			} else {
				Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE,
						SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes("UTF-8"))));
				JSONObject data = new JSONObject(new String(cipher.doFinal(encrypted), "UTF-8"));
				String message = new String(Base64.getDecoder().decode(data.getString("message")), "UTF-8");
				if (message.isEmpty() || data.getString("mid").length() != 32) {
					json.put("errno", 1).put("msg", "empty message");
				} else {
					feedbacks.add(message);
					json.put("errno", 0).put("msg", "ok");
				}
			}
		} catch (Exception e) {
			answer(exchange, 400, "bad body".getBytes());
			return;
		}
		answer(exchange, 200, json.toString().getBytes("UTF-8"));
	}
}
