/*
 * Tests the forgotten-password flow of ForgetPasswordActivity and ForgertModify against the stub
 * server that AppDriver starts. Each test gets a fresh ForgetPasswordActivity from setUp and
 * enters an account through next. The activity then takes one of two routes: a new password by
 * mail for an e-mail address, or an SMS code followed by ForgertModify for a phone number. Results
 * are checked on screen (toasts, view visibility, started intents) and on the server, by logging
 * in through AppDriver.post. Accounts come from AppDriver.newAccount, so tests sharing the server
 * do not collide.
 */
package com.quarinia.jingling100.login;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Forgotten password: a new one by e-mail, or an SMS code and a password of one's own. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
	private ForgetPasswordActivity forget;

	@Before
	public void setUp() {
		// server() must run before the activity is built, because it sets the system properties
		// from which the app takes its server address.
		AppDriver.server();
		forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
	}

	/**
	 * Creates the account with the password "oldpass", MD5-hashed as the app sends it, so a later
	 * login can show whether the password really changed.
	 */
	private static void register(String account) {
		AppDriver.post("UserAbout.aspx", "action", "Register", "GUID", "0", "UID", "0", "username", account,
				"password", MD5Util.getMD5Str("oldpass"), "realname", "忘记");
	}

	/**
	 * True only when the reply's status is the string "0"; optString gives "" for a missing
	 * status, so a malformed reply also counts as a failed login.
	 */
	private static boolean logsIn(String account, String password) {
		return "0".equals(AppDriver.post("UserAbout.aspx", "action", "Login", "GUID", "0", "UID", "0", "username",
				account, "password", MD5Util.getMD5Str(password)).optString("status"));
	}

	/**
	 * The screen has a single input for both kinds of account, and the activity decides from the
	 * text whether it is a phone number or an e-mail address.
	 */
	private void next(String text) {
		((EditText) forget.findViewById(R.id.input)).setText(text);
		forget.findViewById(R.id.button_nextStep).performClick();
	}

	@Test
	public void emailAccountGetsTheDefaultPasswordByMail() {
		// The "f" prefix and the domain turn the number from newAccount into an e-mail address,
		// which sends the activity down the mail route.
		String mail = "f" + AppDriver.newAccount() + "@example.com";
		register(mail);
		next(mail);
		TextView said = (TextView) forget.findViewById(R.id.forgetpassword_textView);
		// The mail route reports through this text view, not a toast. After it, the next-step
		// button is hidden and the server holds the password "123456".
		idleUntil(() -> "密码已经发送到您的邮箱，请查收...".equals(said.getText().toString()));
		assertEquals(View.GONE, forget.findViewById(R.id.button_nextStep).getVisibility());
		assertEquals(true, logsIn(mail, "123456"));
	}

	@Test
	public void phoneAccountSetsANewPasswordWithTheSmsCode() {
		String phone = AppDriver.newAccount();
		register(phone);
		next(phone);
		// Asserted without idling, so the code row must appear as soon as a phone number is
		// accepted, before any code is requested.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.linear_code).getVisibility());
		forget.findViewById(R.id.send_code).performClick();
		idleUntil(() -> "验证码已发送...".equals(ShadowToast.getTextOfLatestToast()));
		// the code of the SMS the user receives
		String code = ReflectionHelpers.getField(forget, "mCode");
		((EditText) forget.findViewById(R.id.code)).setText(code);
		forget.findViewById(R.id.button_nextStep).performClick();
		// No wait is needed here: the typed code is compared on the device, so ForgertModify is
		// started inside the click.
		Intent started = shadowOf(forget).getNextStartedActivity();
		assertEquals(ForgertModify.class.getName(), started.getComponent().getClassName());

		// Building ForgertModify from the started intent gives it the same extras (the account)
		// that ForgetPasswordActivity put there.
		ForgertModify modify = Robolectric.buildActivity(ForgertModify.class, started).setup().get();
		((EditText) modify.findViewById(R.id.username)).setText("newpass1");
		((EditText) modify.findViewById(R.id.password)).setText("newpass1");
		modify.findViewById(R.id.button_nextStep).performClick();
		idleUntil(() -> shadowOf(modify).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
		assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(true, logsIn(phone, "newpass1"));
		// Both checks are needed: the new password must work and the old one must stop working.
		assertEquals(false, logsIn(phone, "oldpass"));
	}

	@Test
	public void aRefusedCodeRequestCanBeSentAgain() {
		// This number was never registered, so the code request is refused, and the send button
		// must be enabled again so the user can retry.
		next(AppDriver.newAccount()); // a number with no account
		forget.findViewById(R.id.send_code).performClick();
		idleUntil(() -> "该账号不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(true, forget.findViewById(R.id.send_code).isEnabled());
	}

	@Test
	public void offlineCodeRequestAndNewPasswordAreReported() {
		next(AppDriver.newAccount());
		// The device goes offline only after the account is entered, so just the code request and,
		// further down, the ForgertModify save meet a missing network.
		AppDriver.offline();
		forget.findViewById(R.id.send_code).performClick();
		idleUntil(() -> "网络未连接...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(true, forget.findViewById(R.id.send_code).isEnabled());
		// Without this reset, the second wait would match the offline toast that is still latest
		// from the first check.
		ShadowToast.reset();
		// ForgertModify is built directly with a "mobile" extra, which skips the code step it
		// normally follows.
		ForgertModify modify = Robolectric.buildActivity(ForgertModify.class,
				new Intent().putExtra("mobile", AppDriver.newAccount())).setup().get();
		((EditText) modify.findViewById(R.id.username)).setText("newpass1");
		((EditText) modify.findViewById(R.id.password)).setText("newpass1");
		modify.findViewById(R.id.button_nextStep).performClick();
		idleUntil(() -> "网络未连接...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyBadInputWrongCodeAndUnequalPasswordsAreRefused() {
		// None of these checks idles, so each refusal must be decided on the device before any
		// request is sent.
		next("");
		assertEquals("输入错误！", ShadowToast.getTextOfLatestToast());
		next("12345");
		assertEquals("请输入正确的手机号或邮箱！", ShadowToast.getTextOfLatestToast());
		next(AppDriver.newAccount());
		((EditText) forget.findViewById(R.id.code)).setText("123456");
		forget.findViewById(R.id.button_nextStep).performClick();
		assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(forget).peekNextStartedActivity());

		ForgertModify modify = Robolectric.buildActivity(ForgertModify.class,
				new Intent().putExtra("mobile", AppDriver.newAccount())).setup().get();
		((EditText) modify.findViewById(R.id.username)).setText("newpass1");
		((EditText) modify.findViewById(R.id.password)).setText("newpass2");
		// Unequal passwords ("newpass1" and "newpass2") are refused at once with a toast; this
		// happens before any network call.
		modify.findViewById(R.id.button_nextStep).performClick();
		assertEquals("密码不能为空或密码输入不一致，请重新输入...", ShadowToast.getTextOfLatestToast());
	}
}
