/*
 * Exercises the community screens against the stub server: the home page with banners and boards,
 * a board's newest topics with paging and likes, a topic's replies and their paging, and replies
 * to a reply with the message the first author receives. Screens are built with Robolectric and
 * left to settle through idleUntil. The helpers read list rows through the adapter and call the
 * server directly, either to post replies before a screen opens or to confirm what a screen sent.
 * Actions that need an account sign in a new one first, while the login test signs in none.
 */
package com.quarinia.jingling100.findfragment.content;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.utils.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The community: boards, a board's topics and likes, replies to a topic and replies to a reply. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/**
	 * Counts data rows only. The adapter's count includes header and footer views, so they are
	 * subtracted, and a list with no adapter yet counts as 0, so it can be checked before the
	 * first response arrives.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Builds the view for an adapter position with no view to reuse, so it reflects only the data
	 * at that position. Positions include the header, and the tests read the first data row at
	 * position 1.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/**
	 * Resets the toast record before running the click, so the wait can end only on a toast the
	 * click caused and not on one left from an earlier step.
	 */
	private static String toastAfter(Runnable click) {
		ShadowToast.reset();
		click.run();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Reads one page of a topic's replies straight from the server, with no account, for
	 * comparison with what the screens show.
	 */
	private static JSONArray replies(String bbsId, String page) throws Exception {
		return AppDriver.post("BBSAbout.aspx", "action", "BBSAppList", "GUID", "0", "UID", "0", "bbsid", bbsId,
				"page", page).getJSONArray("data");
	}

	/**
	 * Posts a reply directly as the signed-in user. The tests use "0" as the parent for replies
	 * that appear in the topic list.
	 */
	private static void reply(String bbsId, String text, String parent) {
		AppDriver.post("BBSAbout.aspx", "action", "AddBBSApp", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
				"bbsid", bbsId, "appraisecontent", text, "parentId", parent);
	}

	/** The board's "newest" page as SheQuSecondaryActivity shows it first. */
	private static ListView newestTopics(SheQuSecondaryActivity board) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// position 0 finds the newest-topics page without holding the adapter.
		Fragment page = board.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		ListView list = (ListView) page.getView().findViewById(R.id.listview_topic);
		idleUntil(() -> rows(list) > 0);
		return list;
	}

	/**
	 * setup() runs the screen through create, start and resume, so it is live when this returns.
	 * The test waits on its lists.
	 */
	private static TopicFragmentActivity openTopic(String bbsId, String title) {
		return Robolectric.buildActivity(TopicFragmentActivity.class,
				new Intent().putExtra("bbsid", bbsId).putExtra("topic", title)).setup().get();
	}

	@Test
	public void communityShowsBannersAndBoards() {
		CommunityActivity home = Robolectric.buildActivity(CommunityActivity.class).setup().get();
		LinearLayout boards = (LinearLayout) home.findViewById(R.id.linear_container);
		ViewPager banners = (ViewPager) home.findViewById(R.id.community_viewpager);
		// The boards and the banner adapter arrive separately, so both are waited for. Two banners
		// give two dots.
		idleUntil(() -> boards.getChildCount() == 3 && banners.getAdapter() != null);
		assertEquals(2, banners.getAdapter().getCount());
		assertEquals(2, ((LinearLayout) home.findViewById(R.id.linear_dot_array)).getChildCount());
		View second = boards.getChildAt(1);
		assertEquals("宝宝成长", ((TextView) second.findViewById(R.id.text_community_title)).getText().toString());
		// The second board opens the board screen with its id "2" and its title as extras.
		second.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SheQuSecondaryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
		assertEquals("宝宝成长", next.getCharSequenceExtra("title").toString());
	}

	@Test
	public void leavingTheCommunityBeforeItsBoardsArriveDoesNotCrash() {
		// The screen is created and started but never resumed, then destroyed with the answer
		// still queued. Settling afterwards delivers that answer, and the test passes if no
		// exception escapes.
		ActivityController<CommunityActivity> left = Robolectric.buildActivity(CommunityActivity.class).create().start();
		shadowOf(Looper.getMainLooper()).idle();
		// the screen is left while the answers wait on the main thread
		AppDriver.awaitQueuedAnswer();
		left.pause().stop().destroy();
		AppDriver.settle();
	}

	@Test
	public void likeATopicOnceOnly() throws Exception {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		SheQuSecondaryActivity board = Robolectric.buildActivity(SheQuSecondaryActivity.class,
				new Intent().putExtra("id", "1").putExtra("title", "育儿交流")).setup().get();
		ListView list = newestTopics(board);
		// the row shows the post's text (BBSListByModel reads artcontent as its title)
		assertEquals("每天固定讲一个故事，再放同一首轻音乐，孩子十分钟就能睡着。", text(list, 1, R.id.content_title));
		// The count text carries a leading space, so it is trimmed to parse and rebuilt with the
		// space for comparison.
		String before = text(list, 1, R.id.text_praise_num).trim();
		int likes = Integer.parseInt(before);
		assertEquals("点赞成功", toastAfter(() -> row(list, 1).findViewById(R.id.praise).performClick()));
		assertEquals(" " + (likes + 1), text(list, 1, R.id.text_praise_num));
		// A second like is refused with a toast. The count stays the same both on screen and in
		// the server's goodsCount for that topic.
		assertEquals("一个用户只能点赞一次！", toastAfter(() -> row(list, 1).findViewById(R.id.praise).performClick()));
		assertEquals(" " + (likes + 1), text(list, 1, R.id.text_praise_num));
		// Item 0 of the server's page 1 for board 1 is the topic shown in row 1.
		JSONObject onServer = AppDriver.post("BBSAbout.aspx", "action", "GetBBSListByModel", "GUID", "0", "UID", "0",
				"modelid", "1", "type", "1", "page", "1").getJSONArray("data").getJSONObject(0);
		assertEquals(String.valueOf(likes + 1), onServer.getString("goodsCount"));

		// Clicking row 1 opens the topic screen with bbsid "2", the id of that first topic.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(board).getNextStartedActivity();
		assertEquals(TopicFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("bbsid"));
	}

	/**
	 * Signed out, both like and comment show the same toast straight after the click, with no wait
	 * needed, and no screen is started.
	 */
	@Test
	public void likeAndCommentNeedALogin() {
		SheQuSecondaryActivity board = Robolectric.buildActivity(SheQuSecondaryActivity.class,
				new Intent().putExtra("id", "1").putExtra("title", "育儿交流")).setup().get();
		ListView list = newestTopics(board);
		row(list, 1).findViewById(R.id.praise).performClick();
		assertEquals("您还未登陆，请登录后再试...", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		row(list, 1).findViewById(R.id.comment).performClick();
		assertEquals("您还未登陆，请登录后再试...", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(board).getNextStartedActivity());
	}

	@Test
	public void replyToATopic() throws Exception {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		TopicFragmentActivity topic = openTopic("1", "孩子不爱刷牙怎么办");
		assertEquals("孩子不爱刷牙怎么办", ((TextView) topic.findViewById(R.id.text_topic_title)).getText().toString());
		ListView list = (ListView) topic.findViewById(R.id.first_comment_list);
		((EditText) topic.findViewById(R.id.edit_content)).setText("用儿歌陪他刷牙");
		assertEquals("评论成功", toastAfter(() -> topic.findViewById(R.id.button_post).performClick()));
		// The new reply reaches the top of the list only after the reload, so the wait checks its
		// text as well as the row count. The server's newest reply carries the signed-in UID.
		idleUntil(() -> rows(list) > 0 && "用儿歌陪他刷牙".equals(text(list, 1, R.id.post_content)));
		JSONObject newest = replies("1", "1").getJSONObject(0);
		assertEquals("用儿歌陪他刷牙", newest.getString("appContent"));
		assertEquals(prefs().getUID(), newest.getString("userId"));

		((EditText) topic.findViewById(R.id.edit_content)).setText("  ");
		topic.findViewById(R.id.button_post).performClick();
		assertEquals("您没有填写任何内容...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void topicRepliesLoadTheNextPage() throws Exception {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		for (int i = 0; i < 11; i++)
			reply("4", "回复" + i, "0");
		int total = 10 + replies("4", "2").length();
		TopicFragmentActivity topic = openTopic("4", "全职妈妈的一天");
		ListView list = (ListView) topic.findViewById(R.id.first_comment_list);
		idleUntil(() -> rows(list) == 10);
		// Newest first: 回复10, the last reply posted, heads the first page.
		assertEquals("回复10", text(list, 1, R.id.post_content));
		QZWTopicFragment fragment = (QZWTopicFragment) topic.getSupportFragmentManager()
				.findFragmentById(R.id.fragmentContainer);
		fragment.onLoadMore(); // what the list's scroll listener calls at the bottom
		idleUntil(() -> rows(list) == total);
		// Adapter position 11 is the first row of page 2, after the header and the ten rows of
		// page 1.
		assertEquals(replies("4", "2").getJSONObject(0).getString("appContent"), text(list, 11, R.id.post_content));
		// a new reply reloads the first page, and the next page follows it again
		((EditText) topic.findViewById(R.id.edit_content)).setText("再补充一句");
		topic.findViewById(R.id.button_post).performClick();
		// Posting brings the list back to a first page of 10, now headed by the new reply. Loading
		// more then reaches total + 1, because the new reply adds one to what the two pages hold.
		idleUntil(() -> rows(list) == 10 && "再补充一句".equals(text(list, 1, R.id.post_content)));
		fragment.onLoadMore();
		idleUntil(() -> rows(list) == total + 1);
	}

	@Test
	public void aReusedRowShowsNoReplyCountForAReplyWithoutAnswers() {
		String author = AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		reply("15", "有人回答", "0");
		reply("15", "谢谢", author);
		reply("15", "没人回答", "0");
		ListView list = (ListView) openTopic("15", "自己收拾玩具").findViewById(R.id.first_comment_list);
		idleUntil(() -> rows(list) == 2);
		// Row 2, the earlier reply that has an answer, shows the count. Rebinding that view for
		// row 1, which has no answer, must blank the text instead of keeping the stale count, as a
		// recycled view would during scrolling.
		View answered = row(list, 2); // scrolling reuses this row for the one above
		assertEquals("查看1条回复", ((TextView) answered.findViewById(R.id.comment_num)).getText().toString());
		View reused = list.getAdapter().getView(1, answered, list);
		assertEquals("", ((TextView) reused.findViewById(R.id.comment_num)).getText().toString());
	}

	@Test
	public void replyToAReplyNotifiesItsAuthor() throws Exception {
		String author = AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		// The first account's UID and GUID are kept before signing in as a second account. After
		// the switch prefs hold the second account, and the message check must ask as the first.
		String authorGuid = prefs().getGUID();
		reply("3", "真棒，我家的还不会", "0");
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret2"));

		TopicFragmentActivity topic = openTopic("3", "宝宝会自己穿衣服啦");
		ListView list = (ListView) topic.findViewById(R.id.first_comment_list);
		idleUntil(() -> rows(list) > 0);
		assertEquals("真棒，我家的还不会", text(list, 1, R.id.post_content));
		// Clicking the reply opens the reply-to-reply screen, which shows that reply above the
		// input.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(topic).getNextStartedActivity();
		assertEquals(SecondCommentActivity.class.getName(), next.getComponent().getClassName());

		SecondCommentActivity answer = Robolectric.buildActivity(SecondCommentActivity.class, next).setup().get();
		assertEquals("真棒，我家的还不会", ((TextView) answer.findViewById(R.id.app_content)).getText().toString());
		((EditText) answer.findViewById(R.id.edit_content)).setText("慢慢来，多鼓励");
		answer.findViewById(R.id.button_post).performClick();
		ListView answers = (ListView) answer.findViewById(R.id.app_seclist);
		idleUntil(() -> rows(answers) == 1);
		// The row's text continues after the first space, so only the part before it is compared.
		assertEquals("慢慢来，多鼓励", text(answers, 1, R.id.text_content).split(" ")[0]);

		// The first author's type-3 messages get the answer's text with board id 3, and the server
		// nests the answer under the original reply in secData.
		JSONObject message = AppDriver.post("UserAbout.aspx", "action", "GetUserMesList", "GUID", authorGuid,
				"UID", author, "type", "3", "page", "1").getJSONArray("data").getJSONObject(0);
		assertEquals("慢慢来，多鼓励", message.getString("mesContent"));
		assertEquals("3", message.getString("modelId"));
		assertEquals("慢慢来，多鼓励", replies("3", "1").getJSONObject(0).getJSONArray("secData").getJSONObject(0)
				.getString("appContent"));
	}

	@Test
	public void boardTopicsLoadPageByPageAndARefreshStartsAgain() {
		SheQuSecondaryActivity board = Robolectric.buildActivity(SheQuSecondaryActivity.class,
				new Intent().putExtra("id", "3").putExtra("title", "妈妈心情")).setup().get();
		ListView list = newestTopics(board);
		DummySectionFragment newest = (DummySectionFragment) board.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		// Board 3 holds 12 topics. The first page shows 10, and loading more adds the remaining 2
		// while row 1 stays put. A refresh returns to page 1 with 10 rows, so the next load-more
		// asks for page 2 again and reaches 12, not 14.
		assertEquals(10, rows(list));
		String first = text(list, 1, R.id.content_title);
		newest.onLoadMore(); // what the list's scroll listener calls at the bottom
		idleUntil(() -> rows(list) == 12);
		assertEquals(first, text(list, 1, R.id.content_title));
		newest.onRefresh();
		idleUntil(() -> rows(list) == 10);
		newest.onLoadMore();
		idleUntil(() -> rows(list) == 12);
	}
}
