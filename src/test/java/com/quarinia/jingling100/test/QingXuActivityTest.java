/*
 * Checks the emotion questionnaire of six questions and its tree screen. The first answer picks
 * the child's weather. The other five are counted to choose the parent's style, and the most
 * frequent letter wins. The weather goes both into the stored result and into the "result" extra,
 * which QingXuTreeActivity turns into a picture and a tip before leading on to GanTongActivity.
 * getResults is also called directly so that the counting and tie rules can be checked without
 * clicking.
 */
package com.quarinia.jingling100.test;

import static com.quarinia.jingling100.test.SpiritRun.next;
import static com.quarinia.jingling100.test.SpiritRun.open;
import static com.quarinia.jingling100.test.SpiritRun.stored;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QingXuActivityTest {
	@Before
	public void setUp() {
		SpiritRun.child(50);
	}

	@Test
	public void emotionTestStoresWeatherAndStyleAndShowsItsTree() throws Exception {
		QingXuActivity test = open(QingXuActivity.class, null);
		test.findViewById(R.id.submit).performClick();
		assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());
		// The counter reads question 1 of 6, because the empty submit above did not advance it.
		assertEquals("第1题/共6题", ((TextView) test.findViewById(R.id.tv_testCount)).getText().toString());
		// weather 雷阵雨, then the parent's answers B B A B D: 放任型 by majority
		for (int answer : new int[] {R.id.testRadio3, R.id.testRadio2, R.id.testRadio2, R.id.testRadio1,
				R.id.testRadio2, R.id.testRadio4}) {
			// Each choice is clicked before its submit, since a submit with no choice only toasts.
			test.findViewById(answer).performClick();
			test.findViewById(R.id.submit).performClick();
		}
		// Trace: the first answer (testRadio3) gives the weather 雷阵雨. The remaining B B A B D
		// count three B, so 放任型 goes into the qx field. The row has sortno 11 and point 0.
		assertEquals(Arrays.asList("11|0|雷阵雨|放任型|0|0"), stored());
		Intent tree = next(test);
		assertEquals(QingXuTreeActivity.class.getName(), tree.getComponent().getClassName());
		assertEquals("雷阵雨", tree.getStringExtra("result"));

		QingXuTreeActivity screen = open(QingXuTreeActivity.class, tree);
		// The weather's picture is placed in slot 0 of the shared tree list.
		assertEquals(R.drawable.n3_n, BaseApplication.getInstance().getTreeResult().get(0));
		assertEquals("豆豆的情绪像雷阵雨，来得快去得也快，需要耐心引导。",
				((TextView) screen.findViewById(R.id.tips)).getText().toString());
		screen.findViewById(R.id.next).performClick();
		assertEquals(GanTongActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void firstAnswerIsOnlyTheWeatherAndTiesGiveTheCoachStyle() {
		QingXuActivity test = open(QingXuActivity.class, null);
		// counted without the first answer D wins 3 to 2; with it A and D would tie
		assertEquals("压抑型", test.getResults(new String[] {"A", "D", "D", "D", "A", "A"}));
		// Counting C C D C A without the first answer gives three C, so the result is 忽视型.
		assertEquals("忽视型", test.getResults(new String[] {"B", "C", "C", "D", "C", "A"}));
		// Without the first D, the answers C C D D B tie C and D at two each, and the tie gives
		// 教练型.
		assertEquals("教练型", test.getResults(new String[] {"D", "C", "C", "D", "D", "B"}));
	}
}
