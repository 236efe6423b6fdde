/*
 * Drives step two of adding a child against the test server. setUp signs in a fresh account and
 * writes the step-one answers into prefs before the activity is built, because creating the child
 * reads them from there. pick() runs the relation picker round trip and hands the result back by
 * hand. The test fills both relation rows, supplies the parent's behaviour type by delivering a
 * new intent, presses next, and then checks two things: the intent to the intro screen, and the
 * baby record the server now holds.
 */
package com.quarinia.jingling100.addchild;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Adding a child, step 2: the parent's relation and type, then the child is created on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddChildRelativeActivityTest {
	private ActivityController<AddChildRelativeActivity> controller;
	private AddChildRelativeActivity relative;

	@Before
	public void setUp() {
		AppDriver.server();
		// The password goes in already hashed with MD5Util, the same way the other tests in this
		// suite sign in.
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		// what step 1 stored
		prefs().setBabyNickName("小豆");
		prefs().setBabySex("女");
		prefs().setBabyBirthday("2022-03-15");
		prefs().setBabyBloodModel("A型");
		prefs().setBabyBehaviorType("S");
		prefs().setBabyProType("1");
		// setup() runs create through resume, so the step-one prefs must be written before this
		// line.
		controller = Robolectric.buildActivity(AddChildRelativeActivity.class).setup();
		relative = controller.get();
	}

	/** Taps a relation row and picks the relation in RelationShipActivity, which hands it back. */
	private void pick(int row, String title, int choice) {
		relative.findViewById(row).performClick();
		// getNextStartedActivity takes the intent the row click queued. The same intent is used to
		// build the picker and later to deliver its result.
		Intent started = shadowOf(relative).getNextStartedActivity();
		RelationShipActivity picker = Robolectric.buildActivity(RelationShipActivity.class, started).setup().get();
		assertEquals(title, ((TextView) picker.findViewById(R.id.title_title_text)).getText().toString());
		picker.findViewById(R.id.relation_OK).performClick();
		// Confirming with nothing chosen must only show a toast, so this check runs before any
		// radio button is set.
		assertEquals("请选择关系！", ShadowToast.getTextOfLatestToast());
		((RadioButton) picker.findViewById(choice)).setChecked(true);
		picker.findViewById(R.id.relation_OK).performClick();
		// The two activities are built separately, so the picker's result code and intent are
		// passed back explicitly, keyed by the intent that started it.
		shadowOf(relative).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void relationAndParentTypeCreateTheChild() throws Exception {
		pick(R.id.li1, "与孩子的关系", R.id.check1);
		pick(R.id.li2, "孩子的主要抚养人", R.id.check1);
		// With both relations picked, the dependent field shows the chosen text. Next is still
		// refused because the parent's behaviour type is missing.
		assertEquals("妈妈", ((TextView) relative.findViewById(R.id.dependent)).getText().toString());
		relative.findViewById(R.id.next).performClick();
		assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());

		relative.findViewById(R.id.li3).performClick();
		Intent test = shadowOf(relative).getNextStartedActivity();
		// The behaviour-type row opens the test marked from=father, so its answer comes back to
		// this screen instead of moving on.
		assertEquals("father", test.getStringExtra("from"));
		// newIntent delivers what BehaviorTestActivity sends back: father set, plus the letter in
		// disc. The screen shows that letter with the 型 suffix.
		controller.newIntent(new Intent(relative, AddChildRelativeActivity.class).putExtra("father", true)
				.putExtra("disc", "I"));
		assertEquals("I型", ((TextView) relative.findViewById(R.id.behavior_mode)).getText().toString());
		relative.findViewById(R.id.next).performClick();
		// Creating the child is a server call, so the test waits until the next screen has
		// actually been started.
		idleUntil(() -> shadowOf(relative).peekNextStartedActivity() != null);

		Intent next = shadowOf(relative).getNextStartedActivity();
		assertEquals(AddChildSpiritIntroduceActivity.class.getName(), next.getComponent().getClassName());
		// result carries the child's type read from prefs, S; fatherResult carries the parent's
		// type just delivered, I.
		assertEquals("S", next.getStringExtra("result"));
		assertEquals("I", next.getStringExtra("fatherResult"));
		// The flow leaves the static Contents.fromTree at "0". DISCTreeActivity reads it to choose
		// its full add-child layout.
		assertEquals("0", Contents.fromTree);
		// The server's baby list is read back to prove that every step-one value and the picked
		// relation reached the record stored under the saved babyId.
		JSONObject baby = AppDriver.post("UserAbout.aspx", "action", "LeftBabyInfo", "GUID", prefs().getGUID(),
				"UID", prefs().getUID()).getJSONArray("data").getJSONObject(0);
		assertEquals(prefs().getBabyId(), baby.getString("babyId"));
		assertEquals("小豆", baby.getString("nickName"));
		assertEquals("2022-03-15", baby.getString("birthDay"));
		assertEquals("女", baby.getString("sex"));
		assertEquals("A型", baby.getString("bloodType"));
		assertEquals("妈妈", baby.getString("userType"));
		assertEquals("S", baby.getString("actionModel"));
	}
}
