/*
 * Drives the course purchase screens under Robolectric for a freshly registered account with one
 * child: the plan list, the plan detail, the order confirmation with its balance, the payment-type
 * screen, the order-status check and course creation. Each screen is started from the Intent the
 * previous one fired, taken with AppDriver.next, so a test follows the same hand-offs a user would
 * and can assert the extras passed along. Server-side results are then read back through direct
 * AppDriver.post calls, so a test checks both what the screens showed and what the stub server
 * recorded. Trials are limited per child, which is why one test adds a second child.
 */
package com.quarinia.jingling100.familyeducation;

import static com.quarinia.jingling100.AppDriver.courseGenerated;
import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.next;
import static com.quarinia.jingling100.AppDriver.start;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.CourseGroupDAO;
import com.quarinia.jingling100.ordercase.OrderCaseActivity;
import com.quarinia.jingling100.server.StubServer;
import com.quarinia.jingling100.utils.MD5Util;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browse the plans, try one for free, buy one and have the course generated. */
@RunWith(RobolectricTestRunner.class)
public class CourseOrderTest {
	/**
	 * The account created in setUp. Tests that need money credit it through StubServer before
	 * opening the order confirmation, which is where the balance is shown.
	 */
	private String account;

	/**
	 * Every test starts from a running stub server, a new signed-in account and one child, so
	 * order numbers and trial use never carry over between tests. studying() and the order-number
	 * checks read the current baby id from prefs, so the child must exist before they run.
	 */
	@Before
	public void setUp() {
		AppDriver.server();
		account = AppDriver.newAccount();
		AppDriver.signIn(account, MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("豆豆", "2022-03-01", "1");
	}

	/**
	 * The casts are unchecked, so a wrong id fails with a ClassCastException or
	 * NullPointerException rather than with an assertion message.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The order screen's plan list, waited for, and the detail screen the given row opens. */
	private static Intent planFromList(Class<? extends Activity> screen, Intent intent, int rows, int row) {
		// rows is the exact count the adapter must reach before the click, so it also asserts how
		// many plans that screen offers: 4 on the order list and 3 on the trial list. row is
		// passed as both position and id to performItemClick. The click must start
		// FamilyEducationProgramActivity, and its Intent is returned unstarted for the caller to
		// launch.
		Activity list = start(screen, intent);
		ListView plans = list.findViewById(R.id.lv_educations);
		// Waiting on the count keeps the click from landing on an adapter that the plan response
		// has not yet filled.
		idleUntil(() -> plans.getAdapter().getCount() == rows);
		plans.performItemClick(null, row, row);
		Intent detail = next(list);
		assertEquals(FamilyEducationProgramActivity.class.getName(), detail.getComponent().getClassName());
		return detail;
	}

	/** From the plan detail, the buy button opens the order confirmation, which loads the balance. */
	private static CourseBuyDetailActivity confirmOrder(Intent detail, String balance) {
		FamilyEducationProgramActivity program = start(FamilyEducationProgramActivity.class, detail);
		program.findViewById(R.id.buy).performClick();
		CourseBuyDetailActivity buy = start(CourseBuyDetailActivity.class, next(program));
		// The expected balance keeps its 元 suffix and two decimals, for example "120.00元" after a
		// credit of 120. The callers read the derived totals only after this text matches.
		idleUntil(() -> text(buy, R.id.course_buy_detail_dangqianzhanghuyue).equals(balance));
		return buy;
	}

	/**
	 * Queries the server directly for the current child's studying course groups, and an empty
	 * data array means no course was generated. GUID, UID and baby id are read from prefs at call
	 * time, so the result follows whichever account and child are current.
	 */
	private static JSONObject studying() {
		return AppDriver.post("UserAbout.aspx", "action", "getuserstudycoursegrouplist", "GUID", prefs().getGUID(),
				"UID", prefs().getUID(), "babyid", prefs().getBabyId());
	}

	/**
	 * Once loaded, the order screen lists 4 plans and shows the trial entry. Row 1 opens its
	 * detail, and the trial entry opens FamilyTRYActivity.
	 */
	@Test
	public void plansForTheChildAreListedWithATrialEntry() {
		FamilyEducationOrderActivity order = start(FamilyEducationOrderActivity.class, new Intent());
		ListView plans = order.findViewById(R.id.lv_educations);
		idleUntil(() -> plans.getAdapter().getCount() == 4
				&& order.findViewById(R.id.family_linear_try).getVisibility() == View.VISIBLE);
		plans.performItemClick(null, 1, 1);
		Intent detail = next(order);
		assertEquals("亲子关系提升方案", ((CourseGroupDAO) detail.getSerializableExtra("courseMessage")).getCname());
		// The default is true, so this passes only if the extra is present and false.
		assertFalse(detail.getBooleanExtra("education_try", true));
		order.findViewById(R.id.family_try_course).performClick();
		assertEquals(FamilyTRYActivity.class.getName(), next(order).getComponent().getClassName());
	}

	/**
	 * The trial list shows 3 of the 4 plans. Its rows open the same detail screen with
	 * education_try set, and the false default makes a missing extra fail the check.
	 */
	@Test
	public void trialListOffersOnlyPlansWithTrialDays() {
		Intent detail = planFromList(FamilyTRYActivity.class, new Intent(), 3, 2);
		assertTrue(detail.getBooleanExtra("education_try", false));
		assertEquals("学习能力启蒙方案", ((CourseGroupDAO) detail.getSerializableExtra("courseMessage")).getCname());
	}

	@Test
	public void trialOrderIsConfirmedFree() {
		FamilyEducationProgramActivity program = start(FamilyEducationProgramActivity.class,
				planFromList(FamilyTRYActivity.class, new Intent(), 3, 0));
		// Trial row 0 carries a 7-day trial. The detail button opens a dialog whose tips view
		// fills in later, which is why the test waits for it before reading the text.
		assertEquals("试用时长：7天", text(program, R.id.time));
		program.findViewById(R.id.detail).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips) != null);
		TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips);
		assertTrue(tips.getText().toString().startsWith("本方案由感统训练师设计"));
		program.findViewById(R.id.trial).performClick();
		// Pressing trial hands istry "1" to the status check, which confirms the free order.
		Intent check = next(program);
		assertEquals("1", check.getStringExtra("istry"));
		CheckCourseActivity status = start(CheckCourseActivity.class, check);
		idleUntil(() -> status.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
		assertEquals("试用订单已确认，可以生成课程了", text(status, R.id.tv_status));
		// The order number in the check Intent must equal the one saved in prefs for the child.
		// The paid flow later shows it cleared to an empty string once the course is generated.
		assertEquals(check.getStringExtra("orderno"), prefs().getBabyOrderNo(prefs().getBabyId()));
	}

	/**
	 * Taking a trial starts the status check. The trial is recorded by that click, so the same
	 * Intent reused below is refused.
	 */
	@Test
	public void freeTrialOnlyOncePerChild() {
		Intent trial = planFromList(FamilyTRYActivity.class, new Intent(), 3, 0);
		FamilyEducationProgramActivity first = start(FamilyEducationProgramActivity.class, trial);
		first.findViewById(R.id.trial).performClick();
		next(first);
		FamilyEducationProgramActivity again = start(FamilyEducationProgramActivity.class, trial);
		again.findViewById(R.id.trial).performClick();
		// The refusal arrives as a toast after the server answers, so the test waits for it, then
		// checks that no screen was started.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该宝宝已经试用过了", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
		FamilyEducationOrderActivity order = start(FamilyEducationOrderActivity.class, new Intent());
		idleUntil(() -> ((ListView) order.findViewById(R.id.lv_educations)).getAdapter().getCount() == 4);
		// Settling after the list loads lets the remaining responses finish, so the GONE check
		// sees the trial entry's final state.
		AppDriver.settle();
		assertEquals(View.GONE, order.findViewById(R.id.family_linear_try).getVisibility());

		// After a second child is added, the same trial Intent goes through to
		// CheckCourseActivity. This shows the limit counts per child, not per account.
		AppDriver.addChild("果果", "2021-05-01", "0");
		FamilyEducationProgramActivity sister = start(FamilyEducationProgramActivity.class, trial);
		sister.findViewById(R.id.trial).performClick();
		assertEquals(CheckCourseActivity.class.getName(), next(sister).getComponent().getClassName());
	}

	@Test
	public void unpaidOrderDoesNotGenerateTheCourse() {
		CourseBuyDetailActivity buy = confirmOrder(planFromList(FamilyEducationOrderActivity.class, new Intent(), 4, 0),
				"0.00元");
		// With no credit the balance is 0.00 and the full 99.00 price is due.
		assertEquals("99.00元", text(buy, R.id.course_buy_detail_xufukuanmoney));
		buy.findViewById(R.id.course_buy_detail_button).performClick();
		FamilyEducationPayyofTypeActivity pay = start(FamilyEducationPayyofTypeActivity.class, next(buy));
		assertEquals("需支付：99.00元", text(pay, R.id.pay_money));
		((RadioButton) pay.findViewById(R.id.zhifubao)).setChecked(true);
		// Confirming with that option still starts the status check, with a toast that payment was
		// not completed. The status screen then reports the order unpaid.
		pay.findViewById(R.id.queding).performClick();
		Intent check = next(pay);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		CheckCourseActivity status = start(CheckCourseActivity.class, check);
		idleUntil(() -> status.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
		assertEquals("订单尚未付款，请完成支付后再生成课程", text(status, R.id.tv_status));
		status.findViewById(R.id.btn_ok).performClick();
		// OK on an unpaid order leads back to the order list, not to course creation.
		assertEquals(FamilyEducationOrderActivity.class.getName(), next(status).getComponent().getClassName());
		// Neither the studying list nor a direct SetUserTask call with that order number produces
		// a course. The server itself answers with the unpaid message, so the rule holds beyond
		// the screens.
		assertEquals(0, studying().optJSONArray("data").length());
		assertEquals("订单尚未支付", AppDriver.post("CourseAbout.aspx", "action", "SetUserTask", "GUID", prefs().getGUID(),
				"UID", prefs().getUID(), "scount", "0", "orderno", check.getStringExtra("orderno"), "istry", "0")
				.optString("mes"));
	}

	@Test
	public void payingFromTheBalanceGeneratesTheCourse() throws Exception {
		// Crediting 120 against the 99.00 plan with the balance box ticked leaves 120 − 99 =
		// 21.00, with 0.00 due. The confirm button therefore skips the payment-type screen and
		// goes straight to the check with istry "0".
		StubServer.creditBalance(account, 120);
		CourseBuyDetailActivity buy = confirmOrder(planFromList(FamilyEducationOrderActivity.class, new Intent(), 4, 0),
				"120.00元");
		((CheckBox) buy.findViewById(R.id.course_buy_detail_checkbox)).setChecked(true);
		assertEquals("21.00元", text(buy, R.id.course_buy_detail_zhanghushengyu));
		assertEquals("0.00元", text(buy, R.id.course_buy_detail_xufukuanmoney));
		buy.findViewById(R.id.course_buy_detail_button).performClick();
		Intent check = next(buy);
		assertEquals("0", check.getStringExtra("istry"));
		CheckCourseActivity status = start(CheckCourseActivity.class, check);
		idleUntil(() -> status.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
		assertEquals("订单已付款，可以生成课程了", text(status, R.id.tv_status));
		status.findViewById(R.id.btn_ok).performClick();
		Intent create = next(status);
		assertEquals(CreateCourseActivity.class.getName(), create.getComponent().getClassName());
		// courseGenerated drives CreateCourseActivity to completion. The child's stored order
		// number is then empty, and the server lists the plan with the remaining 21.00 as its
		// balance.
		courseGenerated(start(CreateCourseActivity.class, create));
		assertEquals("", prefs().getBabyOrderNo(prefs().getBabyId()));
		JSONObject plan = studying().getJSONArray("data").getJSONObject(0);
		assertEquals("感统平衡成长方案", plan.getString("cname"));
		assertEquals("21.00", plan.getString("balance"));
	}

	@Test
	public void partOfThePriceFromTheBalanceLeavesTheRestToPay() {
		// Crediting 50 against 99.00: ticking the box uses all of it, leaving 0.00 and 49.00 due,
		// and the payment screen repeats the 49.00.
		StubServer.creditBalance(account, 50);
		CourseBuyDetailActivity buy = confirmOrder(planFromList(FamilyEducationOrderActivity.class, new Intent(), 4, 0),
				"50.00元");
		CheckBox useBalance = buy.findViewById(R.id.course_buy_detail_checkbox);
		useBalance.setChecked(true);
		assertEquals("0.00元", text(buy, R.id.course_buy_detail_zhanghushengyu));
		assertEquals("49.00元", text(buy, R.id.course_buy_detail_xufukuanmoney));
		buy.findViewById(R.id.course_buy_detail_button).performClick();
		FamilyEducationPayyofTypeActivity pay = start(FamilyEducationPayyofTypeActivity.class, next(buy));
		assertEquals("需支付：49.00元", text(pay, R.id.pay_money));
		pay.findViewById(R.id.queding).performClick();
		// Confirming with no option checked only prompts for a payment method. Resetting the toast
		// afterwards makes the next wait end only on the server's answer.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// the whole price from a balance that is too small is refused by the server
		((RadioButton) pay.findViewById(R.id.pay_balance)).setChecked(true);
		pay.findViewById(R.id.queding).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
		// A refused balance payment starts no screen.
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void changingAwayFromATrialTakesTheBalanceOffWhatIsLeftToPay() throws Exception {
		// A trial on plan 1 is already in place, so the case screen shows the plan as free. Its
		// change button's Intent opens an order list that offers 3 plans.
		AppDriver.trialCourse("1");
		StubServer.creditBalance(account, 50);
		OrderCaseActivity plan = start(OrderCaseActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // its requests start delayed
		idleUntil(() -> "免费".equals(text(plan, R.id.price)));
		plan.findViewById(R.id.chang).performClick();
		CourseBuyDetailActivity buy = confirmOrder(planFromList(FamilyEducationOrderActivity.class, next(plan), 3, 0),
				"50.00元");
		((CheckBox) buy.findViewById(R.id.course_buy_detail_checkbox)).setChecked(true);
		buy.findViewById(R.id.course_buy_detail_button).performClick();
		FamilyEducationPayyofTypeActivity pay = start(FamilyEducationPayyofTypeActivity.class, next(buy));
		// The 29.00 due is what remains of the chosen plan's price once the 50 balance is applied.
		assertEquals("需支付：29.00元", text(pay, R.id.pay_money));
	}
}
