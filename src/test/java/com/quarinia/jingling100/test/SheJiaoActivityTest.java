/*
 * Checks the social-skills question list, the last test before the assessment ends. Rows are
 * ticked and the footer button is pressed through SpiritRun's adapter helpers. The tick count
 * becomes a point and a type, which are stored under sortno 10. SheJiaoTreeActivity shows the
 * matching picture and tip, and its button finishes at OverTestActivity. Skipping stores an
 * all-zero row and goes straight to the same end screen.
 */
package com.quarinia.jingling100.test;

import static com.quarinia.jingling100.test.SpiritRun.next;
import static com.quarinia.jingling100.test.SpiritRun.open;
import static com.quarinia.jingling100.test.SpiritRun.pressNext;
import static com.quarinia.jingling100.test.SpiritRun.stored;
import static com.quarinia.jingling100.test.SpiritRun.tick;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheJiaoActivityTest {
	@Before
	public void setUp() {
		SpiritRun.child(50);
	}

	@Test
	public void socialIsStoredAndTheTreeFinishesTheAssessment() throws Exception {
		SheJiaoActivity test = open(SheJiaoActivity.class, null);
		// Three ticked rows store point 2. Together with getPoint(2)=1 and getPoint(4)=3 below,
		// this gives a point one less than the count for these values.
		tick(test, 1, 2, 3);
		pressNext(test);
		// The stored type here is 社交能力, which getTypes(3) also returns for a count of three.
		assertEquals(Arrays.asList("10|2|社交能力|0|0|0"), stored());
		Intent tree = next(test);
		assertEquals(SheJiaoTreeActivity.class.getName(), tree.getComponent().getClassName());

		SheJiaoTreeActivity screen = open(SheJiaoTreeActivity.class, tree);
		// The picture for point 2 is placed in slot 5 of the shared tree list.
		assertEquals(R.drawable.sh_2_n, BaseApplication.getInstance().getTreeResult().get(5));
		assertEquals("豆豆的社会交往能力一般，还可以继续提高。", ((TextView) screen.findViewById(R.id.tips)).getText().toString());
		Button finish = (Button) screen.findViewById(R.id.next);
		// On this last tree screen the next button reads 完成测试 instead of leading to another test.
		assertEquals("完成测试", finish.getText().toString());
		finish.performClick();
		assertEquals(OverTestActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void pointAndTypeFollowTheCountAndSkipGoesStraightToTheEnd() throws Exception {
		SheJiaoActivity test = open(SheJiaoActivity.class, null);
		assertEquals(1, test.getPoint(2));
		assertEquals(3, test.getPoint(4));
		assertEquals("社交能力", test.getTypes(3));
		// With four ticks the type field is "0", so the type depends on the count and not only on
		// whether rows were ticked.
		assertEquals("0", test.getTypes(4));
		SpiritRun.skip(test);
		// Skipping stores sortno 10 with every other field "0", yet the next screen is still the
		// end screen.
		assertEquals(Arrays.asList("10|0|0|0|0|0"), stored());
		assertEquals(OverTestActivity.class.getName(), next(test).getComponent().getClassName());
	}
}
