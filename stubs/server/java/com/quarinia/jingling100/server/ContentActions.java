// Replacement for the app's server, for local runs and tests: the actions of CaseAbout.aspx, BBSAbout.aspx,
// FindAbout.aspx and OtherAbout.aspx.
package com.quarinia.jingling100.server;

import static com.quarinia.jingling100.server.ServerState.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Answers content requests from the shared ServerState. It dispatches on endpoint/action and
 * returns null for a pair it does not know. Stored lists are copied before sorting or reversing,
 * so their oldest-first order is kept.
 */
class ContentActions {

	static String call(ServerState s, String endpoint, String action, Map<String, String> p) {
		switch (endpoint + "/" + action) {
		// ---- cases ----
		case "CaseAbout/GetCaseByIndex": {
			List<Map<String, Object>> all = new ArrayList<>(s.cases);
			// List.sort is stable, so cases with equal goodsCount keep their stored order; an
			// unreadable count counts as 0.
			all.sort((a, b) -> toInt(b.get("goodsCount"), 0) - toInt(a.get("goodsCount"), 0));
			return page("获取成功", all, param(p, "page"));
		}
		case "CaseAbout/CaseList": {
			List<Map<String, Object>> all = new ArrayList<>(s.cases);
			Collections.reverse(all);
			return page("获取成功", all, param(p, "page"));
		}
		case "CaseAbout/GetCaseListByOneModel": {
			List<Map<String, Object>> all = new ArrayList<>();
			for (Map<String, Object> c : s.cases)
				if (c.get("oneModel").equals(param(p, "onemodel")))
					all.add(0, c);
			return page("获取成功", all, param(p, "page"));
		}
		case "CaseAbout/GetCaseByCaseId": {
			Map<String, Object> c = find(s.cases, param(p, "caseid"));
			return c == null ? fail("1", "案例不存在") : ok("获取成功", caseDetail(c));
		}
		case "CaseAbout/AddLookCountByCase": {
			Map<String, Object> c = find(s.cases, param(p, "caseid"));
			if (c == null)
				return fail("1", "案例不存在");
			add(c, "lookCount", 1);
			return ok("操作成功", (List<?>) null);
		}
		case "CaseAbout/AddGoodsCountByCase": return like(s, p, s.cases, "case", param(p, "caseid"), "已赞");
		case "CaseAbout/GetCaseAppraise": return comments(s, s.caseComments, param(p, "caseid"), param(p, "page"));
		case "CaseAbout/AddCaseAppraise":
			return addComment(s, p, s.cases, s.caseComments, param(p, "caseid"), "2", "案例回复");
		// ---- community ----
		case "BBSAbout/BBSModelList": {
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> b : s.list("bbsModels")) {
				int n = 0;
				for (Map<String, Object> post : s.posts)
					if (post.get("modelid").equals(b.get("id")))
						n++;
				// bbscount goes into the fresh copy from list(), so it is recounted on every call.
				b.put("bbscount", String.valueOf(n));
				data.add(b);
			}
			return ok("获取成功", data);
		}
		case "BBSAbout/BBSShuffling": return ok("获取成功", s.list("bbsShuffling"));
		case "BBSAbout/GetBBSListByModel": {
			List<Map<String, Object>> all = new ArrayList<>();
			for (Map<String, Object> b : s.posts)
				if (b.get("modelid").equals(param(p, "modelid")))
					all.add(0, bbsMessage(s, b));
			if ("2".equals(param(p, "type")))
				all.sort((a, b) -> toInt(b.get("goodsCount"), 0) - toInt(a.get("goodsCount"), 0));
			return page("获取成功", all, param(p, "page"));
		}
		case "BBSAbout/AddBBSGoodsCount":
			return like(s, p, s.posts, "bbs", param(p, "bbsid"), "一个用户只能点赞一次！");
		case "BBSAbout/BBSAppList": return comments(s, s.bbsComments, param(p, "bbsid"), param(p, "page"));
		case "BBSAbout/AddBBSApp": return addComment(s, p, s.posts, s.bbsComments, param(p, "bbsid"), "3", "论坛回复");
		// ---- find ----
		case "FindAbout/GetFirModel": return ok("获取成功", s.list("findModules"));
		case "FindAbout/GetSecModelOrTopic": {
			List<Map<String, Object>> all = new ArrayList<>();
			for (Map<String, Object> sec : s.list("findSecModels"))
				if (sec.get("firModel").equals(param(p, "firmodel"))) {
					sec.put("isSecModel", "1");
					all.add(sec);
				}
			// A first module without second modules pages its topics instead.
			if (all.isEmpty())
				all = topicsOf(s, param(p, "firmodel"));
			return page("获取成功", all, param(p, "page"));
		}
		case "FindAbout/GetSecTopic": return page("获取成功", topicsOf(s, param(p, "secmodel")), param(p, "page"));
		case "FindAbout/GetTopicByTopicId": {
			Map<String, Object> t = find(s.topics, param(p, "topicid"));
			return t == null ? fail("1", "专题不存在") : ok("获取成功", t);
		}
		case "FindAbout/AddLookCountByTopic": {
			Map<String, Object> t = find(s.topics, param(p, "topicid"));
			if (t == null)
				return fail("1", "专题不存在");
			add(t, "lookCount", 1);
			return ok("操作成功", (List<?>) null);
		}
		// ---- other ----
		case "OtherAbout/AppUpdate": return ok("获取成功", s.catalog.get("appVersion"));
		case "OtherAbout/SetThirdAccount": return thirdAccount(s, p);
		}
		return null;
	}

	static Map<String, Object> caseDetail(Map<String, Object> c) {
		return map("id", c.get("id"), "resTitle", c.get("resTitle"), "resUrl", c.get("resUrl"), "resContent",
				c.get("resContent"), "oneModel", c.get("oneModel"), "secModel", c.get("secModel"), "appraise",
				c.get("appraiseCount"), "shareContent", c.get("shareContent"), "goodsCount", c.get("goodsCount"),
				"lookCount", c.get("lookCount"), "resSmallUrl", c.get("resSmallUrl"));
	}

	static Map<String, Object> bbsMessage(ServerState s, Map<String, Object> b) {
		Map<String, Object> r = map("id", b.get("id"), "userId", b.get("userId"), "nickName", b.get("nickName"),
				"realName", b.get("realName"), "artitle", b.get("artitle"), "artcontent", b.get("artcontent"),
				"artPath", b.get("artPath"), "lookCount", b.get("lookCount"), "goodsCount", b.get("goodsCount"),
				"appCount", appCount(s, String.valueOf(b.get("id"))), "CTime", b.get("CTime"));
		return r;
	}

	static String appCount(ServerState s, String bbsId) {
		int n = 0;
		for (Map<String, Object> c : s.bbsComments)
			if (c.get("target").equals(bbsId))
				n += 1 + ((List<?>) c.get("secData")).size();
		return String.valueOf(n);
	}

	private static List<Map<String, Object>> topicsOf(ServerState s, String module) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> t : s.topics)
			if (t.get("module").equals(module))
				all.add(t);
		return all;
	}

	private static String like(ServerState s, Map<String, String> p, List<Map<String, Object>> list, String kind,
			String id, String already) {
		User u = s.userOf(p);
		if (u == null)
			return noLogin();
		Map<String, Object> x = find(list, id);
		if (x == null)
			return fail("2", "内容不存在");
		// The set key kind|id|uid makes a second like by the same user fail before goodsCount
		// changes.
		if (!s.likes.add(kind + "|" + id + "|" + u.id))
			return fail("1", already);
		add(x, "goodsCount", 1);
		return ok("点赞成功", (List<?>) null);
	}

	private static String comments(ServerState s, List<Map<String, Object>> all, String target, String page) {
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> c : all)
			if (c.get("target").equals(target))
				mine.add(0, c);
		return page("获取成功", mine, page);
	}

	/** parentId "0" is a comment on the item; otherwise it is the user id of the comment being answered. */
	private static String addComment(ServerState s, Map<String, String> p, List<Map<String, Object>> items,
			List<Map<String, Object>> all, String target, String mesType, String title) {
		User u = s.userOf(p);
		if (u == null)
			return noLogin();
		Map<String, Object> item = find(items, target);
		if (item == null)
			return fail("1", "内容不存在");
		String text = param(p, "appraisecontent"), parent = param(p, "parentId");
		if (text.isEmpty())
			return fail("1", "评论内容不能为空");
		Map<String, Object> c = map("id", s.next(), "userId", u.id, "userName", u.nickName, "nickName", u.nickName,
				"realName", u.realName, "userimg", u.userimg, "CTime", now(), "appContent", text);
		if (parent.isEmpty() || "0".equals(parent)) {
			c.put("target", target);
			c.put("secData", new ArrayList<Object>());
			all.add(c);
			if (item.containsKey("appraiseCount"))
				add(item, "appraiseCount", 1);
			if ("3".equals(mesType) && !u.id.equals(item.get("userId")))
				s.message(String.valueOf(item.get("userId")), mesType, title, text, target, u.nickName);
			return ok("评论成功", (List<?>) null);
		}
		Map<String, Object> first = null;
		// A reply joins the last top-level comment on this item by the user in parentId; secData
		// is not searched, so replies nest one level only.
		for (Map<String, Object> x : all)
			if (x.get("target").equals(target) && x.get("userId").equals(parent))
				first = x;
		if (first == null)
			return fail("1", "被回复的评论不存在");
		@SuppressWarnings("unchecked")
		List<Object> sec = (List<Object>) first.get("secData");
		sec.add(c);
		if (!u.id.equals(parent))
			s.message(parent, mesType, title, text, target, u.nickName);
		return ok("回复成功", (List<?>) null);
	}

	private static String thirdAccount(ServerState s, Map<String, String> p) {
		String openid = param(p, "openid"), platform = param(p, "status");
		if (openid.isEmpty())
			return fail("1", "授权信息不完整");
		User u = null;
		for (User x : s.users.values())
			if (openid.equals(x.openid) && platform.equals(x.platform))
				u = x;
		if (u == null) {
			u = new User();
			u.id = s.next();
			u.username = "third_" + platform + "_" + openid;
			u.openid = openid;
			u.platform = platform;
			u.realName = u.nickName = param(p, "thirdname");
			u.sex = param(p, "sex");
			u.birthday = param(p, "birthday");
			s.users.put(u.id, u);
		}
		return UserActions.session(s, u);
	}
}
