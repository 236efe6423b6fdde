/*
 * Robolectric tests for the final summary screen: it shows the child's name and a tip from the
 * stored results, uploads every record, clears the local store on success and opens the plans.
 * Home then reports no plan ordered and offers the plans. A refused upload is shown as a toast,
 * the records are kept, and the plans button does not move on.
 */
package com.quarinia.jingling100.test;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static com.quarinia.jingling100.test.SpiritRun.next;
import static com.quarinia.jingling100.test.SpiritRun.open;
import static com.quarinia.jingling100.test.SpiritRun.store;
import static com.quarinia.jingling100.test.SpiritRun.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.familyeducation.FamilyEducationOrderActivity;
import com.quarinia.jingling100.home.GetTheTestPos;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverTestActivityTest {
	/**
	 * Ten stored records in the form the quizzes write, one per quiz code from 2 to 11.
	 */
	private static final String[] ALL = {"11|0|晴天|0", "2|2|触觉失调|0,1,2,0,0", "4|0|溺爱型|0", "3|0|对抗型|0",
			"5|2|基础学习|0", "7|1|逻辑数学智能|0", "6|3|0|3,3,3", "8|3|0|0", "9|3||0", "10|1|社交能力|0"};

	@Before
	public void setUp() {
		SpiritRun.child(50);
	}

	/**
	 * Wraps stored's checked exception so it can be used in an idleUntil lambda.
	 */
	private static boolean stillStored(int n) {
		try {
			return stored().size() == n;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Home, for an assessed child with no running plan, says so, and the given button opens the plans. */
	private static void homeOffersThePlansAt(int button) {
		HomeActivity home = open(HomeActivity.class, null);
		TextView task = (TextView) home.findViewById(R.id.today_task);
		idleUntil(() -> "教育方案未订购".equals(task.getText().toString()));
		home.findViewById(button).performClick();
		assertEquals(FamilyEducationOrderActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void finishingUploadsEveryResultAndThenOpensThePlans() throws Exception {
		store(ALL);
		Activity caller = open(Activity.class, null);
		// A plain activity serves as the caller, and goToPos picks the summary screen from the
		// stored records.
		GetTheTestPos.goToPos(caller);
		OverTestActivity over = open(OverTestActivity.class, next(caller));
		assertEquals("豆豆", ((TextView) over.findViewById(R.id.name)).getText().toString());
		// four parts at their best (晴天, 关键 3, 自理 3, 品格 3)
		assertEquals("我孩子的能力超过全世界90%同年龄的孩子，你也来测试下吧！",
				((TextView) over.findViewById(R.id.tips)).getText().toString());
		// The store is emptied only after the upload succeeds, so reaching zero marks the upload
		// as done.
		idleUntil(() -> stillStored(0));
		JSONObject held = SpiritRun.serverResult();
		// Joins the server's held fields so one comparison checks them all; for example the 2
		// after 晴天 is gtPoint from the code 2 record.
		assertEquals("晴天|2|溺爱型|对抗型|2|3|3|3|1", held.getString("qx") + "|" + held.getString("gtPoint") + "|"
				+ held.getString("jt") + "|" + held.getString("qz") + "|" + held.getString("xxPoint") + "|"
				+ held.getString("gjPoint") + "|" + held.getString("zlPoint") + "|" + held.getString("pgPoint") + "|"
				+ held.getString("sjPoint"));
		over.findViewById(R.id.scheme).performClick();
		assertEquals(FamilyEducationOrderActivity.class.getName(), next(over).getComponent().getClassName());

		homeOffersThePlansAt(R.id.ll_today_task);
	}

	@Test
	public void aNewAssessmentAfterAFinishedCourseLeadsToThePlans() throws Exception {
		// A trial course started 7 days back, followed by a new upload, must leave home offering
		// the plans again.
		AppDriver.trialCourse("1");
		StubServer.movePlanStart(prefs().getBabyId(), 7);
		SpiritRun.upload("晴天", "2");
		homeOffersThePlansAt(R.id.buy);
	}

	@Test
	public void refusedUploadIsToldAndKeepsTheResultsForAnotherTry() throws Exception {
		// The baby id is set to a new account id that names no child, so the server refuses the
		// upload with 宝宝不存在.
		prefs().setBabyId(AppDriver.newAccount());
		store(ALL);
		OverTestActivity over = open(OverTestActivity.class, null);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("宝宝不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(10, stored().size());
		ShadowToast.reset();
		// The plans button retries the upload; the new toast shows it answered, and no screen is
		// opened.
		over.findViewById(R.id.scheme).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNull(shadowOf(over).getNextStartedActivity());
	}
}
