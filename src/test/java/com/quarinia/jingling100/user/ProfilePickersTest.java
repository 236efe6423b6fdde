/*
 * Tests the profile screen's three pickers, each of which changes what is later saved to the
 * server when the screen is left by its back arrow. The photo picker offers gallery (request 2) or
 * camera (request 1), and a camera photo is shrunk, saved at Contents.userImagePath and uploaded.
 * The place picker goes through province, city and area lists in one dialog. The birthday picker
 * is a DatePickerDialog. setUp signs in a new account, and serverProfile reads back what the
 * server stored by logging in again.
 */
package com.quarinia.jingling100.user;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.utils.MD5Util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking a photo (PicUtils), the date picker and the province/city/area picker (china.db), on the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePickersTest {
	private String account;

	@Before
	public void setUp() {
		AppDriver.server();
		account = AppDriver.newAccount();
		// The account is kept in a field because serverProfile needs it to log in again.
		AppDriver.signIn(account, MD5Util.getMD5Str("secret1"));
	}

	private JSONObject serverProfile() throws Exception {
		// The login reply's first data entry carries the stored user record, so logging in again
		// is how the test reads saved profile fields.
		return AppDriver.post("UserAbout.aspx", "action", "Login", "GUID", "0", "UID", "0", "username", account,
				"password", MD5Util.getMD5Str("secret1")).getJSONArray("data").getJSONObject(0);
	}

	/** Taps the row at position in the picker dialog now showing. */
	private static void pick(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.city_list);
		// populateItems makes Robolectric lay out the list's rows, so that getChildAt(position)
		// returns a view to click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static UserPersonalDetailActivity open() {
		return Robolectric.buildActivity(UserPersonalDetailActivity.class).setup().get();
	}

	private static void save(UserPersonalDetailActivity profile) {
		// Saving happens when the screen is left by its back arrow, and the wait ends once the
		// activity is finishing.
		profile.findViewById(R.id.title_left_image).performClick();
		idleUntil(profile::isFinishing);
	}

	@Test
	public void photoFromCameraIsShrunkSavedAndSentAsEncodedString() throws Exception {
		UserPersonalDetailActivity profile = open();
		profile.findViewById(R.id.headImage_linear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.local).performClick();
		IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(2, gallery.requestCode);
		// The chooser is opened again to take the camera route; the gallery request is left
		// without an answer.
		profile.findViewById(R.id.headImage_linear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 1600x1200 JPEG is written at the path the camera intent named, as a camera would.
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		byte[] saved = Files.readAllBytes(new File(Contents.userImagePath).toPath());
		BufferedImage shrunk = ImageIO.read(new File(Contents.userImagePath));
		// The photo is shrunk before saving: 1600x1200 becomes 800 wide.
		assertEquals(800, shrunk.getWidth());
		save(profile);
		String userimg = serverProfile().getString("userimg");
		assertTrue(userimg.startsWith("/upload/"));
		// The base address ends with a slash (post relies on this for server() + endpoint), so the
		// leading slash of "/upload/..." is dropped before joining.
		try (InputStream in = new URL(AppDriver.server() + userimg.substring(1)).openStream()) {
			// The uploaded photo must match the saved file byte for byte.
			assertArrayEquals(saved, in.readAllBytes());
		}
	}

	@Test
	public void galleryPhotoTheProviderDoesNotKnowIsReportedAndTheOldOneKept() {
		// A stored photo path is set beforehand, so the test can check that it is kept.
		AppDriver.prefs().setUserimg("/upload/head.jpg");
		UserPersonalDetailActivity profile = open();
		profile.findViewById(R.id.headImage_linear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.local).performClick();
		IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
		shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("您选择的图片不存在", ShadowToast.getTextOfLatestToast());
		save(profile);
		assertEquals("/upload/head.jpg", AppDriver.prefs().getUserimg());
	}

	@Test
	public void closingTheAreaListKeepsTheOldCity() {
		String city = AppDriver.prefs().getCity();
		UserPersonalDetailActivity profile = open();
		profile.findViewById(R.id.city_linear).performClick();
		pick(9);
		pick(4);
		// Cancelling at the area step must leave the city already stored unchanged.
		ShadowDialog.getLatestDialog().cancel();
		save(profile);
		assertEquals(city, AppDriver.prefs().getCity());
	}

	@Test
	public void dateAndPlacePickedAreShownAndSaved() throws Exception {
		UserPersonalDetailActivity profile = open();
		profile.findViewById(R.id.city_linear).performClick();
		pick(9);
		assertEquals("选择城市", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.top_title)).getText());
		pick(4);
		assertEquals("选择地区", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.top_title)).getText());
		pick(3);
		// After the area is picked, the label joins the province, city and area names.
		assertEquals("江苏省苏州市姑苏区", ((TextView) profile.findViewById(R.id.city)).getText().toString());
		profile.findViewById(R.id.birthday_linear).performClick();
		// settle lets the birthday dialog show before pickDate reads it.
		AppDriver.settle();
		AppDriver.pickDate(1990, 0, 5);
		assertEquals("1990-1-5", ((TextView) profile.findViewById(R.id.birthday)).getText().toString());
		save(profile);
		JSONObject user = serverProfile();
		// The server stores city and area as separate fields, while the screen shows them joined.
		assertEquals("苏州市", user.getString("city"));
		assertEquals("姑苏区", user.getString("area"));
		assertEquals("1990-1-5", user.getString("birthday"));
		assertEquals("姑苏区", AppDriver.prefs().getArea());
	}

	@Test
	public void municipalitiesShowProvinceAndAreaOnly() {
		UserPersonalDetailActivity profile = open();
		profile.findViewById(R.id.city_linear).performClick();
		// For a municipality, the label shows the province and the area only, without a separate
		// city.
		pick(0);
		pick(0);
		pick(5);
		assertEquals("北京市海淀区", ((TextView) profile.findViewById(R.id.city)).getText().toString());
	}

	@Test
	public void birthdayPickerOutlivesTurningTheScreen() {
		ActivityController<UserPersonalDetailActivity> screen = Robolectric.buildActivity(UserPersonalDetailActivity.class)
				.setup();
		screen.get().findViewById(R.id.birthday_linear).performClick();
		AppDriver.settle();
		AppDriver.turn(screen);
		// January 5, 1990, given as month 0.
		AppDriver.pickDate(1990, 0, 5);
		// The date must reach the recreated activity, so the label is read from screen.get() after
		// the turn.
		assertEquals("1990-1-5", ((TextView) screen.get().findViewById(R.id.birthday)).getText().toString());
	}
}
