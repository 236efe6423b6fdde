/*
 * Robolectric tests of the child list in Home's left menu, run against the stub server from
 * AppDriver.server() with a newly signed-in account before each test. twoChildren() adds two
 * children through the server, blanks the child stored on the device and waits until Home has
 * loaded them. The tests then check which child Home made current and which slots list the others.
 * Tapping a slot is checked both in the device preferences and in the server's own answer. The add
 * button is checked for the state it resets and for starting nothing once five children exist.
 */
package com.quarinia.jingling100.home;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.addchild.AddChildMessageActivity;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The children in Home's left menu: the current one first, the others after it; tapping one switches. */
@RunWith(RobolectricTestRunner.class)
public class HomeChildrenTest {
	/**
	 * Server ids of the two added children, as returned by AppDriver.addChild; set only by
	 * twoChildren().
	 */
	private String first;
	private String second;
	private HomeActivity home;

	/**
	 * Every test gets a fresh stub server and a new account, so children added in one test never
	 * reach another.
	 */
	@Before
	public void setUp() {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
	}

	/** Two children on the server; Home starts with nothing of them stored on the device. */
	private void twoChildren() {
		first = AppDriver.addChild("大宝", "2020-06-01", "男");
		second = AppDriver.addChild("二宝", "2023-02-01", "女");
		// Blanking the stored id and nickname means the current child Home shows must come from
		// what it loads, not from the device.
		prefs().setBabyId("");
		prefs().setBabyNickName("");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home fills the menu asynchronously, so nothing is asserted until the second child
		// appears in slot 1.
		idleUntil(() -> "二宝".equals(text(R.id.tv_otherbaby1)));
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void leftMenuShowsTheCurrentChildAndTheOthers() {
		twoChildren();
		// With nothing stored, the child added last becomes current: it is in the header and slot
		// 1, the older one is in slot 2, and the third slot is hidden because only two children
		// exist.
		assertEquals("大宝", text(R.id.tv_otherbaby2));
		assertEquals(View.GONE, home.findViewById(R.id.ll_otherBaby3).getVisibility());
		assertEquals("二宝", text(R.id.home_left_text));
		assertEquals(second, prefs().getBabyId());
		assertEquals("二宝", prefs().getBabyNickName());
		assertEquals("2023-02-01", prefs().getBabyBirthday());
		assertEquals("女", prefs().getBabySex());
	}

	@Test
	public void tappingAnotherChildMakesItTheCurrentOne() throws Exception {
		twoChildren();
		home.findViewById(R.id.otherbaby2).performClick();
		// The switch completes asynchronously, so the stored id and the header text are awaited
		// rather than asserted straight after the click.
		idleUntil(() -> first.equals(prefs().getBabyId()));
		idleUntil(() -> "大宝".equals(text(R.id.home_left_text)));
		assertEquals("大宝", prefs().getBabyNickName());
		assertEquals("2020-06-01", prefs().getBabyBirthday());
		assertEquals("男", prefs().getBabySex());
		// Asks the server directly for the left-menu list; its first entry must now be the tapped
		// child, so the choice is kept on the server as well as in preferences.
		assertEquals(first, AppDriver.post("UserAbout.aspx", "action", "LeftBabyInfo", "GUID", prefs().getGUID(),
				"UID", prefs().getUID()).getJSONArray("data").getJSONObject(0).getString("babyId"));
	}

	@Test
	public void userWithoutChildrenIsAskedToAddOne() {
		// No child is added in this test, so Home itself must start the add-child tip screen.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent tip = shadowOf(home).getNextStartedActivity();
		assertEquals(AddChildTipActivity.class.getName(), tip.getComponent().getClassName());
		// The tip screen is built from the very intent Home sent, and its add button must lead on
		// to the add-child form.
		AddChildTipActivity screen = Robolectric.buildActivity(AddChildTipActivity.class, tip).setup().get();
		screen.findViewById(R.id.add_child).performClick();
		assertEquals(AddChildMessageActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addOpensTheFormWithAFreshStateUntilFiveChildren() {
		twoChildren();
		// Purchase and fromTree are set away from their defaults so the test can see the add tap
		// reset them to false and "0", together with the over-the-course flag.
		prefs().setisPurchase(true);
		Contents.fromTree = "2";
		home.findViewById(R.id.add).performClick();
		assertEquals(AddChildMessageActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", prefs().getIsOverTheCourse());
		assertFalse(prefs().getisPurchase());
		assertEquals("0", Contents.fromTree);

		// Three more children make five. A fresh Home waits for the newest in slot 1, and then add
		// must be disabled and its click must start nothing.
		for (String name : new String[] { "三宝", "四宝", "五宝" }) {
			AppDriver.addChild(name, "2021-01-01", "男");
		}
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil(() -> "五宝".equals(text(R.id.tv_otherbaby1)));
		assertFalse(home.findViewById(R.id.add).isEnabled());
		home.findViewById(R.id.add).performClick();
		assertNull(shadowOf(home).peekNextStartedActivity());
	}
}
