/*
 * Robolectric tests of what Home does on resume for a signed-in account with one child: the
 * unread-message badge, which the stub server leaves at one message, and the update check against
 * BaseApplication.localVersion. updateDialog() scans every dialog Robolectric recorded as shown
 * and returns the one that has an update button, so other dialogs never count as the update
 * dialog.
 */
package com.quarinia.jingling100.home;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.message.Messageactivity;
import com.quarinia.jingling100.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home's resume: the unread-message badge and the forced update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeMessageUpdateTest {

	@Before
	public void setUp() {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("果果", "2023-01-20", "1");
	}

	/**
	 * Returns null when no shown dialog has the update button, which is what the no-update test
	 * expects.
	 */
	private static Dialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.update) != null)
				return d;
		return null;
	}

	@Test
	public void unreadMessagesShowOnTheBadgeUntilTheMessageCentreIsOpened() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView count = (TextView) home.findViewById(R.id.msg_tv_count);
		idleUntil(() -> "1".equals(count.getText().toString()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_message_tip).getVisibility());
		// The click clears the count text and hides the tip icon straight away; both are asserted
		// with no wait.
		home.findViewById(R.id.message).performClick();
		assertEquals(Messageactivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", count.getText().toString());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_message_tip).getVisibility());
	}

	@Test
	public void noUpdateDialogWhenTheInstalledVersionIsTheServers() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The badge shows that Home's resume requests have started answering; settle lets the rest
		// finish before the test concludes that no update dialog appeared.
		idleUntil(() -> "1".equals(((TextView) home.findViewById(R.id.msg_tv_count)).getText().toString()));
		AppDriver.settle();
		assertEquals(null, updateDialog());
	}

	@Test
	public void newerServerVersionForcesAnUpdateDialogThatCannotBeDismissed() {
		// An installed version of 0 makes the server's version newer. The dialog must not be
		// cancelable, must hide its next button, and must show the server's update text.
		BaseApplication.localVersion = 0;
		Robolectric.buildActivity(HomeActivity.class).setup();
		idleUntil(() -> updateDialog() != null);
		Dialog update = updateDialog();
		assertFalse(shadowOf(update).isCancelable());
		assertEquals(View.GONE, update.findViewById(R.id.next).getVisibility());
		assertEquals(true, ((TextView) update.findViewById(R.id.update_detail)).getText().toString().contains("睡前故事"));
	}
}
