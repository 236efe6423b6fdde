/*
 * Checks the about screen: its version line, the update check against the stub server, the
 * shortcut taken while a download is already running, and the website and spirit-tree links.
 */
package com.quarinia.jingling100.aboutspirit;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.SpiritTreeIntActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutSpiritActivityTest {

	@Before
	public void setUp() {
		// The server must exist before the activity first reads URLPath.
		AppDriver.server();
	}

	@Test
	public void updateCheckWithTheServersVersionSaysUpToDate() {
		AboutSpiritActivity about = Robolectric.buildActivity(AboutSpiritActivity.class).setup().get();
		assertEquals("version 1.0 Build 1", ((TextView) about.findViewById(R.id.version)).getText().toString());
		about.findViewById(R.id.about_spirit_version_updata).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// The latest dialog lacks the update view, so no update prompt was shown for a version the
		// server already matches.
		assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.update));
	}

	@Test
	public void runningDownloadIsReportedInsteadOfCheckingAgain() {
		// With the update flag set in preferences, the click only shows a toast and sends no
		// request, so the test needs no waiting.
		AppDriver.prefs().setUpdate(true);
		AboutSpiritActivity about = Robolectric.buildActivity(AboutSpiritActivity.class).setup().get();
		about.findViewById(R.id.about_spirit_version_updata).performClick();
		assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void websiteAndSpiritTreeLinksOpenTheirPages() {
		AboutSpiritActivity about = Robolectric.buildActivity(AboutSpiritActivity.class).setup().get();
		about.findViewById(R.id.about_spirit_button).performClick();
		// Consuming the website intent here means the next read returns the spirit-tree screen.
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.parenting-app.example/", web.getDataString());
		about.findViewById(R.id.about_spirit_tree_button).performClick();
		assertEquals(SpiritTreeIntActivity.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
