/*
 * Claims the share reward for the current baby by posting a ShareReward request on a new thread.
 * startRunnable starts the thread. run reads the baby id from the record preferences, builds the
 * parameters from guid and uid, and posts them to URLPath.UserAbout. The error or the response is
 * only logged under the ShareReward tag.
 */
package com.quarinia.jingling100.utils;

import android.content.Context;
import android.util.Log;

import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.url.URLPath;

import java.util.Map;

/**
 * 分享后为当前宝宝领取分享奖励（ShareReward）。
 */
public class JingYanRunnable implements Runnable {

	private Context context;
	private String guid;
	private String uid;

	public JingYanRunnable(Context context, String guid, String uid) {
		this.context = context;
		this.guid = guid;
		this.uid = uid;
	}

	/**
	 * Nothing is returned and nothing is shown, so callers never learn whether the reward was
	 * granted.
	 */
	public static void startRunnable(Context context, String guid, String uid) {
		new Thread(new JingYanRunnable(context, guid, uid)).start();
	}

	@Override
	public void run() {
		// The baby id is read when the thread runs, not when startRunnable is called.
		String babyid = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyId();
		Map<String, String> params = HttpPostParams.getShareRewardParams("ShareReward", guid, uid, babyid);
		HttpUtils.getInstace(context).postJson(URLPath.UserAbout, params, false, new PostCommentResponseListener() {

			@Override
			public void requestStarted() {

			}

			@Override
			public void requestEndedWithError(String error) {
				Log.i("ShareReward", "------->>" + error);
			}

			@Override
			public void requestCompleted(String response) {
				Log.i("ShareReward", "------->>" + response);
			}
		});
	}
}
