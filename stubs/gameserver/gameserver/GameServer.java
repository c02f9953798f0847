/*
 * Stand-in for the game's server, which is not rebuilt here: a small HTTP server on 127.0.0.1
 * (JDK's com.sun.net.httpserver) that keeps its accounts and roles in memory. It answers the
 * login server's form posts (type=create, log, update) at the login path it is given, and, for
 * each of its game servers (/s1, /s2 on this same server), roleControlD.htm?id=<uid> and a plain
 * page that stands for the game.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GameServer {
	/** The newest version that type=update names. */
	public volatile int newestVersion = 1;
	/** While set, each answer waits until it is counted down, at most 2 s. */
	public volatile CountDownLatch hold;

	private final HttpServer server;
	private final Map<String, String[]> accounts = new HashMap<>(); // email -> {password, id}
	private final Map<String, Integer> roles = new HashMap<>(); // game server path + uid -> lordId
	private int nextId = 10001;

	/** Listens on 127.0.0.1 at port (0: any free one) and answers logins at loginPath. */
	public GameServer(int port, String loginPath) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(loginPath, this::login);
		server.createContext("/", this::game);
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void login(HttpExchange ex) throws IOException {
		Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String email = form.getOrDefault("email", "");
		String password = form.getOrDefault("password", "");
		String[] account = accounts.get(email);
		String reply;
		switch (form.getOrDefault("type", "")) {
			case "create":
				if (account != null) {
					reply = "{\"code\":\"EMAIL_IS_USED\"}";
				} else {
					account = new String[] {password, String.valueOf(nextId++)};
					accounts.put(email, account);
					reply = "{\"code\":\"REGISTER_SUCCEED\",\"id\":\"" + account[1] + "\",\"server\":" + servers() + "}";
				}
				break;
			case "log":
				if (account == null) {
					reply = "{\"code\":\"EMAIL_IS_ERROR\"}";
				} else if (!account[0].equals(password)) {
					reply = "{\"code\":\"PASSWORD_IS_ERROR\"}";
				} else {
					reply = "{\"code\":\"LOGIN_SUCCEED\",\"id\":\"" + account[1] + "\",\"server\":" + servers() + "}";
				}
				break;
			case "update":
				reply = "{\"version\":" + newestVersion + ",\"url\":\"" + address() + "/xiyou.apk\"}";
				break;
			default:
				reply = "{\"code\":\"TYPE_IS_ERROR\"}";
		}
		send(ex, 200, reply);
	}

	private String servers() {
		return "[{\"name\":\"1服 花果山\",\"url\":\"" + address() + "/s1\"},"
				+ "{\"name\":\"2服 水帘洞\",\"url\":\"" + address() + "/s2\"}]";
	}

	private synchronized void game(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/");
		if (path.length < 2 || !path[1].matches("s[12]")) {
			send(ex, 404, "");
		} else if (path.length == 2) {
			send(ex, 200, "<html><body>" + path[1] + "</body></html>");
		} else if (path.length == 3 && path[2].equals("roleControlD.htm")) {
			String uid = form(ex.getRequestURI().getRawQuery()).getOrDefault("id", "");
			Integer lordId = roles.get(path[1] + "/" + uid);
			if (lordId == null) {
				roles.put(path[1] + "/" + uid, 50000 + roles.size());
				send(ex, 200, "{\"code\":\"createrole\"}");
			} else {
				ex.getResponseHeaders().add("Set-Cookie", "lordId=" + lordId);
				send(ex, 200, "{\"code\":\"login\",\"name\":\"悟空" + lordId + "\"}");
			}
		} else {
			send(ex, 404, "");
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> map = new HashMap<>();
		if (body == null || body.isEmpty()) {
			return map;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private void send(HttpExchange ex, int status, String body) throws IOException {
		CountDownLatch latch = hold;
		try {
			if (latch != null) {
				latch.await(2, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", body.startsWith("<") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
