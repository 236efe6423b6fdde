/*
 * Robolectric tests for the basic-learning quiz: three question pages, then a strengths list whose
 * rows can be ticked or opened for details. Results are stored locally as two records unless the
 * screen was opened to generate a course, in which case they are uploaded. A child under 48 months
 * can skip, which stores empty records and goes to self-care.
 */
package com.quarinia.jingling100.test;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.test.SpiritRun.next;
import static com.quarinia.jingling100.test.SpiritRun.open;
import static com.quarinia.jingling100.test.SpiritRun.pressNext;
import static com.quarinia.jingling100.test.SpiritRun.stored;
import static com.quarinia.jingling100.test.SpiritRun.tick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class JiChuXueXiActivityTest {
	/** Ticks the given number of answers on each of the three question pages. */
	private static void answer(JiChuXueXiActivity test, int... perPage) {
		for (int n : perPage) {
			for (int i = 0; i < n; i++)
				tick(test, i);
			pressNext(test);
		}
	}

	/**
	 * Clicks a view inside a freshly built row, so it works only because the adapter sets its
	 * listeners in getView.
	 */
	private static void tapStrength(Activity test, int row, int view) {
		ListView list = (ListView) test.findViewById(R.id.lv_gantong);
		list.getAdapter().getView(row, null, list).findViewById(view).performClick();
	}

	@Test
	public void basicAndStrengthsPagesAreStoredAndTheTreeLeadsToKeyLearning() throws Exception {
		SpiritRun.child(50);
		JiChuXueXiActivity test = open(JiChuXueXiActivity.class, null);
		answer(test, 4, 5, 6); // 15 of 18 under 60 months: point 3, no weakness
		tapStrength(test, 0, R.id.ysxx_checkbox);
		tapStrength(test, 1, R.id.ysxx_checkbox);
		// Tapping a row's text opens its details for a result instead of ticking it.
		tapStrength(test, 4, R.id.ysxx_text);
		IntentForResult detail = shadowOf(test).getNextStartedActivityForResult();
		YSXXintroActivity intro = open(YSXXintroActivity.class, detail.intent);
		assertEquals("1、喜欢和别人一起玩\n2、能看出别人的心情\n3、在小朋友中很受欢迎\n",
				((TextView) intro.findViewById(R.id.ysxx_content_text)).getText().toString());
		intro.findViewById(R.id.btn_over).performClick();
		// Hands the details screen's result back so the strengths page sees what was confirmed
		// there.
		shadowOf(test).receiveResult(detail.intent, Activity.RESULT_OK, shadowOf(intro).getResultIntent());
		pressNext(test);
		// The basic record has point 3; the strengths record holds point 1 and the three
		// intelligences from rows 0, 1 and 4.
		assertEquals(Arrays.asList("5|3|0|0|0|0", "7|1|逻辑数学智能,言语/语言智能,人际交往智能|0|0|0"), stored());
		Intent tree = next(test);
		assertEquals(JiChuXueXiTreeActiivity.class.getName(), tree.getComponent().getClassName());

		JiChuXueXiTreeActiivity screen = open(JiChuXueXiTreeActiivity.class, tree);
		assertEquals(R.drawable.jb_1_n, BaseApplication.getInstance().getTreeResult().get(8));
		assertEquals("\"豆豆\"的基础学习能力很好，请继续保持。", ((TextView) screen.findViewById(R.id.tips)).getText().toString());
		screen.findViewById(R.id.next).performClick();
		assertEquals(GuanJianXueXiActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void retestFromTheTreeUploadsWithTheThresholdsFromSixtyMonths() throws Exception {
		SpiritRun.child(62);
		// With Generate_course the results are uploaded, not stored, and the next screen opens
		// only after the upload answers, hence the wait.
		JiChuXueXiActivity test = open(JiChuXueXiActivity.class, new Intent().putExtra("Generate_course", true));
		answer(test, 4, 5, 6); // 15 from 60 months on: point 2
		tapStrength(test, 0, R.id.ysxx_checkbox);
		pressNext(test);
		idleUntil(() -> shadowOf(test).peekNextStartedActivity() != null);
		assertEquals("2", next(test).getStringExtra("result"));
		assertEquals("2", SpiritRun.serverResult().getString("xxPoint"));
		// Nothing is stored locally on this path.
		assertEquals(Arrays.asList(), stored());
	}

	@Test
	public void skippingUnderFortyEightMonthsStoresZerosAndGoesToSelfCare() throws Exception {
		SpiritRun.child(40);
		JiChuXueXiActivity test = open(JiChuXueXiActivity.class, null);
		// The skip stores empty records for codes 5, 7 and 6, covering this quiz and the
		// key-learning one that would follow.
		SpiritRun.skip(test);
		assertEquals(Arrays.asList("5|0|0|0|0|0", "7|0|0|0|0|0", "6|0|0|0|0|0"), stored());
		assertEquals(ZiLiActivity.class.getName(), next(test).getComponent().getClassName());
	}
}
