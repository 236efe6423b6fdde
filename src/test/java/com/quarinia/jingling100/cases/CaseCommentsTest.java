/*
 * Exercises case comments end to end against the test server. Comments are written and read both
 * through the screens and directly with AppDriver.post, so each test can compare what a list shows
 * with what the server stored. rows() and text() read a ListView through its adapter, where a
 * header view is counted, so the first comment sits at position 1. The reply test signs in twice
 * so that the reply's author differs from the comment's author, whose message list it then reads.
 */
package com.quarinia.jingling100.cases;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.message.CaseMessageActivity;
import com.quarinia.jingling100.model.CaseDAO;
import com.quarinia.jingling100.utils.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Comments on a case (CommentActivity) and replies to a comment (CaseSecondCommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class CaseCommentsTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/**
	 * Counts data rows only, subtracting header and footer views from the adapter count. A list
	 * with no adapter yet counts as 0, so idleUntil can poll before loading finishes.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * The row is built from the adapter rather than read from laid-out children, so it works for
	 * rows off screen. The position includes the header.
	 */
	static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * GUID and UID "0" read anonymously. page is 1-based, and the tests compare pages 1 and 2.
	 */
	private static JSONArray comments(String caseId, String page) throws Exception {
		return AppDriver.post("CaseAbout.aspx", "action", "GetCaseAppraise", "GUID", "0", "UID", "0", "caseid",
				caseId, "page", page).getJSONArray("data");
	}

	/**
	 * The tests pass "0" as parent for a top-level comment, and a user id when posting a reply
	 * under that user's comment.
	 */
	private static void comment(String caseId, String text, String parent) {
		AppDriver.post("CaseAbout.aspx", "action", "AddCaseAppraise", "GUID", prefs().getGUID(), "UID",
				prefs().getUID(), "caseid", caseId, "appraisecontent", text, "parentId", parent);
	}

	/** From the case page's comment button to the comment list, as the app goes. */
	private static CommentActivity openComments(String caseId) {
		// Only the id is set on the CaseDAO; the case page loads the rest itself.
		CaseDAO row = new CaseDAO();
		row.setId(caseId);
		CaseMessageActivity page = Robolectric
				.buildActivity(CaseMessageActivity.class, new Intent().putExtra("case", row)).setup().get();
		// The comment button is pressed only once praise shows digits, which means the case has
		// loaded.
		idleUntil(() -> page.findViewById(R.id.praise) != null
				&& ((TextView) page.findViewById(R.id.praise)).getText().toString().matches("\\d+"));
		page.findViewById(R.id.comment).performClick();
		return Robolectric.buildActivity(CommentActivity.class, shadowOf(page).getNextStartedActivity()).setup()
				.get();
	}

	@Test
	public void commentOnACaseAndSeeItListed() throws Exception {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		CommentActivity screen = openComments("11");
		ListView list = (ListView) screen.findViewById(R.id.commentList);
		((EditText) screen.findViewById(R.id.et_text)).setText("  这个方法很实用  ");
		screen.findViewById(R.id.send).performClick();
		idleUntil(() -> rows(list) > 0 && "这个方法很实用".equals(text(list, 1, R.id.post_content)));
		assertEquals("", ((EditText) screen.findViewById(R.id.et_text)).getText().toString());
		// The newest comment comes first on page 1, so it must be this test's comment.
		JSONObject newest = comments("11", "1").getJSONObject(0);
		assertEquals("这个方法很实用", newest.getString("appContent"));
		assertEquals(prefs().getUID(), newest.getString("userId"));
	}

	@Test
	public void emptyCommentIsRejectedOnTheDevice() throws Exception {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		// Both pages are summed as the baseline, so a comment slipping through would show up on
		// either page.
		int before = comments("11", "1").length() + comments("11", "2").length();
		CommentActivity screen = Robolectric
				.buildActivity(CommentActivity.class, new Intent().putExtra("id", "11")).setup().get();
		((EditText) screen.findViewById(R.id.et_text)).setText("   ");
		screen.findViewById(R.id.send).performClick();
		assertEquals("请输入评论内容...", ShadowToast.getTextOfLatestToast());
		// settle lets any queued request complete before recounting, so a send that happened
		// despite the toast would be counted.
		AppDriver.settle();
		assertEquals(before, comments("11", "1").length() + comments("11", "2").length());
	}

	@Test
	public void commentListLoadsTheNextPage() throws Exception {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		// Eleven new comments fill page 1 with ten and push the oldest onto page 2. total is taken
		// from page 2 because case 10 may already hold comments.
		for (int i = 0; i < 11; i++)
			comment("10", "第" + i + "条", "0");
		int total = 10 + comments("10", "2").length();
		CommentActivity screen = Robolectric
				.buildActivity(CommentActivity.class, new Intent().putExtra("id", "10")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.commentList);
		idleUntil(() -> rows(list) == 10);
		// Newest first, so the last one posted, 第10条, heads the list.
		assertEquals("第10条", text(list, 1, R.id.post_content));
		screen.onLoadMore(); // what the list's scroll listener calls at the bottom
		idleUntil(() -> rows(list) == total);
		// Page 2's first comment follows page 1's ten rows, at position 11 once the header is
		// counted.
		assertEquals(comments("10", "2").getJSONObject(0).getString("appContent"), text(list, 11, R.id.post_content));
	}

	@Test
	public void aReusedRowShowsNoReplyCountForACommentWithoutReplies() {
		// signIn returns the user id, which is used below as the parent of a reply.
		String author = AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		comment("8", "有人回复", "0");
		comment("8", "谢谢", author);
		comment("8", "没人回复", "0");
		CommentActivity screen = Robolectric
				.buildActivity(CommentActivity.class, new Intent().putExtra("id", "8")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.commentList);
		// The reply counts toward its parent rather than adding a row, so two top-level comments
		// give two rows.
		idleUntil(() -> rows(list) == 2);
		View answered = list.getAdapter().getView(2, null, list); // scrolling reuses it for the row above
		assertEquals("查看1条回复", ((TextView) answered.findViewById(R.id.comment_num)).getText().toString());
		// The answered row is passed back as convertView to check that the adapter clears the old
		// reply count instead of leaving it in place.
		View reused = list.getAdapter().getView(1, answered, list);
		assertEquals("", ((TextView) reused.findViewById(R.id.comment_num)).getText().toString());
	}

	@Test
	public void replyToACommentNotifiesItsAuthorAndShowsOnReturn() throws Exception {
		String author = AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		// The author's GUID is saved before signing in as another user, so the author's messages
		// can be read afterwards.
		String authorGuid = prefs().getGUID();
		comment("9", "孩子总说不怎么办", "0");
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret2"));

		CommentActivity comments = Robolectric
				.buildActivity(CommentActivity.class, new Intent().putExtra("id", "9")).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.commentList);
		idleUntil(() -> rows(list) > 0);
		assertEquals("孩子总说不怎么办", text(list, 1, R.id.post_content));
		// Position 1 is the first comment because of the header.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(comments).getNextStartedActivity();
		assertEquals(CaseSecondCommentActivity.class.getName(), next.getComponent().getClassName());

		CaseSecondCommentActivity reply = Robolectric.buildActivity(CaseSecondCommentActivity.class, next).setup()
				.get();
		assertEquals("孩子总说不怎么办", ((TextView) reply.findViewById(R.id.app_content)).getText().toString());
		((EditText) reply.findViewById(R.id.edit_content)).setText("多给孩子选择的机会");
		reply.findViewById(R.id.button_post).performClick();
		ListView replies = (ListView) reply.findViewById(R.id.app_seclist);
		idleUntil(() -> rows(replies) == 1);
		assertTrue(text(replies, 1, R.id.text_content).startsWith("多给孩子选择的机会"));

		// Type 2 lists the messages this reply generates; modelId carries the case id.
		JSONObject message = AppDriver.post("UserAbout.aspx", "action", "GetUserMesList", "GUID", authorGuid,
				"UID", author, "type", "2", "page", "1").getJSONArray("data").getJSONObject(0);
		assertEquals("多给孩子选择的机会", message.getString("mesContent"));
		assertEquals("9", message.getString("modelId"));

		// Leaving the reply screen reports RESULT_OK. Passing that result back makes the comment
		// list reload and show the new reply count.
		reply.findViewById(R.id.title_left_image).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		shadowOf(comments).receiveResult(next, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		idleUntil(() -> "查看1条回复".equals(text(list, 1, R.id.comment_num)));
	}
}
