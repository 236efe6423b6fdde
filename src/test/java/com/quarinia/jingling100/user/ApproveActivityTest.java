/*
 * Checks the expert-certification form: an introduction and three photos are all required before
 * the application is sent. Each photo goes through the same steps as on a device. Tapping the
 * image opens a chooser dialog, and its camera button starts a capture Intent. The test then
 * writes a JPEG to the output path named in that Intent and sends the screen RESULT_OK. The screen
 * is built fresh in setUp for a newly signed-in account, so no earlier photos carry over.
 */
package com.quarinia.jingling100.user;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.utils.MD5Util;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying for expert certification with an introduction and three photos. */
@RunWith(RobolectricTestRunner.class)
public class ApproveActivityTest {
	private ApproveActivity approve;

	@Before
	public void setUp() {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		approve = Robolectric.buildActivity(ApproveActivity.class).setup().get();
	}

	/** Taps a photo, chooses the camera, and returns a photo written where the camera was told to. */
	private void photo(int view) throws Exception {
		approve.findViewById(view).performClick();
		// The photo tap opens a chooser, and only its camera button starts the capture Intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(approve).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The JPEG is written to the exact path the screen put in EXTRA_OUTPUT, as a camera app
		// would do.
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		// The result carries no data Intent, so the screen has to read the photo from the output
		// path it chose.
		shadowOf(approve).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void introductionAndThreePhotosAreSentForReview() throws Exception {
		((EditText) approve.findViewById(R.id.workResume)).setText("十年幼教经验");
		photo(R.id.iv_shenfen);
		photo(R.id.iv_zige);
		approve.findViewById(R.id.btn_approve).performClick();
		// With only two of the three photos present the form refuses with 请填写完整！ and sends
		// nothing.
		assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());

		photo(R.id.iv_zizhi);
		approve.findViewById(R.id.btn_approve).performClick();
		// The upload answers asynchronously, so the looper runs until the success toast appears.
		idleUntil(() -> "认证申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
	}
}
