/*
 * Robolectric tests for the five-page sensory quiz: answers ticked on each page become per-area
 * counts, which are stored as one record string and passed to the tree screen. The tree screen
 * turns the point into a rating, a tree image and tips naming severe and mild areas, then leads to
 * QinZiActivity. getPoint and getTypes are also called directly to pin their bands.
 */
package com.quarinia.jingling100.test;

import static com.quarinia.jingling100.test.SpiritRun.next;
import static com.quarinia.jingling100.test.SpiritRun.open;
import static com.quarinia.jingling100.test.SpiritRun.pressNext;
import static com.quarinia.jingling100.test.SpiritRun.stored;
import static com.quarinia.jingling100.test.SpiritRun.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GanTongActivityTest {
	@Before
	public void setUp() {
		// Every test uses a child set up by SpiritRun.child(50).
		SpiritRun.child(50);
	}

	@Test
	public void fiveSubTestsStoreTheirCountsAndTheTreeNamesTheWeakAreas() throws Exception {
		GanTongActivity test = open(GanTongActivity.class, null);
		// Three answers on the first page and none on the second give the first two counts, 3 and
		// 0.
		tick(test, 0, 1, 2);
		pressNext(test);
		pressNext(test);
		tick(test, 0, 2); // touch allows one answer only: counts 1
		pressNext(test);
		tick(test, 0, 1);
		pressNext(test);
		tick(test, 0, 1, 2, 3);
		pressNext(test);
		// counts 3,0,1,2,4: two severe areas give point 1
		assertEquals(Arrays.asList("2|1|前庭平衡失调,视知觉统合失调,听知觉统合失调|0|3,0,1,2,4|0"), stored());
		// The tree intent carries the point as the string extra result and the five counts as the
		// int array small.
		Intent tree = next(test);
		assertEquals(GanTongTreeActivity.class.getName(), tree.getComponent().getClassName());
		assertEquals("1", tree.getStringExtra("result"));
		assertArrayEquals(new int[] {3, 0, 1, 2, 4}, tree.getIntArrayExtra("small"));

		GanTongTreeActivity screen = open(GanTongTreeActivity.class, tree);
		// Opening the tree screen writes the point to Contents.gatong and the tree image into slot
		// 2 of the tree result.
		assertEquals("1", Contents.gatong);
		assertEquals(R.drawable.qz_g_1, BaseApplication.getInstance().getTreeResult().get(2));
		assertEquals(1, ((RatingBar) screen.findViewById(R.id.ratingBar1)).getNumStars());
		String tips = ((TextView) screen.findViewById(R.id.tips)).getText().toString();
		// Only the first line of the tips is compared.
		assertEquals("豆豆的感觉统合需要加强，在“前庭觉、听知觉”方面严重失调，在“触觉、视知觉”方面轻度失调，建议多做感统训练。",
				tips.split("\n")[0]);
		screen.findViewById(R.id.next).performClick();
		assertEquals(QinZiActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void levelsAndPointFollowTheCounts() {
		GanTongActivity test = open(GanTongActivity.class, null);
		// one answer is only a mild (level 2) area and no type; two severe areas (3+) give point 1
		assertEquals("", test.getTypes(new int[] {1, 1, 1, 0, 0}));
		// Counts 2,2,2,3,3 give two severe areas yet point 2, while 1,1,3,3,3 gives point 1, so
		// the point depends on more than the number of severe areas.
		assertEquals(2, test.getPoint(new int[] {2, 2, 2, 3, 3}));
		assertEquals(3, test.getPoint(new int[] {1, 2, 3, 3, 3}));
		assertEquals(1, test.getPoint(new int[] {1, 1, 3, 3, 3}));
	}
}
