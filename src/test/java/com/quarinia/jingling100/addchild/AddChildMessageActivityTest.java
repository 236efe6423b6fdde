/*
 * Tests step one of adding a child: nickname, sex, birthday, blood type and DISC type, with the
 * nickname checked on the server. Each test signs in a fresh account so nicknames from other tests
 * cannot clash. fill drives the date and blood-type dialogs and delivers the DISC result through
 * newIntent on the same instance, and next confirms the notice dialog that sends the form. The
 * tests check what is saved to preferences, that a filled form survives recreation, the two
 * refusal messages, and the launch mode that makes newIntent reach the open form.
 */
package com.quarinia.jingling100.addchild;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a child, step 1: nickname, sex, birthday, blood type and the DISC type, checked on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddChildMessageActivityTest {
	/**
	 * Kept so that newIntent and recreate act on the same screen instance.
	 */
	private ActivityController<AddChildMessageActivity> controller;
	private AddChildMessageActivity form;

	@Before
	public void setUp() {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		controller = Robolectric.buildActivity(AddChildMessageActivity.class).setup();
		form = controller.get();
	}

	/** Fills the form; the DISC type comes back from the behaviour test to this same screen. */
	private void fill(String name) {
		((EditText) form.findViewById(R.id.et_name)).setText(name);
		form.findViewById(R.id.sex_girl).performClick();
		form.findViewById(R.id.age).performClick();
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(date).getView()).updateDate(2022, 2, 15);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work queued by the positive button before the next click.
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.blood_type).performClick();
		// Choosing A in the blood-type dialog is stored as "A型".
		ShadowDialog.getLatestDialog().findViewById(R.id.a).performClick();
		form.findViewById(R.id.behavior_mode).performClick();
		assertEquals(BehaviorTestActivity.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// Stands in for BehaviorTestActivity returning "S" to this open instance, which shows it
		// as "S型".
		controller.newIntent(new Intent(form, AddChildMessageActivity.class).putExtra("disc", "S"));
	}

	private void next() {
		form.findViewById(R.id.next).performClick();
		// The next button only opens the notice dialog. Confirming it is what sends the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.notice_ok).performClick();
	}

	@Test
	public void filledFormIsStoredAndLeadsToTheRelationStep() {
		fill("小豆");
		assertEquals("S型", ((TextView) form.findViewById(R.id.behavior_mode)).getText().toString());
		assertEquals("2022-03-15", ((TextView) form.findViewById(R.id.age)).getText().toString());
		next();
		idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(AddChildRelativeActivity.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals("小豆", prefs().getBabyNickName());
		assertEquals("女", prefs().getBabySex());
		assertEquals("2022-03-15", prefs().getBabyBirthday());
		assertEquals("A型", prefs().getBabyBloodType());
		assertEquals("S", prefs().getBabyBehaviorType());
		// fill never touches this value, so it is the one the screen stores on its own.
		assertEquals("1", prefs().getBabyProType());
	}

	@Test
	public void aFilledFormSurvivesTheScreenBeingRecreated() {
		fill("小豆");
		// recreate returns a new activity object, so form is reassigned before it is used.
		form = controller.recreate().get();
		next();
		idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(AddChildRelativeActivity.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2022-03-15", prefs().getBabyBirthday());
	}

	@Test
	public void incompleteFormAndTakenNicknameAreRefused() {
		((EditText) form.findViewById(R.id.et_name)).setText("小豆");
		form.findViewById(R.id.next).performClick();
		// The completeness check is local, so the toast is already there without waiting.
		assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());

		// The same user already owns a child named 小米, so the server refuses that nickname.
		AppDriver.addChild("小米", "2022-01-01", "男");
		fill("小米");
		next();
		idleUntil(() -> "宝宝昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, no next screen may have been started.
		assertNull(shadowOf(form).peekNextStartedActivity());
	}

	@Test
	public void theBehaviourTestAnswersTheOpenFormNotANewOne() throws Exception {
		// BehaviorTest*Activity start this screen (and AddChildRelativeActivity) again with the result,
		// which only onNewIntent of the open instance reads.
		for (Class<?> screen : new Class<?>[] { AddChildMessageActivity.class, AddChildRelativeActivity.class }) {
			// Both screens must be singleTask in the manifest so a relaunch reaches onNewIntent of
			// the open instance.
			ActivityInfo info = form.getPackageManager().getActivityInfo(
					new android.content.ComponentName(form, screen), 0);
			assertEquals(screen.getSimpleName(), ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		}
	}
}
