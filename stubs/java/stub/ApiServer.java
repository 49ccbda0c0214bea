/*
 * The data file is read once, in the constructor, so later edits to it go unseen until a new
 * server is made; each request then runs through reply, which either wraps what api returns under
 * "value" or reads a file by its last path segment, and a JSONException from missing keys in the
 * data also ends in 404.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the encyclopedia's JSON web API, which can't be reached here. It listens on
 * 127.0.0.1 and is used as the JVM's HTTP proxy, so it reads the absolute URL of each request.
 * Every answer is worked out from stubs/data/api.json (filtered and sliced by the query), and any
 * URL that is not the API gets the file of that name from the same folder, else 404. A request
 * that accepts gzip gets a gzipped body.
 */
public class ApiServer {
	private final HttpServer server;
	private final File dataDir;
	private final JSONObject data;

	public ApiServer(File dataDir) throws IOException, JSONException {
		this.dataDir = dataDir;
		data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "api.json").toPath()), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void reply(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		try {
			if (uri.getPath().endsWith("/api.php")) {
				Object value = api(query(uri));
				if (value != null) {
					body = new JSONObject().put("value", value).toString().getBytes("UTF-8");
				}
			} else {
				File file = new File(dataDir, new File(uri.getPath()).getName());
				if (file.isFile()) {
					body = Files.readAllBytes(file.toPath());
					type = file.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
				}
			}
		} catch (JSONException e) {
			body = null;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(zipped);
			gzip.write(body);
			gzip.close();
			body = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(URI uri) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	/** The payload that goes under "value", or null for 404. */
	private Object api(Map<String, String> q) throws JSONException {
		String call = q.get("m") + "/" + q.get("a");
		if (call.equals("baike/get_baike_expert")) {
			JSONObject baike = find(data.getJSONArray("baike"), "id", q.get("baike_id"));
			if (baike == null) {
				return null;
			}
			return new JSONObject().put("secdomain", baike.get("secdomain"))
					.put("creater", baike.get("creater")).put("expert", baike.get("expert"));
		} else if (call.equals("article/new") || call.equals("article/list")) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			JSONArray articles = data.getJSONArray("articles");
			// The data file keeps the articles oldest first; the API answers newest first.
			for (int i = articles.length() - 1; i >= 0; i--) {
				JSONObject art = articles.getJSONObject(i);
				if (matches(art, "baike_id", q.get("baike_id"))
						&& (call.equals("article/new") || matches(art, "category_id", q.get("category_id")))) {
					found.add(art);
				}
			}
			int start = Math.min(number(q.get("start"), 0), found.size());
			int end = Math.min(start + number(q.get("limit"), found.size()), found.size());
			JSONArray list = new JSONArray();
			for (JSONObject art : found.subList(start, end)) {
				list.put(new JSONObject().put("id", art.opt("id")).put("title", art.opt("title"))
						.put("summary", art.opt("summary")).put("image_url", art.opt("image_url")));
			}
			return new JSONObject().put("articlelist", list.length() > 0 ? list : JSONObject.NULL);
		} else if (call.equals("article/view")) {
			JSONObject art = find(data.getJSONArray("articles"), "id", q.get("article_id"));
			if (art == null || !matches(art, "baike_id", q.get("baike_id"))) {
				return null;
			}
			return new JSONObject().put("id", art.opt("id")).put("title", art.opt("title"))
					.put("summary", art.opt("summary")).put("content", art.opt("content"))
					.put("create_user", art.opt("create_user"))
					.put("creat_user_image", art.opt("creat_user_image"))
					.put("editors", art.opt("editors"));
		} else if (call.equals("category/list")) {
			JSONArray categories = data.getJSONArray("categories");
			JSONArray list = new JSONArray();
			for (int i = 0; i < categories.length(); i++) {
				if (matches(categories.getJSONObject(i), "baike_id", q.get("baike_id"))) {
					list.put(categories.getJSONObject(i));
				}
			}
			return list;
		} else if (call.equals("ad/list")) {
			return data.getJSONArray("ads");
		}
		return null;
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (matches(array.getJSONObject(i), key, value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean matches(JSONObject item, String key, String value) {
		return item.optString(key).equals(value);
	}

	private static int number(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
