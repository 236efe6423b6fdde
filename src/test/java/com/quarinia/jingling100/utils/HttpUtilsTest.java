/*
 * Sends requests through HttpUtils.postJson to the AppDriver server, with a Recorder as the
 * listener. requestStarted is called at once, followed by either requestCompleted on the main
 * thread or requestEndedWithError. The tests cover a real registration and two failures, an
 * unknown page and an answer the listener cannot parse, both ending in an error. They also cover
 * the cached answer used when useCache is true and requests cancelled on the application's queue
 * under the jingling100 tag.
 */
package com.quarinia.jingling100.utils;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.url.URLPath;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpUtils carrying a request to the server and the answer or the error back to the screen. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/** Records what reached the listener, and on which thread. */
	private static class Recorder implements PostCommentResponseListener {
		/**
		 * onMain records the thread of the last requestCompleted, and answer and error hold
		 * whatever reached the listener last.
		 */
		boolean started, onMain;
		String answer, error;
		/**
		 * When set, requestCompleted throws a JSONException, so the test can see a throwing
		 * listener turned into an error.
		 */
		final boolean failParsing;

		Recorder(boolean failParsing) {
			this.failParsing = failParsing;
		}

		public void requestStarted() {
			started = true;
		}

		public void requestCompleted(String response) throws JSONException {
			onMain = Looper.myLooper() == Looper.getMainLooper();
			if (failParsing)
				new JSONObject(response).getJSONArray("nothing");
			answer = response;
		}

		public void requestEndedWithError(String errorString) {
			error = errorString;
		}
	}

	private static Recorder post(String url, Map<String, String> params, boolean useCache, boolean failParsing) {
		Recorder r = new Recorder(failParsing);
		HttpUtils.getInstace(RuntimeEnvironment.getApplication()).postJson(url, params, useCache, r);
		return r;
	}

	@Test
	public void requestReachesTheServerAndItsAnswerComesBackOnTheMainThread() throws Exception {
		String account = AppDriver.newAccount();
		Recorder r = post(URLPath.UserAbout, HttpPostParams.getRegistParams("Register", "0", "0", account,
				MD5Util.getMD5Str("secret1"), "小红妈妈"), false, false);
		// Checked before any idling, so requestStarted must be called inside postJson itself.
		assertTrue(r.started);
		idleUntil(() -> r.answer != null || r.error != null);
		assertTrue(r.onMain);
		assertEquals("0", new JSONObject(r.answer).getString("status"));
		JSONObject login = AppDriver.post("UserAbout.aspx", "action", "Login", "GUID", "0", "UID", "0", "username",
				account, "password", MD5Util.getMD5Str("secret1"));
		assertEquals("小红妈妈", login.getJSONArray("data").getJSONObject(0).getString("realName"));
	}

	@Test
	public void transportFailuresAndUnreadableAnswersEndWithAnError() {
		Map<String, String> params = HttpPostParams.getGetFirModelParams("GetFirModel", "0", "0");
		// A page the server lacks fails in transport; the second request is answered, but its
		// listener throws, and both must end with an error and no answer.
		Recorder missing = post(URLPath.IP + "NoSuchPage.aspx?", params, false, false);
		Recorder unreadable = post(URLPath.FindAbout, params, false, true);
		idleUntil(() -> missing.error != null && unreadable.error != null);
		assertNull(missing.answer);
		assertNull(unreadable.answer);
	}

	@Test
	public void offlineRequestIsAnsweredFromTheLastAnswerAndCancelledRequestsAnswerNothing() {
		Map<String, String> params = HttpPostParams.getGetFirModelParams("GetFirModel", "0", "0");
		Recorder online = post(URLPath.FindAbout, params, false, false);
		idleUntil(() -> online.answer != null);
		Recorder offline = post(URLPath.FindAbout, params, true, false);
		// With useCache true and the same URL and parameters, the last answer is delivered inside
		// postJson, before any idling.
		assertEquals("answered at once, without the network", online.answer, offline.answer);
		Recorder never = post(URLPath.FindAbout, HttpPostParams.getGetSecModelOrTopicParams("GetSecModelOrTopic",
				"0", "0", "11", "1"), true, false);
		// Nothing is cached for these parameters, so there is no immediate answer; the request
		// still goes out and is answered once the queue runs.
		assertNull(never.answer);
		idleUntil(() -> never.answer != null);
		Recorder cancelled = post(URLPath.FindAbout, params, false, false);
		// cancelAll with the tag drops the pending request, so after settling, nothing has been
		// delivered to its listener.
		BaseApplication.getInstance().getRequestQueue().cancelAll("jingling100");
		AppDriver.settle();
		assertNull(cancelled.answer);
		assertNotNull(online.answer);
	}
}
