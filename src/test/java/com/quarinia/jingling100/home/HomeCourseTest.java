/*
 * Robolectric tests of how Home reflects a child's course. setUp signs in, adds one child, submits
 * a set of answers through CommitAllQue and starts a trial of plan 1, so every test opens Home on
 * a child with a course. course() prefixes any CourseAbout.aspx action with the signed-in GUID and
 * UID. home() builds Home and waits until the task label and count area are ready. The tests check
 * the purchase flag, the task badges, the tip shown after payment, and the order screen once the
 * trial has ended.
 */
package com.quarinia.jingling100.home;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.familyeducation.FamilyEducationOrderActivity;
import com.quarinia.jingling100.ordercase.OrderCaseActivity;
import com.quarinia.jingling100.server.StubServer;
import com.quarinia.jingling100.todaytask.TodayTaskActivity;
import com.quarinia.jingling100.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home notices the course being studied, counts today's unseen tasks, shows the tip. */
@RunWith(RobolectricTestRunner.class)
public class HomeCourseTest {
	/**
	 * Server id of the only child, passed to every course call that needs babyid.
	 */
	private String babyId;

	/** A tested child on the trial of plan 1, starting today. */
	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		babyId = AppDriver.addChild("豆豆", "2022-03-01", "1");
		// The answers go as one JSON string in jsondata; the trial is started only after they are
		// submitted.
		course("CommitAllQue", "babyid", babyId, "jsondata", "{\"data\":[{\"sortno\":\"11\",\"point\":\"0\",\"type\":\"晴天\"},"
				+ "{\"sortno\":\"2\",\"point\":\"2\",\"gxmaillevel\":\"0,0,0,0,0\"},{\"sortno\":\"4\",\"point\":\"0\","
				+ "\"type\":\"权威型\"},{\"sortno\":\"3\",\"point\":\"0\",\"type\":\"融洽型\"},"
				+ "{\"sortno\":\"10\",\"point\":\"3\"}]}");
		AppDriver.trialCourse("1");
	}

	private static JSONObject course(String action, String... keyValues) {
		// Six fixed strings (action, GUID and UID with their values) come first, then the caller's
		// pairs; for example, course("X", "babyid", "7") posts eight strings in that order.
		String[] all = new String[keyValues.length + 6];
		System.arraycopy(new String[] {"action", action, "GUID", prefs().getGUID(), "UID", prefs().getUID()}, 0, all, 0, 6);
		System.arraycopy(keyValues, 0, all, 6, keyValues.length);
		return AppDriver.post("CourseAbout.aspx", all);
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static ActivityController<HomeActivity> home() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		// Both the task label and the count area must be ready, so a test that reads the badge
		// never sees Home half-loaded.
		idleUntil(() -> "今日任务".equals(text(home, R.id.today_task))
				&& home.findViewById(R.id.ll_count_home).getVisibility() == View.VISIBLE);
		return controller;
	}

	@Test
	public void homeNoticesTheCourseBeingStudiedAndLeadsToItsTasksAndPlan() {
		assertFalse(prefs().getisPurchase());
		HomeActivity home = home().get();
		// The purchase flag starts false and turns true only after Home has loaded the course; the
		// static HomeActivity.isPurchase must agree with it.
		idleUntil(() -> prefs().getisPurchase());
		assertTrue(HomeActivity.isPurchase);
		// Drops intents started while Home loaded, so the next check reads only the activity the
		// click opens.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.ll_today_task).performClick();
		assertEquals(TodayTaskActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent()
				.getClassName());
		home.findViewById(R.id.buy).performClick();
		assertEquals(OrderCaseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void badgeCountsTodaysUnseenTasks() {
		// Records a task for today before Home opens. Home must then show 2 on the badge and "+2"
		// on the course task count, with the other bottom counter invisible.
		course("UserTaskIsViewAndStatus", "babyid", babyId, "courseid", "-3", "currentdate",
				java.time.LocalDate.now().toString(), "status", "2", "moodresult", "1");
		HomeActivity home = home().get();
		assertEquals("2", text(home, R.id.tv_count_home));
		assertEquals("+2", text(home, R.id.home_bottom_task_course_num));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.home_bottom_task_num).getVisibility());
	}

	@Test
	public void afterPayingHomeShowsTheCourseGeneratedTip() {
		ActivityController<HomeActivity> controller = home();
		HomeActivity home = controller.get();
		// Delivers a new intent with pay=true to the running Home and waits until it starts
		// CourseCreatTipActivity.
		controller.newIntent(new Intent(home, HomeActivity.class).putExtra("pay", true));
		idleUntil(() -> {
			Intent next = shadowOf(home).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(CourseCreatTipActivity.class.getName());
		});
		// The tree pictures are read from the application's shared tree result once Home has
		// handled the payment intent.
		assertEquals(R.drawable.n1_n, BaseApplication.getInstance().getTreeResult().get(0));
		assertEquals(R.drawable.sh_1_n, BaseApplication.getInstance().getTreeResult().get(5)); // 社交 3

		ActivityController<CourseCreatTipActivity> tip = Robolectric.buildActivity(CourseCreatTipActivity.class).setup();
		assertEquals("本周课程已生成，请坚持学习，\"豆豆\"的精灵树就会成长为最好状态！",
				((TextView) tip.get().findViewById(R.id.tv_tree)).getText().toString());
		// The tip must stay open until the test ends it. After pause, stop and destroy, the
		// first-course-generated flag is true and the picture at index 0 has changed.
		assertFalse(tip.get().isFinishing());
		tip.pause().stop().destroy();
		assertTrue(prefs().getIsFirstCourseGenerate());
		assertEquals(R.drawable.n5_n, BaseApplication.getInstance().getTreeResult().get(0));
	}

	@Test
	public void anEndedTrialLeadsToThePlansToOrder() {
		// Moves the child's plan start seven days back. Home must then say the plan is not
		// ordered, and buy must open the plan order screen instead of OrderCaseActivity.
		StubServer.movePlanStart(babyId, 7);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil(() -> "教育方案未订购".equals(text(home, R.id.today_task)));
		home.findViewById(R.id.buy).performClick();
		assertEquals(FamilyEducationOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent()
				.getClassName());
	}
}
