/*
 * Runs a local JDK HTTP server with two JSON endpoints. /user/getToken.json checks the App-Key
 * header and a SHA-1 hex signature over secret, Nonce and Timestamp. It then returns a Base64
 * token built from userId, key and random hex. /SubAccounts keeps one generated record per
 * friendlyName in a concurrent map, numbering voip accounts upward from 80000000000001.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the two chat clouds, which can't be reached here (JDK only):
 * <ul>
 * <li>the RongCloud IM server API as called by cn.rongcloud.im:server-sdk-java: {@code POST /user/getToken.json}
 * (form userId, name, portraitUri) with the headers App-Key, Nonce, Timestamp and
 * Signature = SHA-1 hex of (app secret + Nonce + Timestamp); answers {"code":200,"userId":..,"token":..}
 * with a new token for that user, or 401 {"code":1004} for a wrong key or signature;</li>
 * <li>the voice-chat provider's sub-account API: {@code POST /SubAccounts} with {"friendlyName":"<username>"};
 * answers {"subAccountSid","voipAccount","voipPwd","subToken"}, made once per friendlyName.</li>
 * </ul>
 * Run: {@code java stubs/ChatCloudStub.java <port> [appKey appSecret]} (defaults: iread-dev-key, iread-dev-secret).
 */
public class ChatCloudStub {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Pattern FRIENDLY_NAME = Pattern.compile("\"friendlyName\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
	private static final AtomicLong VOIP_ACCOUNTS = new AtomicLong(80000000000000L);

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String appKey = args.length > 2 ? args[1] : "iread-dev-key";
		String appSecret = args.length > 2 ? args[2] : "iread-dev-secret";
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/user/getToken.json", exchange -> {
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String userId = form.get("userId");
			if (!appKey.equals(exchange.getRequestHeaders().getFirst("App-Key")) || !signed(exchange, appSecret)) {
				reply(exchange, 401, "{\"code\":1004,\"errorMessage\":\"signature error\"}");
			} else if (userId == null || userId.isEmpty()) {
				reply(exchange, 400, "{\"code\":1002,\"errorMessage\":\"userId is required\"}");
			} else {
				String token = Base64.getEncoder().encodeToString((userId + "@" + appKey + ";" + hex(16))
						.getBytes(StandardCharsets.UTF_8));
				reply(exchange, 200, "{\"code\":200,\"userId\":\"" + escape(userId) + "\",\"token\":\"" + token + "\"}");
			}
		});
		server.createContext("/SubAccounts", exchange -> {
			Matcher m = FRIENDLY_NAME.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (!"POST".equals(exchange.getRequestMethod()) || !m.find()) {
				reply(exchange, 400, "{\"error\":\"POST {\\\"friendlyName\\\": ...} expected\"}");
				return;
			}
			String account = ACCOUNTS.computeIfAbsent(m.group(1), name -> "{\"subAccountSid\":\"" + hex(16)
					+ "\",\"voipAccount\":\"" + VOIP_ACCOUNTS.incrementAndGet() + "\",\"voipPwd\":\"" + hex(4)
					+ "\",\"subToken\":\"" + hex(16) + "\"}");
			reply(exchange, 200, account);
		});
		server.start();
		System.out.println("ChatCloudStub listening on http://localhost:" + port);
	}

	private static boolean signed(HttpExchange exchange, String appSecret) {
		String nonce = exchange.getRequestHeaders().getFirst("Nonce");
		String timestamp = exchange.getRequestHeaders().getFirst("Timestamp");
		String signature = exchange.getRequestHeaders().getFirst("Signature");
		if (nonce == null || timestamp == null || signature == null) {
			return false;
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((appSecret + nonce + timestamp).getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(digest).equalsIgnoreCase(signature);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new ConcurrentHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
