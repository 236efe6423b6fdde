/*
 * Robolectric tests of the assessment's stored progress. SpiritRun.store() writes result entries
 * for the current child, stored() reads them back, and GetTheTestPos.goToPos() starts the activity
 * that follows the stored entries. Quitting a test keeps the entries and sends Home an intent with
 * rest=true; Home then offers to continue. The application's shared tree result is rebuilt from
 * the stored entries. resume() opens a bare activity as the caller and returns the intent goToPos
 * started from it.
 */
package com.quarinia.jingling100.home;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.test.SpiritRun.next;
import static com.quarinia.jingling100.test.SpiritRun.open;
import static com.quarinia.jingling100.test.SpiritRun.store;
import static com.quarinia.jingling100.test.SpiritRun.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.test.GanTongActivity;
import com.quarinia.jingling100.test.JiChuXueXiActivity;
import com.quarinia.jingling100.test.JiaTingActivity;
import com.quarinia.jingling100.test.OverTestActivity;
import com.quarinia.jingling100.test.QingXuActivity;
import com.quarinia.jingling100.test.SpiritRun;
import com.quarinia.jingling100.test.ZiLiActivity;
import com.quarinia.jingling100.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Quitting the assessment half-way, and coming back where it was left. */
@RunWith(RobolectricTestRunner.class)
public class TestProgressTest {
	/**
	 * Seven stored entries of four pipe-separated fields each; with these stored, the test that
	 * opens next is ZiLiActivity.
	 */
	private static final String[] SEVEN = {"11|0|晴天|0", "2|2|触觉失调|0,1,2,0,0", "4|0|溺爱型|0", "3|0|对抗型|0",
			"5|2|基础学习|0", "7|1|逻辑数学智能|0", "6|3|0|3,3,3"};

	@Before
	public void setUp() {
		SpiritRun.child(50);
	}

	/**
	 * A plain Activity is enough as the caller, because only the intent goToPos starts from it is
	 * inspected.
	 */
	private static Intent resume() {
		Activity caller = open(Activity.class, null);
		GetTheTestPos.goToPos(caller);
		return next(caller);
	}

	@Test
	public void quittingKeepsTheProgressAndTheTestResumesThere() throws Exception {
		store(SEVEN);
		ZiLiActivity test = open(ZiLiActivity.class, null);
		// The back key goes straight to onKeyDown. The quit button of the dialog it shows must
		// send Home an intent with rest=true, finish the test and leave all seven entries stored.
		test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("退出后，我们将保留本次进度，保证您下次不需要从头测试",
				((TextView) dialog.findViewById(R.id.content)).getText().toString());
		dialog.findViewById(R.id.login_out_now).performClick();
		Intent home = next(test);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("rest", false));
		assertTrue(test.isFinishing());
		assertEquals(7, stored().size());

		// Home opened from that intent shows the continue label, and its dialog's OK opens
		// ZiLiActivity again. By then the tree result holds pictures for indices 0, 2, 3, 7 and 8.
		HomeActivity back = open(HomeActivity.class, home);
		TextView task = (TextView) back.findViewById(R.id.today_task);
		idleUntil(() -> "点击继续测试".equals(task.getText().toString()));
		back.findViewById(R.id.ll_today_task).performClick();
		Dialog resume = ShadowDialog.getLatestDialog();
		assertEquals("家庭教育方案还需几步即可完成定制，是否继续？",
				((TextView) resume.findViewById(R.id.purchase_over_course_text)).getText().toString());
		resume.findViewById(R.id.purchase_ok).performClick();
		assertEquals(ZiLiActivity.class.getName(), next(back).getComponent().getClassName());
		SparseIntArray tree = BaseApplication.getInstance().getTreeResult();
		assertEquals(R.drawable.n1_n, tree.get(0));
		assertEquals(R.drawable.qz_g_2, tree.get(2));
		assertEquals(R.drawable.qz2_2, tree.get(3));
		assertEquals(R.drawable.jb_2_n, tree.get(8));
		assertEquals(R.drawable.gj_1_n, tree.get(7));
	}

	@Test
	public void resumePositionFollowsTheNumberOfStoredResults() throws Exception {
		Activity caller = open(Activity.class, null);
		GetTheTestPos.goToPos(caller);
		// With nothing stored, the first test is QingXuActivity, and only one activity is started.
		assertEquals(QingXuActivity.class.getName(), next(caller).getComponent().getClassName());
		assertNull("the first test opens once", shadowOf(caller).getNextStartedActivity());
		// With three entries, JiaTingActivity opens with the third field of the entry beginning
		// with 4 as QZrelative. Two more entries lead to JiChuXueXiActivity with ysxx_pos true and
		// the second field of the entry beginning with 5 as jichuxuexi_point.
		store("11|0|阴天|0", "2|3|0|0,0,0,0,0", "4|0|忽视型|0");
		Intent family = resume();
		assertEquals(JiaTingActivity.class.getName(), family.getComponent().getClassName());
		assertEquals("忽视型", family.getStringExtra("QZrelative"));
		store("3|0|融洽型|0", "5|1|基础学习|0");
		Intent strengths = resume();
		assertEquals(JiChuXueXiActivity.class.getName(), strengths.getComponent().getClassName());
		assertTrue(strengths.getBooleanExtra("ysxx_pos", false));
		assertEquals("1", strengths.getStringExtra("jichuxuexi_point"));

		// Clears the child's file before storing all ten entries, so they do not add to the five
		// above. A full set leads to OverTestActivity and fills tree indices 4, 5 and 6.
		new FileUtils(AppDriver.prefs().getBabyId()).clear();
		store(SEVEN);
		store("8|1|自理能力|0", "9|3||0", "10|1|社交能力|0");
		assertEquals(OverTestActivity.class.getName(), resume().getComponent().getClassName());
		SparseIntArray tree = BaseApplication.getInstance().getTreeResult();
		assertEquals(R.drawable.zl_3_n, tree.get(4));
		assertEquals(R.drawable.pg_1_n, tree.get(6));
		assertEquals(R.drawable.sh_3_n, tree.get(5));
	}

	@Test
	public void continuingFromHomeOpensTheTestAfterTheStoredOnes() throws Exception {
		// With a single stored entry, Home's continue tap starts GanTongActivity directly, with no
		// confirm dialog in between.
		store("11|0|暴风雨|0");
		HomeActivity home = open(HomeActivity.class, null);
		TextView task = (TextView) home.findViewById(R.id.today_task);
		idleUntil(() -> "点击继续测试".equals(task.getText().toString()));
		home.findViewById(R.id.ll_today_task).performClick();
		assertEquals(GanTongActivity.class.getName(), next(home).getComponent().getClassName());
		// the same picture QingXuTreeActivity drew for 暴风雨
		assertEquals(R.drawable.n4_n, BaseApplication.getInstance().getTreeResult().get(0));
	}

	@Test
	public void anUntestedPartOfTheTreeOffersToResume() throws Exception {
		store("11|0|晴天|0", "2|2|触觉失调|0,1,2,0,0", "4|0|溺爱型|0", "3|0|对抗型|0");
		HomeActivity home = open(HomeActivity.class, null);
		TextView task = (TextView) home.findViewById(R.id.today_task);
		idleUntil(() -> "点击继续测试".equals(task.getText().toString()));
		// With four entries stored, the tree page is opened and tapped so the nodes show. Node 3
		// has no stored result, so it starts nothing and shows the continue dialog instead.
		home.findViewById(R.id.tv_nuomishu).performClick();
		idleUntil(() -> home.findViewById(R.id.rl_tree) != null && home.findViewById(R.id.rl_tree).findViewWithTag(3) != null);
		RelativeLayout tree = (RelativeLayout) home.findViewById(R.id.rl_tree);
		tree.performClick();
		idleUntil(() -> tree.findViewWithTag(3).getVisibility() == View.VISIBLE);
		tree.findViewWithTag(3).performClick(); // 自理, not tested yet
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("家庭教育方案还需几步即可完成定制，是否继续？", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.purchase_over_course_text)).getText().toString());
	}
}
