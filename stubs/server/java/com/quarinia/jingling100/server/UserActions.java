// Replacement for the app's server, for local runs and tests: the actions of UserAbout.aspx.
package com.quarinia.jingling100.server;

import static com.quarinia.jingling100.server.ServerState.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UserActions {
	private static final Random RANDOM = new Random();

	static String call(ServerState s, String action, Map<String, String> p) {
		switch (action) {
		case "Login": return login(s, p);
		case "Register": return register(s, p);
		case "CheckRegister":
			return s.byName(param(p, "username")) != null ? fail("1", "该账号已被注册") : ok("该账号可以注册", (List<?>) null);
		case "GetSMSCode": return code(s, param(p, "mobile"), param(p, "type"));
		case "SendEmailCheck": return code(s, param(p, "username"), "2");
		case "ForgetPassword": {
			User u = s.byName(param(p, "username"));
			if (u == null)
				return fail("1", "该账号不存在");
			// No mail is sent here, even when the reply says the password went to the mailbox; the
			// password in the request simply replaces the stored one.
			u.pwd = param(p, "password");
			return ok(u.username.contains("@") ? "密码已经发送到您的邮箱，请查收" : "密码修改成功", (List<?>) null);
		}
		case "UserSearch": return userSearch(s);
		case "GetAbstractDetails": return abstracts(s, param(p, "absId"), null);
		case "SearchAbstractDetail": return abstracts(s, null, param(p, "abscontent"));
		case "AddFeedback": {
			User u = s.userOf(p);
			s.feedback.add(record(s, u == null ? "-1" : u.id, param(p, "askContent")));
			return ok("反馈成功", (List<?>) null);
		}
		case "LogOut": // also for a session the server no longer knows
			s.sessions.remove(param(p, "GUID"));
			return ok("退出成功", (List<?>) null);
		}
		User u = s.userOf(p);
		if (u == null)
			return noLogin();
		switch (action) {
		case "ModifyInfo": return modifyInfo(s, u, p);
		case "Atttestation":
			u.introduction = param(p, "introduction");
			u.idImage = s.saveUpload(p.get("idImage"), "id");
			u.zgImage = s.saveUpload(p.get("zgImage"), "zg");
			u.zzImage = s.saveUpload(p.get("zzImage"), "zz");
			return ok("认证申请已提交，请等待审核", (List<?>) null);
		case "CheckNickName":
			for (Baby b : s.babiesOf(u))
				if (b.nickName.equals(param(p, "nickname")))
					return fail("2", "宝宝昵称已存在");
			return ok("昵称可以使用", (List<?>) null);
		case "CreateBaby": return createBaby(s, u, p);
		case "LeftBabyInfo": return leftBabyInfo(s, u, null);
		case "ClickBabyInfo": {
			Baby b = s.babyOf(u, param(p, "babyid"));
			if (b == null)
				return fail("1", "宝宝不存在");
			u.currentBaby = b.id;
			return leftBabyInfo(s, u, "sucess");
		}
		case "ModifyBabyInfo": {
			Baby b = s.babyOf(u, param(p, "babyid"));
			if (b == null)
				return fail("1", "宝宝不存在");
			if (!param(p, "nickname").isEmpty())
				b.nickName = param(p, "nickname");
			String path = s.saveUpload(p.get("babypath"), "baby");
			if (path != null)
				b.babypath = path;
			return ok("修改成功", (List<?>) null);
		}
		case "DelBabyInfo": {
			Baby b = s.babyOf(u, param(p, "babyid"));
			if (b == null)
				return fail("1", "宝宝不存在");
			b.links.remove(u.id);
			if (b.creator.equals(u.id) || b.links.isEmpty())
				s.babies.remove(b.id);
			for (User o : s.users.values())
				if (b.id.equals(o.currentBaby) && s.babyOf(o, b.id) == null)
					o.currentBaby = null;
			return ok("删除成功", (List<?>) null);
		}
		case "RelevanceUser": {
			User o = s.byName(param(p, "username"));
			if (o == null || !param(p, "password").equals(o.pwd))
				return fail("2", "被关联账户的用户名或密码错误");
			Baby b = s.babyOf(u, param(p, "babyid"));
			if (b == null)
				return fail("2", "宝宝不存在");
			if (s.babyOf(o, b.id) != null)
				return fail("2", "该账户已关联此宝宝");
			if (s.babiesOf(o).size() >= 5)
				return fail("1", "被关联账户宝宝已满");
			b.links.put(o.id, new String[] {param(p, "usertype"), param(p, "userlevel")});
			if (o.currentBaby == null)
				o.currentBaby = b.id;
			return ok("关联成功", (List<?>) null);
		}
		case "GetExUserFruit": {
			Baby b = s.babyOf(u, param(p, "babyid"));
			if (b == null)
				return fail("1", "宝宝不存在");
			List<Object> data = new ArrayList<>();
			data.add(ceshi(b, b.results.size() > 1 ? b.results.get(b.results.size() - 2) : null)); // qx "": none
			return ok("获取成功", data);
		}
		case "getuserstudycoursegrouplist": {
			Baby b = s.babyOf(u, param(p, "babyid"));
			if (b == null)
				return fail("1", "宝宝不存在");
			List<Object> data = new ArrayList<>();
			if (b.plan != null && !CourseActions.over(b)) {
				JsonObject grp = s.find("courseGroups", "id", b.plan.ccid);
				Order o = s.orders.get(b.plan.orderNo);
				data.add(map("cname", grp.get("cname").getAsString(), "yetday",
						String.valueOf(daysFrom(b.plan.start, today())), "studyTime",
						b.plan.isTry ? grp.get("tryDays").getAsString() + "天" : grp.get("studyTime").getAsString() + "个月",
						"balance", String.format("%.2f", u.balance), "price",
						b.plan.isTry || o.price == 0 ? "免费" : String.format("%.2f元", o.price), "description",
						grp.get("description").getAsString(), "orderNo", b.plan.orderNo));
			}
			return ok("获取成功", data);
		}
		case "UserMoneyInfo":
			return ok("获取成功", map("balance", String.format("%.2f", u.balance), "point", String.valueOf(u.point),
					"achievement", String.valueOf(u.point), "dollarPoint", "0", "maxDollar", "0", "pointAchieve", "0"));
		case "MyOrder": {
			List<Object> data = new ArrayList<>();
			for (Order o : s.orders.values())
				if (o.uid.equals(u.id) && "1".equals(o.payStatus)) { // purchases: paid orders, at their payment time
					JsonObject grp = s.find("courseGroups", "id", o.ccid);
					data.add(0, map("orderNo", o.orderNo, "couque", grp.get("couque").getAsString(), "cname",
							grp.get("cname").getAsString(), "studyTime", grp.get("studyTime").getAsString(), "sumprice",
							String.format("%.2f", o.price), "description", grp.get("description").getAsString(),
							"status", o.payStatus, "CTime", o.ptime));
				}
			return ok("获取成功", data);
		}
		case "GetBabyMoodInfo": {
			Baby b = s.babyOf(u, param(p, "babyid"));
			if (b == null)
				return fail("1", "宝宝不存在");
			String month = today().format(DAY).substring(0, 7); // the app counts the answer as this month
			List<Object> days = new ArrayList<>();
			for (Map.Entry<String, String> e : b.moods.entrySet())
				if (e.getKey().startsWith(month))
					days.add(map("currentDate", e.getKey(), "moodContent", e.getValue()));
			return ok("获取成功", map("month", month, "secDate", days));
		}
		case "AddBabyMoodInfo": {
			Baby b = s.babyOf(u, param(p, "babyid"));
			if (b == null)
				return fail("1", "宝宝不存在");
			String day = today().format(DAY);
			if (b.moods.containsKey(day))
				return fail("1", "孩子今天的心情已经添加过了");
			b.moods.put(day, param(p, "moodcontent"));
			return ok("添加成功", (List<?>) null);
		}
		case "GetBabyCourseList": {
			Baby b = s.babyOf(u, param(p, "babyid"));
			if (b == null)
				return fail("1", "宝宝不存在");
			List<Map<String, Object>> all = new ArrayList<>(b.milestones);
			Collections.reverse(all);
			return page("获取成功", all, param(p, "page"));
		}
		case "AddBabyCourse": {
			Baby b = s.babyOf(u, param(p, "babyid"));
			if (b == null)
				return fail("2", "宝宝不存在");
			String day = day(param(p, "sdate")).format(DAY);
			for (Map<String, Object> ms : b.milestones)
				if (day.equals(ms.get("utime")))
					return fail("1", "孩子今天的历程已经添加过了");
			String img = s.saveUpload(p.get("imgurl"), "licheng");
			b.milestones.add(map("id", s.next(), "courseContent", param(p, "bccontent"), "ctime", now(), "resourceUrl", img,
					"utime", day));
			return ok("添加成功", (List<?>) null);
		}
		case "AddCloseTest": {
			Baby b = s.babyOf(u, param(p, "babyid"));
			if (b == null)
				return fail("1", "宝宝不存在");
			b.tuino = param(p, "tuino");
			return ok("保存成功", (List<?>) null);
		}
		case "AddCollect": return addCollect(s, u, p);
		case "CancelCollect": {
			String type = collectType(param(p, "type"));
			for (Iterator<Map<String, String>> it = s.collects.iterator(); it.hasNext();) {
				Map<String, String> c = it.next();
				if (c.get("uid").equals(u.id) && c.get("collectid").equals(param(p, "collectid"))
						&& (type == null || type.equals(c.get("type"))))
					it.remove();
			}
			return ok("取消收藏成功", (List<?>) null);
		}
		case "MyCollect": return myCollect(s, u, p);
		case "ShareReward": {
			if (s.babyOf(u, param(p, "babyid")) == null)
				return fail("1", "宝宝不存在");
			u.point++;
			return ok("分享成功，积分+1", (List<?>) null);
		}
		case "AddAskAbout":
			s.questions.add(record(s, u.id, param(p, "askContent")));
			return ok("咨询成功", (List<?>) null);
		case "GetUserMesType": {
			List<Object> data = new ArrayList<>();
			for (int t = 1; t <= 5; t++) {
				int unread = 0;
				Map<String, String> last = null;
				for (Map<String, String> ms : s.messages)
					if (ms.get("uid").equals(u.id) && ms.get("type").equals(String.valueOf(t))) {
						last = ms;
						if ("0".equals(ms.get("status")))
							unread++;
					}
				data.add(map("type", String.valueOf(t), "wcount", String.valueOf(unread), "wcontent",
						last == null ? "" : last.get("mesContent"), "ctime", last == null ? "" : last.get("CTime")));
			}
			return ok("获取成功", data);
		}
		case "GetUserMesList": {
			List<Map<String, String>> all = new ArrayList<>();
			for (Map<String, String> ms : s.messages)
				if (ms.get("uid").equals(u.id) && ms.get("type").equals(param(p, "type")))
					all.add(0, ms);
			return page("获取成功", all, param(p, "page"));
		}
		case "UpdateMesStatus":
			for (Map<String, String> ms : s.messages)
				if (ms.get("id").equals(param(p, "mesid")) && ms.get("uid").equals(u.id))
					ms.put("status", "1");
			return ok("更新成功", (List<?>) null);
		case "MyMessageDetail": return messageDetail(s, u, p);
		case "UserTop50": {
			List<Map<String, Object>> all = new ArrayList<>(s.cases);
			all.sort((a, b) -> toInt(b.get("lookCount"), 0) + toInt(b.get("goodsCount"), 0)
					- toInt(a.get("lookCount"), 0) - toInt(a.get("goodsCount"), 0));
			return page("获取成功", all.subList(0, Math.min(50, all.size())), param(p, "page"));
		}
		}
		return null;
	}

	static Map<String, Object> loginInfo(ServerState s, User u, String guid) {
		return map("userId", u.id, "UserId", u.id, "USerId", u.id, "logGuid", guid, "LogGuid", guid, "realName",
				u.realName, "nickName", u.nickName, "userimg", u.userimg, "sex", u.sex, "birthday", u.birthday, "email",
				u.email, "isExpert", u.isExpert, "SIGNATURE", u.signature, "mobile", u.mobile, "city", u.city, "area",
				u.area, "babyCount", String.valueOf(s.babiesOf(u).size()), "qianming", u.qianming);
	}

	static String session(ServerState s, User u) {
		String guid = newGuid();
		s.sessions.put(guid, u.id);
		return ok("登录成功", loginInfo(s, u, guid));
	}

	private static String login(ServerState s, Map<String, String> p) {
		User u = s.byName(param(p, "username"));
		if (u == null || !param(p, "password").equalsIgnoreCase(u.pwd))
			return fail("1", "用户名或密码错误");
		return session(s, u);
	}

	private static String register(ServerState s, Map<String, String> p) {
		String name = param(p, "username");
		if (name.isEmpty() || param(p, "password").isEmpty())
			return fail("1", "用户名和密码不能为空");
		if (s.byName(name) != null)
			return fail("1", "该账号已被注册");
		User u = new User();
		u.id = s.next();
		u.username = name;
		u.pwd = param(p, "password");
		u.realName = u.nickName = param(p, "realname");
		if (name.contains("@"))
			u.email = name;
		else
			u.mobile = name;
		s.users.put(u.id, u);
		s.message(u.id, "1", "欢迎加入", "欢迎加入育儿大家庭，先为宝宝做一次成长测评吧！", "0", "系统消息");
		return ok("注册成功", (List<?>) null);
	}

	private static String code(ServerState s, String account, String type) {
		if (account.isEmpty())
			return fail("1", "请输入账号");
		boolean exists = s.byName(account) != null;
		if ("2".equals(type) && exists)
			return fail("1", "该账号已被注册");
		if ("1".equals(type) && !exists)
			return fail("1", "该账号不存在");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.codes.put(account, code);
		// Unlike a real SMS or mail service, nothing is sent: the code only goes to standard
		// output and back in the reply as CodeStr.
		System.out.println((account.contains("@") ? "mail to " : "SMS to ") + account + ": 验证码 " + code); // the outbox
		return ok("验证码已发送", map("CodeStr", code));
	}

	private static String modifyInfo(ServerState s, User u, Map<String, String> p) {
		String[] keys = {"realname", "sex", "birthday", "signature", "city", "area", "qianming"};
		for (String k : keys) {
			String v = p.get(k);
			if (v == null || v.isEmpty() || "0".equals(v))
				continue;
			switch (k) {
			case "realname": u.realName = v; break;
			case "sex": u.sex = v; break;
			case "birthday": u.birthday = v; break;
			case "signature": u.signature = v; break;
			case "city": u.city = v; break;
			case "area": u.area = v; break;
			default: u.qianming = v;
			}
		}
		String img = s.saveUpload(p.get("imgurl"), "user");
		if (img != null)
			u.userimg = img;
		return ok("修改成功", loginInfo(s, u, param(p, "GUID")));
	}

	private static String createBaby(ServerState s, User u, Map<String, String> p) {
		if (param(p, "nickname").isEmpty())
			return fail("1", "宝宝昵称不能为空");
		Baby b = new Baby();
		b.id = s.next();
		b.creator = u.id;
		b.nickName = param(p, "nickname");
		String img = s.saveUpload(p.get("babypath"), "baby");
		b.babypath = img == null ? "" : img;
		b.birthDay = param(p, "birthday");
		b.bloodType = param(p, "bloodtype");
		b.produceType = param(p, "producetype");
		b.sex = param(p, "sex");
		b.isyx = param(p, "isyx");
		b.actionModel = param(p, "disc");
		b.links.put(u.id, new String[] {param(p, "usertype"), "0"});
		s.babies.put(b.id, b);
		u.currentBaby = b.id;
		return ok("添加成功", map("babyId", b.id));
	}

	/** The baby's latest test result as BabyCeshiDAO, with defaults when nothing was tested. */
	static Map<String, Object> ceshi(Baby b, Map<String, String> r) {
		Map<String, Object> c = map("gtPoint", "0", "jt", "", "xxPoint", "0", "pgPoint", "0", "gjPoint", "0", "sjPoint", "0",
				"qx", "", "zlPoint", "0", "qz", "");
		if (r != null)
			for (String k : new ArrayList<>(c.keySet()))
				if (r.containsKey(k))
					c.put(k, r.get(k));
		c.put("tuino", trialEnded(b) ? "-1" : b.tuino); // an ended trial leaves the plans to order, as after a test
		return c;
	}

	private static String leftBabyInfo(ServerState s, User u, String mes) {
		List<Baby> mine = s.babiesOf(u);
		if (mine.isEmpty())
			return ok("当前用户还没有添加宝宝", (List<?>) null);
		Baby cur = s.babyOf(u, String.valueOf(u.currentBaby));
		if (cur == null)
			cur = mine.get(mine.size() - 1);
		u.currentBaby = cur.id;
		CourseActions.over(cur);
		List<Object> others = new ArrayList<>();
		for (Baby o : mine)
			if (o != cur)
				others.add(map("id", o.id, "nickName", o.nickName, "babypath", o.babypath));
		Map<String, Object> d = map("babyId", cur.id, "nickName", cur.nickName, "babypath", cur.babypath, "birthDay",
				cur.birthDay, "actionModel", cur.actionModel, "bloodType", cur.bloodType, "sex", cur.sex, "userType",
				cur.links.get(u.id)[0], "produceType", cur.produceType, "isOk", isOk(cur));
		d.put("babyCeshi", Collections.singletonList(
				ceshi(cur, cur.results.isEmpty() ? null : cur.results.get(cur.results.size() - 1))));
		d.put("otherBabyInfo", others);
		return ok(mes == null ? "获取成功" : mes, d);
	}

	static String isOk(Baby b) {
		return b.plan != null && CourseActions.over(b) && !trialEnded(b) ? "1" : "0";
	}

	private static boolean trialEnded(Baby b) {
		return b.plan != null && b.plan.isTry && CourseActions.over(b);
	}

	private static Map<String, String> record(ServerState s, String uid, String content) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("id", s.next());
		r.put("uid", uid);
		r.put("content", content);
		r.put("CTime", now());
		return r;
	}

	private static String collectType(String t) {
		switch (t) {
		case "1": case "专题": return "1";
		case "2": case "案例": return "2";
		case "3": case "社区": return "3";
		case "4": case "课程": return "4";
		default: return null;
		}
	}

	private static String addCollect(ServerState s, User u, Map<String, String> p) {
		String type = collectType(param(p, "type")), id = param(p, "collectid");
		if (type == null || item(s, type, id) == null)
			return fail("1", "收藏的内容不存在");
		for (Map<String, String> c : s.collects)
			if (c.get("uid").equals(u.id) && c.get("collectid").equals(id) && c.get("type").equals(type))
				return ok("已收藏", (List<?>) null);
		Map<String, String> c = new LinkedHashMap<>();
		c.put("uid", u.id);
		c.put("collectid", id);
		c.put("type", type);
		c.put("CTime", now());
		s.collects.add(c);
		return ok("收藏成功", (List<?>) null);
	}

	private static Object item(ServerState s, String type, String id) {
		switch (type) {
		case "1": return find(s.topics, id);
		case "2": return find(s.cases, id);
		case "3": return find(s.posts, id);
		default: return s.find("courses", "pId", id);
		}
	}

	private static String myCollect(ServerState s, User u, Map<String, String> p) {
		List<Object> all = new ArrayList<>();
		for (Map<String, String> c : s.collects) {
			if (!c.get("uid").equals(u.id))
				continue;
			String id = c.get("collectid"), type = c.get("type");
			Object it = item(s, type, id);
			Map<String, Object> r;
			if ("4".equals(type)) {
				JsonObject co = (JsonObject) it;
				r = map("TYPE", "课程", "title", co.get("courseName").getAsString(), "smallImage",
						"/images/course/" + id + ".png", "oneModel", "", "secModel", "", "lookCount", "0", "goodsCount",
						"0", "appCount", "0", "intro", co.get("content").getAsString());
			} else {
				@SuppressWarnings("unchecked")
				Map<String, Object> x = (Map<String, Object>) it;
				if ("3".equals(type))
					r = map("TYPE", "社区", "title", x.get("artitle"), "smallImage", x.get("artPath"), "oneModel", "",
							"secModel", "", "lookCount", x.get("lookCount"), "goodsCount", x.get("goodsCount"),
							"appCount", ContentActions.appCount(s, id), "intro", x.get("artcontent"), "nickName",
							x.get("nickName"), "realName", x.get("realName"));
				else
					r = map("TYPE", "1".equals(type) ? "专题" : "案例", "title", x.get("resTitle"), "smallImage",
							x.get("resSmallUrl"), "oneModel", x.get("oneModel"), "secModel", x.get("secModel"),
							"lookCount", x.get("lookCount"), "goodsCount", x.containsKey("goodsCount") ? x.get("goodsCount") : "0",
							"appCount", x.containsKey("appraiseCount") ? x.get("appraiseCount") : "0", "intro",
							x.containsKey("intro") ? x.get("intro") : x.get("resContent"));
			}
			r.put("id", id);
			r.put("userid", u.id);
			r.putIfAbsent("nickName", u.nickName);
			r.putIfAbsent("realName", u.realName);
			r.put("CTime", c.get("CTime"));
			all.add(0, r);
		}
		// one page: both tabs send the same request and keep their own TYPE, so a cut page would hide a tab's rows
		return ok("获取成功", toInt(param(p, "page"), 1) > 1 ? new ArrayList<>() : all);
	}

	private static String messageDetail(ServerState s, User u, Map<String, String> p) {
		String id = param(p, "modelid");
		switch (param(p, "type")) {
		case "2": {
			Map<String, Object> c = find(s.cases, id);
			return c == null ? fail("1", "案例不存在") : ok("获取成功", ContentActions.caseDetail(c));
		}
		case "3": {
			Map<String, Object> b = find(s.posts, id);
			return b == null ? fail("1", "帖子不存在") : ok("获取成功", ContentActions.bbsMessage(s, b));
		}
		default:
			for (Map<String, String> ms : s.messages)
				if (ms.get("uid").equals(u.id) && ms.get("modelId").equals(id) && ms.get("type").equals(param(p, "type")))
					return ok("获取成功", ms);
			return fail("1", "消息不存在");
		}
	}

	private static String userSearch(ServerState s) {
		List<Object> data = new ArrayList<>();
		for (JsonElement e : s.catalog.getAsJsonArray("concern")) {
			JsonObject gr = e.getAsJsonObject();
			List<Object> details = new ArrayList<>();
			for (JsonElement d : gr.getAsJsonArray("groupDetails"))
				details.add(map("id", d.getAsJsonObject().get("id").getAsString(), "absName",
						d.getAsJsonObject().get("absName").getAsString()));
			data.add(map("id", gr.get("id").getAsString(), "groupName", gr.get("groupName").getAsString(), "imageUrl",
					gr.get("imageUrl").getAsString(), "groupDetails", details));
		}
		return ok("获取成功", data);
	}

	private static String abstracts(ServerState s, String absId, String text) {
		List<Object> data = new ArrayList<>();
		for (JsonElement e : s.catalog.getAsJsonArray("concern"))
			for (JsonElement d : e.getAsJsonObject().getAsJsonArray("groupDetails")) {
				JsonObject det = d.getAsJsonObject();
				for (JsonElement x : det.getAsJsonArray("details")) {
					JsonObject a = x.getAsJsonObject();
					String t = a.get("abstitle").getAsString(), c = a.get("abscontent").getAsString();
					if (absId != null ? absId.equals(det.get("id").getAsString())
							: t.contains(text) || c.contains(text) || det.get("absName").getAsString().contains(text))
						data.add(map("abstitle", t, "abscontent", c, "ability", a.get("ability").getAsString()));
				}
			}
		return ok(data.isEmpty() ? "没有找到相关问题" : "获取成功", data);
	}
}
