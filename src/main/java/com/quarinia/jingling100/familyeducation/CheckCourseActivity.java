/*
 * Checks one course order with the server and decides what the button does. onCreate takes
 * courseid, orderno and istry from the intent, falls back to the baby's previous order when
 * orderno is missing, saves all three as the baby's pending order and starts the query on a
 * background thread. The response becomes a message code that the main-thread handler shows: 1
 * payable, 2 not payable, 3 error text, 4 login needed. The button then opens CreateCourseActivity
 * with scount from the response when paid is true, or the order screen otherwise, and closes this
 * page either way.
 */
package com.quarinia.jingling100.familyeducation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.GetStatusByOrderNo;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 订单状态页：向服务器查询订单（GetStatusByOrderNo）。已付款或是免费试用时可生成课程
 * （CreateCourseActivity），否则提示未付款并引导去订购支付。
 */
public class CheckCourseActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "CheckCourseActivity";
	private String courseid;
	private String orderno;
	private String istry;
	private String scount;
	// 服务器确认已付款或免费试用后才为 true
	private boolean paid = false;
	// 订单是正在学习的方案的（更换套餐时的试用入口）
	private boolean current;
	private TextView mStatus;
	private Button mButton;
	private SharePreferenceUtil preferenceUtil;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply ends the spinner, errors and the login case included.
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				paid = true;
				// istry "1" marks a trial order; only the text differs, and both allow creating
				// the course.
				mStatus.setText("1".equals(istry) ? "试用订单已确认，可以生成课程了" : "订单已付款，可以生成课程了");
				mButton.setText("生成课程");
				mButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				paid = false;
				// current comes from a missing orderno, and such an order always lands here even
				// when paid.
				mStatus.setText(current ? "正在学习的方案的订单不能再生成课程，请订购所选方案" : "订单尚未付款，请完成支付后再生成课程");
				mButton.setText("去支付");
				mButton.setVisibility(View.VISIBLE);
				break;
			case 3:
				Util.showToast(CheckCourseActivity.this, (String) msg.obj);
				break;
			case 4:
				LoginDialogShow.showDialog(CheckCourseActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_course);
		preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		courseid = getIntent().getStringExtra("courseid");
		orderno = getIntent().getStringExtra("orderno");
		istry = getIntent().getStringExtra("istry");
		String babyId = preferenceUtil.getBabyId();
		// 更换套餐时的试用入口只带 courseid，查询的是当前套餐的订单：它的课程已经生成过，不能再生成课程
		current = TextUtils.isEmpty(orderno);
		if (current) {
			orderno = preferenceUtil.getPreOrder(babyId);
		}
		// 记下宝宝待处理的订单，首页据此回到本页；课程生成后 CreateCourseActivity 会清除
		preferenceUtil.setBabyOrderNo(babyId, orderno);
		// Stored beside the order number so all three extras this page needs are kept together per
		// baby.
		preferenceUtil.setBabyOrderNo_courseid(babyId, courseid);
		preferenceUtil.setBabyOrderNo_courseid_istry(babyId, istry);

		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_title_text)).setText("订单状态");
		mStatus = (TextView) findViewById(R.id.tv_status);
		mStatus.setText("正在查询订单状态...");
		mButton = (Button) findViewById(R.id.btn_ok);
		mButton.setOnClickListener(this);
		// Hidden until the server answers, so the user cannot act on an unknown status.
		mButton.setVisibility(View.GONE);
		getStatusByOrderNo();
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

	/**
	 * 查询订单是否已付款
	 */
	private void getStatusByOrderNo() {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Filled by whichever callback runs and sent exactly once, so the handler, created
				// on the main thread with the activity, does the UI work.
				final Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getGetStatusByOrderNoParams(
						"GetStatusByOrderNo", preferenceUtil.getGUID(), preferenceUtil.getUID(),
						orderno);
				HttpUtils.getInstace(CheckCourseActivity.this).postJson(URLPath.CourseAbout,
						params, false, new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String error) {
								message.what = 3;
								message.obj = error;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response) {
								Log.i(TAG, "订单状态：" + response);
								StandardDAO standard = GsonUtils.json2Bean(response,
										StandardDAO.class);
								// The standard envelope is read first; only status "0" carries
								// order data, and only the first order in it is used.
								String status = standard.getStatus();
								if ("0".equals(status)) {
									GetStatusByOrderNo order = (GetStatusByOrderNo) JsonData.getData(
											response, new ArrayList<GetStatusByOrderNo>(),
											GetStatusByOrderNo.class).get(0);
									// Kept to pass on to CreateCourseActivity when the button is
									// pressed.
									scount = order.getScount();
									// payStatus "1": 已付款；试用订单免费
									if (!current && ("1".equals(order.getPayStatus()) || "1".equals(istry))) {
										message.what = 1;
									} else {
										message.what = 2;
									}
								} else if ("-1".equals(status)) {
									message.what = 4;
								} else {
									message.what = 3;
								}
								// The server's message goes with every code, but only code 3 shows
								// it.
								message.obj = standard.getMes();
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.btn_ok:
			// paid changes only in the handler: true after code 1, false after code 2.
			if (paid) {
				Intent intent = new Intent(this, CreateCourseActivity.class);
				intent.putExtra("courseid", courseid);
				intent.putExtra("orderno", orderno);
				intent.putExtra("istry", istry);
				intent.putExtra("scount", scount);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, FamilyEducationOrderActivity.class));
			}
			// Finishes in both branches, so back from the next page does not return to this status
			// page.
			finish();
			break;
		default:
			break;
		}
	}
}
