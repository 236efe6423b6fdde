/*
 * Checks that the feedback screen sends a message with no account signed in, and that an empty
 * message is stopped on the screen. A sent message ends with a success toast and the screen
 * finishing; an empty one shows an alert, with no toast and no finish.
 */
package com.quarinia.jingling100.feedback;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	@Test
	public void feedbackIsSentWithoutLogin() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.feedback_submit).performClick();
		// The toast appears only after the server answers, so the test waits for it before
		// asserting.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("反馈发送成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	/**
	 * Nothing is typed, so the submit press meets an empty field.
	 */
	@Test
	public void emptyFeedbackOnlyPrompts() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertEquals("请输入要反馈的内容", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
		// Settling first lets any late callback run, so the null toast and the unfinished screen
		// cover anything the click could still trigger.
		AppDriver.settle();
		assertNull(ShadowToast.getLatestToast());
		assertFalse(feedback.isFinishing());
	}
}
