/*
 * Drives the today-task screen against the stub server. setUp gives each test a new child on the
 * trial of plan 1. open() moves the plan start so that the chosen day is today, then waits until
 * the task page and both of today's course rows have loaded. The tests tap through the pager's
 * three pages: tasks at 0, the game page at 1 and the unseen list at 2. Results are checked where
 * the server keeps them, through course() and today(), and not only on screen. Screen state is
 * reached through TodayTaskActivity's static views, and the fragments' static task caches are
 * cleared before each test.
 */
package com.quarinia.jingling100.todaytask;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.server.StubServer;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Today's tasks on three pages, rating and marking them, collecting a course. */
@RunWith(RobolectricTestRunner.class)
public class TodayTaskActivityTest {
	/**
	 * Set in setUp and used by open() and today() to address this test's child.
	 */
	private String babyId;

	/** A child on the trial of plan 1 (a day in: today 1003 and 1004, yesterday 1001 and 1002). */
	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		babyId = AppDriver.addChild("豆豆", "2022-03-01", "1");
		AppDriver.trialCourse("1");
		// Both fragments keep their task in static fields. Clearing them stops a previous test's
		// tasks from being shown.
		TodayTaskFragment.sTask = null;
		ParentChildGameFragment.mTask = null;
	}

	private static JSONObject course(String action, String... keyValues) {
		// The six leading strings are the action and the login pair. Callers add key/value pairs
		// after them, so keyValues must have an even length.
		String[] all = new String[keyValues.length + 6];
		System.arraycopy(new String[] {"action", action, "GUID", prefs().getGUID(), "UID", prefs().getUID()}, 0, all, 0, 6);
		System.arraycopy(keyValues, 0, all, 6, keyValues.length);
		return AppDriver.post("CourseAbout.aspx", all);
	}

	/** Today's slot or course as the server now holds it, by pId. */
	private JSONObject today(String pid) {
		// Every call asks the server afresh, so polling today() inside idleUntil sees updates as
		// they land.
		JSONArray data = course("UserDayTask", "babyid", babyId).optJSONArray("data");
		for (int i = 0; i < data.length(); i++)
			if (pid.equals(data.optJSONObject(i).optString("pId")))
				return data.optJSONObject(i);
		// The first entry with a matching pId is returned, and a missing pId fails the test.
		throw new AssertionError("no task " + pid);
	}

	private TodayTaskActivity open(int daysIntoPlan) {
		// This must happen before the screen is built, because the screen loads today's tasks when
		// it is set up.
		StubServer.movePlanStart(babyId, daysIntoPlan);
		TodayTaskActivity tasks = Robolectric.buildActivity(TodayTaskActivity.class, new Intent()).setup().get();
		// Two rows in task_course1 are today's two courses, 1003 and 1004 on day one.
		idleUntil(() -> tasks.findViewById(R.id.accomplish) != null
				&& ((ViewGroup) tasks.findViewById(R.id.task_course1)).getChildCount() == 2);
		return tasks;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void dailyTasksAreMarkedDoneRatedAndTheMoodRecorded() throws Exception {
		View page = open(1).getWindow().getDecorView();
		// On day one the course count shows "+2", matching today's two courses.
		assertEquals("+2", text(page, R.id.today_task_course_num));
		page.findViewById(R.id.accomplish).performClick();
		// Each tap updates its row only after the server answers, so each one waits for the new
		// label.
		idleUntil(() -> text(page, R.id.state_yesterdaytask).equals("已完成"));
		page.findViewById(R.id.task_nogood).performClick();
		idleUntil(() -> text(page, R.id.state_contition).equals("已踩　"));
		page.findViewById(R.id.yu).performClick();
		idleUntil(() -> page.findViewById(R.id.baby_mood).getVisibility() == View.GONE);

		assertEquals("1", today("-1").getString("moodResult"));
		assertEquals("0", today("-2").getString("moodResult"));
		// Slot -3 holds the mood: yu stores "2" here, while qing stores "0" in the first-day test
		// below.
		assertEquals("2", today("-3").getString("moodResult"));
		assertEquals("1", today("-3").getString("Status"));
	}

	@Test
	public void onTheFirstDayOnlyTheMoodSlotComesBeforeTheCourses() throws Exception {
		View page = open(0).getWindow().getDecorView();
		// On day 0 there is no yesterday, so its row is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.state_yesterdaytask_linear).getVisibility());
		assertEquals("+1", text(page, R.id.today_task_reward_num));
		assertEquals("走独木桥", text(((ViewGroup) page.findViewById(R.id.task_course1)).getChildAt(0),
				R.id.textview_course1));
		page.findViewById(R.id.qing).performClick();
		idleUntil(() -> page.findViewById(R.id.baby_mood).getVisibility() == View.GONE);
		assertEquals("0", today("-3").getString("moodResult"));
	}

	@Test
	public void aChildWithoutACourseGetsTheServersRefusal() {
		// This second child, added after the trial began, has no course. The screen shows the
		// server's refusal as a toast instead of a task page.
		AppDriver.addChild("果果", "2021-05-01", "0");
		Robolectric.buildActivity(TodayTaskActivity.class, new Intent()).setup();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("宝宝还没有生成课程", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCourseOfTodayOpensOnTheGamePageIsMarkedSeenAndCollected() throws Exception {
		TodayTaskActivity tasks = open(1);
		ViewGroup rows = tasks.findViewById(R.id.task_course1);
		// Row 1 is the second of today's courses, 1004.
		assertEquals("小手夹豆豆", text(rows.getChildAt(1), R.id.textview_course1));
		rows.getChildAt(1).performClick();
		idleUntil(() -> TodayTaskActivity.title.getText().toString().equals("小手夹豆豆"));
		assertEquals("已查看", text(rows.getChildAt(1), R.id.todaytask_right_reward));
		idleUntil(() -> "1".equals(today("1004").optString("isview")));
		// Only the opened course is marked viewed on the server; the other course of today stays
		// "0".
		assertEquals("0", today("1003").getString("isview"));

		assertEquals(View.VISIBLE, TodayTaskActivity.course_collect.getVisibility());
		TodayTaskActivity.course_collect.performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The toast is cleared so that the next wait sees the second answer and not the first.
		ShadowToast.reset();
		TodayTaskActivity.course_collect.performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// A second collect of the same course is answered with 已收藏 instead of a repeat success.
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipingToTheGamePageOpensTodaysFirstCourse() throws Exception {
		open(1);
		// Swiping to the game page without tapping a row opens today's first course, 1003.
		TodayTaskActivity.container.setCurrentItem(1);
		idleUntil(() -> TodayTaskActivity.title.getText().toString().equals("摸摸猜猜"));
		idleUntil(() -> "1".equals(today("1003").optString("isview")));
		assertEquals("0", today("1004").getString("isview"));
	}

	@Test
	public void anUnseenCourseOfAnEarlierDayPlaysItsAudio() throws Exception {
		String audio = URLPath.CaseImage + "/audio/course/1002.wav";
		// Robolectric's media player shadow rejects data sources it has no media info for, so the
		// audio URL is registered with a 1000 ms length first.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
		TodayTaskActivity tasks = open(1);
		TodayTaskActivity.container.setCurrentItem(2);
		ListView unseen = tasks.findViewById(R.id.uncheckcourse_list_listview);
		// Four entries are yesterday's two lessons plus the list's header and footer.
		idleUntil(() -> unseen.getAdapter().getCount() == 4);
		// Position 0 is the header, so position 2 is the second lesson, 1002, whose audio is
		// registered above.
		unseen.performItemClick(null, 2, 2);
		idleUntil(() -> TodayTaskActivity.container.getCurrentItem() == 1
				&& tasks.findViewById(R.id.course_music).getVisibility() == View.VISIBLE);
		assertEquals("感统儿歌：转圈圈", TodayTaskActivity.title.getText().toString());
		// Once 1002 has been played, only 1001 is left unseen on the server.
		idleUntil(() -> course("UserNoViewTask", "babyid", babyId, "page", "1").optJSONArray("data").length() == 1);
		assertEquals("1001", course("UserNoViewTask", "babyid", babyId, "page", "1").getJSONArray("data")
				.getJSONObject(0).getString("pId"));
	}

	@Test
	public void aLessonOfEarlierDaysIsListedOnceAsUnseen() {
		TodayTaskActivity tasks = open(3); // the plan's four lessons come round every other day
		TodayTaskActivity.container.setCurrentItem(2);
		ListView unseen = tasks.findViewById(R.id.uncheckcourse_list_listview);
		idleUntil(() -> unseen.getAdapter().getCount() > 2);
		assertEquals(4 + 2, unseen.getAdapter().getCount()); // with the list's header and footer
	}

	@Test
	public void leavingBeforeTheTasksArriveClosesTheScreenQuietly() {
		Robolectric.buildActivity(TodayTaskActivity.class, new Intent()).create().destroy();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog was shown during create. The test passes only if the late answer
		// hides it without failing on the destroyed screen.
		idleUntil(() -> !loading.isShowing()); // the tasks arrive after the screen is gone
	}

	@Test
	public void leavingWhileTheTaskPageReloadsItsCoursesDoesNotCrashWhenTheyArrive() {
		StubServer.movePlanStart(babyId, 1);
		RequestQueue requests = BaseApplication.getInstance().getRequestQueue();
		// Stopping the queue holds every request until the screen is fully set up, so the answers
		// can then be let in one at a time.
		requests.stop();
		ActivityController<TodayTaskActivity> screen = Robolectric.buildActivity(TodayTaskActivity.class, new Intent())
				.setup();
		requests.start();
		// One task at a time, so the screen is left as soon as the task page shows.
		for (long end = System.currentTimeMillis() + 20000; screen.get().findViewById(R.id.accomplish) == null
				&& System.currentTimeMillis() < end;) {
			// While the looper is idle the thread yields so network threads can post. Otherwise it
			// runs exactly one task, and the loop stops after 20 seconds.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.yield();
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// The task page is showing but its course rows have not arrived yet. That is the window in
		// which the screen is left.
		assertEquals(0, ((ViewGroup) screen.get().findViewById(R.id.task_course1)).getChildCount());
		screen.pause().stop().destroy();
		AppDriver.settle(); // the course rows arrive after the screen is gone
	}
}
