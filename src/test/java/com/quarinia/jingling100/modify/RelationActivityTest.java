/*
 * Tests RelationActivity, which links the current child to another existing account under a chosen
 * relation. A relation is picked in RelationShipActivity and its result is fed back. The other
 * account's username and password are then typed and the inform button is tapped. setUp registers
 * that account with the MD5 digest of "other1" while the tests type the plain text, so success
 * depends on the screen sending the digest. Results are checked by logging in as the other account
 * and reading its children.
 */
package com.quarinia.jingling100.modify;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.addchild.RelationShipActivity;
import com.quarinia.jingling100.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Linking the current child to another account (its username and password) with a relation. */
@RunWith(RobolectricTestRunner.class)
public class RelationActivityTest {
	/**
	 * The id of the child that should appear under the other account after linking.
	 */
	private String babyId;
	private String other;
	private RelationActivity relation;

	@Before
	public void setUp() {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		babyId = AppDriver.addChild("小豆", "2022-03-15", "女");
		other = AppDriver.newAccount();
		AppDriver.post("UserAbout.aspx", "action", "Register", "GUID", "0", "UID", "0", "username", other,
				"password", MD5Util.getMD5Str("other1"), "realname", "爷爷");
		relation = Robolectric.buildActivity(RelationActivity.class).setup().get();
	}

	/**
	 * Logs in as the given account with the digest of "other1" and returns the first data entry,
	 * which holds logGuid and userId.
	 */
	private static JSONObject session(String account) throws Exception {
		return AppDriver.post("UserAbout.aspx", "action", "Login", "GUID", "0", "UID", "0", "username", account,
				"password", MD5Util.getMD5Str("other1")).getJSONArray("data").getJSONObject(0);
	}

	private void pickGrandfather() {
		relation.findViewById(R.id.relation).performClick();
		Intent started = shadowOf(relation).getNextStartedActivity();
		assertEquals(RelationShipActivity.class.getName(), started.getComponent().getClassName());
		RelationShipActivity picker = Robolectric.buildActivity(RelationShipActivity.class, started).setup().get();
		((RadioButton) picker.findViewById(R.id.check2)).setChecked(true);
		picker.findViewById(R.id.relation_OK).performClick();
		// Returns the picker's result to RelationActivity by hand, as Robolectric does not route
		// it.
		shadowOf(relation).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private void inform(String account, String password) {
		((EditText) relation.findViewById(R.id.account)).setText(account);
		((EditText) relation.findViewById(R.id.password)).setText(password);
		relation.findViewById(R.id.inform).performClick();
	}

	@Test
	public void otherAccountGetsTheChildWithTheChosenRelation() throws Exception {
		pickGrandfather();
		assertEquals("爷爷", ((TextView) relation.findViewById(R.id.relation)).getText().toString());
		inform(other, "other1");
		// The screen finishes only after the server accepts the link.
		idleUntil(() -> relation.isFinishing());
		assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
		JSONObject me = session(other);
		JSONObject baby = AppDriver.post("UserAbout.aspx", "action", "LeftBabyInfo", "GUID", me.getString("logGuid"),
				"UID", me.getString("userId")).getJSONArray("data").getJSONObject(0);
		assertEquals(babyId, baby.getString("babyId"));
		// The other account sees the same babyId, with userType set to the chosen relation.
		assertEquals("爷爷", baby.getString("userType"));
	}

	@Test
	public void missingRelationWrongPasswordAndFullAccountAreRefused() throws Exception {
		inform(other, "other1");
		// With no relation chosen, the incomplete-form toast comes straight from the click, so no
		// wait is needed.
		assertEquals("请输入完整...", ShadowToast.getTextOfLatestToast());
		pickGrandfather();
		inform(other, "wrong1");
		// A wrong password is refused by the server, and the screen stays open for another try.
		idleUntil(() -> "被关联账户的用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(relation.isFinishing());

		JSONObject full = session(other);
		// Five children are added to the other account, so it has no room left and the next link
		// attempt is refused.
		for (int i = 0; i < 5; i++) {
			AppDriver.post("UserAbout.aspx", "action", "CreateBaby", "GUID", full.getString("logGuid"), "UID",
					full.getString("userId"), "nickname", "宝" + i, "birthday", "2021-01-01", "usertype", "爸爸");
		}
		inform(other, "other1");
		idleUntil(() -> "被关联账户宝宝已满".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves the screen open and the current child in prefs unchanged.
		assertTrue(!relation.isFinishing() && prefs().getBabyId().equals(babyId));
	}
}
