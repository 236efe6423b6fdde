/*
 * Signs in a new account and first checks that the account details screen hides the row leading to
 * password change. The test then opens ModifyPasswrodActivity directly. The checkbox switches all
 * three fields between plain and hidden text. After the button is pressed the test waits for
 * pending work and checks that nothing follows from it: the screen stays open, no toast or screen
 * appears, and the server is asked to log in with the old password. Only the back image closes the
 * screen.
 */
package com.quarinia.jingling100.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the password. In the first commit modifyPasswrod() is empty and the row that opens the
 * screen is hidden, so all the screen does is show or hide what is typed and close.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswrodActivityTest {

	@Test
	public void screenOnlyShowsOrHidesThePasswordsAndCloses() {
		AppDriver.server();
		String account = AppDriver.newAccount();
		AppDriver.signIn(account, MD5Util.getMD5Str("secret1"));
		UserPersonalDetailActivity detail = Robolectric.buildActivity(UserPersonalDetailActivity.class).setup().get();
		// The row is hidden, so the password screen is built directly instead of being reached
		// from here.
		assertEquals(View.GONE, detail.findViewById(R.id.modify_password_linear).getVisibility());

		ModifyPasswrodActivity modify = Robolectric.buildActivity(ModifyPasswrodActivity.class).setup().get();
		EditText old = (EditText) modify.findViewById(R.id.modify_password_old);
		EditText fresh = (EditText) modify.findViewById(R.id.modify_password_new);
		EditText confirm = (EditText) modify.findViewById(R.id.modify_password_confirm);
		CheckBox show = (CheckBox) modify.findViewById(R.id.modify_password_checkbox);
		show.setChecked(true);
		// When checked, the fields use the visible-password variation; the confirm field is the
		// one checked here.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, confirm.getInputType());
		show.setChecked(false);
		// When unchecked, the text class combined with the password variation returns; this is
		// checked on the old-password field.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, old.getInputType());

		old.setText("secret1");
		fresh.setText("secret2");
		confirm.setText("secret2");
		modify.findViewById(R.id.modify_password_button).performClick();
		// Any request the button might have started is allowed to finish before the screen is
		// checked for changes.
		AppDriver.settle();
		assertFalse(modify.isFinishing());
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(modify).peekNextStartedActivity());
		// After the button press the server is sent a login with the old password secret1, and its
		// status is checked.
		assertEquals("0", AppDriver.post("UserAbout.aspx", "action", "Login", "GUID", "0", "UID", "0", "username",
				account, "password", MD5Util.getMD5Str("secret1")).optString("status"));

		// The back image in the title bar closes the screen.
		modify.findViewById(R.id.modify_password_title_left_image).performClick();
		assertTrue(modify.isFinishing());
	}
}
