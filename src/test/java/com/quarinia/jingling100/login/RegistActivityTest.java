/*
 * Tests registration across its three screens: RegistActivity (account and protocol),
 * SendCodeActivity (code by SMS or mail) and RegistActivity_sendcode (nickname and password). Each
 * screen is built on its own with the extras the screen before it would pass, "useraccount" and
 * "mobile", so every step can be tested alone. setUp gives each test an unused account. The checks
 * mix toasts, started intents, the "SendCode" preferences where the sent code is kept, and the
 * app's record preferences filled in on sign-in.
 */
package com.quarinia.jingling100.login;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.utils.MD5Util;
import com.quarinia.jingling100.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering: account + protocol, the code sent by SMS or e-mail, then nickname and password. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
	private String account;

	@Before
	public void setUp() {
		// The server must be set up before any activity reads its address.
		AppDriver.server();
		account = AppDriver.newAccount();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Many toasts only appear after a server reply, so this idles the main looper until the latest
	 * toast matches. It fails after idleUntil's 800 rounds of 25 ms, about 20 seconds.
	 */
	private static void toast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Builds a new RegistActivity on every call, so several calls in one test share no screen
	 * state.
	 */
	private RegistActivity enterAccount(String name, boolean agree) {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.username, name);
		((CheckBox) regist.findViewById(R.id.user_protocle)).setChecked(agree);
		regist.findViewById(R.id.button_regist).performClick();
		return regist;
	}

	/**
	 * "mobile" true means the code goes by SMS; false means it goes by mail.
	 */
	private SendCodeActivity codeScreen(String name, boolean mobile) {
		Intent intent = new Intent().putExtra("useraccount", name).putExtra("mobile", mobile);
		return Robolectric.buildActivity(SendCodeActivity.class, intent).setup().get();
	}

	@Test
	public void newPhoneNumberGoesOnToTheCodeScreen() {
		RegistActivity regist = enterAccount(account, true);
		// The wait is needed because the account is checked on the server before the code screen
		// opens.
		idleUntil(() -> shadowOf(regist).peekNextStartedActivity() != null);
		Intent next = shadowOf(regist).getNextStartedActivity();
		assertEquals(SendCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(account, next.getStringExtra("useraccount"));
		assertTrue(next.getBooleanExtra("mobile", false));
	}

	@Test
	public void takenAccountBadAccountAndNoProtocolAreRefused() {
		// Registering the account first makes it taken, so the screen must refuse it.
		AppDriver.post("UserAbout.aspx", "action", "Register", "GUID", "0", "UID", "0", "username", account,
				"password", MD5Util.getMD5Str("secret1"), "realname", "已注册");
		RegistActivity taken = enterAccount(account, true);
		toast("该账号已被注册");
		assertNull(shadowOf(taken).peekNextStartedActivity());

		RegistActivity bad = enterAccount("12345", true);
		toast("请输入正确的手机号或者邮箱");
		assertNull(shadowOf(bad).peekNextStartedActivity());

		// No wait here: the missing protocol consent is refused before any request, so the toast
		// is already the latest.
		enterAccount(AppDriver.newAccount(), false);
		assertEquals("您未同意注册协议...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsCodeIsCheckedOnTheDeviceBeforeTheLastStep() {
		SendCodeActivity send = codeScreen(account, true);
		send.findViewById(R.id.regist_sendcode).performClick();
		toast("验证码已发送,请注意查收...");
		// After a successful send, the send button stays disabled.
		assertTrue(!send.findViewById(R.id.regist_sendcode).isEnabled());
		// The screen keeps the sent code in the "SendCode" preferences under the account, and that
		// is how it checks the entered code on the device.
		String code = new SharePreferenceUtil(send, "SendCode").getCode(account);
		assertEquals(6, code.length());

		// Picks a code that is sure to be wrong: "000001" if the real code is "000000", otherwise
		// "000000".
		type(send, R.id.code, code.equals("000000") ? "000001" : "000000");
		send.findViewById(R.id.sencode_regist_next).performClick();
		assertEquals("请输入正确的验证码...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(send).peekNextStartedActivity());

		type(send, R.id.code, code);
		send.findViewById(R.id.sencode_regist_next).performClick();
		// No idling: the code matches on the device, so the next screen is started inside the
		// click.
		Intent next = shadowOf(send).getNextStartedActivity();
		assertEquals(RegistActivity_sendcode.class.getName(), next.getComponent().getClassName());
		assertEquals(account, next.getStringExtra("useraccount"));
		// the code is used up: typing it again does not pass
		send.findViewById(R.id.sencode_regist_next).performClick();
		// A second press with the same code starts nothing, so a code that has passed once cannot
		// pass again.
		assertNull(shadowOf(send).peekNextStartedActivity());
	}

	@Test
	public void offlineCodeRequestIsReported() {
		AppDriver.offline();
		codeScreen(account, true).findViewById(R.id.regist_sendcode).performClick();
		toast("网络未连接...");
		// Resetting makes sure the second wait cannot match the toast left over from the SMS
		// attempt.
		ShadowToast.reset();
		codeScreen("m" + account + "@example.com", false).findViewById(R.id.regist_sendcode).performClick();
		toast("网络未连接...");
	}

	@Test
	public void emailAccountGetsItsCodeByMail() {
		String mail = "m" + account + "@example.com";
		SendCodeActivity send = codeScreen(mail, false);
		// With "mobile" false, the row is labelled for e-mail before anything is sent.
		assertEquals("邮箱验证：", ((TextView) send.findViewById(R.id.code_regist)).getText().toString());
		send.findViewById(R.id.regist_sendcode).performClick();
		toast("验证码已发送,请注意查收...");
		assertEquals(6, new SharePreferenceUtil(send, "SendCode").getCode(mail).length());
	}

	@Test
	public void nicknameAndPasswordRegisterAndSignIn() {
		Intent intent = new Intent().putExtra("useraccount", account);
		// This screen gets only the account, as SendCodeActivity passes it on.
		RegistActivity_sendcode last = Robolectric.buildActivity(RegistActivity_sendcode.class, intent).setup().get();
		type(last, R.id.nickname, "豆豆妈");
		type(last, R.id.password, "secret1");
		type(last, R.id.confirm_password, "secret1");
		last.findViewById(R.id.button_regist).performClick();
		idleUntil(() -> shadowOf(last).peekNextStartedActivity() != null);
		Intent next = shadowOf(last).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK makes Home replace the registration screens in the task.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals("豆豆妈", prefs().getRealName());
		assertEquals(account, prefs().getMobile());
		// A non-empty GUID shows that the app stored a session after registering.
		assertTrue(!prefs().getGUID().isEmpty());
	}

	@Test
	public void weakOrUnequalPasswordsAreRefusedOnTheDevice() {
		Intent intent = new Intent().putExtra("useraccount", account);
		RegistActivity_sendcode last = Robolectric.buildActivity(RegistActivity_sendcode.class, intent).setup().get();
		// The passwords are equal but weak, so this checks that the weakness check gives its own
		// message ahead of the equality check.
		type(last, R.id.password, "12345");
		type(last, R.id.confirm_password, "12345");
		last.findViewById(R.id.button_regist).performClick();
		assertEquals("密码太弱！", ShadowToast.getTextOfLatestToast());
		type(last, R.id.password, "secret1");
		type(last, R.id.confirm_password, "secret2");
		last.findViewById(R.id.button_regist).performClick();
		assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
		// settle runs the looper for about half a second, so any request that had gone out would
		// have been answered. An empty GUID then shows that neither refusal registered anything.
		AppDriver.settle();
		assertTrue(prefs().getGUID().isEmpty());
	}
}
