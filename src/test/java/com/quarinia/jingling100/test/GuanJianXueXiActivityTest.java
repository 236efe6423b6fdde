/*
 * Robolectric tests for the three-page key-learning quiz: ticks per page become ability levels,
 * stored in one record with the point and the weak abilities, and the tree screen turns them into
 * one tip per ability before leading to ZiLiActivity. A further test checks that cancelling the
 * quit dialog does not stop it from being shown again.
 */
package com.quarinia.jingling100.test;

import static com.quarinia.jingling100.test.SpiritRun.next;
import static com.quarinia.jingling100.test.SpiritRun.open;
import static com.quarinia.jingling100.test.SpiritRun.pressNext;
import static com.quarinia.jingling100.test.SpiritRun.stored;
import static com.quarinia.jingling100.test.SpiritRun.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GuanJianXueXiActivityTest {
	@Before
	public void setUp() {
		SpiritRun.child(50);
	}

	@Test
	public void threeAbilitiesAreStoredWithTheirLevelsAndTheTreeGivesOneTipEach() throws Exception {
		GuanJianXueXiActivity test = open(GuanJianXueXiActivity.class, null);
		// The three pages get 2, 4 and 6 ticks, giving levels 1, 2 and 3.
		tick(test, 0, 1);
		pressNext(test);
		tick(test, 0, 1, 2, 3);
		pressNext(test);
		tick(test, 0, 1, 2, 3, 4, 5);
		pressNext(test);
		// 2, 4 and 6 of 6: total 12 gives point 3; under 5 is a weakness
		assertEquals(Arrays.asList("6|3|数理逻辑能力,探究能力|0|1,2,3|0"), stored());
		Intent tree = next(test);
		assertEquals(GuanJianXueXiTreeActiivity.class.getName(), tree.getComponent().getClassName());
		// Levels 1, 2 and 3 give the tips weak, average and very good for 数理逻辑, 探究 and 语言.
		assertArrayEquals(new int[] {1, 2, 3}, tree.getIntArrayExtra("small"));

		GuanJianXueXiTreeActiivity screen = open(GuanJianXueXiTreeActiivity.class, tree);
		assertEquals(R.drawable.gj_1_n, BaseApplication.getInstance().getTreeResult().get(7));
		assertEquals("豆豆的数理逻辑能力较弱，可以多做数数和分类的游戏。\n豆豆的探究能力一般，还可以继续提高。\n豆豆的语言能力很好。",
				((TextView) screen.findViewById(R.id.tips)).getText().toString());
		screen.findViewById(R.id.next).performClick();
		assertEquals(ZiLiActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void totalsAndWeaknessesFollowTheBands() {
		GuanJianXueXiActivity test = open(GuanJianXueXiActivity.class, null);
		// Totals 5, 6 and 11 give points 1, 2 and 2, and the stored example's 12 gives 3.
		assertEquals(1, test.getPoint(new int[] {2, 2, 1}));
		assertEquals(2, test.getPoint(new int[] {2, 2, 2}));
		assertEquals(2, test.getPoint(new int[] {4, 4, 3}));
		// Only the counts under 5 name weaknesses, so 5,4,0 names the second and third abilities.
		assertEquals("探究能力,语言能力", test.getTypes(new int[] {5, 4, 0}));
	}

	@Test
	public void backOnTheFirstPageAsksAgainAfterTheQuitWasCancelled() {
		// Back on the first page asks before quitting; after cancel, a second back must show the
		// dialog again and leave the activity running.
		GuanJianXueXiActivity test = open(GuanJianXueXiActivity.class, null);
		test.findViewById(R.id.title_left_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		test.findViewById(R.id.title_left_image).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(test.isFinishing());
	}
}
