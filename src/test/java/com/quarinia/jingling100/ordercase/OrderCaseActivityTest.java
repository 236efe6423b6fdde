/*
 * Robolectric tests for the plan screen, the purchase history and paying the difference when a
 * paid plan is changed, all run against the stub server. Every test starts from setUp's state: a
 * fresh account with one child whose plan-1 order was paid from the balance and whose course was
 * already generated. Server calls go through course, which adds the session fields. UI tests start
 * each next screen by hand from the intent the previous one fired, and wait with idleUntil for the
 * screen's asynchronous loads.
 */
package com.quarinia.jingling100.ordercase;

import static com.quarinia.jingling100.AppDriver.courseGenerated;
import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.next;
import static com.quarinia.jingling100.AppDriver.start;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.familyeducation.CheckCourseActivity;
import com.quarinia.jingling100.familyeducation.CourseBuyDetailActivity;
import com.quarinia.jingling100.familyeducation.CreateCourseActivity;
import com.quarinia.jingling100.familyeducation.FamilyEducationOrderActivity;
import com.quarinia.jingling100.familyeducation.FamilyEducationProgramActivity;
import com.quarinia.jingling100.server.StubServer;
import com.quarinia.jingling100.utils.MD5Util;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My plan and balance, purchase history, paying the difference. */
@RunWith(RobolectricTestRunner.class)
public class OrderCaseActivityTest {
	/**
	 * Fresh account from setUp; tests credit its balance through StubServer.
	 */
	private String account;
	/**
	 * Order code of the plan-1 order paid in setUp; the plan screen, the change flow and the
	 * server checks all compare against it.
	 */
	private String orderNo;

	/** A child studying plan 1 (99 yuan), paid in full from a credited balance. */
	@Before
	public void setUp() throws Exception {
		// The steps below depend on their order: sign-in gives the GUID and UID that course sends,
		// addChild gives the baby id, and the 99 credited just before SetOrder is what yuemoney 99
		// with paytype 1 draws on, leaving a balance of 0.
		AppDriver.server();
		account = AppDriver.newAccount();
		AppDriver.signIn(account, MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("豆豆", "2022-03-01", "1");
		StubServer.creditBalance(account, 99);
		orderNo = course("SetOrder", "ccid", "1", "status", "2", "scount", "0", "price", "99", "yuemoney", "99",
				"paytype", "1", "babyid", prefs().getBabyId()).getJSONArray("data").getJSONObject(0)
				.getString("OrderCode");
		// Generates the course for the paid order, so the plan screen has a course in use;
		// aPaidOrderPaysForOneChangeAndOneCourse shows a second SetUserTask on this order is
		// refused.
		course("SetUserTask", "orderno", orderNo, "scount", "0", "istry", "0");
	}

	/**
	 * Puts action, GUID and UID in front of the caller's pairs, so course("X", "a", "1") posts the
	 * eight strings action, X, GUID, g, UID, u, a, 1; keyValues is read as key/value pairs, so it
	 * needs an even length.
	 */
	private static JSONObject course(String action, String... keyValues) {
		String[] all = new String[keyValues.length + 6];
		System.arraycopy(new String[] {"action", action, "GUID", prefs().getGUID(), "UID", prefs().getUID()}, 0, all, 0, 6);
		System.arraycopy(keyValues, 0, all, 6, keyValues.length);
		return AppDriver.post("CourseAbout.aspx", all);
	}

	/**
	 * Casts whatever view the id finds, so the id must name a TextView on that screen.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The plan screen, once its delayed requests have answered. */
	private static OrderCaseActivity myPlan() {
		OrderCaseActivity plan = start(OrderCaseActivity.class, new Intent());
		ListView others = plan.findViewById(R.id.lv_other);
		// The plans are asked for at 200 ms and the course in use at 500 ms, which the app removes
		// from the plans that have come by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Waiting for five rows before the course in use arrives proves the plans came first, so
		// the later drop to four shows the app removed that course from the list.
		idleUntil(() -> others.getAdapter().getCount() == 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Name and balance come from separate answers, so the wait also covers them; the 元 suffix
		// marks the balance as filled in.
		idleUntil(() -> text(plan, R.id.fangan).length() > 0 && text(plan, R.id.money).endsWith("元")
				&& others.getAdapter().getCount() == 4);
		return plan;
	}

	@Test
	public void myPlanShowsTheCourseInUseAndTheBalance() {
		// The setUp order used up the first 99, so this 12.5 is the whole balance shown.
		StubServer.creditBalance(account, 12.5);
		OrderCaseActivity plan = myPlan();
		assertEquals("感统平衡成长方案", text(plan, R.id.fangan));
		assertEquals("99.00元", text(plan, R.id.price));
		assertEquals("3个月", text(plan, R.id.shichang));
		assertEquals("0天", text(plan, R.id.jinxin));
		assertEquals("余额：12.5元", text(plan, R.id.money));
		// Opening the plan screen records the order in use in prefs.
		assertEquals(orderNo, prefs().getOrderNo());
		plan.findViewById(R.id.title_right_text).performClick();
		assertEquals(BuyRecoderActivity.class.getName(), next(plan).getComponent().getClassName());
	}

	@Test
	public void changeTappedBeforeThePlanHasLoadedDoesNothing() {
		// No idling, so no request has answered when change is tapped and the change flags stay
		// unset.
		OrderCaseActivity plan = start(OrderCaseActivity.class, new Intent());
		plan.findViewById(R.id.chang).performClick();
		assertFalse(prefs().getIsChange(prefs().getBabyId()));
	}

	@Test
	public void aPlanStudiedForMoreThanAWeekCannotBeChanged() {
		// Moves the plan's start 8 days back, past the week after which change is disabled.
		StubServer.movePlanStart(prefs().getBabyId(), 8);
		OrderCaseActivity plan = myPlan();
		assertEquals("8天", text(plan, R.id.jinxin));
		assertFalse(plan.findViewById(R.id.chang).isEnabled());
	}

	@Test
	public void purchaseHistoryListsThePaidOrders() {
		// Credits 79 so the ccid 2 order can be paid from the balance; the ccid 3 order is left
		// unpaid with yuemoney 0.
		StubServer.creditBalance(account, 79);
		course("SetOrder", "ccid", "2", "status", "2", "scount", "0", "price", "79", "yuemoney", "79", "paytype", "1",
				"babyid", prefs().getBabyId());
		course("SetOrder", "ccid", "3", "status", "1", "scount", "0", "price", "149", "yuemoney", "0", "paytype", "2",
				"babyid", prefs().getBabyId()); // unpaid
		BuyRecoderActivity history = start(BuyRecoderActivity.class, new Intent());
		ListView list = history.findViewById(R.id.lv_recoder);
		idleUntil(() -> list.getAdapter().getCount() == 3);
		// A null convertView makes the adapter build a fresh row, so its data can be read without
		// laying out the list; row 1 is the 79 order and row 2 the setUp order.
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("亲子关系提升方案", ((TextView) newest.findViewById(R.id.buy_fangan)).getText().toString());
		assertEquals("79.00元", ((TextView) newest.findViewById(R.id.buy_price)).getText().toString());
		View first = list.getAdapter().getView(2, null, list);
		assertEquals("感统平衡成长方案", ((TextView) first.findViewById(R.id.buy_fangan)).getText().toString());
	}

	@Test
	public void aPaidOrderPaysForOneChangeAndOneCourse() throws Exception {
		// Changes the paid 99 order to the 79 plan, paying nothing new; the same request is sent
		// twice.
		String[] change = {"ccid", "2", "status", "2", "scount", "0", "price", "79", "yuemoney", "0", "paytype", "1",
				"babyid", prefs().getBabyId(), "orderno", orderNo};
		String first = course("ChangeOrder", change).getJSONArray("data").getJSONObject(0).getString("OrderCode");
		String again = course("ChangeOrder", change).getJSONArray("data").getJSONObject(0).getString("OrderCode");
		// Only the first change counts as paid from the old order; the second comes back unpaid,
		// and the balance shows the 20 difference, 99 − 79.
		assertEquals("1", course("GetStatusByOrderNo", "orderno", first).getJSONArray("data").getJSONObject(0)
				.getString("payStatus"));
		assertEquals("0", course("GetStatusByOrderNo", "orderno", again).getJSONArray("data").getJSONObject(0)
				.getString("payStatus"));
		assertEquals("20.00", AppDriver.post("UserAbout.aspx", "action", "UserMoneyInfo", "GUID", prefs().getGUID(), "UID",
				prefs().getUID()).getJSONArray("data").getJSONObject(0).getString("balance"));
		// Each order generates a course only once, and ChangeUserTask must name the plan the order
		// bought (ccid 2, not 3).
		assertEquals("该订单的课程已经生成过了", course("SetUserTask", "orderno", orderNo, "scount", "0", "istry", "0")
				.getString("mes"));
		assertEquals("该订单购买的不是这个方案", course("ChangeUserTask", "orderno", first, "scount", "0", "ccid", "3")
				.getString("mes"));
	}

	@Test
	public void changingToACheaperPlanRefundsTheDifferenceAndRegeneratesTheCourse() throws Exception {
		OrderCaseActivity plan = myPlan();
		// Tapping change on the loaded screen stores the change flag, the old order and its 99
		// price for the baby, which the buy screen later reads.
		plan.findViewById(R.id.chang).performClick();
		String babyId = prefs().getBabyId();
		assertTrue(prefs().getIsChange(babyId));
		assertEquals(orderNo, prefs().getPreOrder(babyId));
		assertEquals(99f, prefs().getPreCourserPrice(babyId), 0.001);

		FamilyEducationOrderActivity order = start(FamilyEducationOrderActivity.class, next(plan));
		ListView plans = order.findViewById(R.id.lv_educations);
		idleUntil(() -> plans.getAdapter().getCount() == 3);
		// Row 0 of the three plans is the 79 plan, as the cname and price checked at the end show.
		plans.performItemClick(null, 0, 0);
		FamilyEducationProgramActivity program = start(FamilyEducationProgramActivity.class, next(order));
		program.findViewById(R.id.buy).performClick();
		CourseBuyDetailActivity buy = start(CourseBuyDetailActivity.class, next(program));
		assertEquals("变更之前已付费用：99.00元", text(buy, R.id.course_buy_detail_bottom_shangcide_money));
		// The balance arrives asynchronously; only then is the amount due, 79 against 99 already
		// paid, shown as 0.00元.
		idleUntil(() -> text(buy, R.id.course_buy_detail_dangqianzhanghuyue).equals("0.00元"));
		assertEquals("0.00元", text(buy, R.id.course_buy_detail_xufukuanmoney));
		buy.findViewById(R.id.course_buy_detail_button).performClick();
		assertEquals("多余的金额将会退到您的账户中", ShadowToast.getTextOfLatestToast());

		CheckCourseActivity status = start(CheckCourseActivity.class, next(buy));
		// The OK button shows once the order status check has answered.
		idleUntil(() -> status.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
		status.findViewById(R.id.btn_ok).performClick();
		Intent create = next(status);
		assertEquals(CreateCourseActivity.class.getName(), create.getComponent().getClassName());
		courseGenerated(start(CreateCourseActivity.class, create));
		// Once the course is created the change flags for the baby are cleared and the old order
		// is reset to an empty string.
		assertFalse(prefs().getIsChange(babyId));
		assertEquals("", prefs().getPreOrder(babyId));
		JSONObject now = AppDriver.post("UserAbout.aspx", "action", "getuserstudycoursegrouplist", "GUID",
				prefs().getGUID(), "UID", prefs().getUID(), "babyid", babyId).getJSONArray("data").getJSONObject(0);
		assertEquals("亲子关系提升方案", now.getString("cname"));
		// The study list reports the new plan at 79 and the 20.00 difference back in the balance.
		assertEquals("20.00", now.getString("balance"));
		assertEquals("79.00元", now.getString("price"));
	}

	@Test
	public void theTrialEntryDuringAChangeDoesNotTurnThePaidOrderIntoADearerPlan() throws Exception {
		OrderCaseActivity plan = myPlan();
		plan.findViewById(R.id.chang).performClick();
		FamilyEducationOrderActivity order = start(FamilyEducationOrderActivity.class, next(plan));
		ListView plans = order.findViewById(R.id.lv_educations);
		idleUntil(() -> plans.getAdapter().getCount() == 3);
		// Row 1 is the dearer 学习能力启蒙方案, and the trial entry is used instead of buying it.
		plans.performItemClick(null, 1, 1);
		FamilyEducationProgramActivity program = start(FamilyEducationProgramActivity.class, next(order));
		assertTrue(text(program, R.id.title).startsWith("学习能力启蒙方案"));
		program.findViewById(R.id.trial).performClick();
		CheckCourseActivity status = start(CheckCourseActivity.class, next(program));
		idleUntil(() -> status.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
		// The status screen refuses to build a course from the order of the plan being studied and
		// OK leads back to the plan list; the server also refuses ccid 3 for the old order, which
		// keeps the old plan.
		assertEquals("正在学习的方案的订单不能再生成课程，请订购所选方案", text(status, R.id.tv_status));
		status.findViewById(R.id.btn_ok).performClick();
		assertEquals(FamilyEducationOrderActivity.class.getName(), next(status).getComponent().getClassName());
		assertEquals("该订单的课程已经生成过了", course("ChangeUserTask", "orderno", orderNo, "scount", "0", "ccid", "3")
				.getString("mes"));
		assertEquals("感统平衡成长方案", AppDriver.post("UserAbout.aspx", "action", "getuserstudycoursegrouplist", "GUID",
				prefs().getGUID(), "UID", prefs().getUID(), "babyid", prefs().getBabyId()).getJSONArray("data")
				.getJSONObject(0).getString("cname"));
	}
}
