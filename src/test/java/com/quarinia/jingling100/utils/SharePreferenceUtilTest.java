/*
 * Signs in, adds a child, sets the three first-run flags and a delay of 3, and then calls clear.
 * It checks both that instance and a new SharePreferenceUtil over the same
 * Contents.SHAREPREFEREN_RECORD file. The session ids and baby id must become empty strings, the
 * delay must go back to 1 and every first-run flag must read false.
 */
package com.quarinia.jingling100.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.contents.Contents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceUtilTest {

	@Test
	public void clearForgetsTheUserButKeepsTheFirstRunGuidesDone() {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("豆豆", "2023-05-01", "1");
		SharePreferenceUtil prefs = AppDriver.prefs();
		// The flags are set to true first, so reading false afterwards shows that clear resets
		// them.
		prefs.setIsHomePageFirst(true);
		prefs.setIsSpiritPageFirst(true);
		prefs.setIsFirstLogin(true);
		prefs.setDelay(3);
		prefs.clear();
		// a second reader of the same file sees what was written, not only the instance that cleared
		for (SharePreferenceUtil p : new SharePreferenceUtil[] { prefs,
				new SharePreferenceUtil(RuntimeEnvironment.getApplication(), Contents.SHAREPREFEREN_RECORD) }) {
			assertEquals("", p.getGUID());
			assertEquals("", p.getUID());
			assertEquals("", p.getBabyId());
			// 1 is the delay that clear leaves, not the 3 set above.
			assertEquals(1, p.getDelay());
			assertFalse(p.isFirstLogin());
			assertFalse(p.getIsFirstLogin());
			assertFalse(p.getIsHomepageFirstInitial());
			assertFalse(p.getIsSpiritFirstInitial());
		}
	}
}
