/*
 * Checks the DISC temperament screens without signing in. The quick test turns its two radio
 * groups into a letter, and the detailed test counts lettered answers question by question. The
 * from extra decides where the letter goes. Without it, the letter travels in disc to
 * AddChildMessageActivity. With from=father, it returns to AddChildRelativeActivity with father
 * set. An earlier type passed in the type extra pre-checks the matching quick answers.
 */
package com.quarinia.jingling100.addchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The DISC temperament tests: the two-question quick test and the detailed one, for child and parent. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorTestActivityTest {
	/**
	 * Radio ids are listed in option order, so answer letter A maps to index 0. For example,
	 * detailed() turns 'C' into 'C' - 'A' = 2, which selects testRadio3.
	 */
	private static final int[] OPTIONS = { R.id.testRadio1, R.id.testRadio2, R.id.testRadio3, R.id.testRadio4 };

	@Before
	public void setUp() {
		AppDriver.server();
	}

	private static BehaviorTestActivity quick(Intent intent) {
		return Robolectric.buildActivity(BehaviorTestActivity.class, intent).setup().get();
	}

	private static void check(Activity a, int id) {
		((RadioButton) a.findViewById(id)).setChecked(true);
	}

	/** Answers the detailed test, one letter A-D per question, and returns the screen it opens. */
	private static Intent detailed(Intent intent, String first, String answers) {
		// The title is checked on the first question; parent and child get different question
		// sets.
		BehaviorDetailTestActivity test = Robolectric.buildActivity(BehaviorDetailTestActivity.class, intent)
				.setup().get();
		assertEquals(first, ((TextView) test.findViewById(R.id.title)).getText().toString());
		// Submitting with nothing checked must only show a toast. After that, each
		// checked-then-submitted answer advances, and the last submit starts the result screen.
		test.findViewById(R.id.submit).performClick();
		assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());
		for (char answer : answers.toCharArray()) {
			check(test, OPTIONS[answer - 'A']);
			test.findViewById(R.id.submit).performClick();
		}
		return shadowOf(test).getNextStartedActivity();
	}

	@Test
	public void quickTestGivesTheChildsTypeToTheForm() {
		BehaviorTestActivity test = quick(new Intent());
		// Only the first question is answered, so result must refuse and start nothing.
		check(test, R.id.testRadio1_2);
		test.findViewById(R.id.result).performClick();
		assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(test).peekNextStartedActivity());
		check(test, R.id.testRadio2_2);
		test.findViewById(R.id.result).performClick();
		// Answers 1_2 and 2_2 give S.
		Intent next = shadowOf(test).getNextStartedActivity();
		assertEquals(AddChildMessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("S", next.getStringExtra("disc"));
	}

	@Test
	public void quickTestKeepsTheEarlierAnswerAndSendsTheParentsTypeBack() {
		BehaviorTestActivity test = quick(new Intent().putExtra("from", "father").putExtra("type", "C型"));
		// The earlier type C型 pre-checks 1_1 and 2_2. Changing the second answer to 2_1 turns the
		// result into D.
		assertTrue(((RadioButton) test.findViewById(R.id.testRadio1_1)).isChecked());
		assertTrue(((RadioButton) test.findViewById(R.id.testRadio2_2)).isChecked());
		check(test, R.id.testRadio2_1);
		test.findViewById(R.id.result).performClick();
		Intent next = shadowOf(test).getNextStartedActivity();
		assertEquals(AddChildRelativeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("father", false));
		assertEquals("D", next.getStringExtra("disc"));
	}

	@Test
	public void detailedTestCountsTheAnswersForTheChild() {
		BehaviorTestActivity quick = quick(new Intent());
		quick.findViewById(R.id.detail_test).performClick();
		// Answer letters are option positions, not DISC letters. Four answers on the fourth option
		// and two on the third give C for the child.
		Intent next = detailed(shadowOf(quick).getNextStartedActivity(), "和小朋友一起玩时，宝宝通常：", "DDDDCC");
		assertEquals(AddChildMessageActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("father", false));
		assertEquals("C", next.getStringExtra("disc"));
	}

	@Test
	public void detailedTestForTheParentUsesItsOwnQuestionsAndTiesGoToTheEarlierType() {
		BehaviorTestActivity quick = quick(new Intent().putExtra("from", "father"));
		quick.findViewById(R.id.detail_test).performClick();
		Intent start = shadowOf(quick).getNextStartedActivity();
		assertEquals("father", start.getStringExtra("from"));
		// BBBAAA splits three and three between the second and first options. The result D shows
		// how this tie is settled, on the parent's own question set.
		Intent next = detailed(start, "做决定时，您通常：", "BBBAAA");
		assertEquals(AddChildRelativeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("father", false));
		assertEquals("D", next.getStringExtra("disc"));
	}
}
