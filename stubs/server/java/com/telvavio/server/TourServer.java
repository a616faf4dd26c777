// Stand-in for the app's backend: every address the app calls (TourHttpClient's /api/... .json, the screens'
// own /api/users/..., the message pages, the weather query and BackService's push socket) served by one small
// program on the JDK's com.sun.net.httpserver. Users, tokens, SMS codes, favourites, comments, activities and
// messages live in memory, seeded from tour_seed.json on the class path; every reply is computed from that
// state and the request. Errors are HTTP 200 with a JSON error code, as the app expects.
package com.telvavio.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 替代服务器：启动、路由、内存中的状态、推送长连接，以及给测试用的几个方法。
 * 各接口在 StartApi、AccountApi、PlaceApi、MessageApi 中。
 */
public class TourServer {

	/** 一个接口：由请求算出回复（JsonObject、Raw，或 null 表示没有这个地址） */
	interface Api {
		Object handle(Req r);
	}

	/** 原样返回的字节：图片、安装包、网页 */
	static class Raw {
		final byte[] data;
		final String type;

		Raw(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	static class User {
		int id;
		String phone = "", password = "", nickname, sex = "male", headimgurl = "", openid = "", token;
		/** verify 通过后才能 change_phone **/
		boolean verified;
		/** 收藏的地点 id，新的在前 **/
		final List<Long> favorites = new ArrayList<Long>();
	}

	static class Code {
		String code;
		long time;
		boolean used;
	}

	static class Activity {
		int id;
		User owner;
		String key;
		/** name, description, started_at, ended_at, created_at, activity_type, contact, poi_id, 种子里的 user, images **/
		JsonObject data;
	}

	static class Msg {
		int id;
		String key, title, content, sent, body;
		JsonArray links = new JsonArray();
		final Set<String> read = new HashSet<String>(), removed = new HashSet<String>();
	}

	/** 一条推送连接：客户端报上来的 token 和城市 **/
	static class Conn {
		final Socket socket;
		volatile String token, key;

		Conn(Socket socket) {
			this.socket = socket;
		}
	}

	static final Gson GSON = new Gson();
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	final JsonObject seed;
	final JsonObject city;
	final Random random = new SecureRandom();
	JsonObject version, launch;

	final List<User> users = new ArrayList<User>();
	final Map<String, User> tokens = new HashMap<String, User>();
	final Set<String> anonymous = new HashSet<String>();
	final Map<String, Code> codes = new HashMap<String, Code>();
	final Map<Long, JsonObject> places = new LinkedHashMap<Long, JsonObject>();
	/** 每个地点的评论，新的在前 **/
	final Map<Long, List<JsonObject>> comments = new HashMap<Long, List<JsonObject>>();
	/** 新建的在前 **/
	final List<Activity> activities = new ArrayList<Activity>();
	final List<Msg> messages = new ArrayList<Msg>();
	int signUps, lastUser, lastActivity, lastMessage;

	private final Map<String, Api> routes = new LinkedHashMap<String, Api>();
	/** 测试用：每个地址还要失败的次数 **/
	private final Map<String, Integer> failures = new HashMap<String, Integer>();
	/** 测试用：每个地址下一次回的错误码 **/
	private final Map<String, Integer> errors = new HashMap<String, Integer>();
	private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	private final List<String> received = new ArrayList<String>();
	private HttpServer http;
	private ServerSocket push;

	TourServer() {
		seed = JsonParser.parseReader(new InputStreamReader(
				TourServer.class.getResourceAsStream("/tour_seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		city = seed.getAsJsonObject("city");
		version = seed.getAsJsonObject("version").deepCopy();
		launch = seed.getAsJsonObject("launch").deepCopy();
		for (JsonElement e : seed.getAsJsonArray("places")) {
			JsonObject p = e.getAsJsonObject();
			long id = p.get("id").getAsLong();
			places.put(id, p);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement c : p.getAsJsonArray("comments")) {
				list.add(c.getAsJsonObject());
			}
			list.sort((a, b) -> b.get("commented_at").getAsString().compareTo(a.get("commented_at").getAsString()));
			comments.put(id, list);
		}
		for (JsonElement e : seed.getAsJsonArray("activities")) {
			Activity a = new Activity();
			a.data = e.getAsJsonObject();
			a.id = a.data.get("id").getAsInt();
			a.key = city.get("key").getAsString();
			lastActivity = Math.max(lastActivity, a.id);
			activities.add(a);
		}
		activities.sort((a, b) -> b.data.get("created_at").getAsString().compareTo(a.data.get("created_at").getAsString()));
		for (JsonElement e : seed.getAsJsonArray("messages")) {
			JsonObject o = e.getAsJsonObject();
			Msg m = new Msg();
			m.id = o.get("id").getAsInt();
			m.key = o.get("location_key").getAsString();
			m.title = o.get("title").getAsString();
			m.content = o.get("content").getAsString();
			m.sent = o.get("sent_time").getAsString();
			m.body = o.get("body").getAsString();
			m.links = o.getAsJsonArray("links");
			lastMessage = Math.max(lastMessage, m.id);
			messages.add(m);
		}
		new StartApi(this);
		new AccountApi(this);
		new PlaceApi(this);
		new MessageApi(this);
	}

	// ---------------------------------------------------------------- 启动与测试用的方法

	/** 在回环地址上启动：httpPort、pushPort 为 0 时取空闲端口 */
	public static TourServer start(int httpPort, int pushPort) {
		try {
			TourServer s = new TourServer();
			InetAddress loopback = InetAddress.getLoopbackAddress();
			s.http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
			s.http.createContext("/", s::serve);
			s.http.start();
			s.push = new ServerSocket(pushPort, 50, loopback);
			Thread t = new Thread(s::acceptPush, "tour-push");
			t.setDaemon(true);
			t.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		TourServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Integer.parseInt(args[1]) : 7531);
		System.out.println("TourServer on http://127.0.0.1:" + s.port() + ", push socket on port " + s.pushPort()
				+ " (app: -Dtour.server=http://127.0.0.1:" + s.port() + " -Dtour.push.port=" + s.pushPort() + ")");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int pushPort() {
		return push.getLocalPort();
	}

	/** 服务器上的最新版本；安装包地址随版本号变 */
	public synchronized void setVersion(String version, int forced) {
		this.version.addProperty("version", version);
		this.version.addProperty("is_forced", forced);
	}

	/** 服务器上的启动页：种子里 "launch" 的形状（jump 可以没有）；null 时回到种子里的 */
	public synchronized void setLaunch(String json) {
		launch = (json == null ? seed.getAsJsonObject("launch") : JsonParser.parseString(json).getAsJsonObject()).deepCopy();
	}

	/** 之后对这个地址的 n 次请求都失败（回 503，没有内容），像网络出错 */
	public synchronized void failNext(String path, int n) {
		failures.put(path, n);
	}

	/** 之后对这个地址的下一次请求只回这个错误码（服务器出了未知错误等），不做别的 */
	public synchronized void errorNext(String path, int error) {
		errors.put(path, error);
	}

	/** 测试用：on 时关掉推送端口（新连接连不上，像没有网络；已有的连接不断），off 时在同一端口重新打开 */
	public void pushDown(boolean on) {
		try {
			if (on) {
				push.close();
			} else {
				push = new ServerSocket(push.getLocalPort(), 50, InetAddress.getLoopbackAddress());
				Thread t = new Thread(this::acceptPush, "tour-push");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** 测试用：到过这个地址的请求（路径和查询串），先到的在前 */
	public synchronized List<String> requests(String path) {
		List<String> list = new ArrayList<String>();
		for (String uri : received) {
			if (uri.equals(path) || uri.startsWith(path + "?")) {
				list.add(uri);
			}
		}
		return list;
	}

	/** 测试用：on 时这个地址的请求一律失败（同 failNext），off 时恢复 */
	public synchronized void fail(String path, boolean on) {
		failures.put(path, on ? Integer.MAX_VALUE : 0);
	}

	private synchronized boolean failsNow(String path) {
		int n = failures.getOrDefault(path, 0);
		if (n > 0) {
			failures.put(path, n - 1);
		}
		return n > 0;
	}

	/** 最近一次发给这个号码的验证码（没有时为 null） */
	public synchronized String lastCode(String phone) {
		Code c = codes.get(phone);
		return c == null ? null : c.code;
	}

	/** 匿名注册的次数 */
	public synchronized int signUpCount() {
		return signUps;
	}

	/** 添加一个已注册的手机用户 */
	public synchronized void addUser(String phone, String password, String nickname) {
		newUser(phone, password, nickname);
	}

	/** 添加一个已登录、没有手机号的微信用户（应用里没有收微信回复的地方）；返回其 token */
	public synchronized String addWeixinUser(String nickname) {
		User u = newUser("", "", nickname);
		u.openid = newToken();
		login(u);
		return u.token;
	}

	/** 给城市发一条新消息（正文即 content），并推送给报了这个城市的连接；返回消息 id */
	public synchronized String addMessage(String locationKey, String title, String content) {
		Msg m = new Msg();
		m.id = ++lastMessage;
		m.key = locationKey;
		m.title = title;
		m.content = content;
		m.body = content;
		m.sent = now();
		messages.add(m);
		for (Conn c : conns) {
			if (locationKey.equals(c.key)) {
				try {
					OutputStream os = c.socket.getOutputStream();
					os.write(("{\"new_notification\":" + m.id + "}\r\n").getBytes(StandardCharsets.UTF_8));
					os.flush();
				} catch (IOException e) {
					conns.remove(c);
				}
			}
		}
		return String.valueOf(m.id);
	}

	/** 推送连接中报了这个城市的个数 */
	public int pushClients(String locationKey) {
		int n = 0;
		for (Conn c : conns) {
			if (locationKey.equals(c.key)) {
				n++;
			}
		}
		return n;
	}

	// ---------------------------------------------------------------- 推送长连接

	private void acceptPush() {
		while (!push.isClosed()) {
			try {
				Conn c = new Conn(push.accept());
				conns.add(c);
				Thread t = new Thread(() -> readPush(c), "tour-push-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** 客户端一行一个 JSON：{"private_token","location_key"}（缺 null 的键）或心跳 {"pingreq":1} */
	private void readPush(Conn c) {
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				try {
					JsonObject o = JsonParser.parseString(line.trim()).getAsJsonObject();
					if (o.has("private_token")) {
						c.token = o.get("private_token").getAsString();
					}
					if (o.has("location_key")) {
						c.key = o.get("location_key").getAsString();
					}
				} catch (RuntimeException e) {
					// 空行或不是 JSON 对象
				}
			}
		} catch (IOException e) {
			// 连接断了
		} finally {
			conns.remove(c);
		}
	}

	// ---------------------------------------------------------------- HTTP

	/** 注册地址；path 中的一个 * 匹配任意一段，匹配到的部分放在 Req.tail */
	void route(String path, Api api) {
		routes.put(path, api);
	}

	private void serve(HttpExchange ex) throws IOException {
		Object reply = null;
		String path = ex.getRequestURI().getPath();
		synchronized (this) {
			received.add(ex.getRequestURI().toString());
		}
		if (failsNow(path)) {
			ex.sendResponseHeaders(503, -1);
			ex.close();
			return;
		}
		try {
			Req r = new Req(ex);
			Api api = routes.get(path);
			for (Map.Entry<String, Api> e : routes.entrySet()) {
				int star = e.getKey().indexOf('*');
				if (api == null && star >= 0) {
					String prefix = e.getKey().substring(0, star), suffix = e.getKey().substring(star + 1);
					if (path.startsWith(prefix) && path.endsWith(suffix) && path.length() > prefix.length() + suffix.length()) {
						r.tail = path.substring(prefix.length(), path.length() - suffix.length());
						api = e.getValue();
					}
				}
			}
			if (api != null) {
				synchronized (this) {
					reply = errors.containsKey(path) ? err(errors.remove(path)) : api.handle(r);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = err(9);
		}
		if (reply == null && path.startsWith("/api/")) {
			reply = err(9);
		}
		int status = 200;
		byte[] data;
		String type;
		if (reply instanceof Raw) {
			data = ((Raw) reply).data;
			type = ((Raw) reply).type;
		} else if (reply != null) {
			// 非 ASCII 字符写成 \\uXXXX，应用按哪种默认字符集解码都一样
			StringBuilder sb = new StringBuilder();
			for (char ch : GSON.toJson((JsonElement) reply).toCharArray()) {
				sb.append(ch < 0x7f ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
			}
			data = sb.toString().getBytes(StandardCharsets.US_ASCII);
			type = "application/json; charset=utf-8";
		} else {
			status = 404;
			data = "not found".getBytes(StandardCharsets.US_ASCII);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}

	/** 一个请求：路径、本服务器地址、查询和表单参数、JSON 请求体 */
	static class Req {
		final String path, host;
		String tail;
		final Map<String, String> params = new HashMap<String, String>();
		JsonObject json;

		Req(HttpExchange ex) throws IOException {
			path = ex.getRequestURI().getPath();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = "http://" + (h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort());
			form(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			if (body.startsWith("{")) {
				try {
					json = JsonParser.parseString(body).getAsJsonObject();
				} catch (RuntimeException e) {
					json = null;
				}
			} else {
				form(body);
			}
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}

		/** JSON 请求体里按路径取值（数字也按文本）；取不到且只有一个键时取表单或查询参数；都没有为 null */
		String s(String... keys) {
			JsonElement e = json;
			for (String k : keys) {
				e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
			}
			if (e == null || e.isJsonNull()) {
				return keys.length == 1 ? params.get(keys[0]) : null;
			}
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		/** 去掉首尾空白，没有时为 "" */
		String str(String... keys) {
			String v = s(keys);
			return v == null ? "" : v.trim();
		}

		int i(int def, String... keys) {
			try {
				return (int) Double.parseDouble(str(keys));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** 数字，"" 或没有时为 NaN */
		double d(String... keys) {
			try {
				return Double.parseDouble(str(keys));
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
	}

	// ---------------------------------------------------------------- 各接口共用

	static JsonObject err(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("error", code);
		return o;
	}

	static JsonObject ok() {
		return err(0);
	}

	/** 城市当地时间 yyyy-MM-dd HH:mm:ss */
	String now() {
		return LocalDateTime.now(ZoneId.of(city.get("time_zone").getAsString())).format(TIME);
	}

	long clock() {
		return System.currentTimeMillis();
	}

	/** 种子里的城市（按 key，不分大小写），没有为 null */
	JsonObject city(String key) {
		return city.get("key").getAsString().equalsIgnoreCase(key) ? city : null;
	}

	/** 本服务器上的图片地址，图片在 /images/<name>.png 生成 */
	static String image(Req r, String name) {
		return r.host + "/images/" + name + ".png";
	}

	/** 带着当前有效 token 的用户；旧 token、匿名 token 或没有为 null */
	User user(Req r) {
		return tokens.get(r.str("private_token"));
	}

	/** 消息已读、删除记在谁名下：登录用户按帐号，其余按 token */
	String reader(String token) {
		User u = tokens.get(token);
		return u != null ? "user:" + u.id : "token:" + token;
	}

	User byPhone(String phone) {
		for (User u : users) {
			if (!phone.isEmpty() && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	User newUser(String phone, String password, String nickname) {
		User u = new User();
		u.id = ++lastUser;
		u.phone = phone;
		u.password = password;
		u.nickname = nickname != null ? nickname : "游客" + phone.substring(Math.max(0, phone.length() - 4));
		users.add(u);
		return u;
	}

	String newToken() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append(Integer.toHexString(random.nextInt(16)));
		}
		return sb.toString();
	}

	/** 登录：发新 token，旧的作废（再用得到 12） */
	void login(User u) {
		if (u.token != null) {
			tokens.remove(u.token);
		}
		u.token = newToken();
		tokens.put(u.token, u);
	}

	/** begin..end（从 1 开始，含两端；begin<1 按 1） */
	static <T> List<T> page(List<T> all, int begin, int end) {
		int b = Math.max(begin, 1), e = Math.min(end, all.size());
		return b > e ? new ArrayList<T>() : new ArrayList<T>(all.subList(b - 1, e));
	}

	/** 一个简单的 UTF-8 网页：标题、按行分段的正文、再加一段 HTML */
	static Raw html(String title, String text, String extra) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head><body><h2>"
				+ escape(title) + "</h2>");
		for (String line : text.split("\n")) {
			sb.append("<p>").append(escape(line)).append("</p>");
		}
		sb.append(extra).append("</body></html>");
		return new Raw(sb.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 纯色 PNG（RGB，不压缩行过滤） */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + w * 3];
				for (int x = 0; x < w; x++) {
					row[1 + x * 3] = (byte) (rgb >> 16);
					row[2 + x * 3] = (byte) (rgb >> 8);
					row[3 + x * 3] = (byte) rgb;
				}
				for (int y = 0; y < h; y++) {
					z.write(row);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
					(byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int n = data.length;
		long c = crc.getValue();
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.write(t);
		out.write(data);
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
