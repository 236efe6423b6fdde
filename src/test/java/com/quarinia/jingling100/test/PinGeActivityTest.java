/*
 * Robolectric tests for the four-page character quiz: ticks per page become trait counts whose
 * total gives the point and whose low counts name weak traits, stored as one record. The tree
 * screen shows the matching image and tip and leads to SheJiaoActivity.
 */
package com.quarinia.jingling100.test;

import static com.quarinia.jingling100.test.SpiritRun.next;
import static com.quarinia.jingling100.test.SpiritRun.open;
import static com.quarinia.jingling100.test.SpiritRun.pressNext;
import static com.quarinia.jingling100.test.SpiritRun.stored;
import static com.quarinia.jingling100.test.SpiritRun.tick;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinGeActivityTest {
	@Before
	public void setUp() {
		SpiritRun.child(50);
	}

	@Test
	public void fourTraitsAreStoredAndTheTreeLeadsToSocial() throws Exception {
		PinGeActivity test = open(PinGeActivity.class, null);
		// Ticks 1, 1, 4 and 4 answers on the four pages.
		for (int[] page : new int[][] {{0}, {3}, {0, 1, 2, 3}, {0, 1, 2, 3}}) {
			tick(test, page);
			pressNext(test);
		}
		// 1+1+4+4 = 10 gives point 2; traits under 3 are weak
		assertEquals(Arrays.asList("9|2|自信,自我认知|0|0|0"), stored());
		Intent tree = next(test);
		assertEquals(PinGeTreeActivity.class.getName(), tree.getComponent().getClassName());

		PinGeTreeActivity screen = open(PinGeTreeActivity.class, tree);
		// Point 2 gives the pg_2 image in tree slot 6 and the average tip.
		assertEquals(R.drawable.pg_2_n, BaseApplication.getInstance().getTreeResult().get(6));
		assertEquals("豆豆的品格发展一般，还可以继续提高。", ((TextView) screen.findViewById(R.id.tips)).getText().toString());
		screen.findViewById(R.id.next).performClick();
		assertEquals(SheJiaoActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void pointBandsAndWeakTraits() {
		PinGeActivity test = open(PinGeActivity.class, null);
		// Totals 4, 5 and 11 give points 1, 2 and 3.
		assertEquals(1, test.getPoint(new int[] {1, 1, 1, 1}));
		assertEquals(2, test.getPoint(new int[] {2, 1, 1, 1}));
		assertEquals(3, test.getPoint(new int[] {3, 3, 3, 2}));
		assertEquals("", test.getTypes(new int[] {3, 3, 3, 3}));
		// Counts under 3 name the trait, so 3,4,2,0 names only the last two.
		assertEquals("仁爱,诚信", test.getTypes(new int[] {3, 4, 2, 0}));
	}
}
