/*
 * Checks the update download in three ways. The About screen's update dialog produces the
 * UpdateService Intent with the package path. The service downloads that package, saves it under a
 * fixed name and opens the package installer, or toasts on failure. The prefs update flag is set
 * while the download runs and cleared afterwards. FileDownloader is also run directly with three
 * threads to check the progress it reports and the saved bytes. setUp reads the package path that
 * the server offers, so every comparison is made against what the server really serves.
 */
package com.quarinia.jingling100.updateapk;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quarinia.jinglign100.download.net.FileDownloader;
import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.aboutspirit.AboutSpiritActivity;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.url.URLPath;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Download of the update package: About → update dialog → UpdateService → FileDownloader (3 threads). */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	private String upFile;

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		// The path starts with a slash, like the "/apk/missing.apk" used below.
		upFile = AppDriver.post("OtherAbout.aspx", "action", "AppUpdate", "GUID", "0", "UID", "0", "type", "1")
				.getJSONArray("data").getJSONObject(0).getString("upFile");
	}

	private static byte[] served(String path) throws Exception {
		// The path's first character is dropped before it is appended to the server address.
		try (InputStream in = new URL(AppDriver.server() + path.substring(1)).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The service started by the About screen's update dialog, with an installed version older than the server's. */
	private Intent updateFromAbout() {
		// A local version of 0 is older than anything the server offers, so the About screen
		// offers the update.
		BaseApplication.localVersion = 0;
		AboutSpiritActivity about = Robolectric.buildActivity(AboutSpiritActivity.class).setup().get();
		about.findViewById(R.id.about_spirit_version_updata).performClick();
		// The version check answers asynchronously, so the wait is for a dialog that already has
		// its update button.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.update_detail)).getText().toString().contains("睡前故事"));
		dialog.findViewById(R.id.update).performClick();
		// Robolectric only records a started service, so the Intent is returned here and the test
		// starts the service itself.
		return shadowOf(about).getNextStartedService();
	}

	@Test
	public void updatePackageArrivesIntactAndInstallOpens() throws Exception {
		Intent start = updateFromAbout();
		assertEquals(upFile, start.getStringExtra("ApkName"));
		// The service is created and given one start command with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		// The update flag is set as soon as the start command has run. It is cleared again after
		// the installer opens, as checked below, and after a failed download.
		assertTrue(prefs().isUpdate());
		Application app = RuntimeEnvironment.getApplication();
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The package is saved under a fixed name in Contents.DownLoadAPK, whatever the server's
		// file is called.
		assertEquals(new File(Contents.DownLoadAPK, "jingling100.apk"), apk);
		assertArrayEquals(served(upFile), Files.readAllBytes(apk.toPath()));
		assertFalse(prefs().isUpdate());
	}

	@Test
	public void missingPackageIsReportedAndNothingInstalls() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class).putExtra("ApkName",
				"/apk/missing.apk");
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		// A path the server does not serve ends with this toast, and no installer is started.
		idleUntil(() -> "下载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(prefs().isUpdate());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void multiThreadDownloadReportsProgressUpToTheWholeFile() throws Exception {
		File dir = new File(Contents.downloadPath);
		FileDownloader loader = new FileDownloader(RuntimeEnvironment.getApplication(),
				URLPath.CaseImage + upFile, dir, 3);
		byte[] expected = served(upFile);
		// The size is already known before download() is called.
		assertEquals(expected.length, loader.getFileSize());
		List<Integer> sizes = new ArrayList<Integer>();
		loader.download(size -> sizes.add(size));
		// Progress is reported as a running total, so the last report equals the whole file
		// length.
		assertEquals(expected.length, (int) sizes.get(sizes.size() - 1));
		assertArrayEquals(expected, Files.readAllBytes(loader.getSaveFile().toPath()));
	}
}
