/*
 * Tests the favourites screen against the test server, with a fresh signed-in account per test.
 * Favourites are added either from the article page or directly with AddCollect: type 4 appears
 * under the course tab, and types 1 and 2 under the article tab. collected() reads the server's
 * count to confirm that deletions reached it. The screen holds one fragment per tab inside
 * R.id.content, and tab() finds a fragment's list by child index. Later tests cover edit mode,
 * refreshing on resume, and leaving while a refused request's answer is still queued.
 */
package com.quarinia.jingling100.collect;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.findfragment.secondmodule.GetTopicByIdActivity;
import com.quarinia.jingling100.issuecourse.IssueCourseDetailactivity;
import com.quarinia.jingling100.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

	@Before
	public void setUp() {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
	}

	/**
	 * Counts page 1 only, which is enough for the two or fewer favourites these tests delete and
	 * wait on.
	 */
	private static int collected() {
		return AppDriver.post("UserAbout.aspx", "action", "MyCollect", "GUID", prefs().getGUID(), "UID",
				prefs().getUID(), "page", "1").optJSONArray("data").length();
	}

	/** The list of the tab's fragment (0 courses, 1 articles) once it has rows. */
	private static ListView tab(CollectActivity collect, int index) {
		// Idling first lets a pending tab switch run, so the fragment's view exists. The helper
		// then waits for rows because the list loads asynchronously.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) ((ViewGroup) collect.findViewById(R.id.content)).getChildAt(index)
				.findViewById(android.R.id.list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void collectedArticleIsFoundUnderFavouritesOpensAndCanBeDeleted() {
		Intent topic = new Intent().setClassName("com.quarinia.jingling100", GetTopicByIdActivity.class.getName())
				.putExtra("id", "102").putExtra("title", "在家就能做的平衡游戏");
		GetTopicByIdActivity article = Robolectric.buildActivity(GetTopicByIdActivity.class, topic).setup().get();
		// shoucang favourites the article. The toast arrives only after the server answers, hence
		// the wait.
		article.findViewById(R.id.shoucang).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		collect.findViewById(R.id.article).performClick();
		ListView list = tab(collect, 1);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("在家就能做的平衡游戏", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// A plain tap opens the article again, carrying its id.
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(collect).getNextStartedActivity();
		assertEquals(GetTopicByIdActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("102", open.getStringExtra("id"));

		// A long press asks for confirmation. The positive button removes the row from the adapter
		// at once, while the server-side delete is awaited separately through collected().
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定删除？", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getAdapter().getCount());
		idleUntil(() -> collected() == 0);
	}

	@Test
	public void collectedCourseIsListedOnlyUnderTheCourseTabAndOpensItsDetail() {
		AppDriver.post("UserAbout.aspx", "action", "AddCollect", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
				"collectid", "1001", "type", "4");
		for (int id = 1; id <= 10; id++) // ten newer favourites of the other tab
			AppDriver.post("UserAbout.aspx", "action", "AddCollect", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
					"collectid", String.valueOf(id), "type", "2");
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		// Ten newer type-2 favourites sit alongside the single course, yet the course tab lists
		// exactly one row and the article tab shows all ten.
		ListView courses = tab(collect, 0);
		assertEquals(1, courses.getAdapter().getCount());
		courses.performItemClick(null, 0, 0);
		Intent open = shadowOf(collect).getNextStartedActivity();
		assertEquals(IssueCourseDetailactivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1001", open.getStringExtra("id"));

		collect.findViewById(R.id.article).performClick();
		// Switching tabs shows a loading dialog, and the article list is read only after it has
		// closed.
		Dialog loading = ShadowDialog.getLatestDialog();
		idleUntil(() -> !loading.isShowing());
		assertEquals(10, tab(collect, 1).getAdapter().getCount());
	}

	@Test
	public void editModeSelectsAllArticlesAndDeletesThemTogether() {
		for (String id : new String[] {"101", "103"})
			AppDriver.post("UserAbout.aspx", "action", "AddCollect", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
					"collectid", id, "type", "1");
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		collect.findViewById(R.id.article).performClick();
		ListView list = tab(collect, 1);
		assertEquals(2, list.getAdapter().getCount());
		// Child 1 of the content view is the article fragment's root, which holds the edit bar
		// with select-all and delete.
		View article = ((ViewGroup) collect.findViewById(R.id.content)).getChildAt(1);
		// The title's right image switches edit mode on and shows that bar.
		collect.findViewById(R.id.title_right_image).performClick();
		assertEquals(View.VISIBLE, article.findViewById(R.id.liear_bottom).getVisibility());
		article.findViewById(R.id.check_all).performClick();
		article.findViewById(R.id.delete).performClick();
		// Select-all then delete empties the adapter immediately; the server side is confirmed
		// below.
		assertEquals(0, list.getAdapter().getCount());
		idleUntil(() -> collected() == 0);
	}

	@Test
	public void editModeStartsOffWhenFavouritesAreOpenedAgain() {
		AppDriver.post("UserAbout.aspx", "action", "AddCollect", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
				"collectid", "101", "type", "1");
		// The screen is opened twice, and one press must show the bar both times, so each new
		// screen has to start outside edit mode.
		for (int open = 0; open < 2; open++) {
			CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
			collect.findViewById(R.id.article).performClick();
			tab(collect, 1);
			collect.findViewById(R.id.title_right_image).performClick();
			assertEquals(View.VISIBLE, ((ViewGroup) collect.findViewById(R.id.content)).getChildAt(1)
					.findViewById(R.id.liear_bottom).getVisibility());
			collect.finish();
		}
	}

	@Test
	public void articleUnfavouritedMeanwhileLeavesNoRowWhenTheListIsShownAgain() {
		AppDriver.post("UserAbout.aspx", "action", "AddCollect", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
				"collectid", "101", "type", "1");
		ActivityController<CollectActivity> screen = Robolectric.buildActivity(CollectActivity.class).setup();
		screen.get().findViewById(R.id.article).performClick();
		ListView list = tab(screen.get(), 1);
		// getChildCount counts rows actually laid out, so the check is on what is displayed rather
		// than on adapter data.
		idleUntil(() -> list.getChildCount() == 1);
		AppDriver.post("UserAbout.aspx", "action", "CancelCollect", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
				"collectid", "101", "type", "1");
		// Pausing and resuming makes the screen reload, which must drop the favourite cancelled on
		// the server.
		screen.pause().resume();
		idleUntil(() -> list.getChildCount() == 0);
	}

	@Test
	public void leavingFavouritesBeforeARefusedListArrivesDoesNotCrash() {
		// Logging out on the server leaves the stored session stale, so the screen's list request
		// is refused.
		AppDriver.post("UserAbout.aspx", "action", "LogOut", "GUID", prefs().getGUID(), "UID", prefs().getUID());
		// The screen is only created and started, never resumed.
		ActivityController<CollectActivity> left = Robolectric.buildActivity(CollectActivity.class).create().start();
		// the screen is left while the refused course list waits on the main thread
		AppDriver.awaitQueuedAnswer();
		// Tearing the screen down before settle means the queued refusal arrives after destroy.
		// The test passes as long as nothing throws.
		left.stop().destroy();
		AppDriver.settle();
	}
}
