/*
 * Stand-in for the servers the app and its SDK talk to, which can't be had here: the app backend
 * (app-server.example, rewards.example) and the offer-wall server (*.adsdk.example). One plain JDK
 * HTTP server answers for all of them; the app's JVM reaches it as its HTTP proxy, and the server
 * tells the hosts apart by the request's absolute URI or Host header. Its data lives in stubs/data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	private final File data;
	private final HttpServer server;
	/** Users by id, seeded from users.json. */
	private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	/** One entry per close report: appId, clientId and expTime. */
	public final List<Map<String, String>> closedOffers = new ArrayList<Map<String, String>>();
	/** One entry per accepted withdrawal: the points paid out, the device, the payment method and account. */
	public final List<Map<String, String>> withdrawals = new ArrayList<Map<String, String>>();

	private StubServer(File data) throws IOException, JSONException {
		this.data = data;
		JSONArray seed = new JSONArray(read("users.json"));
		for (int i = 0; i < seed.length(); i++) {
			users.put(seed.getJSONObject(i).getInt("id"), seed.getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (NoSuchFileException e) {
				send(exchange, 404, "text/plain", new byte[0]);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public static StubServer start() throws IOException, JSONException {
		return start(new File("stubs/data"));
	}

	/**
	 * Starts a server with the data of that folder on a free port of this machine, and points the
	 * JVM's HTTP proxy at it.
	 */
	public static StubServer start(File data) throws IOException, JSONException {
		StubServer stub = new StubServer(data);
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized JSONObject user(int id) {
		return users.get(id);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException, JSONException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		Map<String, String> query = form(uri.getRawQuery());
		String path = uri.getPath();
		if (host.equals("app-server.example") || host.equals("rewards.example")) {
			if (path.equals("/default/app/index")) {
				json(exchange, read("networks.json"));
				return;
			}
			Map<String, String> form = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			JSONObject answer;
			if (path.equals("/default/app/register")) {
				answer = register(form).put("tag", "register");
			} else if (path.equals("/default/app/login")) {
				answer = login(form).put("tag", "login");
			} else if (path.equals("/default/app/submit-ref")) {
				answer = submitRef(form).put("tag", "submitRef");
			} else if (path.equals("/default/app/update-point")) {
				answer = updatePoint(form).put("tag", "updatePoint");
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			json(exchange, answer.toString());
		} else if (host.endsWith("adsdk.example")) {
			offerWall(exchange, path, query);
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	// ---------------- app backend ----------------

	private JSONObject register(Map<String, String> form) throws JSONException {
		JSONObject errors = new JSONObject();
		String[][] fields = { { "txt_name", "Full name" }, { "txt_username", "Username" }, { "txt_email", "Email" },
				{ "txt_second_email", "Second email" }, { "txt_password", "Password" }, { "txt_repassword", "Repeated password" } };
		for (String[] field : fields) {
			if (value(form, field[0]).isEmpty()) {
				errors.put(field[0], new JSONObject().put("isEmpty", field[1] + " is required."));
			}
		}
		for (String email : new String[] { "txt_email", "txt_second_email" }) {
			String given = value(form, email);
			if (!given.isEmpty() && !given.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				errors.put(email, new JSONObject().put("emailAddressInvalid", "'" + given + "' is not a valid email address."));
			}
		}
		if (!value(form, "txt_password").equals(value(form, "txt_repassword"))) {
			errors.put("txt_repassword", new JSONObject().put("notSame", "The two passwords do not match."));
		}
		for (JSONObject user : users.values()) {
			if (user.getString("username").equals(value(form, "txt_username"))) {
				errors.put("txt_username", new JSONObject().put("recordFound", "This username is already taken."));
			}
			if (user.getString("imeiId").equals(value(form, "IMEIId")) && user.getString("deviceId").equals(value(form, "deviceId"))) {
				errors.put("deviceId", new JSONObject().put("recordFound", "This device is already registered."));
			}
		}
		if (errors.length() > 0) {
			return new JSONObject().put("status", false).put("message", errors);
		}
		int id = 1;
		for (int taken : users.keySet()) {
			id = Math.max(id, taken + 1);
		}
		JSONObject user = new JSONObject().put("id", id).put("name", value(form, "txt_name"))
				.put("username", value(form, "txt_username")).put("email", value(form, "txt_email"))
				.put("imeiId", value(form, "IMEIId")).put("deviceId", value(form, "deviceId")).put("points", 0).put("refId", 0);
		users.put(id, user);
		return info(user);
	}

	private JSONObject login(Map<String, String> form) throws JSONException {
		JSONObject user = byDevice(value(form, "IMEIId"), value(form, "androidId"));
		if (user == null) {
			return new JSONObject().put("status", false).put("message", "This device is not registered. Please register first.");
		}
		return info(user);
	}

	private JSONObject submitRef(Map<String, String> form) throws JSONException {
		JSONObject user = byDevice(value(form, "IMEIId"), value(form, "deviceId"));
		if (user == null) {
			return new JSONObject().put("status", false).put("message", "Unknown device.");
		}
		if (user.getInt("refId") != 0) {
			return new JSONObject().put("status", false).put("message", "Your reference ID is already set.");
		}
		Integer refId = number(value(form, "refId"));
		if (refId == null || refId == user.getInt("id") || !users.containsKey(refId)) {
			return new JSONObject().put("status", false).put("message", "Reference ID must be the ID of another user.");
		}
		user.put("refId", refId);
		return new JSONObject().put("status", true).put("message", "Reference ID saved.").put("refId", refId);
	}

	private JSONObject updatePoint(Map<String, String> form) throws JSONException {
		JSONObject user = byDevice(value(form, "IMEIId"), value(form, "deviceId"));
		if (user == null) {
			return new JSONObject().put("status", false).put("message", "Unknown device.");
		}
		Integer points = number(value(form, "curPoints"));
		if (points == null || points < 0 || points > user.getInt("points")) {
			return new JSONObject().put("status", false).put("message", "Not enough points.");
		}
		Map<String, String> withdrawal = new LinkedHashMap<String, String>();
		withdrawal.put("points", String.valueOf(user.getInt("points") - points));
		for (String key : new String[] { "IMEIId", "paymentMethod", "paymentAccount" }) {
			withdrawal.put(key, value(form, key));
		}
		withdrawals.add(withdrawal);
		user.put("points", points);
		return new JSONObject().put("status", true).put("message", "Withdrawal accepted.").put("curPoints", String.valueOf(points));
	}

	private JSONObject byDevice(String imeiId, String deviceId) throws JSONException {
		for (JSONObject user : users.values()) {
			if (user.getString("imeiId").equals(imeiId) && user.getString("deviceId").equals(deviceId)) {
				return user;
			}
		}
		return null;
	}

	private static JSONObject info(JSONObject user) throws JSONException {
		return new JSONObject().put("status", true).put("id", user.getInt("id")).put("points", user.getInt("points"))
				.put("imeiId", user.getString("imeiId")).put("deviceId", user.getString("deviceId")).put("refId", user.getInt("refId"));
	}

	// ---------------- offer-wall server ----------------

	private void offerWall(HttpExchange exchange, String path, Map<String, String> query) throws IOException, JSONException {
		if (path.equals("/SDK/config_live.php") || path.equals("/SDK/config_staging.php")) {
			json(exchange, read("config.json"));
		} else if (path.startsWith("/SDK/localisation/")) {
			JSONObject all = new JSONObject(read("localisation.json"));
			String locale = path.substring("/SDK/localisation/".length());
			if (all.has(locale)) {
				json(exchange, all.getJSONObject(locale).toString());
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} else if (path.equals("/SDK/assets.zip") && new File(data, "assets").isDirectory()) {
			send(exchange, 200, "application/zip", zip(new File(data, "assets")));
		} else if (path.startsWith("/SDK/images/") || path.startsWith("/SDK/pages/")) {
			File file = new File(data, path.substring("/SDK/".length()));
			if (file.isFile()) {
				send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "text/html", Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} else if (path.equals("/v1/offers") || path.equals("/v1/offer") || path.equals("/v1/count")) {
			JSONObject data = new JSONObject(read("offers.json"));
			JSONObject app = data.getJSONObject("apps").optJSONObject(value(query, "appId"));
			JSONArray offers = new JSONArray();
			if (app != null) {
				JSONArray all = data.getJSONArray("offers");
				for (int i = 0; i < all.length(); i++) {
					if (matches(value(query, "adType"), all.getJSONObject(i).getInt("conversionType"))) {
						offers.put(all.getJSONObject(i));
					}
				}
			}
			if (path.equals("/v1/count")) {
				json(exchange, new JSONObject().put("count", offers.length()).toString());
				return;
			}
			JSONObject answer = new JSONObject().put("offers", offers);
			answer.put("creditsSingular", app == null ? "" : app.getString("creditsSingular"));
			answer.put("creditsPlural", app == null ? "" : app.getString("creditsPlural"));
			answer.put("creditsUrlImg", app == null ? "" : app.getString("creditsUrlImg"));
			json(exchange, answer.toString());
		} else if (path.equals("/v1/close")) {
			Map<String, String> closed = new LinkedHashMap<String, String>();
			for (String key : new String[] { "appId", "clientId", "expTime" }) {
				closed.put(key, query.get(key));
			}
			closedOffers.add(closed);
			json(exchange, new JSONObject().put("status", true).toString());
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	/** conversionType 0 is an app install and 5 a video. */
	private static boolean matches(String adType, int conversionType) {
		if (adType.equals("APP_INSTALL")) {
			return conversionType == 0;
		} else if (adType.equals("VIDEO")) {
			return conversionType == 5;
		} else if (adType.equals("APP_INSTALL_VIDEO")) {
			return conversionType == 0 || conversionType == 5;
		}
		return true;
	}

	private static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File file : folder.listFiles()) {
			zip.putNextEntry(new ZipEntry(file.getName()));
			zip.write(Files.readAllBytes(file.toPath()));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	// ---------------- helpers ----------------

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				values.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	private static String value(Map<String, String> values, String key) {
		String value = values.get(key);
		return value == null ? "" : value.trim();
	}

	private static Integer number(String text) {
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
