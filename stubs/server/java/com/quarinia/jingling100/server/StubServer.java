// Replacement for the app's server, for local runs and tests: the HTTP front (JDK HttpServer) on 127.0.0.1.
// API: POST/GET <base>UserAbout.aspx, CaseAbout.aspx, BBSAbout.aspx, FindAbout.aspx, CourseAbout.aspx,
// OtherAbout.aspx with "action" and the other keys as form, multipart, JSON or query parameters.
// Files on the same port: /upload/..., /images/..., /audio/..., /jl_logo.png, the update package (appVersion.upFile;
// byte ranges honoured) and the pages
// ByCaseDetails.aspx?id=, ByTopicDetails.aspx?id=, ByCourseDetails.aspx?pid=, ByCourseBeforeDetails.aspx?pid=.
// The app reaches it through the system properties jingling100.ip (base URL + "/") and jingling100.image (no slash).
package com.quarinia.jingling100.server;

import static com.quarinia.jingling100.server.ServerState.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	private static HttpServer server;
	static ServerState state;
	private static final Map<String, byte[]> generated = new HashMap<>();

	/** Starts a fresh server on 127.0.0.1 (port 0 = a free port) and returns "http://127.0.0.1:PORT/". */
	public static synchronized String start(int port) {
		stop();
		try {
			state = new ServerState();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", StubServer::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public static void main(String[] args) throws InterruptedException {
		String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("jingling100 server on " + base + "  (-Djingling100.ip=" + base + " -Djingling100.image="
				+ base.substring(0, base.length() - 1) + ")");
		Thread.currentThread().join();
	}

	// ---- test hooks: the only ways to credit a wallet, pay an order or answer feedback ----

	public static void creditBalance(String userName, double amount) {
		synchronized (state) {
			state.byName(userName).balance += amount;
		}
	}

	public static void markPaid(String orderNo) {
		synchronized (state) {
			Order o = state.orders.get(orderNo);
			o.payStatus = "1";
			o.ptime = now();
			o.thirdNo = "TEST" + orderNo;
		}
	}

	/** Moves the baby's course plan this many days into the past, so earlier days have tasks. */
	public static void movePlanStart(String babyId, int days) {
		synchronized (state) {
			Baby b = state.babies.get(babyId);
			b.plan.start = b.plan.start.minusDays(days);
			Map<String, Map<String, String>> moved = new HashMap<>();
			for (Map.Entry<String, Map<String, String>> e : b.taskState.entrySet()) {
				String[] k = e.getKey().split("\\|");
				moved.put(day(k[0]).minusDays(days).format(DAY) + "|" + k[1], e.getValue());
			}
			b.taskState.clear();
			b.taskState.putAll(moved);
		}
	}

	/** A staff answer to the user's last feedback (type "4") or expert question (type "5"), as a message titled with it. */
	public static void reply(String userName, String type, String content) {
		synchronized (state) {
			User u = state.byName(userName);
			String question = "";
			for (Map<String, String> r : "4".equals(type) ? state.feedback : state.questions)
				if (r.get("uid").equals(u.id))
					question = r.get("content");
			state.message(u.id, type, question, content, state.next(), "4".equals(type) ? "客服" : "专家");
		}
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), q);
			String name = path.substring(path.lastIndexOf('/') + 1);
			String endpoint = name.endsWith("About.aspx") ? name.substring(0, name.length() - 5) : null;
			if (endpoint != null) {
				Map<String, String> p = new LinkedHashMap<>(q);
				readBody(ex, p);
				String out;
				synchronized (state) {
					out = dispatch(endpoint, p);
				}
				send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] body;
			String type;
			synchronized (state) {
				if (name.startsWith("By") && name.endsWith(".aspx")) {
					body = page(name, q);
					type = "text/html; charset=utf-8";
				} else if (path.startsWith("/upload/")) {
					body = state.uploads.get(path);
					type = "image/jpeg";
				} else if (path.endsWith(".wav") && path.startsWith("/audio/")) {
					// Audio is synthesised here instead of read from stored recordings, and only
					// for paths that a topic or a course names; any other .wav path gets 404.
					body = knownAudio(path) ? wav(path) : null;
					type = "audio/wav";
				} else if (path.endsWith(".png") && (path.startsWith("/images/") || path.equals("/jl_logo.png"))) {
					// Unlike a server that holds real files, any .png path under /images/ gets a
					// generated picture, so a name that exists nowhere still answers 200.
					body = png(path);
					type = "image/png";
				} else if (path.equals(state.catalog.getAsJsonObject("appVersion").get("upFile").getAsString())) {
					body = apk(path);
					type = "application/vnd.android.package-archive";
				} else {
					body = null;
					type = "text/plain";
				}
			}
			String range = ex.getRequestHeaders().getFirst("Range");
			if (body == null)
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			else if (range != null && range.startsWith("bytes=")) {
				// One range "bytes=from-to" (to included), as the app's multi-thread downloader asks.
				String[] r = range.substring(6).split("-");
				int from = Integer.parseInt(r[0].trim());
				int to = r.length > 1 ? Math.min(Integer.parseInt(r[1].trim()), body.length - 1) : body.length - 1;
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
				send(ex, 206, type, Arrays.copyOfRange(body, from, to + 1));
			} else
				send(ex, 200, type, body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					fail("1", "服务器错误：" + e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The actions each endpoint answers: those the app's jobs send, and nothing else. */
	static final Map<String, List<String>> ACTIONS = new HashMap<>();
	static {
		ACTIONS.put("UserAbout", Arrays.asList("AddAskAbout", "AddBabyCourse", "AddBabyMoodInfo", "AddCloseTest",
				"AddCollect", "AddFeedback", "Atttestation", "CancelCollect", "CheckNickName", "CheckRegister",
				"ClickBabyInfo", "CreateBaby", "DelBabyInfo", "ForgetPassword", "GetAbstractDetails", "GetBabyCourseList",
				"GetBabyMoodInfo", "GetExUserFruit", "GetSMSCode", "GetUserMesList", "GetUserMesType",
				"getuserstudycoursegrouplist", "LeftBabyInfo", "Login", "LogOut", "ModifyBabyInfo", "ModifyInfo",
				"MyCollect", "MyMessageDetail", "MyOrder", "Register", "RelevanceUser", "SearchAbstractDetail",
				"SendEmailCheck", "ShareReward", "UpdateMesStatus", "UserMoneyInfo", "UserSearch", "UserTop50"));
		ACTIONS.put("CaseAbout", Arrays.asList("AddCaseAppraise", "AddGoodsCountByCase", "AddLookCountByCase", "CaseList",
				"GetCaseAppraise", "GetCaseByIndex", "GetCaseListByOneModel", "GetCaseByCaseId"));
		ACTIONS.put("BBSAbout", Arrays.asList("AddBBSApp", "AddBBSGoodsCount", "BBSAppList", "BBSModelList",
				"BBSShuffling", "GetBBSListByModel"));
		ACTIONS.put("FindAbout", Arrays.asList("AddLookCountByTopic", "GetFirModel", "GetSecModelOrTopic", "GetSecTopic",
				"GetTopicByTopicId"));
		ACTIONS.put("CourseAbout", Arrays.asList("AddNoUserFruit", "ChangeOrder", "ChangeUserTask", "CommitAllQue",
				"CommitQue", "DayBeforeUserTaskList", "DayBeforUTList", "GetCourseGroupByBabyTest",
				"GetCourseGroupByBabyTestTry", "getcoursegroupccount", "GetIsTry", "GetUserFruitDate", "GetUserTask",
				"GetXXAndGT", "gettodaynotviewtasknum", "SetOrder", "SetUserTask", "UpdateStatusByBefor", "UserDayTask",
				"UserNoViewTask", "UserTaskIsViewAndStatus", "GetStatusByOrderNo", "UserWeekDayTask"));
		ACTIONS.put("OtherAbout", Arrays.asList("AppUpdate", "SetThirdAccount"));
	}

	static String dispatch(String endpoint, Map<String, String> p) {
		String action = param(p, "action"), out = null;
		if (!ACTIONS.getOrDefault(endpoint, Collections.emptyList()).contains(action))
			return fail("1", "未知的操作：" + action);
		switch (endpoint) {
		case "UserAbout": out = UserActions.call(state, action, p); break;
		case "CourseAbout": out = CourseActions.call(state, action, p); break;
		case "CaseAbout": case "BBSAbout": case "FindAbout": case "OtherAbout":
			out = ContentActions.call(state, endpoint, action, p);
			break;
		}
		return out != null ? out : fail("1", "未知的操作：" + action);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void readBody(HttpExchange ex, Map<String, String> p) throws IOException {
		byte[] raw = ex.getRequestBody().readAllBytes();
		if (raw.length == 0)
			return;
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(raw, StandardCharsets.UTF_8);
		if (ct.contains("multipart/form-data")) {
			String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").trim();
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
				if (head < 0 || n < 0 || n > head)
					continue;
				String key = part.substring(n + 6, part.indexOf('"', n + 6));
				String value = part.substring(head + 4);
				p.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		} else if (text.trim().startsWith("{")) {
			JsonObject o = JsonParser.parseString(text).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : o.entrySet())
				p.put(e.getKey(), e.getValue().isJsonNull() ? null
						: e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
		} else
			parseForm(text, p);
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// ---- files ----

	private static byte[] page(String name, Map<String, String> q) {
		String title, body;
		if (name.equals("ByCaseDetails.aspx")) {
			Map<String, Object> c = find(state.cases, param(q, "id"));
			if (c == null)
				return null;
			title = String.valueOf(c.get("resTitle"));
			body = String.valueOf(c.get("resContent"));
		} else if (name.equals("ByTopicDetails.aspx")) {
			Map<String, Object> t = find(state.topics, param(q, "id"));
			if (t == null)
				return null;
			title = String.valueOf(t.get("resTitle"));
			body = String.valueOf(t.get("resContent"));
		} else if (name.equals("ByCourseDetails.aspx") || name.equals("ByCourseBeforeDetails.aspx")) {
			JsonObject c = state.find("courses", "pId", param(q, "pid"));
			if (c == null)
				return null;
			title = c.get("courseName").getAsString();
			body = c.get("content").getAsString();
		} else
			return null;
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h2>" + esc(title) + "</h2><p>" + esc(body) + "</p></body></html>";
		return html.getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static boolean knownAudio(String path) {
		for (Map<String, Object> t : state.topics)
			if (path.equals(t.get("resUrl")))
				return true;
		for (JsonElement e : state.catalog.getAsJsonArray("courses"))
			if (path.equals(CourseActions.content(e.getAsJsonObject()).get("resUrl")))
				return true;
		return false;
	}

	/** One second of a soft tone, 8 kHz mono 16-bit PCM; the pitch follows the path. */
	static byte[] wav(String path) {
		return generated.computeIfAbsent(path, k -> {
			int rate = 8000, n = rate;
			double hz = 220 + Math.abs(k.hashCode() % 440);
			ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
			b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
			b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
					.putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
			b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
			for (int i = 0; i < n; i++)
				b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 3000));
			return b.array();
		});
	}

	/** The update package the catalogue names: 300 000 bytes that follow the path (not a real APK). */
	static byte[] apk(String path) {
		return generated.computeIfAbsent(path, k -> {
			byte[] b = new byte[300000];
			new java.util.Random(k.hashCode()).nextBytes(b);
			return b;
		});
	}

	/** A small square picture whose colour follows the path. */
	static byte[] png(String path) {
		return generated.computeIfAbsent(path, k -> {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(Math.abs(k.hashCode() % 360) / 360f, 0.45f, 0.95f);
			for (int x = 0; x < 64; x++)
				for (int y = 0; y < 64; y++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		});
	}
}
