/*
 * Drives the parent-child relation flow from the choice screens to its tree screen. QinZiActivity
 * takes the parent-child style, then hands its Intent to JiaTingActivity, which takes the family
 * style. Only that second submit stores both results, in that order. QinZiTreeActivity then shows
 * one combined tip and leads on to JiChuXueXiActivity. Each screen is opened from the Intent the
 * previous one started, so the test follows the app's own hand-off.
 */
package com.quarinia.jingling100.test;

import static com.quarinia.jingling100.test.SpiritRun.next;
import static com.quarinia.jingling100.test.SpiritRun.open;
import static com.quarinia.jingling100.test.SpiritRun.stored;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QinZiActivityTest {
	@Before
	public void setUp() {
		SpiritRun.child(50);
	}

	@Test
	public void bothRelationsAreStoredAndShownOnOneTree() throws Exception {
		// SpiritRun.child has just reset this shared static to "0", so it is set here before the
		// screen is built.
		Contents.gatong = "2";
		QinZiActivity parent = open(QinZiActivity.class, null);
		parent.findViewById(R.id.submit).performClick();
		assertEquals("您还未选择！", ShadowToast.getTextOfLatestToast());
		// Two styles are tapped in turn and the stored type is 权威型, so the later tap replaces the
		// earlier choice.
		parent.findViewById(R.id.niai).performClick();
		parent.findViewById(R.id.quanwei).performClick();
		parent.findViewById(R.id.submit).performClick();
		Intent family = next(parent);
		assertEquals(JiaTingActivity.class.getName(), family.getComponent().getClassName());

		JiaTingActivity home = open(JiaTingActivity.class, family);
		home.findViewById(R.id.rongqia).performClick();
		home.findViewById(R.id.submit).performClick();
		// Nothing is stored until the family screen submits. Then sortno 4 comes first and sortno
		// 3 second, both with point 0.
		assertEquals(Arrays.asList("4|0|权威型|0|0|0", "3|0|融洽型|0|0|0"), stored());
		Intent tree = next(home);
		assertEquals(QinZiTreeActivity.class.getName(), tree.getComponent().getClassName());

		QinZiTreeActivity screen = open(QinZiTreeActivity.class, tree);
		// The combined picture is placed in slot 3 of the application's shared tree list.
		assertEquals(R.drawable.qz3_2, BaseApplication.getInstance().getTreeResult().get(3));
		assertEquals("亲子关系属于权威型，请继续保持。\n\n家庭关系属于融洽型，请继续保持。",
				((TextView) screen.findViewById(R.id.tips)).getText().toString());
		screen.findViewById(R.id.next).performClick();
		assertEquals(JiChuXueXiActivity.class.getName(), next(screen).getComponent().getClassName());
	}
}
