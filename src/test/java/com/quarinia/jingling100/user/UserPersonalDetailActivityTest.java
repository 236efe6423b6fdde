/*
 * Exercises the profile screen's log-out, name and sex editing and parenting-experience editing
 * against the AppDriver server. setUp signs in a fresh account and builds the screen. open clicks
 * a row, checks which screen it started and builds that screen from the same intent. handBack then
 * delivers the child's result to the profile screen, as the system would. Saves go through the
 * title's left image and are checked both on the server, via a new Login, and in the local
 * preferences.
 */
package com.quarinia.jingling100.user;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile page: log out, edit the profile, write the parenting experience. */
@RunWith(RobolectricTestRunner.class)
public class UserPersonalDetailActivityTest {
	private String account;
	private UserPersonalDetailActivity detail;
	/**
	 * The intent that the last open started; handBack returns it with the child's result, so
	 * handBack must follow the open for that same screen.
	 */
	private Intent started;

	@Before
	public void setUp() {
		AppDriver.server();
		account = AppDriver.newAccount();
		AppDriver.signIn(account, MD5Util.getMD5Str("secret1"));
		detail = Robolectric.buildActivity(UserPersonalDetailActivity.class).setup().get();
	}

	private JSONObject serverProfile() throws Exception {
		return AppDriver.post("UserAbout.aspx", "action", "Login", "GUID", "0", "UID", "0", "username", account,
				"password", MD5Util.getMD5Str("secret1")).getJSONArray("data").getJSONObject(0);
	}

	/** Opens the screen the row starts, lets the user fill it in, and hands its result back. */
	private <T extends Activity> T open(int row, Class<T> screen) {
		detail.findViewById(row).performClick();
		started = shadowOf(detail).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Building the child from the captured intent gives it whatever extras the profile screen
		// put there.
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private void handBack(Activity screen) {
		// The child must have finished itself first, otherwise its result code and result intent
		// are not final.
		assertTrue(screen.isFinishing());
		shadowOf(detail).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private void save() {
		detail.findViewById(R.id.title_left_image).performClick();
		idleUntil(() -> detail.isFinishing());
	}

	@Test
	public void logOutClearsTheSessionButKeepsTheFirstRunFlagsOff() throws Exception {
		String guid = prefs().getGUID();
		AppDriver.post("UserAbout.aspx", "action", "LogOut", "GUID", guid, "UID", "0"); // even a dropped session
		detail.findViewById(R.id.exit).performClick();
		// The move to the login screen happens only after the log-out request is answered, so the
		// test waits until some activity has been started.
		idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("logout", false));
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		// GUID and UID become empty strings rather than null, while all four first-run flags read
		// false.
		assertTrue(prefs().getGUID().isEmpty());
		assertTrue(prefs().getUID().isEmpty());
		assertFalse(prefs().isFirstLogin());
		assertFalse(prefs().getIsHomepageFirstInitial());
		assertFalse(prefs().getIsSpiritFirstInitial());
		assertFalse(prefs().getIsFirstLogin());
		// Status -1 for the old GUID shows that the server no longer accepts that session.
		assertEquals("-1", AppDriver.post("UserAbout.aspx", "action", "LeftBabyInfo", "GUID", guid, "UID",
				"0").getString("status"));
	}

	@Test
	public void editedNameAndSexAreSavedOnTheServerAndKeptLocally() throws Exception {
		ModifyUserName name = open(R.id.name_linear, ModifyUserName.class);
		((EditText) name.findViewById(R.id.modify_name)).setText("王小明");
		// Pressing OK makes ModifyUserName finish with the typed name as its result, which
		// handBack then delivers.
		name.findViewById(R.id.modify_ok).performClick();
		handBack(name);
		detail.findViewById(R.id.sex_linear).performClick();
		// Tapping the nan row sets the sex directly, and the value saved below is 男.
		ShadowDialog.getLatestDialog().findViewById(R.id.nan).performClick();
		save();

		JSONObject profile = serverProfile();
		assertEquals("王小明", profile.getString("realName"));
		assertEquals("男", profile.getString("sex"));
		assertEquals("王小明", prefs().getRealName());
		assertEquals("男", prefs().getSex());
	}

	@Test
	public void parentingExperienceIsWrittenAndSaved() throws Exception {
		ModifyExperience experience = open(R.id.yuerxinde_linear, ModifyExperience.class);
		experience.findViewById(R.id.modify_ok_exprience).performClick();
		// An empty experience is refused with a toast, and the screen must stay open rather than
		// return an empty result.
		assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(experience.isFinishing());
		((EditText) experience.findViewById(R.id.modify_signature)).setText("多陪伴，多鼓励");
		experience.findViewById(R.id.modify_ok_exprience).performClick();
		handBack(experience);
		assertEquals("多陪伴，多鼓励", ((TextView) detail.findViewById(R.id.yuerxinde)).getText().toString());
		save();

		// The server keeps the experience under qianming, and the preferences return it through
		// getExperiences.
		assertEquals("多陪伴，多鼓励", serverProfile().getString("qianming"));
		assertEquals("多陪伴，多鼓励", prefs().getExperiences());
	}
}
