/*
 * Shows a full-screen progress bar while a course is created or changed on the server, then opens
 * the home screen. onCreate reads the intent extras and stored IDs in initView, starts a timer
 * thread in setDelay, and sends either a ChangeUserTask or a SetUserTask request, depending on the
 * per-baby change flag in preferences. Every worker thread reports to the handler on the main
 * thread. The handler moves the bar, shows server messages, and at 100% clears the baby's stored
 * order state and starts HomeActivity. The bar advances by time alone; no handler case waits for
 * the request result.
 */
package com.quarinia.jingling100.familyeducation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;

public class CreateCourseActivity extends Activity {

	private ProgressBar progressBar;
	private TextView tv_progress;
	/**
	 * Last tick received from the timer thread, from 0 to 100.
	 */
	private int progress;
	private String courseid;
	/**
	 * Filled from the "scount" extra and sent to the server as the type parameter of both
	 * requests.
	 */
	private String type;
	private String orderno;
	private SharePreferenceUtil preferenceUtil;
	private String guid;
	private String uid;
	private String istry;
	/**
	 * Prefix for the percent label; at tick 42 the text reads this prefix followed by "42%".
	 */
	private String text = "课程生成";
	/**
	 * Becomes true when SetUserTask answers with status "0" (handler code 3).
	 */
	private boolean sucess;
	/**
	 * Copied from preferences in onCreate; true selects setUserTask_change, false selects
	 * setUserTask.
	 */
	private boolean change;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread. What 1 is a progress tick, 2, 4 and 11 show a toast with
		// msg.obj, and 3 only sets sucess. Code 10 from setUserTask_change falls to default and
		// does nothing.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:

				progress = msg.arg1;
				progressBar.setProgress(progress);
				tv_progress.setText(text + progress + "%");

				// Only the last tick (arg1 100) runs this block. It resets the current baby's
				// change flag, pending order, free-change flag, order number, course id and try
				// flag to false or "", all under the baby id read from the same preference file.
				if (progress == 100) {
					SharePreferenceUtil pUtil = BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD);
				
						pUtil.setIsChange(pUtil.getBabyId(), false);
						pUtil.setPreOrder(pUtil.getBabyId(), "");
						pUtil.setChangeCourseISFree(pUtil.getBabyId(), false);
						
						pUtil.setBabyOrderNo(
										BaseApplication.getInstance()
												.getSpUtil(
														Contents.SHAREPREFEREN_RECORD)
												.getBabyId(), "");
						pUtil.setBabyOrderNo_courseid(
										BaseApplication
												.getInstance()
												.getSpUtil(
														Contents.SHAREPREFEREN_RECORD)
												.getBabyId(), "");
						pUtil.setBabyOrderNo_courseid_istry(
										BaseApplication
												.getInstance()
												.getSpUtil(
														Contents.SHAREPREFEREN_RECORD)
												.getBabyId(), "");

						// The "pay" extra is set to true for HomeActivity. Tick 100 is posted
						// once, so HomeActivity is started once, and this activity is not finished
						// here.
						Intent intent = new Intent(CreateCourseActivity.this,
								HomeActivity.class);
						intent.putExtra("pay", true);
						startActivity(intent);
				}
				break;
			case 2:
				Util.showToast(CreateCourseActivity.this, (String) msg.obj);
				break;
			case 3:
				sucess = true;
				break;
			case 4:
			case 11:
				Util.showToast(CreateCourseActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	private static final String TAG = "CreateCourseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with ActivityManagerUtil; onDestroy removes it again, so the two calls must
		// stay paired.
		ActivityManagerUtil.addActivity(this);
		setContentView(R.layout.activity_create_course);

		// Makes the window fill the screen in both directions, whatever size the layout would give
		// it.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		preferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		// Must run before setDelay and the request. It fills guid, uid, type, orderno, courseid,
		// istry and the two views that the handler and the request threads use.
		initView();
		setDelay();

		// The change flag is stored per baby id. The same flag is reset to false at tick 100, so a
		// later visit creates instead of changes unless something sets it again.
		change = preferenceUtil.getIsChange(preferenceUtil.getBabyId());
		if (change) {
			setUserTask_change(type, courseid, orderno);
		} else {
			setUserTask(type, orderno, istry);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd in onPause bracket each visible period of this screen for
		// MobclickAgent.
		MobclickAgent.onPageStart("CreateCourseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CreateCourseActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// getStringExtra returns null for any missing extra, and these values are passed on to the
		// request parameters unchanged.
		courseid = getIntent().getStringExtra("courseid");
		type = getIntent().getStringExtra("scount");
		orderno = getIntent().getStringExtra("orderno");
		istry = getIntent().getStringExtra("istry");
		guid = preferenceUtil.getGUID();
		uid = preferenceUtil.getUID();

		progressBar = (ProgressBar) findViewById(R.id.creat_progressBar);
		tv_progress = (TextView) findViewById(R.id.tv_progress);

	}

	/**
	 * Posts 101 ticks (i from 0 through 100), sleeping 100 ms after each one. The tick for 100
	 * arrives about ten seconds after start.
	 */
	public void setDelay() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				for (int i = 0; i <= 100; i++) {

					Message message = Message.obtain();
					message.what = 1;
					message.arg1 = i;
					handler.sendMessage(message);
					try {
						// An interrupt is only printed; the loop goes on with the next tick.
						Thread.sleep(100);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}

			}
		}).start();

	}

	// 生成课程
	public void setUserTask(String type, String orderno, String istry) {

		// One Message is taken before the thread starts, filled by whichever callback fires, and
		// sent once.
		final Message message = Message.obtain();
		new Thread(new Runnable() {

			@Override
			public void run() {

				Log.i(TAG, "生成---->>        action=SetUserTask&GUID="
						+ guid + "&UID=" + uid + "&type=" + type + "&orderno="
						+ orderno);
				// Only the create request carries istry; the change request sends courseid in its
				// place.
				Map<String, String> params = HttpPostParams.getSetUserTask(
						"SetUserTask", guid, uid, type, orderno, istry);

				HttpUtils.getInstace(CreateCourseActivity.this).postJson(
						URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

							@Override
							public void requestStarted() {

							}

							@Override
							public void requestEndedWithError(String error) {

								// Code 2 shows the request error text as a toast.
								message.what = 2;
								message.obj = error;
								handler.sendMessage(message);

							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {

								Log.i("creatCourseactivity", response);
								StandardDAO standardDAO = new StandardDAO();
								standardDAO = GsonUtils.json2Bean(response,
										StandardDAO.class);

								// Status "0" means success (code 3). Any other status sends code
								// 4, which shows the server's mes text.
								String status = standardDAO.getStatus();
								String mes = standardDAO.getMes();

								if (status.equals("0")) {

									message.what = 3;
								} else {

									message.what = 4;
								}
								message.obj = mes;
								handler.sendMessage(message);

							}
						});

			}
		}).start();

	}

	// 更改套餐
	public void setUserTask_change(String type, String courseid, String orderno) {
		// Same flow as setUserTask but for ChangeUserTask. The result code 10 has no case in the
		// handler; 11 shows the server message like 4.
		final Message message = Message.obtain();
		new Thread(new Runnable() {

			@Override
			public void run() {

				Log.i(TAG, "更改套餐---->>       action=SetUserTask&GUID=" + guid
						+ "&UID=" + uid + "&type=" + type + "&orderno="
						+ orderno + "courseid=" + courseid);

				Map<String, String> params = HttpPostParams
						.getChangeUserTask("ChangeUserTask", guid, uid, type,
								orderno, courseid);

				HttpUtils.getInstace(CreateCourseActivity.this).postJson(
						URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

							@Override
							public void requestStarted() {

							}

							@Override
							public void requestEndedWithError(String error) {

								message.what = 2;
								message.obj = error;
								handler.sendMessage(message);

							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {

								Log.i("creatCourseactivity", response);
								StandardDAO standardDAO = new StandardDAO();
								standardDAO = GsonUtils.json2Bean(response,
										StandardDAO.class);

								String status = standardDAO.getStatus();
								String mes = standardDAO.getMes();

								if (status.equals("0")) {
									message.what = 10;
								} else {

									message.what = 11;
								}
								message.obj = mes;
								handler.sendMessage(message);

							}
						});
			}
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed, so the user cannot leave while the bar runs; all other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		ActivityManagerUtil.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0); // 去页面关闭和跳转时的动画
	}
}
