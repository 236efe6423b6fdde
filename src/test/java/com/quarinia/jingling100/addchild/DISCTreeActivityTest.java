/*
 * Covers the screens after a child is created. The spirit-tree intro, skipped with its title
 * button, leads to DISCTreeActivity with the child's and parent's letters, and the tree's next
 * button returns home. Contents.fromTree is a static that decides whether the full tree or only
 * the explanation is shown, so each test sets it before building the tree.
 */
package com.quarinia.jingling100.addchild;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.utils.MD5Util;
import com.quarinia.jingling100.utils.SpiritTreeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** After the child is created: the spirit-tree intro (its video: IntroVideoTest), then the child's DISC part of the tree. */
@RunWith(RobolectricTestRunner.class)
public class DISCTreeActivityTest {
	/**
	 * Start extras as the relation step sends them: child S, parent I. The second test reuses this
	 * instance directly as the tree's start intent.
	 */
	private final Intent results = new Intent().putExtra("result", "S").putExtra("fatherResult", "I");

	@Before
	public void setUp() {
		AppDriver.server();
	}

	private static String tips(DISCTreeActivity tree) {
		return ((TextView) tree.findViewById(R.id.tips)).getText().toString();
	}

	@Test
	public void introLeadsToTheTreeWithTheChildsTypeAndThenHomeShowsTheNewChild() {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("小B", "2021-01-01", "1");
		// The controller of the first home screen is kept so the later home intent can be
		// delivered to this same instance with newIntent.
		ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
		TextView name = first.get().findViewById(R.id.home_left_text);
		// Home first shows the only existing child. Waiting for it here makes the later switch to
		// the newly added child observable.
		idleUntil(() -> "小B".equals(name.getText().toString()));
		// A second child is added after home has loaded, as the add-child flow would have just
		// done.
		AppDriver.addChild("小N", "2023-01-01", "1");
		// "0" selects the add-child path, which shows the whole tree and the next button.
		Contents.fromTree = "0";
		AddChildSpiritIntroduceActivity intro = Robolectric.buildActivity(AddChildSpiritIntroduceActivity.class,
				results).setup().get();
		// The title's right button skips the video and must finish the intro as it opens the tree.
		intro.findViewById(R.id.title_right).performClick();
		Intent started = shadowOf(intro).getNextStartedActivity();
		assertEquals(DISCTreeActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(intro.isFinishing());

		DISCTreeActivity tree = Robolectric.buildActivity(DISCTreeActivity.class, started).setup().get();
		assertTrue(tips(tree).startsWith("宝宝的行为模式：S型\n" + tree.getString(R.string.explain_s)));
		assertTrue(tips(tree).contains("家长的行为模式：I型\n" + tree.getString(R.string.explain_i)));
		// The application-wide tree result holds the child's DISC picture at index 1.
		assertEquals(SpiritTreeUtil.getDISCPic("S"), BaseApplication.getInstance().getTreeResult().get(1));
		// There is no back arrow on the add path, so next is the only way on.
		assertEquals(View.INVISIBLE, tree.findViewById(R.id.title_left_image).getVisibility());
		tree.findViewById(R.id.next).performClick();
		Intent home = shadowOf(tree).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Delivering the home intent to the existing home screen makes it reload and show the
		// newest child.
		first.newIntent(home);
		idleUntil(() -> "小N".equals(name.getText().toString()));
	}

	@Test
	public void openedFromTheTreeItShowsOnlyTheExplanation() {
		// "2" marks opening from the tree itself: the tree picture and next are hidden, and the
		// back arrow finishes the screen.
		Contents.fromTree = "2";
		DISCTreeActivity tree = Robolectric.buildActivity(DISCTreeActivity.class, results).setup().get();
		assertTrue(tips(tree).startsWith("宝宝的行为模式：S型"));
		assertEquals(View.GONE, tree.findViewById(R.id.spirit_tree_parent).getVisibility());
		assertEquals(View.GONE, tree.findViewById(R.id.next).getVisibility());
		tree.findViewById(R.id.title_left_image).performClick();
		assertTrue(tree.isFinishing());
	}
}
