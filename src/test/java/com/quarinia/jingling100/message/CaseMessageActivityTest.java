/*
 * Exercises the case page's like, collect and share buttons on case 7, checking each result both
 * on screen and on the server. open builds the page the way the lists do, from a CaseDAO that
 * carries only the id. It waits until the like count shows digits, which marks the case as loaded.
 * toastAfter clears old toasts, runs a click and returns the first toast that follows, so a toast
 * from an earlier step is never taken for the answer.
 */
package com.quarinia.jingling100.message;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.model.CaseDAO;
import com.quarinia.jingling100.utils.MD5Util;

import cn.sharesdk.framework.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The case page: like, collect and share. */
@RunWith(RobolectricTestRunner.class)
public class CaseMessageActivityTest {
	private static final String CASE_ID = "7";

	@Before
	public void setUp() {
		AppDriver.server();
	}

	@After
	public void tearDown() {
		// Clears the WeChat account so one share test does not leak into the next.
		Platform.setAccount("Wechat", null, null, null);
	}

	/**
	 * Reads the case's like count, goodsCount, straight from the server.
	 */
	private static String goods() throws Exception {
		return AppDriver.post("CaseAbout.aspx", "action", "GetCaseByCaseId", "GUID", "0", "UID", "0", "caseid",
				CASE_ID).getJSONArray("data").getJSONObject(0).getString("goodsCount");
	}

	/** Opens the case as the case lists do, and waits until it has loaded. */
	static CaseMessageActivity open(String id) {
		CaseDAO row = new CaseDAO();
		row.setId(id);
		CaseMessageActivity page = Robolectric
				.buildActivity(CaseMessageActivity.class, new Intent().putExtra("case", row)).setup().get();
		// The praise view is checked for null and for digits because the count is filled in only
		// after the case answer arrives.
		idleUntil(() -> page.findViewById(R.id.praise) != null
				&& ((TextView) page.findViewById(R.id.praise)).getText().toString().matches("\\d+"));
		return page;
	}

	private static String toastAfter(Runnable click) {
		ShadowToast.reset();
		click.run();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void likeCollectAndShareACase() throws Exception {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		int before = Integer.parseInt(goods());
		CaseMessageActivity page = open(CASE_ID);
		TextView praise = (TextView) page.findViewById(R.id.praise);
		assertEquals(String.valueOf(before), praise.getText().toString());
		praise.performClick();
		// A like raises the count by one, both on screen and on the server.
		idleUntil(() -> praise.getText().toString().equals(String.valueOf(before + 1)));
		assertEquals(String.valueOf(before + 1), goods());

		assertEquals("收藏成功", toastAfter(() -> page.findViewById(R.id.collect).performClick()));
		// The collected case must show in MyCollect with its id.
		String mine = AppDriver.post("UserAbout.aspx", "action", "MyCollect", "GUID", prefs().getGUID(), "UID",
				prefs().getUID(), "page", "1").getJSONArray("data").toString();
		assertTrue(mine, mine.contains("\"id\":\"" + CASE_ID + "\"") && mine.contains("案例"));

		Platform.setAccount("Wechat", "wx1", "豆豆妈", "f");
		// Share opens an alert dialog of choices; with a WeChat account set, clicking item 1 gives
		// the success toast.
		page.findViewById(R.id.share).performClick();
		assertEquals("分享成功", toastAfter(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)));
	}

	@Test
	public void secondLikeAndSecondCollectAreRefused() {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		CaseMessageActivity page = open(CASE_ID);
		TextView praise = (TextView) page.findViewById(R.id.praise);
		String shown = praise.getText().toString();
		praise.performClick();
		// The first like must land before the second is tried.
		idleUntil(() -> !praise.getText().toString().equals(shown));
		assertEquals("已赞!", toastAfter(praise::performClick));
		// The first collect's toast is only waited for; the second collect must be refused.
		toastAfter(() -> page.findViewById(R.id.collect).performClick());
		assertEquals("已收藏!", toastAfter(() -> page.findViewById(R.id.collect).performClick()));
	}

	@Test
	public void signedOutUserIsSentToLogin() {
		CaseMessageActivity page = open(CASE_ID);
		// Signed out, a like opens a dialog asking to log in, and its positive button starts
		// LoginActivity.
		page.findViewById(R.id.praise).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没还有登录，请先登录！", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
