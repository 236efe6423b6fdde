/*
 * Robolectric tests of how Home shows a tested child's results, using SpiritRun helpers. setUp
 * prepares a child and uploads two tests, then waits until Home's static getCeshi() and
 * getPrevious() hold the later and the earlier result. That pair is passed to the comparison
 * screen. The spirit-tree page reached from Home is checked for its nine tagged nodes and for
 * where a node leads.
 */
package com.quarinia.jingling100.home;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.test.SpiritRun.next;
import static com.quarinia.jingling100.test.SpiritRun.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.spiritcompar.SpiritComparedActivity;
import com.quarinia.jingling100.test.SpiritRun;
import com.quarinia.jingling100.test.ZiLiTreeActiivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tested child's results on Home: the previous test, the spirit-tree page and the before/after comparison. */
@RunWith(RobolectricTestRunner.class)
public class SpiritResultsTest {
	/**
	 * Home as opened in setUp, with both results already loaded; every test starts from it.
	 */
	private HomeActivity home;

	@Before
	public void setUp() {
		SpiritRun.child(50);
		SpiritRun.upload("阴天", "1");
		SpiritRun.upload("晴天", "2");
		home = open(HomeActivity.class, null);
		// Both results are read through HomeActivity's static accessors rather than from any view,
		// so the wait polls those.
		idleUntil(() -> "晴天".equals(HomeActivity.getCeshi().getQx()) && "阴天".equals(HomeActivity.getPrevious().getQx()));
	}

	@Test
	public void homeLoadsThePreviousResultBesideTheLatest() {
		assertEquals("1", HomeActivity.getPrevious().getZlPoint());
		assertEquals("2", HomeActivity.getCeshi().getZlPoint());
		// a second child tested once has no previous result, whatever the first child had
		AppDriver.addChild("果果", "2022-01-01", "2");
		SpiritRun.upload("多云", "3");
		open(HomeActivity.class, null);
		idleUntil(() -> "多云".equals(HomeActivity.getCeshi().getQx()) && "".equals(HomeActivity.getPrevious().getQx()));
	}

	@Test
	public void comparisonShowsBothTestsBesideTheBestTree() {
		SpiritComparedActivity compare = open(SpiritComparedActivity.class, new Intent()
				.putExtra("previous", HomeActivity.getPrevious()).putExtra("current", HomeActivity.getCeshi()));
		// Three trees sit side by side. Both tests were uploaded today, so the first two labels
		// are today's date in yyyy年MM月dd日 form followed by 测试. The third label names the best
		// state for the age group.
		assertEquals(3, ((LinearLayout) compare.findViewById(R.id.ll_comp_tree)).getChildCount());
		LinearLayout labels = (LinearLayout) compare.findViewById(R.id.ll_comp_text);
		String day = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + "测试";
		// The labels fill after the screen opens, so label 1 is awaited before any label is
		// compared.
		idleUntil(() -> day.equals(((TextView) labels.getChildAt(1)).getText().toString()));
		assertEquals(day, ((TextView) labels.getChildAt(0)).getText().toString());
		assertEquals("同年龄段最好状态", ((TextView) labels.getChildAt(2)).getText().toString());
	}

	@Test
	public void spiritPageDrawsTheTreeAndANodeOpensItsResult() {
		home.findViewById(R.id.tv_nuomishu).performClick();
		// The tree page is built after the tap, so the test waits for node 9 to exist. Tapping the
		// tree then clears the spirit-first-initial flag and brings the nodes into view.
		idleUntil(() -> node(9) != null);
		home.findViewById(R.id.rl_tree).performClick();
		assertFalse(AppDriver.prefs().getIsSpiritFirstInitial());
		// the nine nodes show one after another over the tree drawn before them
		idleUntil(() -> node(1).getVisibility() == View.VISIBLE && node(9).getVisibility() == View.VISIBLE);
		for (int tag = 1; tag <= 9; tag++)
			assertEquals(View.VISIBLE, node(tag).getVisibility());
		// Node 3 opens ZiLiTreeActiivity with result "2" and sets Contents.fromTree to "2", the
		// same value as the latest test's zl point.
		node(3).performClick();
		Intent tree = next(home);
		assertEquals(ZiLiTreeActiivity.class.getName(), tree.getComponent().getClassName());
		assertEquals("2", tree.getStringExtra("result"));
		assertEquals("2", Contents.fromTree);
	}

	/**
	 * Returns null until the tree layout exists, so idleUntil can poll this before the page is
	 * built.
	 */
	private View node(int tag) {
		RelativeLayout tree = (RelativeLayout) home.findViewById(R.id.rl_tree);
		return tree == null ? null : tree.findViewWithTag(tag);
	}
}
