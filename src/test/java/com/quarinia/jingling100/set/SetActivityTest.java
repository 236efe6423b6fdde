/*
 * Robolectric tests for the settings screen reached from home: the push switch and the delay
 * choice are saved to prefs and shown again on a new settings screen, and clearing the cache
 * deletes files in the app's photo, cache and external cache folders while the database files
 * remain.
 */
package com.quarinia.jingling100.set;

import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@Before
	public void setUp() {
		// Each test gets the stub server before any screen is built, since home is started fully.
		AppDriver.server();
	}

	/** Home's right menu opens the settings. */
	private static SetActivity open() {
		// Builds home through setup and opens settings from the intent its set button fired, so
		// every call gives a new settings screen that reads the prefs as they are now.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.set).performClick();
		return Robolectric.buildActivity(SetActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Writes 100 zero bytes so the file exists and is not empty; an existing file of that name is
	 * overwritten.
	 */
	private static File file(File dir, String name) throws Exception {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[100]);
		}
		return f;
	}

	@Test
	public void pushAndDelayAreSavedAndShownAgain() {
		SetActivity set = open();
		// The starting push value is read rather than assumed, so the expected icon follows it: if
		// push was on, one click turns it off and the icon is set_close.
		boolean push = prefs().getPush();
		set.findViewById(R.id.push).performClick();
		set.findViewById(R.id.delay_three).performClick();
		assertEquals(!push, prefs().getPush());
		assertEquals(3, prefs().getDelay());
		SetActivity again = open();
		assertEquals(push ? R.drawable.set_close : R.drawable.set_push,
				shadowOf(((ImageView) again.findViewById(R.id.push)).getDrawable()).getCreatedFromResId());
		// The chosen delay is drawn with set_delay_1 and the others with set_delay_2.
		assertEquals(R.drawable.set_delay_1,
				shadowOf(again.findViewById(R.id.delay_three).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.set_delay_2,
				shadowOf(again.findViewById(R.id.delay_one).getBackground()).getCreatedFromResId());
	}

	@Test
	public void clearCacheDeletesCachedFilesButKeepsTheDatabases() throws Exception {
		// Marked as mounted so getExternalCacheDir returns a folder to write into.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SetActivity set = open();
		Context app = set.getApplicationContext();
		File photo = file(new File(Contents.dir), "user.jpg");
		File cached = file(app.getCacheDir(), "page.html");
		File external = file(app.getExternalCacheDir(), "img.png");
		set.findViewById(R.id.clear).performClick();
		assertEquals("缓存清理成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(photo.exists());
		assertFalse(cached.exists());
		assertFalse(external.exists());
		// The test does not create the database files, so they must already exist and survive the
		// clear.
		assertTrue(new File(Contents.databaseDir, "china.db").exists());
		assertTrue(new File(Contents.databaseDir, "spirit100.db").exists());
	}
}
