/*
 * Robolectric tests for the message centre and its per-category screens, all run against a stub
 * server with a freshly signed-in account. Helpers post straight to the server to plant data: a
 * second account's answer to a comment, a feedback or an expert question, or a read of an unread
 * count. Each test then builds an activity, waits for its list to fill and inspects the row views.
 * Item taps are checked through the next intent that Robolectric records. Marking messages read
 * happens after a screen loads, so unread counts are polled with idleUntil rather than asserted
 * once.
 */
package com.quarinia.jingling100.message;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.post;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.server.StubServer;
import com.quarinia.jingling100.utils.MD5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	/**
	 * Kept so the feedback test can direct StubServer.reply at this user's questions.
	 */
	private String account;

	@Before
	public void setUp() {
		// The server is prepared before the account is created and signed in with the MD5 of its
		// password, so every test begins with a session that prefs() exposes.
		AppDriver.server();
		account = AppDriver.newAccount();
		AppDriver.signIn(account, MD5Util.getMD5Str("secret1"));
	}

	/**
	 * Builds an explicit intent for a class in the app's package with the category as a String
	 * extra "type". For example, "2" opens case replies and "3" opens forum replies in the tests
	 * below.
	 */
	private static Intent typed(Class<?> c, String type) {
		return new Intent().setClassName("com.quarinia.jingling100", c.getName()).putExtra("type", type);
	}

	/** The rows of a list, without the headers the pull-to-refresh list adds, once there are some. */
	private static ListAdapter rows(ListView list) {
		// Data rows exist only when the adapter count exceeds the headers plus footers. Until then
		// this keeps waiting, so call it only where at least one row is expected.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
				+ list.getFooterViewsCount());
		ListAdapter a = list.getAdapter();
		// Unwrapping the HeaderViewListAdapter makes index 0 the first data row; the wrapper would
		// put the refresh header there.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static ListView pullList(Activity a, int id) {
		// PullToRefreshListView wraps a plain ListView, and getRefreshableView hands back that
		// inner list, which holds the adapter and takes item clicks.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** A finger pulling the list up past its end, as a user asks for the next page. */
	private static void pullUp(View pull) {
		// Runs pending main-thread work first, so the list is loaded before the gesture reaches
		// it.
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 390, moves to 370 and 360, jumps to 5 and lifts there, an
		// upward drag of 385 pixels. The x stays at 100, and each event is 20 ms after the one
		// before it.
		float[] ys = {390, 370, 360, 5, 5};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
		// Lets the page request set off by the pull finish before the caller counts rows.
		AppDriver.settle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The server's unread count of one message type for the signed-in user. */
	private static String unread(int type) {
		try {
			// GetUserMesType returns one entry per category, so type 1 to 5 reads index 0 to 4.
			// The checked JSONException becomes an AssertionError so this can run inside idleUntil
			// lambdas.
			return post("UserAbout.aspx", "action", "GetUserMesType", "GUID", prefs().getGUID(), "UID", prefs().getUID())
					.getJSONArray("data").getJSONObject(type - 1).getString("wcount");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The signed-in user comments on an item, and another user answers that comment. */
	private static void otherUserAnswers(String endpoint, String action, String idKey, String id) throws JSONException {
		// The signed-in user first posts a top-level comment with parentId "0". A second account
		// then answers it with parentId set to the first user's UID, and that answer is what lands
		// in the first user's reply list.
		post(endpoint, "action", action, "GUID", prefs().getGUID(), "UID", prefs().getUID(), idKey, id,
				"appraisecontent", "我家也这样", "parentId", "0");
		String other = AppDriver.newAccount();
		// Registration and login use GUID and UID "0" because no session exists yet. The realname
		// given here prefixes the reply row text checked later.
		post("UserAbout.aspx", "action", "Register", "GUID", "0", "UID", "0", "username", other, "password", "x",
				"realname", "豆豆爸");
		// The first data entry of the login answer supplies the logGuid and userId that act as the
		// second user's session.
		JSONArray login = post("UserAbout.aspx", "action", "Login", "GUID", "0", "UID", "0", "username", other,
				"password", "x").getJSONArray("data");
		post(endpoint, "action", action, "GUID", login.getJSONObject(0).getString("logGuid"), "UID",
				login.getJSONObject(0).getString("userId"), idKey, id, "appraisecontent", "试试荡秋千", "parentId",
				prefs().getUID());
	}

	@Test
	public void messageCentreListsTheFiveCategoriesWithUnreadCountsAndOpensEach() {
		Messageactivity centre = Robolectric.buildActivity(Messageactivity.class).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.lv_message);
		ListAdapter rows = rows(list);
		// The centre always lists five fixed categories, in the order of the titles below.
		assertEquals(5, rows.getCount());
		String[] titles = {"系统消息", "案例回复", "论坛回复", "反馈回复", "专家咨询"};
		for (int i = 0; i < 5; i++)
			assertEquals(titles[i], text(rows.getView(i, null, list), R.id.message_title));
		View system = rows.getView(0, null, list);
		// Only the system row shows a count badge, and it reads 1: a new account starts with one
		// unread system message. Categories with nothing unread hide the badge.
		assertEquals(View.VISIBLE, system.findViewById(R.id.ll_count).getVisibility());
		assertEquals("1", text(system, R.id.tv_count));
		assertEquals(View.GONE, rows.getView(1, null, list).findViewById(R.id.ll_count).getVisibility());

		// Positions 0, 2 and 4 lead to three different screens. The forum and expert intents also
		// carry their category as position plus one, so 2 gives "3" and 4 gives "5".
		list.performItemClick(null, 0, 0);
		assertEquals(MessageSysActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 2, 2);
		Intent forum = shadowOf(centre).getNextStartedActivity();
		assertEquals(SecondMessageActivity.class.getName(), forum.getComponent().getClassName());
		assertEquals("3", forum.getStringExtra("type"));
		list.performItemClick(null, 4, 4);
		Intent expert = shadowOf(centre).getNextStartedActivity();
		assertEquals(FeedBackConsultSysActivity.class.getName(), expert.getComponent().getClassName());
		assertEquals("5", expert.getStringExtra("type"));
	}

	@Test
	public void systemMessagesAreListedAndMarkedRead() {
		// The same unread welcome message counted in the centre test; the list screen clears it
		// once shown.
		assertEquals("1", unread(1));
		MessageSysActivity sys = Robolectric.buildActivity(MessageSysActivity.class).setup().get();
		ListView list = pullList(sys, R.id.pullrefresh_listview);
		ListAdapter rows = rows(list);
		assertEquals(1, rows.getCount());
		assertEquals("欢迎加入育儿大家庭，先为宝宝做一次成长测评吧！", text(rows.getView(0, null, list), R.id.content));
		idleUntil(() -> "0".equals(unread(1)));
	}

	@Test
	public void caseReplyIsListedMarkedReadAndOpensTheCase() throws JSONException {
		// Plants a reply to the signed-in user's comment on case 3, which the case-reply list
		// (type "2") then shows.
		otherUserAnswers("CaseAbout.aspx", "AddCaseAppraise", "caseid", "3");
		SecondMessageActivity replies = Robolectric
				.buildActivity(SecondMessageActivity.class, typed(SecondMessageActivity.class, "2")).setup().get();
		ListView list = pullList(replies, R.id.pullrefresh_listview2);
		ListAdapter rows = rows(list);
		assertEquals(1, rows.getCount());
		View row = rows.getView(0, null, list);
		assertEquals("案例回复", text(row, R.id.text_type_title));
		// The row joins the answerer's realname and the reply text.
		assertEquals("豆豆爸：试试荡秋千", text(row, R.id.abcd));
		idleUntil(() -> "0".equals(unread(2)));

		// Position 1 counts the inner ListView's header row, so it is the first reply. Tapping a
		// case reply opens the case, passes its id as "from" and closes the reply list.
		list.performItemClick(row, 1, 0);
		Intent open = shadowOf(replies).getNextStartedActivity();
		assertEquals(CaseMessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("from"));
		assertTrue(replies.isFinishing());
	}

	@Test
	public void forumReplyIsListedOnceEvenAfterPullingForMoreAndATapOnlyClosesTheList() throws JSONException {
		otherUserAnswers("BBSAbout.aspx", "AddBBSApp", "bbsid", "2");
		SecondMessageActivity replies = Robolectric
				.buildActivity(SecondMessageActivity.class, typed(SecondMessageActivity.class, "3")).setup().get();
		ListView list = pullList(replies, R.id.pullrefresh_listview2);
		// The row view is taken before the pull, and its texts are still checked afterwards.
		View row = rows(list).getView(0, null, list);
		pullUp(replies.findViewById(R.id.pullrefresh_listview2));
		// Pulling for the next page must not append the same reply again, so the count stays 1.
		assertEquals(1, rows(list).getCount());
		assertEquals("论坛回复", text(row, R.id.text_type_title));
		assertEquals("豆豆爸：试试荡秋千", text(row, R.id.abcd));
		list.performItemClick(row, 1, 0);
		// A forum reply starts no screen; the tap only finishes the list.
		assertNull(shadowOf(replies).getNextStartedActivity());
		assertTrue(replies.isFinishing());
	}

	@Test
	public void feedbackAndExpertAnswersAreShownWithTheirLabelsAndMarkedRead() {
		// The signed-in user files one feedback and asks one expert question through the server
		// directly.
		for (String[] asked : new String[][] {{"AddFeedback", "播放页面有时卡住"}, {"AddAskAbout", "孩子不爱看书怎么办"}})
			AppDriver.post("UserAbout.aspx", "action", asked[0], "GUID", AppDriver.prefs().getGUID(), "UID",
					AppDriver.prefs().getUID(), "askContent", asked[1]);
		// The stub answers them as categories 4 and 5, which makes each count one unread.
		StubServer.reply(account, "4", "感谢您的建议，我们已经修复");
		StubServer.reply(account, "5", "建议每天陪孩子读绘本");
		assertEquals("1", unread(4));
		// Triples of category, expected answer text and expected question text; the loop steps by
		// 3, so i is 0 and then 3.
		String[] expected = {"4", "育儿优道回复：感谢您的建议，我们已经修复", "我的问题：播放页面有时卡住", "5",
				"专家回复：建议每天陪孩子读绘本", "我的问题：孩子不爱看书怎么办"};
		for (int i = 0; i < expected.length; i += 3) {
			FeedBackConsultSysActivity answers = Robolectric.buildActivity(FeedBackConsultSysActivity.class,
					typed(FeedBackConsultSysActivity.class, expected[i])).setup().get();
			ListView list = pullList(answers, R.id.pullrefresh_listview1);
			ListAdapter rows = rows(list);
			assertEquals(1, rows.getCount());
			assertEquals(expected[i + 1], text(rows.getView(0, null, list), R.id.answercontent_fc));
			assertEquals(expected[i + 2], text(rows.getView(0, null, list), R.id.askcontent_fc));
		}
		// Both counts drop to "0" only after both screens have shown their answers.
		idleUntil(() -> "0".equals(unread(4)) && "0".equals(unread(5)));
	}
}
