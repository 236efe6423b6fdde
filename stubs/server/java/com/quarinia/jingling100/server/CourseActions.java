// Replacement for the app's server, for local runs and tests: the actions of CourseAbout.aspx (test results,
// course plans, orders and daily tasks).
package com.quarinia.jingling100.server;

import static com.quarinia.jingling100.server.ServerState.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Serves course requests in stages. Actions that need no login come first, then a session found by
 * GUID, then a baby linked to the user, then a plan for daily tasks. An action that none of these
 * stages handles returns null.
 */
class CourseActions {
	/** Courses a plan gives per day. */
	static final int PER_DAY = 2;
	private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	/** Test part (sortno) to the BabyCeshiDAO field it fills; the type carries the result of 3, 4 and 11. */
	private static final Map<String, String> FIELDS = new LinkedHashMap<>();
	static {
		String[] f = {"2", "gtPoint", "3", "qz", "4", "jt", "5", "xxPoint", "6", "gjPoint", "7", "ysPoint", "8",
				"zlPoint", "9", "pgPoint", "10", "sjPoint", "11", "qx"};
		for (int i = 0; i < f.length; i += 2)
			FIELDS.put(f[i], f[i + 1]);
	}

	static String call(ServerState s, String action, Map<String, String> p) {
		switch (action) {
		case "GetUserTask": {
			JsonObject c = s.find("courses", "pId", param(p, "pid"));
			return c == null ? fail("1", "课程不存在") : ok("获取成功", content(c));
		}
		case "getcoursegroupccount": {
			JsonObject grp = s.find("courseGroups", "id", param(p, "id"));
			return grp == null ? fail("1", "方案不存在") : ok("获取成功", map("couContent", grp.get("couContent").getAsString()));
		}
		}
		User u = s.userOf(p);
		if (u == null)
			return noLogin();
		if (action.equals("SetUserTask") || action.equals("ChangeUserTask"))
			return setUserTask(s, u, p, action.equals("ChangeUserTask"));
		if (action.equals("GetStatusByOrderNo")) {
			Order o = s.orders.get(param(p, "orderno"));
			if (o == null || !o.uid.equals(u.id))
				return fail("1", "订单不存在");
			return ok("获取成功", map("id", o.orderNo, "orderNo", o.orderNo, "userId", o.uid, "ccId", o.ccid, "status",
					o.status, "scount", o.scount, "payStatus", o.payStatus, "thirdNo", o.thirdNo, "ptime", o.ptime, "CTime",
					o.ctime, "SumPrice", String.format("%.2f", o.price), "babyId", o.babyId, "payType", o.paytype,
					"datediffday", String.valueOf(daysFrom(day(o.ctime), today()))));
		}
		Baby b = s.babyOf(u, param(p, "babyid"));
		if (b == null)
			return fail("1", "宝宝不存在");
		switch (action) {
		case "CommitAllQue": {
			JsonArray data;
			try {
				data = JsonParser.parseString(param(p, "jsondata")).getAsJsonObject().getAsJsonArray("data");
			} catch (RuntimeException e) {
				return fail("1", "测试数据格式错误");
			}
			Map<String, String> r = newResult(b, true);
			for (JsonElement e : data)
				put(r, str(e, "sortno"), str(e, "point"), str(e, "type"), str(e, "gxmaillevel"));
			b.tuino = b.plan != null && !over(b) ? "-3" : "-1"; // assessed: in a plan, or free to order one
			return ok("提交成功", (List<?>) null);
		}
		case "AddNoUserFruit":
		case "CommitQue":
			put(newResult(b, false), param(p, "sortno"), param(p, "point"), param(p, "type"), param(p, "gxmaillevel"));
			return ok("提交成功", (List<?>) null);
		case "GetUserFruitDate": {
			List<Object> data = new ArrayList<>();
			// Newest first, at most two; with no results, one fruitdate "0".
			for (int i = b.results.size() - 1; i >= 0 && data.size() < 2; i--)
				data.add(map("fruitdate", b.results.get(i).get("fruitdate")));
			if (data.isEmpty())
				data.add(map("fruitdate", "0"));
			return ok("获取成功", data);
		}
		case "GetXXAndGT": {
			Map<String, String> r = b.results.isEmpty() ? new LinkedHashMap<>() : b.results.get(b.results.size() - 1);
			return ok("获取成功", map("gtmainlevel", r.get("gtmainlevel"), "xxmainlevel", r.get("xxmainlevel"), "isYX",
					b.isyx, "status", b.plan == null ? "0" : "1"));
		}
		case "GetCourseGroupByBabyTest": return groups(s, b, false);
		case "GetCourseGroupByBabyTestTry": return groups(s, b, true);
		case "GetIsTry": return ok("获取成功", map("istrycount", String.valueOf(tries(s, b))));
		case "SetOrder": return setOrder(s, u, b, p, null);
		case "ChangeOrder": {
			Order prev = s.orders.get(param(p, "orderno"));
			if (prev == null || !prev.uid.equals(u.id))
				return fail("1", "原订单不存在");
			return setOrder(s, u, b, p, prev);
		}
		}
		// ---- daily tasks, all need a plan ----
		if (b.plan == null)
			return fail("1", "宝宝还没有生成课程");
		LocalDate today = today();
		switch (action) {
		case "UserDayTask": {
			if (over(b))
				return fail("1", "课程已经全部完成");
			List<Object> data = new ArrayList<>();
			String d = today.format(DAY);
			// Yesterday's task and the vote slot appear only from the plan's second day.
			if (daysFrom(b.plan.start, today) >= 1) {
				data.add(slot(b, d, "-1", "昨日任务"));
				data.add(slot(b, d, "-2", "状态投票"));
			}
			data.add(slot(b, d, "-3", "情绪晴雨表"));
			for (String pid : coursesOn(s, b, today))
				data.add(task(s, b, today, pid));
			return ok("获取成功", data);
		}
		case "UserWeekDayTask": {
			List<Object> data = new ArrayList<>();
			for (int i = 0; i < 5; i++)
				for (String pid : coursesOn(s, b, today.plusDays(i)))
					data.add(task(s, b, today.plusDays(i), pid));
			return ok("获取成功", data);
		}
		case "UserTaskIsViewAndStatus": {
			LocalDate d = day(param(p, "currentdate"));
			String pid = param(p, "courseid");
			if (!pid.startsWith("-") && !coursesOn(s, b, d).contains(pid))
				return fail("1", "当天没有这个任务");
			Map<String, String> st = state(b, d.format(DAY), pid);
			// Only the first completion of a day and pid adds a point.
			boolean first = !"1".equals(st.get("Status"));
			st.put("isview", "1");
			st.put("Status", "1");
			st.put("moodResult", param(p, "moodresult"));
			if ("-3".equals(pid))
				b.moods.putIfAbsent(d.format(DAY), param(p, "moodresult"));
			if (first)
				u.point++;
			return ok(first ? "任务完成，积分+1" : "任务已完成", (List<?>) null);
		}
		case "gettodaynotviewtasknum": {
			int gu = 0, fei = 0;
			if (!over(b)) {
				String d = today.format(DAY);
				for (String pid : daysFrom(b.plan.start, today) >= 1 ? new String[] {"-1", "-2", "-3"} : new String[] {"-3"})
					if (!"1".equals(slot(b, d, pid, "").get("Status")))
						gu++;
				for (String pid : coursesOn(s, b, today))
					if (!"1".equals(state(b, d, pid).get("isview")))
						fei++;
			}
			return ok("获取成功", map("guTask", String.valueOf(gu), "feiTask", String.valueOf(fei)));
		}
		case "UserNoViewTask": {
			// a lesson is listed once, and not once it has been seen on any day (the app marks it by pid)
			Set<String> listed = new LinkedHashSet<>();
			for (LocalDate d = today; !d.isBefore(b.plan.start); d = d.minusDays(1))
				for (String pid : coursesOn(s, b, d))
					if ("1".equals(state(b, d.format(DAY), pid).get("isview")))
						listed.add(pid);
			List<Object> all = new ArrayList<>();
			for (LocalDate d = today.minusDays(1); !d.isBefore(b.plan.start); d = d.minusDays(1))
				for (String pid : coursesOn(s, b, d))
					if (listed.add(pid))
						all.add(task(s, b, d, pid));
			return page("获取成功", all, param(p, "page"));
		}
		case "UpdateStatusByBefor":
			for (LocalDate d = today.minusDays(1); !d.isBefore(b.plan.start); d = d.minusDays(1))
				if (coursesOn(s, b, d).contains(param(p, "pid")))
					state(b, d.format(DAY), param(p, "pid")).put("isview", "1");
			return ok("更新成功", (List<?>) null);
		case "DayBeforUTList": {
			List<Object> data = new ArrayList<>();
			// Example: 9 days after the start of a 30-day plan, last is 9, so weeks 1 and 2 are
			// listed, newest first.
			long last = Math.min(daysFrom(b.plan.start, today), b.plan.days - 1);
			for (int w = 0; w * 7 <= last; w++) {
				String first = coursesOn(s, b, b.plan.start.plusDays(w * 7)).get(0);
				data.add(0, map("plantype", String.valueOf(w + 1), "courseName", "第" + (w + 1) + "周课程", "resSmallUrl",
						"/images/course/" + first + ".png", "sdate", b.plan.start.plusDays(w * 7).format(DAY)));
			}
			return ok("获取成功", data);
		}
		case "DayBeforeUserTaskList": {
			int w = toInt(param(p, "plantype"), 1) - 1;
			Set<String> pids = new LinkedHashSet<>();
			for (int i = 0; i < 7; i++) {
				LocalDate d = b.plan.start.plusDays(w * 7 + i);
				if (!d.isAfter(today))
					pids.addAll(coursesOn(s, b, d));
			}
			List<Object> all = new ArrayList<>();
			for (String pid : pids)
				all.add(map("pid", pid, "courseName", s.find("courses", "pId", pid).get("courseName").getAsString(),
						"resSmallUrl", "/images/course/" + pid + ".png"));
			return page("获取成功", all, param(p, "page"));
		}
		}
		return null;
	}

	static Map<String, Object> content(JsonObject c) {
		String pid = c.get("pId").getAsString(), type = c.get("resType").getAsString();
		return map("pId", pid, "courseName", c.get("courseName").getAsString(), "resType", type, "resUrl",
				"2".equals(type) ? "/audio/course/" + pid + ".wav" : "/ByCourseDetails.aspx?pid=" + pid, "resSmallUrl",
				"/images/course/" + pid + ".png", "content", c.get("content").getAsString());
	}

	/** True once the plan's days are all past; the baby's course then counts as finished. */
	static boolean over(Baby b) {
		return b.plan != null && daysFrom(b.plan.start, today()) >= b.plan.days;
	}

	private static String str(JsonElement e, String k) {
		JsonElement v = e.getAsJsonObject().get(k);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	/** A new result record (copy of the last one) unless the last one is from today and may be updated. */
	private static Map<String, String> newResult(Baby b, boolean fresh) {
		String today = today().format(SLASH);
		Map<String, String> last = b.results.isEmpty() ? null : b.results.get(b.results.size() - 1);
		// Single answers on the same day keep filling today's record; a full submission always
		// starts an empty one.
		if (!fresh && last != null && today.equals(last.get("fruitdate")))
			return last;
		Map<String, String> r = last == null || fresh ? new LinkedHashMap<>() : new LinkedHashMap<>(last);
		r.put("fruitdate", today);
		b.results.add(r);
		return r;
	}

	private static void put(Map<String, String> r, String sortno, String point, String type, String levels) {
		String field = FIELDS.get(sortno);
		if (field == null)
			return;
		// Parts 3, 4 and 11 keep the type and the others the point; parts 2 and 6 also keep the
		// levels.
		r.put(field, "3".equals(sortno) || "4".equals(sortno) || "11".equals(sortno) ? type : point);
		if ("2".equals(sortno))
			r.put("gtmainlevel", levels);
		if ("6".equals(sortno))
			r.put("xxmainlevel", levels);
	}

	private static int tries(ServerState s, Baby b) {
		int n = 0;
		for (Order o : s.orders.values())
			if (o.babyId.equals(b.id) && "1".equals(o.isTry))
				n++;
		return n;
	}

	/** The plans that fit the baby's weak test parts (score under 3 or not tested), or all when none fits. */
	private static String groups(ServerState s, Baby b, boolean tryOnly) {
		Map<String, String> r = b.results.isEmpty() ? new LinkedHashMap<>() : b.results.get(b.results.size() - 1);
		List<Object> fit = new ArrayList<>(), all = new ArrayList<>();
		String isTry = tries(s, b) > 0 ? "1" : "0";
		for (JsonElement e : s.catalog.getAsJsonArray("courseGroups")) {
			JsonObject grp = e.getAsJsonObject();
			if (tryOnly && toInt(grp.get("tryDays").getAsString(), 0) == 0)
				continue;
			Map<String, Object> out = map("id", grp.get("id").getAsString(), "cname", grp.get("cname").getAsString(),
					"couque", grp.get("couque").getAsString(), "price", grp.get("price").getAsString(), "disPrice",
					grp.get("disPrice").getAsString(), "studyTime", grp.get("studyTime").getAsString(), "description",
					grp.get("description").getAsString(), "tryDays", grp.get("tryDays").getAsString(), "tryCount",
					grp.get("tryCount").getAsString(), "isTry", isTry);
			all.add(out);
			for (JsonElement k : grp.getAsJsonArray("kinds")) {
				String v = r.get(FIELDS.get(k.getAsString()));
				if (v == null || v.isEmpty() || (!"3".equals(k.getAsString()) && !"4".equals(k.getAsString())
						&& !"11".equals(k.getAsString()) && toDouble(v) < 3)) {
					fit.add(out);
					break;
				}
			}
		}
		return ok("获取成功", fit.isEmpty() ? all : fit);
	}

	private static String setOrder(ServerState s, User u, Baby b, Map<String, String> p, Order prev) {
		JsonObject grp = s.find("courseGroups", "id", param(p, "ccid"));
		if (grp == null)
			return fail("1", "方案不存在");
		Order o = new Order();
		o.orderNo = orderCode(++s.seq);
		o.uid = u.id;
		o.babyId = b.id;
		o.ccid = param(p, "ccid");
		o.status = param(p, "status");
		o.scount = param(p, "scount");
		o.paytype = param(p, "paytype");
		o.price = toDouble(param(p, "price"));
		o.yuemoney = toDouble(param(p, "yuemoney"));
		o.ctime = now();
		// A new order with status "0" is a free trial: only for plans with tryDays, once per baby,
		// at price 0.
		if (prev == null && "0".equals(o.status)) {
			if (toInt(grp.get("tryDays").getAsString(), 0) == 0)
				return fail("1", "该方案不能试用");
			if (tries(s, b) > 0)
				return fail("1", "该宝宝已经试用过了");
			o.isTry = "1";
			o.price = 0;
		} else {
			if (o.yuemoney > u.balance + 1e-6)
				return fail("1", "账户余额不足");
			// a change counts what was paid for the plan being studied, once
			double paid = prev != null && "1".equals(prev.payStatus) && "0".equals(prev.isTry) && !prev.changed
					&& b.plan != null && prev.orderNo.equals(b.plan.orderNo) && !over(b) ? prev.price : 0;
			// Example: changing a paid 199 plan under study to a 299 one with yuemoney 100 pays,
			// taking 100 from the balance. With yuemoney 0 and a 99 plan, 100 goes back to the
			// balance. Otherwise the order stays unpaid. The 1e-6 margin absorbs rounding.
			if (o.yuemoney > 0 && paid + o.yuemoney + 1e-6 >= o.price) {
				u.balance -= o.yuemoney;
				o.payStatus = "1";
			} else if (o.yuemoney == 0 && paid > 0 && paid + 1e-6 >= o.price) {
				u.balance += paid - o.price;
				o.payStatus = "1";
			}
			if ("1".equals(o.payStatus)) {
				o.ptime = now();
				if (prev != null)
					prev.changed = true;
			}
		}
		s.orders.put(o.orderNo, o);
		return ok("下单成功", map("OrderCode", o.orderNo));
	}

	private static String setUserTask(ServerState s, User u, Map<String, String> p, boolean change) {
		Order o = s.orders.get(param(p, "orderno"));
		if (o == null || !o.uid.equals(u.id))
			return fail("1", "订单不存在");
		if (!"1".equals(o.isTry) && !"1".equals(o.payStatus))
			return fail("1", "订单尚未支付");
		if (o.generated)
			return fail("1", "该订单的课程已经生成过了");
		Baby b = s.babies.get(o.babyId);
		if (b == null)
			return fail("1", "宝宝不存在");
		if (change && !param(p, "ccid").isEmpty() && !param(p, "ccid").equals(o.ccid))
			return fail("1", "该订单购买的不是这个方案");
		JsonObject grp = s.find("courseGroups", "id", o.ccid);
		if (grp == null)
			return fail("1", "方案不存在");
		Plan plan = new Plan();
		plan.orderNo = o.orderNo;
		plan.ccid = grp.get("id").getAsString();
		plan.scount = param(p, "scount");
		plan.start = today();
		plan.isTry = "1".equals(o.isTry);
		// Trials last tryDays days (7 if unreadable); paid plans last studyTime times 30 days.
		plan.days = plan.isTry ? toInt(grp.get("tryDays").getAsString(), 7)
				: toInt(grp.get("studyTime").getAsString(), 1) * 30;
		b.plan = plan;
		b.taskState.clear();
		b.tuino = "-3";
		o.generated = true;
		return ok("课程生成成功", (List<?>) null);
	}

	static List<String> coursesOn(ServerState s, Baby b, LocalDate d) {
		List<String> out = new ArrayList<>();
		long i = daysFrom(b.plan.start, d);
		if (i < 0 || i >= b.plan.days)
			return out;
		JsonArray list = s.find("courseGroups", "id", b.plan.ccid).getAsJsonArray("courses");
		for (int k = 0; k < PER_DAY; k++)
			out.add(list.get((int) ((i * PER_DAY + k) % list.size())).getAsString());
		return out;
	}

	private static Map<String, String> state(Baby b, String day, String pid) {
		return b.taskState.computeIfAbsent(day + "|" + pid, k -> new LinkedHashMap<>());
	}

	private static Map<String, Object> slot(Baby b, String day, String pid, String name) {
		Map<String, String> st = state(b, day, pid);
		if ("-3".equals(pid) && b.moods.containsKey(day)) {
			st.put("Status", "1");
			st.put("moodResult", b.moods.get(day));
		}
		return map("pId", pid, "courseName", name, "sdate", day, "isview", st.getOrDefault("isview", "0"), "Status",
				st.getOrDefault("Status", "0"), "weekday", WEEKDAYS[day(day).getDayOfWeek().getValue() - 1],
				"resSmallUrl", "", "moodResult", st.getOrDefault("moodResult", ""));
	}

	private static Map<String, Object> task(ServerState s, Baby b, LocalDate d, String pid) {
		Map<String, String> st = state(b, d.format(DAY), pid);
		return map("pId", pid, "courseName", s.find("courses", "pId", pid).get("courseName").getAsString(), "sdate",
				d.format(DAY), "isview", st.getOrDefault("isview", "0"), "Status", st.getOrDefault("Status", "0"),
				"weekday", WEEKDAYS[d.getDayOfWeek().getValue() - 1], "resSmallUrl", "/images/course/" + pid + ".png",
				"moodResult", st.getOrDefault("moodResult", ""));
	}
}
