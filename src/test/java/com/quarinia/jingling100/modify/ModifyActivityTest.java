/*
 * Tests editing the signed-in user's current child through ModifyActivity, checking the outcome on
 * the stub server. Each test starts with a fresh account that has one child. The nickname round
 * trip builds ModifyBabyName from the intent ModifyActivity starts, then hands its result back
 * with receiveResult, because Robolectric does not deliver activity results by itself. A photo is
 * supplied by writing a JPEG to the path the camera intent names. Saves and uploads finish
 * asynchronously, so the server and prefs are polled.
 */
package com.quarinia.jingling100.modify;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.utils.MD5Util;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Editing the current child (nickname, photo) and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class ModifyActivityTest {
	private ModifyActivity modify;

	@Before
	public void setUp() {
		AppDriver.server();
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("小豆", "2022-03-15", "女");
		modify = Robolectric.buildActivity(ModifyActivity.class).setup().get();
	}

	/**
	 * LeftBabyInfo returns the current user's children; index 0 of "data" is the child created in
	 * setUp.
	 */
	private static JSONObject serverBaby() {
		return AppDriver.post("UserAbout.aspx", "action", "LeftBabyInfo", "GUID", prefs().getGUID(), "UID",
				prefs().getUID());
	}

	/**
	 * Sets the field and taps confirm; the screen checks the input on that click.
	 */
	private static void name(ModifyBabyName screen, String text) {
		((EditText) screen.findViewById(R.id.modify_baby_name)).setText(text);
		screen.findViewById(R.id.confirm_modify).performClick();
	}

	@Test
	public void newNicknameAndPhotoReachTheServer() throws Exception {
		modify.findViewById(R.id.iv_modify).performClick();
		Intent started = shadowOf(modify).getNextStartedActivity();
		ModifyBabyName screen = Robolectric.buildActivity(ModifyBabyName.class, started).setup().get();
		assertEquals("小豆", ((EditText) screen.findViewById(R.id.modify_baby_name)).getText().toString());
		name(screen, "豆豆");
		// Feeds the name screen's result code and intent back to ModifyActivity, as the framework
		// would on return.
		shadowOf(modify).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("豆豆", ((TextView) modify.findViewById(R.id.name)).getText().toString());
		// prefs takes the new name only after the server save returns.
		idleUntil(() -> "豆豆".equals(prefs().getBabyNickName()));
		assertEquals("豆豆", serverBaby().getJSONArray("data").getJSONObject(0).getString("nickName"));

		modify.findViewById(R.id.modify_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(modify).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a real 40 by 30 JPEG to the file the capture intent asked for, so the upload that
		// follows has image bytes to send.
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		shadowOf(modify).receiveResult(camera, Activity.RESULT_OK, null);
		// The opt getters return defaults instead of throwing, so polling before the upload lands
		// cannot fail the lambda.
		idleUntil(() -> serverBaby().optJSONArray("data").optJSONObject(0).optString("babypath")
				.startsWith("/upload/baby_"));
		// The photo upload leaves the nickname saved earlier unchanged.
		assertEquals("豆豆", serverBaby().getJSONArray("data").getJSONObject(0).getString("nickName"));
	}

	@Test
	public void nicknameWithSymbolsOrNothingIsNotAccepted() {
		ModifyBabyName screen = Robolectric.buildActivity(ModifyBabyName.class,
				new Intent().putExtra("name", "小豆")).setup().get();
		// Symbols are refused with a toast. A name of only spaces is refused with an alert dialog,
		// so blank input counts as empty.
		name(screen, "豆豆！");
		assertEquals("姓名不允许输入特殊符号！", ShadowToast.getTextOfLatestToast());
		name(screen, "  ");
		assertEquals("输入不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Neither refused entry closes the screen.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void deletingRemovesTheChildFromTheServer() throws Exception {
		// nothing in the first commit calls deleteBabyInfo(): ModifyActivity has no delete control
		ReflectionHelpers.callInstanceMethod(modify, "deleteBabyInfo");
		// Deletion completes asynchronously, and its success toast is the signal to read the
		// server.
		idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("当前用户还没有添加宝宝", serverBaby().getString("mes"));
		// With no child left, the server may send a null "data" or an empty array, and both are
		// accepted.
		assertTrue(serverBaby().isNull("data") || serverBaby().getJSONArray("data").length() == 0);
	}
}
