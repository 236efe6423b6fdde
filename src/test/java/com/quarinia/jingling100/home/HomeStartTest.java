/*
 * Robolectric tests of Home as the first screen, mostly with no account signed in. They cover the
 * login prompt, the two first-start guide pages, the items that send an anonymous user to login
 * with request code 101, the databases the application leaves behind, the slide menus, and the
 * network and session checks. swipe() feeds a down and up pair straight to Home's
 * dispatchTouchEvent, so the reside menu sees a horizontal drag at a chosen height. setUp only
 * starts the stub server; each test signs in itself when it needs an account.
 */
package com.quarinia.jingling100.home;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.model.QingXuDAO;
import com.quarinia.jingling100.special.residemenu.ResideMenu;
import com.quarinia.jingling100.testutil.CityUtils;
import com.quarinia.jingling100.testutil.TestUtils;
import com.quarinia.jingling100.utils.MD5Util;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: Home as launcher without login, its login-gated items, its slide menus and network state. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/**
	 * Returns Home after create, start and resume; tests that drive later lifecycle steps build
	 * their own controller instead.
	 */
	private static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** A horizontal swipe across the screen at height y. */
	private static void swipe(HomeActivity home, boolean toRight, int y) {
		// Coordinates are fractions of the menu's width; for example, at a width of 480 a
		// rightward swipe runs from 96 to 384. Only a down and an up event are sent, 100 ms apart,
		// with no move events between them.
		int w = home.getResideMenu().getWidth();
		float from = toRight ? w * 0.2f : w * 0.8f, to = toRight ? w * 0.8f : w * 0.2f;
		long t = SystemClock.uptimeMillis();
		home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		home.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
	}

	@Test
	public void anonymousStartShowsLoginPrompt() {
		HomeActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.logo).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_left).getVisibility());
		assertEquals("点击登录", ((TextView) home.findViewById(R.id.today_task)).getText().toString());
	}

	@Test
	public void firstStartShowsTheTwoGuidePagesOnce() {
		View guide = home().findViewById(R.id.shouciyindaotu);
		// The guide is identified by the resource its background came from. The first tap shows
		// the second picture; the second tap hides the guide and clears the first-login flag, so a
		// new Home has no guide background.
		assertEquals(R.drawable.tishi3, shadowOf(guide.getBackground()).getCreatedFromResId());
		guide.performClick();
		assertEquals(R.drawable.tishi4, shadowOf(guide.getBackground()).getCreatedFromResId());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertFalse(prefs().getIsFirstLogin());
		assertEquals(null, home().findViewById(R.id.shouciyindaotu).getBackground());
	}

	@Test
	public void loginGatedItemsOpenLoginAndReturnSignedIn() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		// Each gated item is tapped in turn while signed out, and each must start LoginActivity
		// for a result with request code 101.
		int[] gated = { R.id.logo, R.id.home_left, R.id.ll_today_task, R.id.already_bought_scheme, R.id.collect,
				R.id.buy, R.id.user, R.id.message };
		for (int id : gated) {
			home.findViewById(id).performClick();
			IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
			assertEquals(101, next.requestCode);
		}
		// Signs in on the stub server, then plays the login screen returning RESULT_OK between
		// pause and resume. Home must then show its signed-in layout and let collect through.
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		controller.pause();
		shadowOf(home).receiveResult(new Intent(home, LoginActivity.class), Activity.RESULT_OK, null);
		controller.resume();
		assertEquals(View.GONE, home.findViewById(R.id.logo).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_left).getVisibility());
		home.findViewById(R.id.collect).performClick();
		assertEquals("com.quarinia.jingling100.collect.CollectActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void applicationLeavesBothDatabasesWhereTheUtilsOpenThem() {
		home();
		// Both database files must be non-empty in Contents.databaseDir once Home has started.
		// Reading a province and a QingXu list shows the utilities open them from there.
		assertTrue(new File(Contents.databaseDir, "spirit100.db").length() > 0);
		assertTrue(new File(Contents.databaseDir, "china.db").length() > 0);
		assertEquals("北京市", CityUtils.getInstance().getPronvice().get(0).getName());
		assertFalse(TestUtils.getInstance().getQingXu(new ArrayList<QingXuDAO>()).isEmpty());
	}

	@Test
	public void slideMenusOpenAndCloseFromHome() {
		HomeActivity home = home();
		ResideMenu menu = home.getResideMenu();
		// At height 20 a rightward swipe must not open the left menu while signed out, and at
		// height 400 a leftward swipe over the pages must not open the right one.
		swipe(home, true, 20);
		assertFalse("the left menu is for signed-in users", menu.isOpened());
		swipe(home, false, 400);
		assertFalse("swipes over the pages are theirs", menu.isOpened());
		// The right menu opens from its button. Once it is open, a rightward swipe at height 20
		// closes it and a leftward one opens it again.
		home.findViewById(R.id.home_right).performClick();
		assertTrue(menu.isOpened());
		assertEquals(View.VISIBLE, home.findViewById(R.id.feedback).getVisibility());
		swipe(home, true, 20);
		assertFalse(menu.isOpened());
		swipe(home, false, 20);
		assertTrue(menu.isOpened());
		home.findViewById(R.id.feedback).performClick();
		assertEquals("com.quarinia.jingling100.feedback.FeedBackActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineSignedInUserIsToldTheNetworkIsDown() {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("豆豆", "2023-05-01", "1");
		HomeActivity home = home();
		idleUntil(() -> ((TextView) home.findViewById(R.id.home_left_text)).getText().toString().equals("豆豆"));
		// Keeps the active network info so it can be restored. Without it, the left-menu tap only
		// shows the network-down toast; after restoring it, the same tap opens the menu.
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.home_left).performClick();
		assertEquals("网络已断", ShadowToast.getTextOfLatestToast());
		assertFalse(home.getResideMenu().isOpened());
		shadowOf(cm).setActiveNetworkInfo(online);
		home.findViewById(R.id.home_left).performClick();
		assertTrue(home.getResideMenu().isOpened());
	}

	@Test
	public void aSessionTheServerDroppedAsksOnceToSignInAgain() {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("豆豆", "2023-05-01", "1");
		// Logs the session out on the server only, so the device keeps a GUID and UID that the
		// server now rejects.
		AppDriver.post("UserAbout.aspx", "action", "LogOut", "GUID", prefs().getGUID(), "UID", "0");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AppDriver.settle(); // the other requests answer "-1" too
		// Counts showing alerts with the sign-in message: several requests fail the same way, yet
		// exactly one may ask. Confirming it opens login and clears both GUID and UID, so their
		// concatenation is empty.
		int asking = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && "您还没有登录，请先登录！".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				asking++;
		assertEquals(1, asking);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), AppDriver.next(home).getComponent().getClassName());
		assertEquals("", prefs().getGUID() + prefs().getUID());
	}
}
