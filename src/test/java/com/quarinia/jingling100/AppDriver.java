package com.quarinia.jingling100;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.familyeducation.CreateCourseActivity;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.server.StubServer;
import com.quarinia.jingling100.utils.SharePreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Drives the app in tests: the server replacement, the main looper, and a signed-in user. */
public final class AppDriver {
	private static String base;
	private static final AtomicInteger accounts = new AtomicInteger();

	/**
	 * Starts the server replacement once per Robolectric class loader (so that its test hooks act on the
	 * server the app talks to) and points URLPath at it. Call it before the app first reads URLPath.
	 */
	public static String server() {
		if (base == null) {
			base = StubServer.start(0);
			System.setProperty("jingling100.ip", base);
			System.setProperty("jingling100.image", base.substring(0, base.length() - 1));
		}
		return base;
	}

	/** Runs the main looper until the condition holds, while the network threads answer. */
	public static void idleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 800; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting for the app");
	}

	/** Waits, without running the main looper, until an answer is queued on it. */
	public static void awaitQueuedAnswer() {
		for (int i = 0; i < 800 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while, for answers that change nothing a test can wait for. */
	/** Takes the device off the network. */
	public static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Sets the date picker now showing to the given day (month 0-11) and presses OK. */
	public static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns the device, as a user does: orientation and screen width change together. */
	public static void turn(ActivityController<?> screen) {
		Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		turned.screenWidthDp = turned.screenHeightDp;
		screen.configurationChange(turned);
	}

	public static void settle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static SharePreferenceUtil prefs() {
		return BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
	}

	/** Posts form parameters (key, value, key, value...) to an endpoint, as the app does, and returns the reply. */
	public static JSONObject post(String endpoint, String... keyValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keyValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(server() + endpoint).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(reply);
			}
			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A new account name that no other test uses. */
	public static String newAccount() {
		return "139" + String.format("%08d", System.nanoTime() % 100000000L + accounts.incrementAndGet());
	}

	/** Registers an account on the server (password already MD5 as the app sends it) and signs the app in. */
	public static String signIn(String account, String md5Password) {
		post("UserAbout.aspx", "action", "Register", "GUID", "0", "UID", "0", "username", account, "password",
				md5Password, "realname", "nick" + account.substring(account.length() - 4));
		try {
			JSONObject info = post("UserAbout.aspx", "action", "Login", "GUID", "0", "UID", "0", "username", account,
					"password", md5Password).getJSONArray("data").getJSONObject(0);
			prefs().setGUID(info.getString("logGuid"));
			prefs().setUID(info.getString("userId"));
			return info.getString("userId");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Creates a child for the signed-in user on the server and makes it the app's current child
	 * (birthday as yyyy-MM-dd; the tests ask age-dependent questions from it).
	 */
	public static String addChild(String nickname, String birthday, String sex) {
		try {
			String babyId = post("UserAbout.aspx", "action", "CreateBaby", "GUID", prefs().getGUID(), "UID",
					prefs().getUID(), "nickname", nickname, "babypath", "0", "birthday", birthday, "bloodtype", "A",
					"producetype", "1", "sex", sex, "iscreater", "1", "isyx", "0", "usertype", "1", "disc", "D")
					.getJSONArray("data").getJSONObject(0).getString("babyId");
			prefs().setBabyId(babyId);
			prefs().setBabyNickName(nickname);
			prefs().setBabyBirthday(birthday);
			prefs().setBabySex(sex);
			return babyId;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Orders the current child's free trial of a plan on the server and generates its course, starting today. */
	public static void trialCourse(String ccid) {
		try {
			String order = post("CourseAbout.aspx", "action", "SetOrder", "GUID", prefs().getGUID(), "UID",
					prefs().getUID(), "babyid", prefs().getBabyId(), "ccid", ccid, "status", "0", "scount", "0", "price",
					"0", "yuemoney", "0", "paytype", "1").getJSONArray("data").getJSONObject(0).getString("OrderCode");
			post("CourseAbout.aspx", "action", "SetUserTask", "GUID", prefs().getGUID(), "UID", prefs().getUID(),
					"orderno", order, "scount", "0", "istry", "1");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen that the given one starts, once it has started it. */
	public static Intent next(Activity from) {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Course generation shows a ten-second progress bar, then opens Home; waits for it in steps. */
	public static void courseGenerated(CreateCourseActivity create) {
		TextView progress = create.findViewById(R.id.tv_progress);
		for (int percent : new int[] {30, 60, 90})
			idleUntil(() -> Integer.parseInt("0" + progress.getText().toString().replaceAll("\\D", "")) >= percent);
		Intent home = next(create);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("pay", false));
	}
}
