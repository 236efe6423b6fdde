/*
 * Shows a full-width dialog warning that progress is kept on exit; on confirmation it returns to
 * HomeActivity and finishes the current activity. Results from TestQuitRunnable, which posts the
 * exit position to the server, pass through the handler. The handler dismisses the dialog, then
 * either clears back to HomeActivity on success or shows a network-failure toast. Because the
 * handler reads the dialog field, showCancelDialog_quit must have run before any message is sent.
 */
package com.quarinia.jingling100.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;

import java.util.Map;

import org.json.JSONException;

public class TestQuitDialogShow {

	private  Dialog dialog;
	private Activity context;
	/**
	 * A no-argument Handler binds to the constructing thread's looper. It handles codes 1
	 * (success), 2 (server status not "0") and 3 (request error); any other code only dismisses
	 * the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			Intent intent;
			switch (msg.what) {
			case 1:
				intent = new Intent(context, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
				break;
			case 2:
			case 3:
				Util.showToast(context, "网络连接失败...");
				break;

			default:
				break;
			}

		}
	};

	public  TestQuitDialogShow(Activity context){
		this.context = context;
	}

	public  Dialog showCancelDialog_quit(final String pos){
		dialog = new Dialog(context, R.style.choose_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		View view = LayoutInflater.from(context).inflate(R.layout.login_out_dialog, null, false);
		// The shared login_out_dialog layout is reused, with its content text replaced by the
		// keep-progress message.
		TextView content = (TextView) view.findViewById(R.id.content);
		Button login_out = (Button) view.findViewById(R.id.login_out_now);
		Button cancel = (Button) view.findViewById(R.id.cancel);

		content.setText("退出后，我们将保留本次进度，保证您下次不需要从头测试");
		login_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pos is only logged here; confirming starts HomeActivity with the rest extra and
				// finishes this activity without dismissing the dialog first.
				Log.i("测试过程中退出，记录位置", "----------------测试过程中退出，记录位置--------->>" + pos);

				Intent intent = new Intent(context, HomeActivity.class);
				// 首页标记回退操作
				intent.putExtra("rest", true);
				context.startActivity(intent);
				context.finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		Window window = dialog.getWindow();// 获取窗口对象
		window.setWindowAnimations(R.anim.dialog_open);
		WindowManager.LayoutParams wl = window.getAttributes();// 获取窗口对象的参数
		// Full screen width, centred; touching outside cancels.
		wl.width = screenWidth;
		wl.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		window.setAttributes(wl);
		dialog.show();
		return dialog;
	}



	private class TestQuitRunnable implements Runnable {

		private Context context;
		private String pos;

		public TestQuitRunnable(Context context, String pos) {
			this.context = context;
			this.pos = pos;
		}

		@Override
		public void run() {
			SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
			// Builds the AddCloseTest parameters from the stored GUID, UID and baby id plus pos,
			// then posts them to URLPath.UserAbout.
			Map<String, String> params = HttpPostParams.getAddCloseTestParams("AddCloseTest", preferenceUtil.getGUID(), preferenceUtil.getUID(), preferenceUtil.getBabyId(), pos);
			HttpUtils.getInstace(context).postJson(URLPath.UserAbout, params, false, new PostCommentResponseListener() {

				@Override
				public void requestStarted() {

				}

				@Override
				public void requestEndedWithError(String VolleyError) {
					// Any request error becomes code 3.
					Message message = Message.obtain();
					message.what = 3;
					handler.sendMessage(message);
				}

				@Override
				public void requestCompleted(String json) throws JSONException {
					Log.i("测试过程中退出，记录位置", "----------------测试过程中退出，记录位置-----response------>>" + json);
					Message message = Message.obtain();
					StandardDAO dao = GsonUtils.json2Bean(json, StandardDAO.class);
					// Unlike the login-out version, success maps to code 1 whatever pos is.
					if ("0".equals(dao.getStatus())) {
						message.what = 1;
					} else {
						message.what = 2;
					}
					handler.sendMessage(message);
				}

			});
		}
	}
}
