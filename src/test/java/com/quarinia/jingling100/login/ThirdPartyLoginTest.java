/*
 * Tests the QQ button on LoginActivity through ShareSDK. Platform.setAccount sets the QQ account
 * that the authorisation reports, and the app then signs that account in on the server and stores
 * the name and sex in prefs. With no account set, the authorisation ends with the cancelled toast
 * and nobody is signed in.
 */
package com.quarinia.jingling100.login;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

/** Signing in with a QQ account through ShareSDK (SetThirdAccount). */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
	private LoginActivity login;

	@Before
	public void setUp() {
		AppDriver.server();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Clears the QQ account so a later test starts with none, which the cancelled case depends
		// on.
		Platform.setAccount(QQ.NAME, null, null, null);
	}

	@Test
	public void qqUserIsSignedInAndReachesHome() {
		// The id is made unique per run from a new account number; the name and sex are what
		// should end up in prefs.
		Platform.setAccount(QQ.NAME, "qq" + AppDriver.newAccount(), "QQ小明", "男");
		login.findViewById(R.id.button_tencent).performClick();
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("login", false));
		assertEquals("QQ小明", prefs().getRealName());
		assertEquals("男", prefs().getSex());
		assertTrue(!prefs().getGUID().isEmpty());
	}

	@Test
	public void cancelledAuthorisationSignsNobodyIn() {
		login.findViewById(R.id.button_tencent).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
		// Lets any late work finish before checking that nothing was started or stored.
		AppDriver.settle();
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertTrue(prefs().getGUID().isEmpty());
	}
}
