/*
 * Checks LoginActivity against the server, using an account registered in setUp with password
 * secret1 and a real name. logIn builds a fresh screen, types the account and a password and
 * presses login. Each test then looks at the started activity, the toast and the session in prefs.
 */
package com.quarinia.jingling100.login;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private String account;

	@Before
	public void setUp() {
		AppDriver.server();
		account = AppDriver.newAccount();
		// Registers directly on the server, with the MD5 string of the password, so the screen has
		// an account to log into.
		AppDriver.post("UserAbout.aspx", "action", "Register", "GUID", "0", "UID", "0", "username", account,
				"password", MD5Util.getMD5Str("secret1"), "realname", "小明妈妈");
	}

	private LoginActivity logIn(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		return login;
	}

	@Test
	public void registeredUserReachesHomeWithSessionStored() {
		LoginActivity login = logIn("secret1");
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// Home is started with the login extra set to true.
		assertTrue(next.getBooleanExtra("login", false));
		// The session GUID and the real name from the server end up in prefs.
		assertFalse(prefs().getGUID().isEmpty());
		assertEquals("小明妈妈", prefs().getRealName());
	}

	@Test
	public void wrongPasswordIsRefusedAndNothingStored() {
		LoginActivity login = logIn("secret2");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
		// A refused login leaves the GUID empty.
		assertTrue(prefs().getGUID().isEmpty());
	}

	@Test
	public void shortPasswordIsRejectedOnTheDevice() {
		logIn("12345");
		// A five-character password is refused before any request, so the toast is checked without
		// waiting.
		assertEquals("填写错误！", ShadowToast.getTextOfLatestToast());
	}
}
