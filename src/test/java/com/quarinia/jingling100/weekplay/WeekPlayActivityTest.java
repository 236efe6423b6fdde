/*
 * Sets up a signed-in account with one child on a trial course and marks one course done for today
 * through the server. It then opens WeekPlayActivity and checks the list once the adapter holds
 * ten days. course posts to CourseAbout.aspx, putting action, GUID and UID from the preferences
 * ahead of the caller's key-value pairs.
 */
package com.quarinia.jingling100.weekplay;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.utils.MD5Util;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The weekly plan lists the coming days' courses and which are done. */
@RunWith(RobolectricTestRunner.class)
public class WeekPlayActivityTest {

	private static JSONObject course(String action, String... keyValues) {
		// The first six slots hold the three fixed pairs and the caller's pairs are copied after
		// them, so five pairs give an array of 16.
		String[] all = new String[keyValues.length + 6];
		System.arraycopy(new String[] {"action", action, "GUID", prefs().getGUID(), "UID", prefs().getUID()}, 0, all, 0, 6);
		System.arraycopy(keyValues, 0, all, 6, keyValues.length);
		return AppDriver.post("CourseAbout.aspx", all);
	}

	private static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void weekPlanListsTheComingDaysCourses() throws Exception {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		String babyId = AppDriver.addChild("豆豆", "2022-03-01", "1");
		AppDriver.trialCourse("2");
		// LocalDate.now uses the JVM's default time zone, and the first row is expected to end
		// with that same date.
		String today = LocalDate.now().toString();
		course("UserTaskIsViewAndStatus", "babyid", babyId, "courseid", "2002", "currentdate", today,
				"status", "2", "moodresult", "2002");

		WeekPlayActivity week = Robolectric.buildActivity(WeekPlayActivity.class).setup().get();
		ListView days = week.findViewById(R.id.lv_week);
		// The list fills only after the server answers, so the test waits until all ten rows are
		// there.
		idleUntil(() -> days.getAdapter().getCount() == 10);
		// getView with a null convertView builds fresh row views straight from the adapter,
		// without laying out the ListView.
		View first = days.getAdapter().getView(0, null, days), second = days.getAdapter().getView(1, null, days);
		assertTrue(cell(first, R.id.tv_week).endsWith(today));
		assertEquals("亲子共读：我爸爸", cell(first, R.id.tv_course));
		assertEquals("未完成", cell(first, R.id.tv_status));
		assertEquals("情绪小故事：生气的小熊", cell(second, R.id.tv_course));
		assertEquals("已完成", cell(second, R.id.tv_status));
		// Row 4 shows the same course as row 0.
		assertEquals("亲子共读：我爸爸", cell(days.getAdapter().getView(4, null, days), R.id.tv_course));
	}
}
