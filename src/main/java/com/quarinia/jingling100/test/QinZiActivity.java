/*
 * Runs the single-choice parent–child relationship step of a test flow. Four CheckedTextViews act
 * as one radio group, and each click stores one of four fixed Chinese labels in `result`. The
 * matching LinearLayouts open an introduction screen for each option. On "下一步" the chosen label is
 * saved locally through FileUtils under the current baby id and passed on to JiaTingActivity as
 * the "QZrelative" extra. `postData` and `handler` form a separate path: it shows a progress
 * dialog, posts the answer from a worker thread, and hands the outcome back to the UI thread as a
 * Message.
 */
package com.quarinia.jingling100.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.FileUtils;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.TestDialogShow;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;

/**
 *         亲子关系测试
 */
@SuppressLint("HandlerLeak")
public class QinZiActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView title;

	private Button submit;

	private LinearLayout hushi_linear;
	private LinearLayout niai_linear;
	private LinearLayout quanwei_linear;
	private LinearLayout zhuanzhi_linear;

	private CheckedTextView hushi;
	private CheckedTextView niai;
	private CheckedTextView quanwei;
	private CheckedTextView zhuanzhi;
	/**
	 * Read from SharePreferenceUtil in onCreate; babyid selects the FileUtils store that the
	 * result is written to, and guid, uid and babyid are the user identifiers.
	 */
	private String babyid;
	private String guid;
	private String uid;

	/**
	 * Label of the selected option, or null until the user taps one; submit checks it with
	 * TextUtils.isEmpty and refuses to continue while it is null or empty.
	 */
	private String result;

	private SharePreferenceUtil sharePreferenceUtil;
	private static final String TAG = "QinZiActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qinzi);
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		guid = sharePreferenceUtil.getGUID();
		uid = sharePreferenceUtil.getUID();
		babyid = sharePreferenceUtil.getBabyId();
		hushi = (CheckedTextView) findViewById(R.id.hushixing);
		niai = (CheckedTextView) findViewById(R.id.niai);
		quanwei = (CheckedTextView) findViewById(R.id.quanwei);
		zhuanzhi = (CheckedTextView) findViewById(R.id.zhuanzhi);

		/**
		 * 设置checkTextView单选
		 * 
		 */
		changeOtherCheckedTextView(4);

		hushi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears all four boxes first, so the isChecked test below always passes and only
				// this box ends up selected; the same pattern repeats in the three listeners that
				// follow.
				changeOtherCheckedTextView(1);
				if (!hushi.isChecked()) {
					hushi.setChecked(true);
					hushi.setCheckMarkDrawable(R.drawable.course_feedback_select_1);
					result = "忽视型";
				}
			}
		});

		niai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeOtherCheckedTextView(2);
				if (!niai.isChecked()) {
					niai.setChecked(true);
					niai.setCheckMarkDrawable(R.drawable.course_feedback_select_1);
					result = "溺爱型";
				}
			}
		});

		quanwei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeOtherCheckedTextView(3);
				if (!quanwei.isChecked()) {
					quanwei.setChecked(true);
					quanwei.setCheckMarkDrawable(R.drawable.course_feedback_select_1);
					result = "权威型";
				}
			}
		});

		zhuanzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeOtherCheckedTextView(4);
				if (!zhuanzhi.isChecked()) {
					zhuanzhi.setChecked(true);
					zhuanzhi.setCheckMarkDrawable(R.drawable.course_feedback_select_1);
					result = "专制型";
				}
			}
		});

		// Runs after the check boxes are wired; it finds the title bar, submit button and option
		// rows, which onCreate has not yet looked up.
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		// The back arrow still has a click listener, but it is hidden, so the only way out of this
		// screen is submit or the hardware back key.
		back.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("亲子关系测试");

		submit = (Button) findViewById(R.id.submit);
		submit.setText("下一步");
		submit.setOnClickListener(this);

		hushi_linear = (LinearLayout) findViewById(R.id.hushi_linear);
		niai_linear = (LinearLayout) findViewById(R.id.niai_linear);
		quanwei_linear = (LinearLayout) findViewById(R.id.quanwei_linear);
		zhuanzhi_linear = (LinearLayout) findViewById(R.id.zhuanzhi_linear);

		// Tapping a whole option row opens QinziguanxiIntroduct instead of selecting the option;
		// the "image" extra "1" to "4" follows the same order as the four check boxes.
		hushi_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QinZiActivity.this,
						QinziguanxiIntroduct.class);
				intent.putExtra("image", "1");
				startActivity(intent);
			}
		});

		niai_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QinZiActivity.this,
						QinziguanxiIntroduct.class);
				intent.putExtra("image", "2");
				startActivity(intent);
			}
		});

		quanwei_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QinZiActivity.this,
						QinziguanxiIntroduct.class);
				intent.putExtra("image", "3");
				startActivity(intent);
			}
		});

		zhuanzhi_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QinZiActivity.this,
						QinziguanxiIntroduct.class);
				intent.putExtra("image", "4");
				startActivity(intent);
			}
		});
	}

	/**
	 * 设置checkTextView单选
	 * 
	 */
	private void changeOtherCheckedTextView(int index) {
		// Puts every option back to the unselected drawable and unchecked state. The index
		// argument is not read here, and the caller checks its own box afterwards.
		niai.setCheckMarkDrawable(R.drawable.course_feedback_select);
		quanwei.setCheckMarkDrawable(R.drawable.course_feedback_select);
		zhuanzhi.setCheckMarkDrawable(R.drawable.course_feedback_select);
		hushi.setCheckMarkDrawable(R.drawable.course_feedback_select);
		niai.setChecked(false);
		quanwei.setChecked(false);
		zhuanzhi.setChecked(false);
		hushi.setChecked(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.submit:
			if (!TextUtils.isEmpty(result)) {
				// Saves the answer on the device before leaving; this path does not call postData.
				// In the TestResultInfo, "4" and the three "0" values are fixed, and the last
				// argument is the stored course-completion flag.
				FileUtils fileUtils = new FileUtils(babyid);
				TestResultInfo testResultInfo = new TestResultInfo("4", "0",
						result, "0", "0", sharePreferenceUtil
								.getIsOverTheCourse());
				fileUtils.addResult(testResultInfo, this);

				Intent intent = new Intent(this, JiaTingActivity.class);
				intent.putExtra("QZrelative", result);
				startActivity(intent);
				// Finishing here removes this step from the back stack, so back from
				// JiaTingActivity does not return to it.
				finish();

			} else {
				Util.showToast(this, "您还未选择！");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 提交测试结果
	 * 
	 * @param guid
	 * @param uid
	 * @param babyid
	 * @param sortno
	 *            题号
	 * @param type
	 */

	public void postData(String guid, String uid, String babyid,
			String sortno, String type, String point, String xqzy) {
		// Shows the progress dialog on the calling thread; the handler is what closes it, whether
		// the request fails or succeeds.
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// One Message is filled and sent from whichever listener callback fires.
				final Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getCommitQueParams(
						"CommitQue", guid, uid, babyid, sortno, type, "", "0",
						point, xqzy);

				// Posts the params built for the "CommitQue" action to URLPath.CourseAbout.
				HttpUtils.getInstace(getApplicationContext()).postJson(
						URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String error) {
								// what = 1 marks a transport error, and the handler responds with
								// the no-network dialog.
								message.obj = error;
								message.what = 1;
								handler.sendMessage(message);

							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {

								StandardDAO standard = new StandardDAO();

								standard = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();

								// A status of "0" counts as success (what = 2); any other status
								// becomes what = 3, with the server's mes text shown as a toast.
								if (status.equals("0")) {
									message.what = 2;
								} else {
									message.what = 3;
								}
								message.obj = mes;
								handler.sendMessage(message);

							}
						});
			}
		}).start();

	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views and start
	 * activities. For what = 1, msg.obj holds the error string.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;

			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				TestDialogShow.showNotNetWorkDialog(QinZiActivity.this);
				break;
			case 2:
				Intent intent = new Intent(QinZiActivity.this,
						JiaTingActivity.class);
				// The same navigation as the local submit path: on success the current `result`
				// goes forward as "QZrelative" and this screen closes.
				intent.putExtra("QZrelative", result);
				startActivity(intent);
				finish();
				break;
			case 3:
				Util.showToast(QinZiActivity.this, message);
				break;

			default:
				break;
			}

		};
	};

	/**
	 * 屏蔽返回键
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// With no course bought and fromTree "0", back sets Contents.isback and opens the
			// cancel dialog. With fromTree other than "0" the screen closes. In both cases the key
			// is consumed (true).
			if (Contents.IS_BUY_COURSE == false) {

				if (Contents.fromTree.equals("0")) {
					Contents.isback = true;
					TestDialogShow.showCancelDialog(this);
				} else {
					finish();
				}
			} else {
				// With a course bought, the screen finishes but the method returns false,
				// reporting the key as not handled.
				flag = false;
				finish();
			}
		} else {
			// Any key other than back keeps the default Activity behaviour.
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
