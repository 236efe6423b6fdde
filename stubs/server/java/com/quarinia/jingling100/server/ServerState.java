// Replacement for the app's server, for local runs and tests: the in-memory state and the shared helpers.
package com.quarinia.jingling100.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ServerState {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter SLASH = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	static final int PAGE_SIZE = 10;

	static class User {
		String id, username, pwd, realName = "", nickName = "", userimg = "", sex = "", birthday = "", email = "",
				mobile = "", city = "", area = "", signature = "", qianming = "", isExpert = "0", openid, platform,
				currentBaby, introduction, idImage, zgImage, zzImage;
		double balance;
		int point;
	}

	static class Baby {
		String id, creator, nickName = "", babypath = "", birthDay = "", bloodType = "", produceType = "", sex = "",
				isyx = "", actionModel = "", tuino = "0"; // "0" until assessed, "-3" in a plan
		final Map<String, String[]> links = new LinkedHashMap<>(); // uid -> {usertype, userlevel}
		final List<Map<String, String>> results = new ArrayList<>();
		final TreeMap<String, String> moods = new TreeMap<>(); // yyyy-MM-dd -> "0".."3"
		final List<Map<String, Object>> milestones = new ArrayList<>();
		final Map<String, Map<String, String>> taskState = new HashMap<>(); // date|pid -> isview, Status, moodResult
		Plan plan;
	}

	static class Plan {
		String orderNo, ccid, scount;
		LocalDate start;
		int days;
		boolean isTry;
	}

	static class Order {
		String orderNo, uid, babyId, ccid, status, scount, paytype, payStatus = "0", isTry = "0", ctime, ptime = "",
				thirdNo = "";
		double price, yuemoney;
		boolean generated, changed; // its course was generated; a paid change was made from it
	}

	final JsonObject catalog;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> sessions = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, Baby> babies = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<Map<String, Object>> cases = new ArrayList<>();
	final List<Map<String, Object>> topics = new ArrayList<>();
	final List<Map<String, Object>> posts = new ArrayList<>();
	final List<Map<String, Object>> caseComments = new ArrayList<>();
	final List<Map<String, Object>> bbsComments = new ArrayList<>();
	final Set<String> likes = new HashSet<>(); // "case|id|uid", "bbs|id|uid"
	final List<Map<String, String>> collects = new ArrayList<>();
	final List<Map<String, String>> messages = new ArrayList<>();
	final List<Map<String, String>> feedback = new ArrayList<>();
	final List<Map<String, String>> questions = new ArrayList<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	int seq = 1000;

	ServerState() {
		// Loads /catalog.json from the classpath once; cases and topics get image and page URLs
		// derived from their ids.
		Reader r = new InputStreamReader(ServerState.class.getResourceAsStream("/catalog.json"), StandardCharsets.UTF_8);
		catalog = JsonParser.parseReader(r).getAsJsonObject();
		for (Map<String, Object> c : list("cases")) {
			c.put("resSmallUrl", "/images/case/" + c.get("id") + ".png");
			c.put("resUrl", "/ByCaseDetails.aspx?id=" + c.get("id"));
			c.put("shareContent", c.get("intro"));
			cases.add(c);
		}
		for (Map<String, Object> t : list("findTopics")) {
			t.put("resSmallUrl", "/images/topic/" + t.get("id") + ".png");
			if (!t.containsKey("resUrl"))
				t.put("resUrl", "/ByTopicDetails.aspx?id=" + t.get("id"));
			t.put("isSecModel", "0");
			topics.add(t);
		}
		posts.addAll(list("bbsPosts"));
	}

	/** A fresh, mutable copy of a catalogue array as maps of strings (nested values stay JSON). */
	List<Map<String, Object>> list(String key) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonElement e : catalog.getAsJsonArray(key)) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
				m.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue());
			out.add(m);
		}
		return out;
	}

	JsonObject find(String key, String field, String value) {
		for (JsonElement e : catalog.getAsJsonArray(key))
			if (value.equals(e.getAsJsonObject().get(field).getAsString()))
				return e.getAsJsonObject();
		return null;
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String id) {
		for (Map<String, Object> m : list)
			if (String.valueOf(m.get("id")).equals(id))
				return m;
		return null;
	}

	// ---- envelope ----

	static String env(String status, String mes, String np, List<?> data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("mes", mes);
		m.put("NP", np);
		// data is always an array; null gives an empty one.
		m.put("data", data == null ? Collections.emptyList() : data);
		return GSON.toJson(m);
	}

	static String ok(String mes, List<?> data) {
		return env("0", mes, "0", data);
	}

	static String ok(String mes, Object one) {
		return env("0", mes, "0", Collections.singletonList(one));
	}

	static String fail(String status, String mes) {
		return env(status, mes, "0", null);
	}

	static String noLogin() {
		return fail("-1", "登录已失效，请重新登录");
	}

	/** One page (page "1" first) of the list with NP "1" when another page follows. */
	static String page(String mes, List<?> all, String page) {
		int p = Math.max(1, toInt(page, 1));
		// Example: with 25 items, page 2 gives items 10 to 19 and NP "1", and page 3 gives 20 to
		// 24 and NP "0". A page past the end gives none.
		int from = Math.min(all.size(), (p - 1) * PAGE_SIZE), to = Math.min(all.size(), p * PAGE_SIZE);
		return env("0", mes, to < all.size() ? "1" : "0", new ArrayList<>(all.subList(from, to)));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	static String param(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	static int toInt(Object s, int def) {
		try {
			// Parsing through double makes "3.7" give 3; null or text gives def.
			return (int) Double.parseDouble(String.valueOf(s).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static void add(Map<String, Object> m, String key, int n) {
		m.put(key, String.valueOf(toInt(m.get(key), 0) + n));
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static LocalDate today() {
		return LocalDate.now();
	}

	/** "2026/12/14 10:00:00", "2026-12-14" ... to a date; today when it cannot be read. */
	static LocalDate day(String s) {
		try {
			String[] f = s.trim().split("[ T]")[0].split("[/-]");
			return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
		} catch (RuntimeException e) {
			return today();
		}
	}

	String next() {
		// Ids, upload names and order numbers all draw on this counter, which starts at 1000.
		return String.valueOf(++seq);
	}

	// ---- users and babies ----

	User userOf(Map<String, String> p) {
		String uid = sessions.get(param(p, "GUID"));
		return uid == null ? null : users.get(uid);
	}

	User byName(String username) {
		for (User u : users.values())
			if (username.equals(u.username))
				return u;
		return null;
	}

	/** The baby when the user created it or is linked to it. */
	Baby babyOf(User u, String babyId) {
		Baby b = babies.get(babyId);
		return b != null && b.links.containsKey(u.id) ? b : null;
	}

	List<Baby> babiesOf(User u) {
		List<Baby> out = new ArrayList<>();
		for (Baby b : babies.values())
			if (b.links.containsKey(u.id))
				out.add(b);
		return out;
	}

	/** Stores an uploaded picture (the encoded string the app sends) and returns its path, or null. */
	String saveUpload(String value, String kind) {
		// Shorter values count as no picture. URL-safe Base64 is mapped to the standard alphabet,
		// and text that won't decode is stored as its raw bytes.
		if (value == null || value.length() < 64)
			return null;
		String s = value.trim();
		int comma = s.indexOf("base64,");
		if (comma >= 0)
			s = s.substring(comma + 7);
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(s.replace('-', '+').replace('_', '/'));
		} catch (IllegalArgumentException e) {
			bytes = value.getBytes(StandardCharsets.UTF_8);
		}
		String path = "/upload/" + kind + "_" + next() + ".jpg";
		uploads.put(path, bytes);
		return path;
	}

	void message(String uid, String type, String title, String content, String modelId, String sendName) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("id", next());
		m.put("uid", uid);
		m.put("type", type);
		m.put("title", title);
		m.put("mesContent", content);
		m.put("CTime", now());
		m.put("modelId", modelId);
		m.put("status", "0");
		m.put("sendName", sendName);
		messages.add(m);
	}

	static String orderCode(int seq) {
		// Order codes join the current time to seq, so two codes made in the same second still
		// differ.
		return "JL" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + seq;
	}

	static String newGuid() {
		return UUID.randomUUID().toString();
	}

	static long daysFrom(LocalDate a, LocalDate b) {
		return ChronoUnit.DAYS.between(a, b);
	}
}
