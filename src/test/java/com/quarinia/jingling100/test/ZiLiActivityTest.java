/*
 * Checks the self-care question list in two modes. In a normal run the ticks become a point that
 * is stored locally under sortno 8, and ZiLiTreeActiivity shows the matching picture, stars and
 * tip before leading on to PinGeActivity. With the Generate_course extra the same list is a
 * retest: the point goes to the server and back in the "result" extra, and nothing is stored
 * locally. Skipping stores an all-zero row.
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

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZiLiActivityTest {
	@Before
	public void setUp() {
		SpiritRun.child(50);
	}

	@Test
	public void selfCareIsStoredAndTheTreeLeadsToCharacter() throws Exception {
		ZiLiActivity test = open(ZiLiActivity.class, null);
		// Three ticked rows store point 2 with type 自理能力.
		tick(test, 0, 2, 4);
		pressNext(test);
		assertEquals(Arrays.asList("8|2|自理能力|0|0|0"), stored());
		Intent tree = next(test);
		assertEquals(ZiLiTreeActiivity.class.getName(), tree.getComponent().getClassName());

		ZiLiTreeActiivity screen = open(ZiLiTreeActiivity.class, tree);
		// The picture for point 2 goes in slot 4 of the shared tree list, and the rating bar shows
		// the same 2 as stars.
		assertEquals(R.drawable.zl_2_n, BaseApplication.getInstance().getTreeResult().get(4));
		assertEquals(2, ((RatingBar) screen.findViewById(R.id.ratingBar1)).getNumStars());
		assertEquals("豆豆的自理能力一般，还可以继续提高。", ((TextView) screen.findViewById(R.id.tips)).getText().toString());
		screen.findViewById(R.id.next).performClick();
		assertEquals(PinGeActivity.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void retestUploadsFourAnswersAsPointThreeAndSkipStoresZero() throws Exception {
		// Generate_course switches the screen from storing locally to uploading the result.
		ZiLiActivity retest = open(ZiLiActivity.class, new Intent().putExtra("Generate_course", true));
		tick(retest, 0, 1, 2, 3);
		pressNext(retest);
		// The upload answers asynchronously, so the looper runs until a next screen is queued.
		// peek leaves that screen in the queue for next() below.
		idleUntil(() -> shadowOf(retest).peekNextStartedActivity() != null);
		// Four ticked rows give point 3, which is both passed on as the result and held by the
		// server as zlPoint.
		assertEquals("3", next(retest).getStringExtra("result"));
		assertEquals("3", SpiritRun.serverResult().getString("zlPoint"));
		// The retest wrote nothing locally.
		assertEquals(Arrays.asList(), stored());

		ZiLiActivity test = open(ZiLiActivity.class, null);
		SpiritRun.skip(test);
		// Skipping stores sortno 8 with every other field "0" and still moves on to PinGeActivity.
		assertEquals(Arrays.asList("8|0|0|0|0|0"), stored());
		assertEquals(PinGeActivity.class.getName(), next(test).getComponent().getClassName());
	}
}
