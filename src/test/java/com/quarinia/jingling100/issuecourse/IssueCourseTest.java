/*
 * Walks the past-course screens from the week list down to one lesson's detail. The account state
 * comes from setUp: a signed-in user, one child, and plan 1 bought with a credited balance and
 * started earlier by StubServer. Each screen is built by Robolectric from the intent the previous
 * one started. The list helper waits until a screen's list holds the expected number of rows.
 */
package com.quarinia.jingling100.issuecourse;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.server.StubServer;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Past courses, week by week, down to a lesson with its audio. */
@RunWith(RobolectricTestRunner.class)
public class IssueCourseTest {

	/** A child in the ninth day of plan 1, bought from a credited balance. */
	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		String account = AppDriver.newAccount();
		AppDriver.signIn(account, MD5Util.getMD5Str("secret1"));
		String babyId = AppDriver.addChild("豆豆", "2022-03-01", "1");
		StubServer.creditBalance(account, 99);
		// The order is paid fully from the balance (yuemoney equals price, 99), and SetUserTask
		// needs its OrderCode to start the plan.
		String orderNo = AppDriver.post("CourseAbout.aspx", "action", "SetOrder", "GUID", prefs().getGUID(), "UID",
				prefs().getUID(), "babyid", babyId, "ccid", "1", "status", "2", "scount", "0", "price", "99",
				"yuemoney", "99", "paytype", "1").getJSONArray("data").getJSONObject(0).getString("OrderCode");
		AppDriver.post("CourseAbout.aspx", "action", "SetUserTask", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
				"orderno", orderNo, "scount", "0", "istry", "0");
		StubServer.movePlanStart(babyId, 8);
	}

	/**
	 * Waits on the adapter count itself; on these lists position 0 is already a row, so count and
	 * rows agree.
	 */
	private static ListView list(Activity screen, int rows) {
		ListView list = screen.findViewById(R.id.lv_issuecourse);
		idleUntil(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_issue_title)).getText()
				.toString();
	}

	@Test
	public void weeksLeadToTheirLessonsAndALessonPlaysItsAudio() {
		IssueCourseFirtsActivity weeks = Robolectric.buildActivity(IssueCourseFirtsActivity.class).setup().get();
		ListView weekList = list(weeks, 2);
		assertEquals("第2周课程", row(weekList, 0));
		// Clicking the second week opens the lessons for plan type 1.
		weekList.performItemClick(null, 1, 1);
		Intent week = shadowOf(weeks).getNextStartedActivity();
		assertEquals("1", week.getStringExtra("plantype"));

		IssueCourseActivity lessons = Robolectric.buildActivity(IssueCourseActivity.class, week).setup().get();
		ListView lessonList = list(lessons, 4);
		assertEquals("感统儿歌：转圈圈", row(lessonList, 1));
		// The second lesson row is the one with id 1002.
		lessonList.performItemClick(null, 1, 1);
		Intent lesson = shadowOf(lessons).getNextStartedActivity();
		assertEquals(IssueCourseDetailactivity.class.getName(), lesson.getComponent().getClassName());
		assertEquals("1002", lesson.getStringExtra("id"));

		// The audio for lesson 1002 is registered with ShadowMediaPlayer before the detail screen
		// is built, with a 1000 ms duration and no preparation delay, since the shadow player
		// needs media info for each data source it is given.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URLPath.CaseImage + "/audio/course/1002.wav"),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		IssueCourseDetailactivity detail = Robolectric.buildActivity(IssueCourseDetailactivity.class, lesson).setup()
				.get();
		// Once the lesson is loaded, the audio control shows and the web view is hidden.
		idleUntil(() -> detail.findViewById(R.id.course_music).getVisibility() == View.VISIBLE);
		assertEquals("感统儿歌：转圈圈", ((TextView) detail.findViewById(R.id.title_title_text)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.issuedetail_webview).getVisibility());
	}
}
