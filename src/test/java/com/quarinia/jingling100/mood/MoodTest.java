/*
 * Tests MoodActivity: tapping a weather icon records today's mood, month counters and a week chart
 * show recorded moods, a second mood the same day is refused, and a screen closed before its data
 * arrives does not break a later one. Earlier moods are planted through CourseAbout's
 * UserTaskIsViewAndStatus with courseid "-3" and an explicit currentdate. openMood waits until the
 * chart view is added to the frame, which happens once the screen's data has loaded.
 */
package com.quarinia.jingling100.mood;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.utils.MD5Util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoodTest {

	@Before
	public void setUp() {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("乐乐", "2023-05-01", "1");
	}

	private static MoodActivity openMood() {
		MoodActivity mood = Robolectric.buildActivity(MoodActivity.class).setup().get();
		FrameLayout chart = (FrameLayout) mood.findViewById(R.id.frame);
		// The chart is added asynchronously, one child in the frame, after the mood data arrives.
		idleUntil(() -> chart.getChildCount() == 1);
		return mood;
	}

	/** The mood pictures the week chart draws. */
	private static int drawnMoods(View chart) {
		// A one-element array lets the anonymous Canvas increment the count. Laying out at 700 by
		// 300 gives the chart a size to draw into. Only the drawBitmap overload with source and
		// destination rects is counted, one call per mood picture.
		int[] pictures = {0};
		chart.layout(0, 0, 700, 300);
		chart.draw(new Canvas(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				pictures[0]++;
			}
		});
		return pictures[0];
	}

	private static String toastAfter(Runnable click) {
		// Clearing first keeps an earlier test step's toast from satisfying the wait.
		ShadowToast.reset();
		click.run();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void todaysMoodIsRecordedAndCountedInTheMonthChart() throws Exception {
		// a mood of an earlier month (through a course's mood slot) is not counted in this month
		AppDriver.trialCourse("1");
		AppDriver.post("CourseAbout.aspx", "action", "UserTaskIsViewAndStatus", "GUID", prefs().getGUID(), "UID",
				prefs().getUID(), "babyid", prefs().getBabyId(), "courseid", "-3", "moodresult", "3", "currentdate",
				LocalDate.now().minusMonths(1).toString());
		// and one of last week is not drawn in this week's chart
		AppDriver.post("CourseAbout.aspx", "action", "UserTaskIsViewAndStatus", "GUID", prefs().getGUID(), "UID",
				prefs().getUID(), "babyid", prefs().getBabyId(), "courseid", "-3", "moodresult", "2", "currentdate",
				LocalDate.now().minusDays(7).toString());
		MoodActivity mood = openMood();
		ImageView sunny = (ImageView) mood.findViewById(R.id.qingtian);
		// Tapping the sunny icon saves today's mood and disables that icon.
		assertEquals("添加成功", toastAfter(sunny::performClick));
		assertFalse(sunny.isEnabled());
		mood.findViewById(R.id.month).performClick();
		// Only today's entry counts toward this month; the earlier-month mood does not.
		assertEquals("1天", ((TextView) mood.findViewById(R.id.qingtian_num)).getText().toString());
		assertEquals("0天", ((TextView) mood.findViewById(R.id.yintian_num)).getText().toString());
		assertEquals("0天", ((TextView) mood.findViewById(R.id.duoyun_num)).getText().toString());
		mood.findViewById(R.id.week).performClick();
		// Exactly one picture is drawn, so the mood from seven days ago stays out of this week's
		// chart.
		assertEquals(1, drawnMoods(((FrameLayout) mood.findViewById(R.id.frame)).getChildAt(0)));

		JSONArray days = AppDriver.post("UserAbout.aspx", "action", "GetBabyMoodInfo", "GUID", prefs().getGUID(), "UID",
				prefs().getUID(), "babyid", prefs().getBabyId()).getJSONArray("data").getJSONObject(0)
				.getJSONArray("secDate");
		JSONObject day = days.getJSONObject(days.length() - 1); // the newest is last
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), day.getString("currentDate"));
		assertEquals("0", day.getString("moodContent"));
	}

	@Test
	public void leavingBeforeTheMonthHasLoadedAndComingBackShowsTheChart() {
		// The activity is created and started but not resumed. Idling the looper sends the month
		// request.
		ActivityController<MoodActivity> left = Robolectric.buildActivity(MoodActivity.class).create().start();
		shadowOf(Looper.getMainLooper()).idle();
		// the screen is left while the month's answer waits on the main thread
		AppDriver.awaitQueuedAnswer();
		// Tearing the screen down while the answer is pending must not stop a fresh screen from
		// showing its chart.
		left.pause().stop().destroy();
		openMood();
	}

	@Test
	public void aSecondMoodTheSameDayIsRefusedAndTheReopenedScreenShowsTheFirst() {
		MoodActivity first = openMood();
		MoodActivity second = openMood();
		// Both screens are open before either records, so the second still offers its icons when
		// the first has already saved a mood.
		toastAfter(first.findViewById(R.id.duoyun)::performClick);
		assertEquals("孩子今天的心情已经添加过了...", toastAfter(second.findViewById(R.id.yintian)::performClick));

		MoodActivity reopened = openMood();
		ImageView cloudy = (ImageView) reopened.findViewById(R.id.duoyun);
		// The reopened screen shows the recorded cloudy mood with one drawable and sunny with
		// another, and leaves the recorded icon without a click listener.
		assertEquals(R.drawable.barometer_mood4, shadowOf(cloudy.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.barometer_mood1_1,
				shadowOf(((ImageView) reopened.findViewById(R.id.qingtian)).getDrawable()).getCreatedFromResId());
		assertFalse(cloudy.hasOnClickListeners());
	}
}
