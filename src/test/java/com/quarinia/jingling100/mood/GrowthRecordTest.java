/*
 * Tests the child's growth records: adding one in RecordActivity, seeing them in the
 * LiChengActivity timeline, and enlarging a photo in ImageViewActivity. setUp signs in a new
 * account and adds a child, so the preferences carry the GUID, UID and babyId that every request
 * and the milestones helper use. Results are checked both on screen and on the server, through the
 * GetBabyCourseList reply. Photos are small blank JPEGs made with ImageIO, written where the
 * camera intent asks or sent as Base64.
 */
package com.quarinia.jingling100.mood;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.utils.MD5Util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrowthRecordTest {

	@Before
	public void setUp() {
		AppDriver.server();
		// signIn must come first, because addChild takes the GUID and UID it stores in the
		// preferences.
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("豆豆", "2022-09-09", "2");
	}

	/**
	 * An 80x60 RGB image, all black because a new BufferedImage is zero-filled, encoded as JPEG
	 * bytes.
	 */
	private static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/**
	 * Every call makes a fresh request for page 1 of the current child's records, so repeated
	 * calls always see the server's present state.
	 */
	private static JSONArray milestones() throws Exception {
		return AppDriver.post("UserAbout.aspx", "action", "GetBabyCourseList", "GUID", prefs().getGUID(), "UID",
				prefs().getUID(), "babyid", prefs().getBabyId(), "page", "1").getJSONArray("data");
	}

	/** Picks a date in the record screen's date picker (month 1-12). */
	private static void pickDate(RecordActivity record, LocalDate day) {
		// The click opens the date picker, and idling lets the dialog show before
		// AppDriver.pickDate reads the latest dialog.
		record.findViewById(R.id.record_time).performClick();
		ShadowLooper.idleMainLooper();
		// LocalDate months run 1-12 while the picker's run 0-11, so March 8 is passed as month 2.
		AppDriver.pickDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
	}

	@Test
	public void recordWithCameraPhotoAndPickedDateIsStoredAndOpensTheTimeline() throws Exception {
		RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
		((EditText) record.findViewById(R.id.edit)).setText("第一次自己穿鞋");
		record.findViewById(R.id.imageView2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(record).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test acts as the camera: it writes the JPEG to the path named in EXTRA_OUTPUT, then
		// returns RESULT_OK with no data.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(shot.toPath(), jpeg());
		shadowOf(record).receiveResult(camera, Activity.RESULT_OK, null);
		// After the camera result, a non-empty file must exist at Contents.lichengImagePath.
		assertTrue(new File(Contents.lichengImagePath).length() > 0);

		LocalDate day = LocalDate.now().minusDays(3);
		pickDate(record, day);
		// The label has no zero padding: for 2024-03-05 it shows "2024-3-5".
		assertEquals(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth(),
				((TextView) record.findViewById(R.id.textView1)).getText().toString());

		record.findViewById(R.id.button1).performClick();
		idleUntil(() -> shadowOf(record).peekNextStartedActivity() != null);
		assertEquals(LiChengActivity.class.getName(),
				shadowOf(record).getNextStartedActivity().getComponent().getClassName());
		// Opening the timeline also finishes the record screen.
		assertTrue(record.isFinishing());
		assertEquals(1, milestones().length());
		assertEquals("第一次自己穿鞋", milestones().getJSONObject(0).getString("courseContent"));
		// The server stores the date as yyyy-MM-dd, which is the form LocalDate.toString gives.
		assertEquals(day.toString(), milestones().getJSONObject(0).getString("utime"));
		// A path under /upload/ shows that the photo was sent with the record.
		assertTrue(milestones().getJSONObject(0).getString("resourceUrl").startsWith("/upload/"));
	}

	@Test
	public void futureDateIsIgnoredNoPhotoSendsNoPictureAndTheSameDayTwiceIsRefused() throws Exception {
		RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
		TextView date = (TextView) record.findViewById(R.id.textView1);
		String today = date.getText().toString();
		// A date two days ahead is ignored, so the label keeps today's date.
		pickDate(record, LocalDate.now().plusDays(2));
		assertEquals(today, date.getText().toString());
		((EditText) record.findViewById(R.id.edit)).setText("会数到十了");
		record.findViewById(R.id.button1).performClick();
		idleUntil(() -> shadowOf(record).peekNextStartedActivity() != null);
		shadowOf(record).getNextStartedActivity();
		// A record saved without a photo has an empty resourceUrl.
		assertEquals("", milestones().getJSONObject(0).getString("resourceUrl"));

		// A second record for the same day is refused with a toast and no screen change, and the
		// server still holds one record.
		RecordActivity again = Robolectric.buildActivity(RecordActivity.class).setup().get();
		((EditText) again.findViewById(R.id.edit)).setText("又记一次");
		again.findViewById(R.id.button1).performClick();
		// The test waits for any toast and only then checks its text, so a wrong message fails
		// with a clear mismatch instead of a timeout.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("孩子今天的历程已经添加过了...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(1, milestones().length());
	}

	@Test
	public void datePickerOutlivesTurningTheScreen() {
		// The controller is kept so the screen can be turned while the picker is open.
		ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class).setup();
		screen.get().findViewById(R.id.record_time).performClick();
		ShadowLooper.idleMainLooper();
		// turn recreates the activity. The picker must still be the latest dialog, and the picked
		// date must land in the new activity, which is why screen.get() is read again afterwards.
		AppDriver.turn(screen);
		AppDriver.pickDate(2020, 0, 5);
		assertEquals("2020-1-5", ((TextView) screen.get().findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void timelineShowsTheRecordsAndAPhotoEnlargesAndClosesOnTap() throws Exception {
		// imgurl "0" adds a record without a photo; its row below must hide the image.
		AppDriver.post("UserAbout.aspx", "action", "AddBabyCourse", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
				"babyid", prefs().getBabyId(), "imgurl", "0", "bccontent", "会叫妈妈了", "sdate", "2026/03/08");
		// The photo goes as Base64 text of the JPEG bytes, dated today in the server's slash form,
		// for example 2024/03/05.
		AppDriver.post("UserAbout.aspx", "action", "AddBabyCourse", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
				"babyid", prefs().getBabyId(), "imgurl", Base64.getEncoder().encodeToString(jpeg()), "bccontent",
				"公园里的合影", "sdate", LocalDate.now().toString().replace("-", "/"));
		LiChengActivity timeline = Robolectric.buildActivity(LiChengActivity.class).setup().get();
		ListView list = (ListView) timeline.findViewById(R.id.licheng_listview);
		idleUntil(() -> list.getAdapter() != null);
		// The list has a header view, so its adapter is a HeaderViewListAdapter, and positions are
		// counted in the wrapped adapter, without the header.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		View older = rows.getView(1, null, list);
		// Older rows show day and then month: 2026/03/08 becomes "08" followed by "03月".
		assertEquals("0803月", ((TextView) older.findViewById(R.id.datetime)).getText().toString());
		assertEquals(View.GONE, older.findViewById(R.id.imageView2).getVisibility());
		View newest = rows.getView(0, null, list);
		// Today's record gets a word label instead of a date, and it comes first because rows run
		// newest first.
		assertEquals("今天", ((TextView) newest.findViewById(R.id.datetime)).getText().toString());
		assertEquals("公园里的合影", ((TextView) newest.findViewById(R.id.textView1)).getText().toString());
		newest.findViewById(R.id.imageView2).performClick();

		Intent open = shadowOf(timeline).getNextStartedActivity();
		// Tapping the photo passes the server's resourceUrl to the viewer as "image_url".
		assertEquals(milestones().getJSONObject(0).getString("resourceUrl"), open.getStringExtra("image_url"));
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, open).setup().get();
		View photo = viewer.findViewById(R.id.imgeview_src);
		// The wait ends once the viewer has replaced its placeholder drawable, login_logo, with
		// the loaded image.
		idleUntil(() -> shadowOf(((android.widget.ImageView) photo).getDrawable()).getCreatedFromResId() != R.drawable.login_logo);
		photo.performClick();
		// A tap on the enlarged photo closes the viewer.
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void timelineLoadsTheNextPageOnlyWhileTheServerHasOne() {
		// Eleven records, dated 2026/11/1 to 2026/11/11, make the timeline need more than one
		// page.
		for (int day = 1; day <= 11; day++)
			AppDriver.post("UserAbout.aspx", "action", "AddBabyCourse", "GUID", prefs().getGUID(), "UID",
					prefs().getUID(), "babyid", prefs().getBabyId(), "imgurl", "0", "bccontent", "第" + day + "天",
					"sdate", "2026/11/" + day);
		LiChengActivity timeline = Robolectric.buildActivity(LiChengActivity.class).setup().get();
		ListView list = (ListView) timeline.findViewById(R.id.licheng_listview);
		idleUntil(() -> list.getAdapter() != null);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page holds ten rows, so the eleventh only appears after loading more.
		assertEquals(10, rows.getCount());
		timeline.onLoadMore();
		idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 11);
		// Rows run newest first, so the appended eleventh row is the oldest, day 1.
		assertEquals("第1天", ((TextView) rows.getView(10, null, list).findViewById(R.id.textView1)).getText().toString());
		timeline.onLoadMore();
		// The server has no further page, so the toast is shown at once, with no waiting.
		assertEquals("没有更多数据了...", ShadowToast.getTextOfLatestToast());
	}
}
