/*
 * Stand-in for the app's HTTP backend, which cannot be had here (see the class comment below).
 */
package com.pelnemex.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A stand-in for the app's HTTP backend, which cannot be had here. It answers the paths under /tm
 * that the app calls, in the shapes its beans and screens read, for any host: the app's clients
 * reach it as an HTTP proxy, so requests name the app's own hosts and are told apart by path only.
 * Parameters come from the query string and, for POST, a url-encoded form body.
 *
 * <p>The fixed catalogue is read from the data file backend.json beside this class (on the
 * classpath as /com/pelnemex/backend/backend.json). Its members:
 * <ul>
 * <li>orderTypes, orderStatus, taskStatus: code to display name;</li>
 * <li>adverts: the banner pictures {ID, PIC_URL};</li>
 * <li>areas: {ID, PID, NAME}, a tree from province JS to city SZ, its counties and their streets;</li>
 * <li>stores: {ID, CODE, STORE_TYPE (0 seat booking, 1 takeaway, 2 hospital), NAME, ADDRESS, PRICE,
 * PROVINCE_ID, CITY_ID, COUNTY_ID, STREET_ID, distance}; their PIC_URL is made from the ID;</li>
 * <li>departments {ID, STORE_ID, NAME} of the hospitals, experts {ID, DEPARTMENT_ID, NAME},
 * carTypes {ID, NAME};</li>
 * <li>users {USERNAME, PASSWORD}, and the seeded orders and tasks. These name their owner by
 * USERNAME and their age by DAYS_AGO; an order gives the fields a submitted one would have (PRICE
 * and STATUS too), a task may name its TAKER and says whether it is PAID.</li>
 * </ul>
 * Everything else (users who register, tokens, SMS codes, orders, tasks, feedback) is kept in
 * memory and lost on stop. SMS codes are "sent" by printing them to System.out.
 */
public class StandInBackend {

	/** Where all pictures are served; the host is one the app's clients send through the proxy. */
	private static final String PIC = "http://api.backend.example/tm/pic/";
	private static final int PAGE_SIZE = 20;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter ORDER_NO_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** Order fields taken from the submitted form (upper-case or lower-case names). */
	private static final String[] SENT_KEYS = { "REMARK", "CONTACTOR_PERSON", "CONTACTOR_PHONE",
			"CONTACTOR_ADDRESS", "RESERVATION_PERSON", "RESERVATION_TIME", "STORE_ID", "STORE_ADDRESS",
			"ID_CARD", "DEPARTMENT_ID", "PERSON_ID", "AGE", "CAR_TYPE", "SEND_ADDRESS" };
	/** The paths that answer only a known token. */
	private static final Set<String> NEEDS_TOKEN = Set.of("/tm/edit_password", "/tm/feedback", "/tm/api/submit_order",
			"/tm/api/order_list", "/tm/api/order_info", "/tm/api/pay", "/tm/api/need_pay", "/tm/api/need/accept",
			"/tm/api/need/user_need", "/tm/api/need/user_accept", "/tm/api/need/add");
	private static final String[] TASK_FIELDS = { "TITLE", "NEED_INFO", "NEED_TIME", "NEED_ADDRESS", "PRICE" };
	private static final String[] TAKER_FIELDS = { "TAKER", "TAKER_NAME", "TAKER_PHONE", "TAKER_REMARK" };
	private static final String[] ORDER_SUMMARY = { "ID", "ORDER_NO", "ORDER_DATE", "TITLE", "STATUS",
			"STATUS_NAME", "REMARK", "PRICE", "C_TIME" };
	private static final String[] ORDER_DETAIL = { "ID", "ORDER_NO", "ORDER_DATE", "TYPE_CODE", "TYPE_NAME",
			"TITLE", "STATUS", "STATUS_NAME", "REMARK", "CTIME", "UTIME", "PRICE", "CONTACTOR_PERSON",
			"CONTACTOR_PHONE", "CONTACTOR_ADDRESS", "RESERVATION_PERSON", "RESERVATION_TIME", "STORE_ID",
			"STORE_NAME", "STORE_ADDRESS", "DEPARTMENT_ID", "DEPARTMENT_NAME", "PERSON_ID", "PERSON_NAME",
			"AGE", "CAR_TYPE", "CAR_NAME", "SEND_ADDRESS" };
	private static final String[] STORE_SUMMARY = { "ID", "NAME", "ADDRESS", "PRICE", "PIC_URL", "distance" };
	private static final String[] STORE_DETAIL = { "ID", "CODE", "NAME", "ADDRESS", "PIC_URL", "PRICE",
			"PROVINCE_ID", "CITY_ID", "COUNTY_ID", "STORE_TYPE" };
	private static final String[] TASK_SUMMARY = { "ID", "TITLE", "NEED_INFO", "PIC_URL", "UTIME", "U_TIME",
			"CTIME", "NEED_TIME", "NEED_ADDRESS", "PRICE", "STATUS", "STATUS_NAME", "HEADER_IMAGE", "USERNAME" };
	private static final String[] TASK_DETAIL = { "HEADER_IMAGE", "ID", "TITLE", "CTIME", "C_TIME", "NEED_INFO",
			"PIC_URL", "NEED_TIME", "USER_ID", "NEED_ADDRESS", "USERNAME", "PRICE", "STATUS", "STATUS_NAME" };
	private static final String[] USER_TASK = { "ID", "TITLE", "NEED_INFO", "U_TIME", "STATUS_NAME", "STATUS",
			"PRICE" };
	private static final String[] ID_NAME = { "ID", "NAME" };

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();

	// the catalogue, from backend.json
	private final Map<String, String> orderTypes;
	private final Map<String, String> orderStatus;
	private final Map<String, String> taskStatus;
	private final List<Map<String, String>> adverts;
	private final List<Map<String, String>> areas;
	private final List<Map<String, String>> stores;
	private final List<Map<String, String>> departments;
	private final List<Map<String, String>> experts;
	private final List<Map<String, String>> carTypes;

	// the state
	/** username to {USER_ID, USERNAME, PASSWORD, HEADER_IMAGE} */
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	/** token to username */
	private final Map<String, String> tokens = new HashMap<>();
	/** sms_token to {username, type, code} */
	private final Map<String, String[]> smsTokens = new HashMap<>();
	/** username to the last code sent */
	private final Map<String, String> smsCodes = new HashMap<>();
	private final List<Map<String, Object>> orders = new ArrayList<>();
	private final List<Map<String, Object>> tasks = new ArrayList<>();
	private final Map<String, List<String>> feedback = new HashMap<>();
	/** Each request's path and query string, as it came */
	private final List<String> requestLines = new ArrayList<>();
	private int lastUserId;
	private int lastOrderId;
	private int lastTaskId;

	private StandInBackend(int port) throws IOException {
		JsonObject data;
		try (InputStream in = StandInBackend.class.getResourceAsStream("/com/pelnemex/backend/backend.json")) {
			if (in == null) {
				throw new IOException("backend.json is not on the classpath");
			}
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				data = JsonParser.parseReader(reader).getAsJsonObject();
			}
		}
		orderTypes = texts(data.getAsJsonObject("orderTypes"));
		orderStatus = texts(data.getAsJsonObject("orderStatus"));
		taskStatus = texts(data.getAsJsonObject("taskStatus"));
		adverts = list(data, "adverts");
		areas = list(data, "areas");
		stores = list(data, "stores");
		for (Map<String, String> store : stores) {
			store.put("PIC_URL", pic("store-" + store.get("ID")));
		}
		departments = list(data, "departments");
		experts = list(data, "experts");
		carTypes = list(data, "carTypes");

		LocalDateTime now = LocalDateTime.now();
		for (Map<String, String> user : list(data, "users")) {
			addUser(user.get("USERNAME"), user.get("PASSWORD"));
		}
		for (Map<String, String> order : list(data, "orders")) {
			addOrder(order.get("USERNAME"), order, now.minusDays(Long.parseLong(order.get("DAYS_AGO"))));
		}
		for (Map<String, String> task : list(data, "tasks")) {
			addTask(task.get("USERNAME"), task, now.minusDays(Long.parseLong(task.get("DAYS_AGO"))));
		}

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a backend on the loopback interface; port 0 picks a free one. */
	public static StandInBackend start(int port) throws IOException {
		StandInBackend backend = new StandInBackend(port);
		backend.server.start();
		return backend;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in backend listening on port " + backend.port());
	}

	// ---- state, for tests to check ----

	/** The last code "sent" to that phone, or null. */
	public synchronized String smsCode(String username) {
		return smsCodes.get(username);
	}

	/** The user's password, or null when there is no such user. */
	public synchronized String password(String username) {
		Map<String, String> user = users.get(username);
		return user == null ? null : user.get("PASSWORD");
	}

	/** The user's orders as stored, oldest first. */
	public synchronized List<Map<String, Object>> orders(String username) {
		return copies(orders, o -> username.equals(o.get("USERNAME")));
	}

	/** All tasks as stored, oldest first. */
	public synchronized List<Map<String, Object>> tasks() {
		return copies(tasks, t -> true);
	}

	/** The user's feedback texts. */
	public synchronized List<String> feedback(String username) {
		return new ArrayList<>(feedback.getOrDefault(username, Collections.emptyList()));
	}

	/** Each request so far as path?query, in the order it came. */
	public synchronized List<String> requestLines() {
		return new ArrayList<>(requestLines);
	}

	// ---- HTTP ----

	private record Reply(int status, Object body) {
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/tm/pic/") && path.endsWith(".png")) {
				String name = path.substring("/tm/pic/".length(), path.length() - ".png".length());
				send(exchange, 200, "image/png", PlaceholderPng.forName(name));
				return;
			}
			Map<String, String> params = new HashMap<>();
			synchronized (this) {
				requestLines.add(path + "?" + exchange.getRequestURI().getRawQuery());
			}
			parseInto(params, exchange.getRequestURI().getRawQuery());
			if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				parseInto(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			}
			Reply reply;
			try {
				reply = answer(path, params);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = new Reply(500, fail("server error: " + e));
			}
			send(exchange, reply.status(), "application/json; charset=utf-8",
					GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	/** Adds the pairs of a url-encoded string; a name without '=' gets the value "". */
	private static void parseInto(Map<String, String> params, String encoded) {
		if (encoded == null) {
			return;
		}
		for (String pair : encoded.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private synchronized Reply answer(String path, Map<String, String> p) {
		String me = tokens.get(p.getOrDefault("token", "")); // null for anyone not logged in
		if (me == null && NEEDS_TOKEN.contains(path)) {
			return new Reply(200, expired());
		} else if (path.equals("/tm/api/store_info")) {
			Map<String, String> store = find(stores, p.get("id"));
			return store == null ? new Reply(404, fail("店铺不存在")) : new Reply(200, pick(store, STORE_DETAIL));
		}
		Object body = switch (path) {
			case "/tm/login" -> login(p);
			case "/tm/send_sms" -> sendSms(p);
			case "/tm/regeister" -> register(p);
			case "/tm/forget_password" -> forgetPassword(p);
			case "/tm/edit_password" -> editPassword(p, me);
			case "/tm/feedback" -> feedback(p, me);
			case "/tm/api/advert_list" -> pickAll(adverts, e -> true, "ID", "PIC_URL");
			case "/tm/api/area_list" -> pickAll(areas, is("PID", p.getOrDefault("pid", "")), ID_NAME);
			case "/tm/api/store_list" -> storeList(p);
			case "/tm/api/department_list" -> pickAll(departments, is("STORE_ID", p.get("store_id")), ID_NAME);
			case "/tm/api/person_list" -> pickAll(experts, is("DEPARTMENT_ID", p.get("department_id")), ID_NAME);
			case "/tm/api/car_type" -> pickAll(carTypes, e -> true, ID_NAME);
			case "/tm/api/submit_order" -> submitOrder(p, me);
			case "/tm/api/order_list" -> orderList(p, me);
			case "/tm/api/order_info" -> orderInfo(p, me);
			case "/tm/api/pay" -> pay(p, me);
			case "/tm/api/need_pay" -> needPay(p, me);
			case "/tm/api/need/need_list" -> ok("", page(newestFirst(tasks, t -> true, TASK_SUMMARY), p));
			case "/tm/api/need/info" -> needInfo(p, me);
			case "/tm/api/need/accept" -> needAccept(p, me);
			case "/tm/api/need/user_need" -> userTasks(p, me, "USERNAME");
			case "/tm/api/need/user_accept" -> userTasks(p, me, "TAKER");
			case "/tm/api/need/add" -> needAdd(p, me);
			default -> null;
		};
		return body == null ? new Reply(404, fail("not found")) : new Reply(200, body);
	}

	// ---- users ----

	private Object login(Map<String, String> p) {
		String username = p.getOrDefault("username", "");
		Map<String, String> user = users.get(username);
		if (user == null || !user.get("PASSWORD").equals(p.get("password"))) {
			return fail("用户名或密码错误");
		}
		return ok("登录成功", session(username));
	}

	private Object sendSms(Map<String, String> p) {
		String username = p.getOrDefault("username", "");
		String type = p.getOrDefault("type", "");
		if (username.isEmpty()) {
			return fail("手机号不能为空");
		} else if (type.equals("1") && users.containsKey(username)) {
			return fail("该手机号已注册");
		} else if (type.equals("2") && !users.containsKey(username)) {
			return fail("该手机号未注册");
		} else if (!type.equals("1") && !type.equals("2")) {
			return fail("验证码类型错误");
		}
		String code = String.format("%06d", random.nextInt(1_000_000));
		String smsToken = randomHex();
		smsTokens.put(smsToken, new String[] { username, type, code });
		smsCodes.put(username, code);
		System.out.println("SMS to " + username + ": " + code);
		return ok("验证码已发送", smsToken);
	}

	/** Whether sms_token was issued for this username and type, with validate as its code. */
	private boolean smsMatches(Map<String, String> p, String type) {
		String[] sms = smsTokens.get(p.getOrDefault("sms_token", ""));
		return sms != null && sms[0].equals(p.get("username")) && sms[1].equals(type) && sms[2].equals(p.get("validate"));
	}

	private Object register(Map<String, String> p) {
		String username = p.getOrDefault("username", "");
		String password = p.getOrDefault("password", "");
		if (!smsMatches(p, "1")) {
			return fail("验证码错误");
		} else if (users.containsKey(username)) {
			return fail("该手机号已注册");
		} else if (password.isEmpty()) {
			return fail("密码不能为空");
		}
		smsTokens.remove(p.get("sms_token"));
		addUser(username, password);
		return ok("注册成功", session(username));
	}

	private Object forgetPassword(Map<String, String> p) {
		String password = p.getOrDefault("password", "");
		if (!smsMatches(p, "2")) {
			return fail("验证码错误");
		} else if (password.isEmpty()) {
			return fail("密码不能为空");
		}
		smsTokens.remove(p.get("sms_token"));
		users.get(p.get("username")).put("PASSWORD", password);
		return ok("密码修改成功", null);
	}

	private Object editPassword(Map<String, String> p, String username) {
		Map<String, String> user = users.get(username);
		String password = p.getOrDefault("new_password", "");
		if (!user.get("PASSWORD").equals(p.get("old_password"))) {
			return fail("原密码错误");
		} else if (!password.equals(p.get("re_password"))) {
			return fail("两次输入的密码不一致");
		} else if (password.isEmpty()) {
			return fail("新密码不能为空");
		}
		user.put("PASSWORD", password);
		return ok("密码修改成功", null);
	}

	private Object feedback(Map<String, String> p, String username) {
		String question = p.getOrDefault("QUESTION", "").trim();
		if (question.isEmpty()) {
			return fail("反馈内容不能为空");
		}
		feedback.computeIfAbsent(username, u -> new ArrayList<>()).add(question);
		return ok("感谢您的反馈", null);
	}

	private void addUser(String username, String password) {
		Map<String, String> user = new LinkedHashMap<>();
		user.put("USER_ID", String.valueOf(++lastUserId));
		user.put("USERNAME", username);
		user.put("PASSWORD", password);
		user.put("HEADER_IMAGE", pic("head-" + username));
		users.put(username, user);
	}

	/** A new token for the user, and the login result that carries it. */
	private Map<String, Object> session(String username) {
		String token = randomHex();
		tokens.put(token, username);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("USERNAME", username);
		result.put("TOKEN", token);
		result.put("HEADER_IMAGE", users.get(username).get("HEADER_IMAGE"));
		return result;
	}

	// ---- stores and orders ----

	private Object storeList(Map<String, String> p) {
		String type = p.getOrDefault("type", "");
		Predicate<Map<String, String>> wanted = is("STORE_TYPE", type.isEmpty() ? "0" : type);
		for (String key : new String[] { "city_id", "county_id", "street_id" }) {
			String value = p.getOrDefault(key, "");
			if (!value.isEmpty()) {
				wanted = wanted.and(is(key.toUpperCase(Locale.ROOT), value));
			}
		}
		return page(pickAll(stores, wanted, STORE_SUMMARY), p);
	}

	private Object submitOrder(Map<String, String> p, String username) {
		String type = p.getOrDefault("ORDER_TYPE", "");
		if (!orderTypes.containsKey(type)) {
			return fail("订单类型错误");
		}
		Map<String, String> fields = new HashMap<>();
		fields.put("TYPE_CODE", type);
		for (String key : SENT_KEYS) {
			String value = p.get(key);
			fields.put(key, value != null ? value : p.getOrDefault(key.toLowerCase(Locale.ROOT), ""));
		}
		String storeId = fields.get("STORE_ID");
		if (!storeId.isEmpty() && find(stores, storeId) == null) {
			return fail("店铺不存在");
		}
		return ok("下单成功", pick(addOrder(username, fields, LocalDateTime.now()), ORDER_SUMMARY));
	}

	/**
	 * Stores an order with the given fields. A new one awaits payment (status 3) at the store's price
	 * when its store has a price, else awaits acceptance (status 1); seeded ones give STATUS and PRICE.
	 */
	private Map<String, Object> addOrder(String username, Map<String, String> f, LocalDateTime time) {
		Map<String, String> store = find(stores, f.get("STORE_ID"));
		Number price = number(f.getOrDefault("PRICE", store == null ? "" : store.get("PRICE")));
		int status = f.containsKey("STATUS") ? Integer.parseInt(f.get("STATUS")) : price == null ? 1 : 3;
		String typeName = orderTypes.get(f.get("TYPE_CODE"));
		Map<String, Object> order = new LinkedHashMap<>();
		order.put("ID", String.valueOf(++lastOrderId));
		order.put("ORDER_NO", time.format(ORDER_NO_TIME) + String.format("%04d", lastOrderId));
		stamp(order, time, "ORDER_DATE");
		order.put("USERNAME", username);
		order.put("TYPE_CODE", f.get("TYPE_CODE"));
		order.put("TYPE_NAME", typeName);
		order.put("TITLE", store == null ? typeName : store.get("NAME"));
		order.put("STATUS", status);
		order.put("STATUS_NAME", orderStatus.get(String.valueOf(status)));
		if (price != null) {
			order.put("PRICE", price);
		}
		stamp(order, time, "C_TIME", "CTIME", "UTIME");
		for (String key : SENT_KEYS) {
			order.put(key, f.getOrDefault(key, ""));
		}
		order.put("STORE_NAME", store == null ? "" : store.get("NAME"));
		if (store != null && order.get("STORE_ADDRESS").equals("")) {
			order.put("STORE_ADDRESS", store.get("ADDRESS"));
		}
		order.put("DEPARTMENT_NAME", name(departments, f.get("DEPARTMENT_ID")));
		order.put("PERSON_NAME", name(experts, f.get("PERSON_ID")));
		order.put("CAR_NAME", name(carTypes, f.get("CAR_TYPE")));
		orders.add(order);
		return order;
	}

	private Object orderList(Map<String, String> p, String username) {
		Set<String> statuses = Arrays.stream(p.getOrDefault("status", "").split(",")).map(String::trim)
				.collect(Collectors.toSet());
		return ok("", page(newestFirst(orders, o -> username.equals(o.get("USERNAME"))
				&& statuses.contains(String.valueOf(o.get("STATUS"))), ORDER_SUMMARY), p));
	}

	private Object orderInfo(Map<String, String> p, String username) {
		Map<String, Object> order = find(orders, p.get("id"));
		boolean own = order != null && order.get("USERNAME").equals(username);
		return own ? ok("", pick(order, ORDER_DETAIL)) : fail("订单不存在");
	}

	private Object pay(Map<String, String> p, String username) {
		Map<String, Object> order = find(orders, p.get("id"));
		if (order == null || !order.get("USERNAME").equals(username)) {
			return fail("订单不存在");
		} else if (!order.get("STATUS").equals(3)) {
			return fail("该订单无需支付");
		}
		return charge(p.get("pay_type"), (String) order.get("ORDER_NO"), String.valueOf(order.get("PRICE")),
				(String) order.get("TITLE"));
	}

	/** The charge the payment screen hands on; nothing is paid here. */
	private Object charge(String payType, String orderNo, String price, String subject) {
		if (!"wx".equals(payType) && !"alipay".equals(payType)) {
			return fail("支付方式错误");
		}
		Number amount = number(price);
		if (amount == null || amount.doubleValue() <= 0) {
			return fail("支付金额无效");
		}
		Map<String, Object> charge = new LinkedHashMap<>();
		charge.put("id", "ch_" + randomHex().substring(0, 24));
		charge.put("order_no", orderNo);
		charge.put("amount", Math.round(amount.doubleValue() * 100));
		charge.put("channel", payType);
		charge.put("subject", subject);
		return ok("", charge);
	}

	// ---- tasks ----

	/** Stores a task posted by the user; seeded ones may say it is PAID and name its TAKER. */
	private void addTask(String username, Map<String, String> f, LocalDateTime time) {
		String id = String.valueOf(++lastTaskId);
		Map<String, String> user = users.get(username);
		Map<String, Object> task = new LinkedHashMap<>();
		task.put("ID", id);
		for (String key : TASK_FIELDS) {
			task.put(key, f.getOrDefault(key, ""));
		}
		task.put("PIC_URL", pic("task-" + id));
		task.put("USERNAME", username);
		task.put("USER_ID", user.get("USER_ID"));
		task.put("HEADER_IMAGE", user.get("HEADER_IMAGE"));
		task.put("PAID", Boolean.parseBoolean(f.get("PAID")));
		stamp(task, time, "CTIME", "C_TIME", "UTIME", "U_TIME");
		for (String key : TAKER_FIELDS) {
			task.put(key, f.getOrDefault(key, ""));
		}
		setStatus(task, f.getOrDefault("TAKER", "").isEmpty() ? 1 : 2);
		tasks.add(task);
	}

	private void setStatus(Map<String, Object> task, int status) {
		task.put("STATUS", status);
		task.put("STATUS_NAME", taskStatus.get(String.valueOf(status)));
	}

	/** Sets each of the keys to the time as text. */
	private static void stamp(Map<String, Object> entry, LocalDateTime time, String... keys) {
		for (String key : keys) {
			entry.put(key, time.format(TIME));
		}
	}

	/** Public: the viewer is null when not logged in. */
	private Object needInfo(Map<String, String> p, String viewer) {
		Map<String, Object> task = find(tasks, p.get("ID"));
		if (task == null) {
			return fail("任务不存在");
		}
		boolean own = task.get("USERNAME").equals(viewer);
		Map<String, Object> result = pick(task, TASK_DETAIL);
		result.put("NEED_PAY", own && !(Boolean) task.get("PAID"));
		result.put("IS_SHOW", !own && task.get("STATUS").equals(1));
		return ok("", result);
	}

	private Object needAccept(Map<String, String> p, String username) {
		Map<String, Object> task = find(tasks, p.get("ID"));
		String name = p.getOrDefault("NAME", "").trim();
		String phone = p.getOrDefault("PHONE", "").trim();
		String remark = p.getOrDefault("REMARK", "").trim();
		if (task == null) {
			return fail("任务不存在");
		} else if (task.get("USERNAME").equals(username)) {
			return fail("不能揭自己的榜");
		} else if (!task.get("STATUS").equals(1)) {
			return fail("该任务已被揭榜");
		} else if (name.isEmpty() || phone.isEmpty() || remark.isEmpty()) {
			return fail("请填写姓名、电话和说明");
		}
		setStatus(task, 2);
		stamp(task, LocalDateTime.now(), "UTIME", "U_TIME");
		task.put("TAKER", username);
		task.put("TAKER_NAME", name);
		task.put("TAKER_PHONE", phone);
		task.put("TAKER_REMARK", remark);
		return ok("揭榜成功", null);
	}

	/** The tasks the user posted (key USERNAME) or took (key TAKER). */
	private Object userTasks(Map<String, String> p, String username, String key) {
		return ok("", page(newestFirst(tasks, t -> username.equals(t.get(key)), USER_TASK), p));
	}

	private Object needAdd(Map<String, String> p, String username) {
		if (p.getOrDefault("TITLE", "").trim().isEmpty()) {
			return fail("标题不能为空");
		}
		Map<String, String> fields = new HashMap<>();
		for (String key : TASK_FIELDS) {
			fields.put(key, p.getOrDefault(key, ""));
		}
		addTask(username, fields, LocalDateTime.now());
		return ok("发布成功", null);
	}

	private Object needPay(Map<String, String> p, String username) {
		Map<String, Object> task = find(tasks, p.get("id"));
		if (task == null || !task.get("USERNAME").equals(username)) {
			return fail("任务不存在");
		} else if ((Boolean) task.get("PAID")) {
			return fail("该任务已支付");
		}
		return charge(p.get("pay_type"), "NEED" + task.get("ID"), (String) task.get("PRICE"), (String) task.get("TITLE"));
	}

	// ---- answers ----

	private static Map<String, Object> ok(String message, Object result) {
		Map<String, Object> answer = fail(message);
		answer.put("success", true);
		if (result != null) {
			answer.put("result", result);
		}
		return answer;
	}

	private static Map<String, Object> fail(String message) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("success", false);
		answer.put("message", message);
		answer.put("resCode", 0);
		return answer;
	}

	/** The answer to a missing or unknown token; resCode 1 makes the app log in again. */
	private static Map<String, Object> expired() {
		Map<String, Object> answer = fail("登录已失效，请重新登录");
		answer.put("resCode", 1);
		return answer;
	}

	// ---- helpers ----

	private static String pic(String name) {
		return PIC + name + ".png";
	}

	/** 32 random hex digits. */
	private static String randomHex() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A price as a JSON number (whole prices without ".0"), or null when blank or not a number. */
	private static Number number(String text) {
		if (text == null) {
			return null;
		}
		try {
			double value = Double.parseDouble(text.trim());
			return value == Math.rint(value) ? (Number) (long) value : (Number) value;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Predicate<Map<String, String>> is(String key, String value) {
		return e -> Objects.equals(e.get(key), value);
	}

	private static <E extends Map<String, ?>> E find(List<E> list, String id) {
		for (E e : list) {
			if (e.get("ID").equals(id)) {
				return e;
			}
		}
		return null;
	}

	private static String name(List<Map<String, String>> list, String id) {
		Map<String, String> e = find(list, id);
		return e == null ? "" : e.get("NAME");
	}

	/** A new map of the given keys that the entry has, in that order. */
	private static Map<String, Object> pick(Map<String, ?> entry, String... keys) {
		Map<String, Object> picked = new LinkedHashMap<>();
		for (String key : keys) {
			if (entry.get(key) != null) {
				picked.put(key, entry.get(key));
			}
		}
		return picked;
	}

	private static List<Map<String, Object>> pickAll(List<Map<String, String>> list,
			Predicate<Map<String, String>> wanted, String... keys) {
		return list.stream().filter(wanted).map(e -> pick(e, keys)).collect(Collectors.toList());
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list,
			Predicate<Map<String, Object>> wanted, String... keys) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (wanted.test(list.get(i))) {
				found.add(pick(list.get(i), keys));
			}
		}
		return found;
	}

	private static List<Map<String, Object>> copies(List<Map<String, Object>> list,
			Predicate<Map<String, Object>> wanted) {
		return list.stream().filter(wanted).map(LinkedHashMap::new).collect(Collectors.toList());
	}

	/** The requested page (parameter page, from 1) of PAGE_SIZE entries. */
	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1").trim()));
		} catch (NumberFormatException e) {
			page = 1;
		}
		int from = (int) Math.min(list.size(), (long) (page - 1) * PAGE_SIZE);
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
	}

	/** The primitive members of an object, as text. */
	private static Map<String, String> texts(JsonObject object) {
		Map<String, String> texts = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> member : object.entrySet()) {
			if (member.getValue().isJsonPrimitive()) {
				texts.put(member.getKey(), member.getValue().getAsString());
			}
		}
		return texts;
	}

	private static List<Map<String, String>> list(JsonObject data, String name) {
		List<Map<String, String>> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			list.add(texts(e.getAsJsonObject()));
		}
		return list;
	}
}
