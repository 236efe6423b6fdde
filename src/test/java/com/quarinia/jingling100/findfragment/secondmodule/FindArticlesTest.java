/*
 * Walks the Find tab from the home screen down to content: the module list, a module's sub-module
 * grid or direct article list, an article's look count, collecting and sharing, and a sleep story
 * played in MusicPlayActivity. Each screen is built from the Intent the previous one started.
 * Server effects such as look counts, collections and share points are read back through
 * AppDriver.post. Some tests sign in and add a child, while others run signed out to check the
 * login redirect.
 */
package com.quarinia.jingling100.findfragment.secondmodule;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.findfragment.content.MusicPlayActivity;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.MD5Util;

import cn.sharesdk.framework.Platform;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The Find tab: modules, sub-modules, article lists, an article, and sleep stories. */
@RunWith(RobolectricTestRunner.class)
public class FindArticlesTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	@After
	public void tearDown() {
		Platform.setAccount("Wechat", null, null, null);
	}

	/**
	 * Counts data rows only, leaving out headers and footers, and returns 0 while no adapter is
	 * set.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Builds a fresh row view for an adapter position and reads one TextView from it. Position 1
	 * is the first data row in these lists.
	 */
	static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static Intent screen(String id, String title) {
		return new Intent().putExtra("id", id).putExtra("title", title);
	}

	/**
	 * Resets first, so the wait ends only on the toast the click produced.
	 */
	private static String toastAfter(Runnable click) {
		ShadowToast.reset();
		click.run();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Reads an article's lookCount from the server as text, with no account.
	 */
	private static String topicLooks(String id) throws Exception {
		return AppDriver.post("FindAbout.aspx", "action", "GetTopicByTopicId", "GUID", "0", "UID", "0", "topicid", id)
				.getJSONArray("data").getJSONObject(0).getString("lookCount");
	}

	@Test
	public void findTabListsModulesAndOpensOne() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_faxian).performClick();
		LinearLayout modules = (LinearLayout) home.findViewById(R.id.sl_find).findViewById(R.id.linear_container);
		idleUntil(() -> modules.getChildCount() == 3);
		// The row shows the module title after four leading spaces while the Intent's title has
		// none, so the two checks use different strings.
		assertEquals("    睡前故事", ((TextView) modules.getChildAt(1).findViewById(R.id.text_find)).getText().toString());
		modules.getChildAt(1).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(FindSecondModuleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
		assertEquals("睡前故事", next.getStringExtra("title"));
	}

	@Test
	public void moduleShowsItsSubModulesAndOpensTheirArticles() {
		FindSecondModuleActivity module = Robolectric
				.buildActivity(FindSecondModuleActivity.class, screen("1", "育儿知识")).setup().get();
		// Which view the module screen shows depends on the server's answer, so the wait first
		// checks that the grid exists before counting its 3 sub-modules.
		idleUntil(() -> module.findViewById(R.id.gridview_find) != null
				&& ((GridView) module.findViewById(R.id.gridview_find)).getCount() == 3);
		GridView grid = (GridView) module.findViewById(R.id.gridview_find);
		assertEquals("情绪管理",
				((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_desc)).getText().toString());
		// The grid has no header, so position 1 is the second sub-module, id 12.
		grid.performItemClick(null, 1, 0);
		Intent next = shadowOf(module).getNextStartedActivity();
		assertEquals(CSTypeFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("id"));
		assertEquals("情绪管理", next.getStringExtra("title"));
	}

	/**
	 * Module 3 has no sub-modules, so it lists its articles, and a row opens GetTopicByIdActivity
	 * directly.
	 */
	@Test
	public void moduleWithoutSubModulesListsItsArticlesDirectly() {
		FindSecondModuleActivity module = Robolectric
				.buildActivity(FindSecondModuleActivity.class, screen("3", "亲子游戏")).setup().get();
		idleUntil(() -> module.findViewById(R.id.listview_topic) != null
				&& rows((ListView) module.findViewById(R.id.listview_topic)) == 2);
		ListView list = (ListView) module.findViewById(R.id.listview_topic);
		assertEquals("枕头大战", text(list, 1, R.id.type_title));
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(module).getNextStartedActivity();
		assertEquals(GetTopicByIdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("302", next.getStringExtra("id"));
		assertEquals("我说你做", next.getStringExtra("title"));
	}

	@Test
	public void articleListCountsTheLookAndOpensTheArticle() throws Exception {
		// The count is read before the list opens, and clicking row 2 must raise it by exactly one
		// on the server.
		int looks = Integer.parseInt(topicLooks("102"));
		CSTypeFragmentActivity topics = Robolectric
				.buildActivity(CSTypeFragmentActivity.class, screen("11", "感觉统合")).setup().get();
		ListView list = (ListView) topics.findViewById(R.id.listview_topic);
		idleUntil(() -> rows(list) == 2);
		assertEquals("感觉统合", ((TextView) topics.findViewById(R.id.title_title_text)).getText().toString());
		assertEquals("在家就能做的平衡游戏", text(list, 2, R.id.type_title));
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(topics).getNextStartedActivity();
		assertEquals(GetTopicByIdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("id"));
		assertEquals("在家就能做的平衡游戏", next.getStringExtra("title"));
		// The condition calls the server. Its checked exception is rethrown as an AssertionError
		// so the call can sit inside the lambda and still fail the test.
		idleUntil(() -> {
			try {
				return topicLooks("102").equals(String.valueOf(looks + 1));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void collectAndShareAnArticle() throws Exception {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("豆豆", "2022-03-01", "1");
		GetTopicByIdActivity article = Robolectric
				.buildActivity(GetTopicByIdActivity.class, screen("103", "教孩子认识自己的情绪")).setup().get();
		assertEquals("教孩子认识自己的情绪", ((TextView) article.findViewById(R.id.gettopic_title)).getText().toString());
		// The first press collects, and the server's collection then lists id 103 as a topic. The
		// second press is answered as already collected.
		assertEquals("收藏成功", toastAfter(() -> article.findViewById(R.id.shoucang).performClick()));
		String mine = AppDriver.post("UserAbout.aspx", "action", "MyCollect", "GUID", prefs().getGUID(), "UID",
				prefs().getUID(), "page", "1").getJSONArray("data").toString();
		assertTrue(mine, mine.contains("\"id\":\"103\"") && mine.contains("专题"));
		assertEquals("已收藏", toastAfter(() -> article.findViewById(R.id.shoucang).performClick()));

		AppDriver.settle(); // the share needs the article fetched in onCreate
		// With an account set on the share platform, clicking item 1 of the share dialog ends in a
		// success toast. The server then shows one point for the account.
		Platform.setAccount("Wechat", "wx1", "豆豆妈", "f");
		article.findViewById(R.id.fenxiang).performClick();
		assertEquals("分享成功", toastAfter(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)));
		// the share reward (ShareReward) is a point on the server
		idleUntil(() -> AppDriver.post("UserAbout.aspx", "action", "UserMoneyInfo", "GUID", prefs().getGUID(), "UID",
				prefs().getUID()).toString().contains("\"point\":\"1\""));
	}

	@Test
	public void articleThatFailedToLoadCanStillBeShared() {
		GetTopicByIdActivity article = Robolectric
				.buildActivity(GetTopicByIdActivity.class, screen("109", "已下线的文章")).setup().get();
		// The server answers that the article does not exist, yet the share button still opens its
		// dialog.
		idleUntil(() -> "专题不存在".equals(ShadowToast.getTextOfLatestToast()));
		article.findViewById(R.id.fenxiang).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void collectingWithoutLoginOpensLogin() {
		GetTopicByIdActivity article = Robolectric
				.buildActivity(GetTopicByIdActivity.class, screen("101", "什么是感觉统合")).setup().get();
		// Signed out, collecting starts the login screen.
		article.findViewById(R.id.shoucang).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(article).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sleepStoryPlaysThroughThePlayer() {
		FindSecondModuleActivity module = Robolectric
				.buildActivity(FindSecondModuleActivity.class, screen("2", "睡前故事")).setup().get();
		idleUntil(() -> module.findViewById(R.id.listview_topic) != null
				&& rows((ListView) module.findViewById(R.id.listview_topic)) == 2);
		ListView kinds = (ListView) module.findViewById(R.id.listview_topic);
		assertEquals("童话故事", text(kinds, 1, R.id.type_title));
		// The sleep-story module lists story kinds, and row 1 opens the story list for that kind.
		kinds.performItemClick(null, 1, 0);
		Intent next = shadowOf(module).getNextStartedActivity();
		assertEquals(SleepStoryActivity.class.getName(), next.getComponent().getClassName());

		SleepStoryActivity stories = Robolectric.buildActivity(SleepStoryActivity.class, next).setup().get();
		ListView list = (ListView) stories.findViewById(R.id.listView1);
		idleUntil(() -> rows(list) == 2);
		assertEquals("童话故事", ((TextView) stories.findViewById(R.id.title_title_text)).getText().toString());
		assertEquals("小兔子找妈妈", text(list, 1, R.id.title));
		list.performItemClick(null, 1, 0);
		Intent play = shadowOf(stories).getNextStartedActivity();
		assertEquals(MusicPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("/audio/story/201.wav", play.getStringExtra("music"));

		// The media info is registered just before the player screen is built, with a length of
		// 200 000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URLPath.CaseImage + "/audio/story/201.wav"),
				new ShadowMediaPlayer.MediaInfo(200000, 0));
		MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class, play).setup().get();
		assertEquals("小兔子找妈妈", ((TextView) player.findViewById(R.id.title_music)).getText().toString());
		SeekBar bar = (SeekBar) player.findViewById(R.id.music_progress);
		// Fifty-one seconds of looper time reach about 50 of the 200 seconds, a quarter of the bar
		// within 1 %. The total shows 03:20 for 200 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
		int quarter = bar.getProgress();
		assertEquals(0.25, quarter / (double) bar.getMax(), 0.01);
		assertEquals("03:20", ((TextView) player.findViewById(R.id.timeTotal)).getText().toString());
		ImageView button = (ImageView) player.findViewById(R.id.music_play);
		// Pressing the button pauses playback and switches the icon to the play drawable. After
		// one second to settle, the bar stays still over ten more seconds.
		button.performClick();
		assertEquals(R.drawable.music_play, shadowOf(button.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int paused = bar.getProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(paused, bar.getProgress());
	}
}
