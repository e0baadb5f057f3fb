/*
 * Stand-in for the outside servers the app talks to, in one process: the Dorrara platform API
 * (sign-in, channel and item lists, verify, push, feed pages, the ad service's banner), the
 * Dorrara payment site (web payment pages, SMS payment, Google purchase records, verify), the
 * game's UC login server (GameInfo.sdk_srv) and the game center, which takes a report only when
 * it carries the fields its kind needs. stubs/hosts points their host names at this
 * machine; the server listens on 127.0.0.1 ports 80 and 443 and tells the sites apart by the Host
 * header. Its replies are signed with the app's own secret, as the app checks them. Payments stay
 * unpaid unless a test's own call sets paid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {
	/** The apps the platform knows: app id to { app key, secret key }. */
	private static final Map<String, String[]> APPS = Map.of("YOUR_APP_ID",
			new String[] { "YOUR_APP_KEY", "YOUR_SECRET_KEY" });

	/** Every request the server was sent, in order: "host", "path", "scheme" and its parameters. */
	public static final List<Map<String, String>> sReceived = Collections.synchronizedList(new ArrayList<>());
	/** The payloads of the transactions the app reported as delivered. */
	public static final List<JSONObject> sDelivered = Collections.synchronizedList(new ArrayList<>());
	/** The posts shared through the platform's feed pages, with their "post_id". */
	public static final List<JSONObject> sPosts = Collections.synchronizedList(new ArrayList<>());
	/** The fields each kind of game-center report needs. */
	private static final Map<String, List<String>> REPORTS = Map.of(
			"/api/Userinfos/Index", List.of("imei", "userID", "userType", "gameName", "gamePackage"),
			"/api/Payinfos/Index", List.of("userID", "paidID", "amount", "paidType", "status"));

	private static volatile boolean sPaid = false;
	private static boolean sStarted = false;
	private static final AtomicInteger sNextId = new AtomicInteger(10001);
	private static final Map<String, String> sPlayers = new HashMap<>();
	private static final Map<String, String> sTokens = new HashMap<>();
	private static final Map<String, String> sAccounts = new HashMap<>();
	private static final Map<String, String> sPushUsers = new HashMap<>();
	private static final Map<String, JSONObject> sTransactions = new HashMap<>();

	public static synchronized void start() throws Exception {
		if (sStarted) {
			return;
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
		char[] password = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", StandInServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		sStarted = true;
	}

	/** Only a test's own call sets the payment site's answer to paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** The requests sent to a path, oldest first. */
	public static List<Map<String, String>> received(String path) {
		List<Map<String, String>> found = new ArrayList<>();
		synchronized (sReceived) {
			for (Map<String, String> request : sReceived) {
				if (request.get("path").equals(path)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	private static void handle(HttpExchange ex) {
		try {
			String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<>();
			params.put("host", host);
			params.put("path", path);
			params.put("scheme", ex instanceof HttpsExchange ? "https" : "http");
			parseForm(ex.getRequestURI().getRawQuery(), params);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form")) {
				parseForm(body, params);
			} else if (!body.isEmpty()) {
				params.put("body", body);
			}
			sReceived.add(params);
			synchronized (StandInServer.class) {
				if (host.equals("connect.gamecenter.example") && REPORTS.containsKey(path)) {
					gameCenter(ex, REPORTS.get(path), params);
				} else if (host.equals("sdk.xwlgj.example") && path.equals("/uc/account.verifySession")) {
					reply(ex, 200, verifySession(new JSONObject(body).optString("sid")));
				} else if (host.equals("api-test.vendor.example") || host.equals("api.vendor.example")) {
					platform(ex, path, params);
				} else if (host.equals("payment-test.vendor.example") || host.equals("payment-m.vendor.example")) {
					payment(ex, host, path, params);
				} else {
					reply(ex, 404, "no such page");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 500, String.valueOf(e));
			} catch (Exception ignored) {
				ex.close();
			}
		}
	}

	/** The game center takes a report that carries every field its kind needs. */
	private static void gameCenter(HttpExchange ex, List<String> needed, Map<String, String> p) throws Exception {
		List<String> missing = new ArrayList<>();
		for (String field : needed) {
			if (p.getOrDefault(field, "").isEmpty()) {
				missing.add(field);
			}
		}
		reply(ex, missing.isEmpty() ? 200 : 400, missing.isEmpty() ? "{\"status\":1}"
				: new JSONObject().put("status", 0).put("error", "missing " + String.join(", ", missing)).toString());
	}

	/** The game's login server: a UC session id to its account, the same one for the same id. */
	private static String verifySession(String sid) throws Exception {
		JSONObject reply = new JSONObject().put("id", System.currentTimeMillis());
		if (sid.isEmpty()) {
			return reply.put("state", new JSONObject().put("code", 10).put("msg", "sid is empty")).toString();
		}
		String account = sAccounts.computeIfAbsent(sid, s -> Integer.toString(sNextId.getAndIncrement()));
		return reply.put("state", new JSONObject().put("code", 1).put("msg", "ok"))
				.put("data", new JSONObject().put("accountId", account).put("nickName", "玩家" + account)).toString();
	}

	private static void platform(HttpExchange ex, String path, Map<String, String> p) throws Exception {
		String[] app = APPS.get(p.getOrDefault("app_id", p.getOrDefault("game_id", "")));
		switch (path) {
		case "/login": {
			String device = p.getOrDefault("device_id", "");
			if (app == null || device.isEmpty()) {
				reply(ex, 200, error(app == null ? "unknown app" : "no device id"));
				return;
			}
			String player = sPlayers.computeIfAbsent(p.get("app_id") + "/" + device,
					d -> Integer.toString(sNextId.getAndIncrement()));
			String token = UUID.randomUUID().toString();
			sTokens.put(token, player);
			reply(ex, 200, sign(app[1], new JSONObject().put("player_id", player).put("access_token", token)
					.put("user_type", Integer.parseInt(p.get("type")))));
			return;
		}
		case "/payment/channels": {
			JSONArray channels = new JSONArray();
			for (String name : new String[] { "paypal", "mycard", "ecard", "mycardbilling", "mycardmember", "mol",
					"gash", "gashhk" }) {
				channels.put(new JSONObject().put("name", name));
			}
			channels.put(new JSONObject().put("name", "googlewallet").put("items", new JSONArray()
					.put(new JSONObject().put("id", "coins_100").put("description", "100 coins"))
					.put(new JSONObject().put("id", "coins_500").put("description", "500 coins"))));
			channels.put(new JSONObject().put("name", "sms").put("items", new JSONArray()
					.put(new JSONObject().put("id", "sms_50").put("description", "50 coins by SMS"))));
			reply(ex, app == null ? 404 : 200, new JSONObject().put("channels", channels).toString());
			return;
		}
		case "/payment/items":
			reply(ex, app == null ? 404 : 200, new JSONObject().put("items", new JSONArray()
					.put(new JSONObject().put("productId", "coins_100").put("name", "100 Coins").put("currency", "THB")
							.put("price", "35"))
					.put(new JSONObject().put("productId", "coins_500").put("name", "500 Coins").put("currency", "THB")
							.put("price", "160"))).toString());
			return;
		case "/payment/verify": {
			JSONObject payload = app == null ? null : verify(app[1], p.get("payment_sig"));
			if (payload != null) {
				sDelivered.add(payload);
			}
			reply(ex, payload == null ? 400 : 200, payload == null ? error("bad signature") : "{\"result\":\"ok\"}");
			return;
		}
		case "/push/reg": {
			JSONObject payload = app == null ? null : verify(app[0], p.get("signed_request"));
			if (payload == null) {
				reply(ex, 400, error("bad signed request"));
				return;
			}
			String user = sPushUsers.computeIfAbsent(payload.getString("reg_id"),
					r -> Integer.toString(sNextId.getAndIncrement()));
			reply(ex, 200, new JSONObject().put("data", new JSONObject().put("id", user)).toString());
			return;
		}
		case "/push/unreg": {
			JSONObject payload = app == null ? null : verify(app[0], p.get("signed_request"));
			if (payload != null) {
				sPushUsers.remove(payload.getString("reg_id"));
			}
			reply(ex, payload == null ? 400 : 200, payload == null ? error("bad signed request") : "{\"result\":\"ok\"}");
			return;
		}
		case "/push/binduser":
			boolean known = sTokens.containsKey(p.get("access_token"));
			reply(ex, known ? 200 : 400, known ? "{\"result\":\"ok\"}" : error("unknown access token"));
			return;
		case "/push/feedback":
			boolean user = sPushUsers.containsValue(p.get("push_user_id"));
			reply(ex, user ? 200 : 400, user ? "{\"result\":\"ok\"}" : error("unknown push user"));
			return;
		case "/feed":
		case "/twitter/feed": {
			if (app == null) {
				reply(ex, 404, error("unknown app"));
				return;
			}
			JSONObject post = new JSONObject(p).put("post_id", "P" + sNextId.getAndIncrement());
			sPosts.add(post);
			ex.getResponseHeaders().add("Location",
					"https://" + p.get("host") + "/payment/complete?post_id=" + post.getString("post_id"));
			reply(ex, 302, "");
			return;
		}
		case "/ad/banner":
			reply(ex, 200, new JSONObject().put("text", "Today's pick for game " + p.get("game_id"))
					.put("link", "https://api-test.vendor.example/ad/click?game_id=" + p.get("game_id")).toString());
			return;
		default:
			reply(ex, 404, error("no such api"));
		}
	}

	private static void payment(HttpExchange ex, String host, String path, Map<String, String> p) throws Exception {
		if (path.equals("/payment/verify")) {
			String[] app = APPS.get(p.getOrDefault("appId", ""));
			JSONObject asked = app == null ? null : verify(app[1], p.get("signedRequest"));
			JSONObject tx = asked == null ? null : sTransactions.get(asked.optString("transactionId"));
			reply(ex, 200, tx != null && sPaid ? sign(app[1], tx) : "");
			return;
		}
		String[] parts = path.split("/");
		String[] app = parts.length > 2 ? APPS.get(parts[1]) : null;
		if (app == null) {
			reply(ex, 404, "no such page");
			return;
		}
		String action = path.substring(parts[1].length() + 2);
		JSONObject tx = sTransactions.get(p.getOrDefault("transactionId", ""));
		switch (action) {
		case "smspayment/prePayment": {
			JSONObject asked = verify(app[1], p.get("signedRequest"));
			if (asked == null) {
				reply(ex, 200, "");
				return;
			}
			tx = transaction("sms", p.get("snid"), asked.getString("productId"));
			reply(ex, 200, sign(app[1], new JSONObject().put("servicenum", "1922")
					.put("smsToken", Integer.toString(100000 + sNextId.getAndIncrement()))
					.put("transactionId", tx.getString("transactionId"))));
			return;
		}
		case "smspayment/CheckTransaction":
			reply(ex, 200, sign(app[1], new JSONObject().put("phasetype", tx == null ? "01" : "03")
					.put("statuscode", tx == null ? "ET004" : sPaid ? "ST001" : "ET005")));
			return;
		case "smspayment/MGetTransaction":
			reply(ex, 200, tx != null && sPaid ? sign(app[1], tx) : "");
			return;
		case "smspayment/record": {
			JSONObject asked = verify(app[1], p.get("signedRequest"));
			if (asked == null) {
				reply(ex, 400, error("bad signed request"));
				return;
			}
			JSONObject purchase = new JSONObject(asked.getString("json"));
			tx = transaction("googlewallet", p.get("snid"), purchase.getString("productId"));
			tx.put("orderId", purchase.getString("orderId")).put("signature", asked.getString("signature"));
			reply(ex, 200, sign(app[1], tx));
			return;
		}
		default:
			// a web payment page: paid ends at the completion URL with the signed transaction
			tx = transaction(action, p.get("snid"), p.get("itemId"));
			if (sPaid) {
				ex.getResponseHeaders().add("Location",
						"https://" + host + "/payment/complete?payment_sig=" + sign(app[1], tx));
				reply(ex, 302, "");
			} else {
				reply(ex, 200, "<html><body data-transaction=\"" + tx.getString("transactionId")
						+ "\">Pay with " + action + "</body></html>");
			}
		}
	}

	private static JSONObject transaction(String channel, String snid, String productId) throws Exception {
		JSONObject tx = new JSONObject().put("transactionId", "T" + sNextId.getAndIncrement())
				.put("channel", channel).put("snid", snid).put("productId", productId);
		sTransactions.put(tx.getString("transactionId"), tx);
		return tx;
	}

	private static String error(String message) {
		return new JSONObject(Map.of("error", message)).toString();
	}

	private static String sign(String secret, JSONObject payload) throws Exception {
		String encoded = base64(payload.toString().getBytes(StandardCharsets.UTF_8));
		return base64(hmac(secret, encoded)) + "." + encoded;
	}

	/** The payload of a signed request, or null when the signature does not hold. */
	private static JSONObject verify(String secret, String signed) throws Exception {
		int dot = signed == null ? -1 : signed.indexOf('.');
		if (dot < 0 || !MessageDigest.isEqual(Base64.getUrlDecoder().decode(signed.substring(0, dot)),
				hmac(secret, signed.substring(dot + 1)))) {
			return null;
		}
		return new JSONObject(new String(Base64.getUrlDecoder().decode(signed.substring(dot + 1)), StandardCharsets.UTF_8));
	}

	private static String base64(byte[] bytes) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	private static byte[] hmac(String key, String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

	private static void parseForm(String form, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void reply(HttpExchange ex, int status, String body) throws Exception {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
