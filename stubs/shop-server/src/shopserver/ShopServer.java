package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the shop's backend, which cannot be had here: a small HTTP server on 127.0.0.1 that
 * answers the service paths the app's Request classes post to, from state kept in memory and seeded
 * from seed.json. It is not a rebuild of the real backend, only enough of it for the app to work.
 *
 * Each service is a method marked @Service("/path.do") in one of the Services groups registered in
 * the constructor; adding a service is adding such a method, adding a group is one register line.
 */
public class ShopServer implements HttpHandler {

	/** Path under which the services are served; requests without it are served as well. */
	static final String BASE = "/shop/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** The shop's data, loaded from seed.json and changed in place by the services. */
	final JsonObject db;
	/** Logged-in users by their ticket (tgt). */
	final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
	/** The last register code sent to each phone number. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Random random = new Random();

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpServer http;
	private ExecutorService executor;

	private ShopServer() throws IOException {
		InputStreamReader in = new InputStreamReader(ShopServer.class.getResourceAsStream("seed.json"), "UTF-8");
		try {
			db = new JsonParser().parse(in).getAsJsonObject();
		} finally {
			in.close();
		}
		register(new StartServices());
		register(new AccountServices());
		register(new HomeServices());
		register(new MineServices());
		register(new StoreServices());
		register(new CheckoutServices());
		register(new OrderServices());
	}

	/** Starts a server with fresh state on a free port of 127.0.0.1. */
	public static ShopServer start() throws IOException {
		ShopServer server = new ShopServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.http.createContext("/", server);
		server.executor = Executors.newCachedThreadPool();
		server.http.setExecutor(server.executor);
		server.http.start();
		return server;
	}

	/**
	 * The address to give the app as its server: "http://127.0.0.1:PORT/shop/". The app puts the
	 * service path, which starts with "/", after it; without the "shop/" part requests would start
	 * with "//", which the JDK's server refuses (400 Bad request URI).
	 */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The register code last sent to phone, or null (no SMS goes out; tests read it here). */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Whether tgt is the ticket of a session that has not ended. */
	public synchronized boolean loggedIn(String tgt) {
		return sessions.containsKey(tgt);
	}

	/** The stored order as JSON text, or "null" (tests read it here). */
	public synchronized String order(String orderId) {
		return GSON.toJson(Services.find(Services.list(db, "orders"), "orderId", orderId));
	}

	/** The stored refund apply as JSON text, or "null" (tests read it here). */
	public synchronized String returnApply(String returnApplyId) {
		return GSON.toJson(Services.find(Services.list(db, "returnApplies"), "returnApplyId", returnApplyId));
	}

	/** The stored data of the user with this user name as JSON text, or "null" (tests read it here). */
	public synchronized String user(String userName) {
		return GSON.toJson(Services.find(db.getAsJsonArray("users"), "userName", userName));
	}

	/** Sets the value of a property of the shop, as its operators would. */
	public synchronized void setProperty(String key, String value) {
		Services.find(db.getAsJsonArray("properties"), "propertyKey", key).addProperty("propertyValue", value);
	}

	/** A copy of the first object of the data's top-level list whose key has value, or null (for tests). */
	public synchronized JsonObject find(String list, String key, String value) {
		JsonObject o = Services.find(Services.list(db, list), key, value);
		return o == null ? null : new JsonParser().parse(GSON.toJson(o)).getAsJsonObject();
	}

	private void register(Services group) {
		group.server = this;
		group.db = db;
		for (Method m : group.getClass().getDeclaredMethods()) {
			Services.Service s = m.getAnnotation(Services.Service.class);
			if (s != null) {
				m.setAccessible(true);
				routes.put(s.value(), new Route(group, m));
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JsonObject answer;
		try {
			Call call = Call.read(exchange);
			Route route = routes.get(call.path);
			if (route == null) {
				status = 404;
				answer = Services.fail("没有这个服务: " + call.path);
			} else {
				answer = run(route, call);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = Services.fail("服务器错误: " + e);
		}
		byte[] out = GSON.toJson(answer).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, out.length);
		OutputStream body = exchange.getResponseBody();
		body.write(out);
		body.close();
	}

	/** Services run one at a time, so they need no locking of their own. */
	private synchronized JsonObject run(Route route, Call call) throws Exception {
		try {
			return (JsonObject) route.method.invoke(route.group, call);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Services.Failure) {
				return Services.fail(e.getCause().getMessage());
			}
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	private static class Route {
		final Services group;
		final Method method;

		Route(Services group, Method method) {
			this.group = group;
			this.method = method;
		}
	}
}
