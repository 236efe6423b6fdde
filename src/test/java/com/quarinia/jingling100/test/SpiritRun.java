/*
 * Shared steps for the spirit-tree tests. child() must run first in each setUp: it starts the stub
 * server, resets the static Contents flags and signs in a new parent with a current child. The
 * other helpers read or write that child's data through prefs().getBabyId(). Results are read
 * either from local storage via FileUtils or from the server via serverResult. open() builds a
 * screen through its whole lifecycle and next() takes what that screen started. tick, pressNext
 * and skip reach the question list's rows through its adapter.
 */
package com.quarinia.jingling100.test;

import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.model.TestResultList;
import com.quarinia.jingling100.utils.FileUtils;
import com.quarinia.jingling100.utils.MD5Util;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Steps of the spirit-tree test sequence shared by the test classes of this package. */
public final class SpiritRun {
	/** Starts the server, signs a new parent in and makes a child of the given age in months current. */
	public static String child(int months) {
		AppDriver.server();
		// These are static fields and keep their values between tests, so they are reset here
		// before each test instead of relying on their defaults.
		Contents.fromTree = "0";
		Contents.IS_BUY_COURSE = false;
		Contents.isback = false;
		Contents.gatong = "0";
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		// The birth date is today minus the given months, so child(50) gives a child who is 50
		// months old on any run date.
		return AppDriver.addChild("豆豆", LocalDate.now().minusMonths(months).toString(), "1");
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs the screen through create, start and resume, so its views and listeners
		// exist on return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen started last by the given one, which must exist. */
	public static Intent next(Activity from) {
		// Robolectric removes the Intent it returns from its queue, so a second call on the same
		// screen gives the screen started after it, or fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", next);
		return next;
	}

	/** The child's stored results as "sortno|point|type|qx|gxmaillevel|xqzy", in order. */
	public static List<String> stored() throws Exception {
		TestResultList list = new FileUtils(prefs().getBabyId()).readObject();
		List<String> out = new ArrayList<String>();
		// A null list is reported as no results at all. The retest in ZiLiActivityTest relies on
		// that when it expects an empty list.
		if (list != null)
			for (TestResultInfo i : list.getData())
				out.add(i.getSortno() + "|" + i.getPoint() + "|" + i.getType() + "|" + i.getQx() + "|"
						+ i.getGxmaillevel() + "|" + i.getXqzy());
		return out;
	}

	/** Stores results as a finished screen would: each "sortno|point|type|gxmaillevel". */
	public static void store(String... results) {
		for (String r : results) {
			// split takes a regex, so the pipe is escaped. A bare "|" would split between every
			// character.
			String[] f = r.split("\\|");
			// Each string needs at least four fields. The fourth field goes in as the fifth
			// constructor argument, and the other two slots get "0".
			new FileUtils(prefs().getBabyId()).addResult(new TestResultInfo(f[0], f[1], f[2], "0", f[3], "0"), null);
		}
	}

	/** The child's latest test result as the server holds it (BabyCeshiDAO fields). */
	public static JSONObject serverResult() throws Exception {
		// Only the first child and its first babyCeshi entry are returned.
		return AppDriver.post("UserAbout.aspx", "action", "LeftBabyInfo", "GUID", prefs().getGUID(), "UID",
				prefs().getUID()).getJSONArray("data").getJSONObject(0).getJSONArray("babyCeshi").getJSONObject(0);
	}

	/** Uploads a whole assessment for the current child as OverTestActivity does (CommitAllQue). */
	public static void upload(String qx, String point) {
		// qx and point are placed into the JSON text verbatim, so they must not contain quotes.
		// The rows go in the order sortno 11, 2, 4, 3 and then 5, 7, 6, 8, 9, 10.
		String json = "{\"data\":[{\"sortno\":\"11\",\"point\":\"0\",\"type\":\"" + qx + "\"},"
				+ "{\"sortno\":\"2\",\"point\":\"" + point + "\",\"gxmaillevel\":\"0,0,0,0,0\"},"
				+ "{\"sortno\":\"4\",\"point\":\"0\",\"type\":\"权威型\"},{\"sortno\":\"3\",\"point\":\"0\",\"type\":\"融洽型\"}";
		for (String sortno : new String[] {"5", "7", "6", "8", "9", "10"})
			json += ",{\"sortno\":\"" + sortno + "\",\"point\":\"" + point + "\",\"gxmaillevel\":\"3,3,3\"}";
		// The closing "]}" is added only here, after the loop has appended its six rows.
		AppDriver.post("CourseAbout.aspx", "action", "CommitAllQue", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
				"babyid", prefs().getBabyId(), "jsondata", json + "]}");
	}

	/** Taps the rows of the question list (R.id.lv_gantong) at the given positions. */
	public static void tick(Activity screen, int... rows) {
		ListView list = (ListView) screen.findViewById(R.id.lv_gantong);
		for (int row : rows)
			list.getAdapter().getView(row, null, list).findViewById(R.id.check).performClick();
	}

	/** Taps the button under the question list (the list footer). */
	public static void pressNext(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_gantong);
		ListAdapter a = list.getAdapter();
		// The footer is the adapter's last position, so this needs a list with at least one entry.
		a.getView(a.getCount() - 1, null, list).findViewById(R.id.next).performClick();
	}

	/** Taps "跳过测试" under the question list. */
	public static void skip(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_gantong);
		ListAdapter a = list.getAdapter();
		// This uses the same footer row as pressNext, but taps its endTest button instead.
		a.getView(a.getCount() - 1, null, list).findViewById(R.id.endTest).performClick();
	}
}
