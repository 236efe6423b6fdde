/*
 * Shows the details of one course plan passed in through the intent and lets the user start a
 * trial, buy it, read its consultation text or go on to the home screen. setView fills the screen
 * from the plan. Its "education_try" flag decides whether the trial or the buy controls appear.
 * Both network calls run on a background thread and report back through one Handler using message
 * codes: 1 order created, 2 server returned a non-"0" status, 3 request error, 4 consultation text
 * loaded. The results go into the OrderCode and ziXunDAO fields, which are written in the
 * callbacks and read in the Handler.
 */
package com.quarinia.jingling100.familyeducation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.CourseGroupDAO;
import com.quarinia.jingling100.model.OrderCodeDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.ZiXunDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.DatePickerDialog;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 教育方案详情页
 */
@SuppressLint("HandlerLeak")
public class FamilyEducationProgramActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "FamilyEducationProgramActivity";
	private ImageView back;
	private TextView title;
	private TextView tv_title, tv_description, tv_time, tv_firstPrice, tv_price;
	private Button next, trial, buy, detail;
	private SharePreferenceUtil sharePreferenceUtil;
	private CourseGroupDAO courseGroupDAO;
	private OrderCodeDAO OrderCode;
	/**
	 * ccid is the plan id used by both requests. price is the discounted price text and firstPrice
	 * the original one. The buy click strips "元" from price in place, so later clicks see the
	 * stripped text.
	 */
	private String ccid, price, firstPrice, isEverTry;
	/**
	 * True when the page was opened from the trial list, as FamilyTRYActivity sets
	 * "education_try"; it switches setView between trial and purchase layouts.
	 */
	private boolean flag;
	private ZiXunDAO ziXunDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_education_program);
		isEverTry = getIntent().getStringExtra("isEverTry");
		flag = getIntent().getBooleanExtra("education_try", false);
		initView();
		setView(courseGroupDAO);
	}

	protected void onResume() {
		super.onResume();
		// Page start and end are reported under TAG in onResume and onPause, so each visible
		// period is counted once.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Supplies the GUID, UID and baby id sent with both requests and checked by the trial
		// click.
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		courseGroupDAO = (CourseGroupDAO) getIntent().getSerializableExtra("courseMessage");
		ziXunDAO = new ZiXunDAO();

		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("教育方案");

		tv_title = (TextView) findViewById(R.id.title);
		tv_description = (TextView) findViewById(R.id.description);
		tv_time = (TextView) findViewById(R.id.time);
		tv_firstPrice = (TextView) findViewById(R.id.firstPrice);
		tv_price = (TextView) findViewById(R.id.price);

		next = (Button) findViewById(R.id.next);
		trial = (Button) findViewById(R.id.trial);
		buy = (Button) findViewById(R.id.buy);
		detail = (Button) findViewById(R.id.detail);
		next.setOnClickListener(this);
		trial.setOnClickListener(this);
		buy.setOnClickListener(this);
		detail.setOnClickListener(this);

	}

	/**
	 * Caches the id and both prices in fields for the click handlers, then builds the title and
	 * time text from the plan.
	 */
	public void setView(CourseGroupDAO courseGroupDAO) {
		ccid = courseGroupDAO.getId();
		price = courseGroupDAO.getDisPrice();
		firstPrice = courseGroupDAO.getPrice();
		// Joins the comma-separated goals with "+", e.g. "a,b,c" gives "a+b+c" and the title
		// "name(教育目标：a+b+c)"; a plan with a single goal gets no "+".
		String[] des = courseGroupDAO.getCouque().split(",");
		String dest = "";
		for (int i = 0; i < des.length; i++) {
			if (i == 0) {
				dest = des[i];
			} else {
				dest = dest + "+" + des[i];
			}

		}
		String description = courseGroupDAO.getDescription();
		String title = courseGroupDAO.getCname() + "(教育目标：" + dest + ")";

		tv_title.setText(title);
		tv_description.setText(description);
		// Trial mode shows the trial length in days and the trial button and hides the afsefaae
		// block. Otherwise it shows the study length in months and the buy button.
		if (flag) {
			tv_time.setText("试用时长：" + courseGroupDAO.getTryDays() + "天");
			trial.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.afsefaae)).setVisibility(View.GONE);
		} else {
			tv_time.setText("教育时长：" + courseGroupDAO.getStudyTime() + "个月");
			buy.setVisibility(View.VISIBLE);
		}
		// Both prices get "元" appended; the original price is struck through so it reads as the
		// price before the discount.
		tv_firstPrice.setText(firstPrice + "元");
		tv_price.setText(price + "元");
		tv_firstPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.next:
			// Opens the home screen with the "pay" and "isCourseSkip" flags set.
			Intent next = new Intent(FamilyEducationProgramActivity.this, HomeActivity.class);
			next.putExtra("pay", true);
			next.putExtra("isCourseSkip", true);
			startActivity(next);
			break;
		// 相关介绍跳转
		case R.id.detail:
			getCourseGroupcCount(ccid);
			break;
		case R.id.trial:
			// If getIsChange is true for the current baby, the course check page opens with only
			// the course id and no order is created; otherwise a trial order is created first.
			if (sharePreferenceUtil.getIsChange(sharePreferenceUtil.getBabyId())) {
				Intent intent = new Intent(this, CheckCourseActivity.class);
				intent.putExtra("courseid", courseGroupDAO.getId());
				startActivity(intent);
			} else {
				// Positional arguments: status "0", price "0", paytype "1". On success the
				// Handler's case 1 opens the course check page with the new order number.
				getSetOrderParams(ccid, "0", "0", "1");
			}
			break;
		case R.id.buy:
			Log.i(TAG, "-------->>" + price);
			Intent intent = new Intent(this, CourseBuyDetailActivity.class);
			// E.g. "98.00元" becomes "98.00" and parses to 98.0f. The stripped value is stored back
			// into price.
			if (price.contains("元")) {
				price = price.replaceAll("元", "");
			}
			// If parsing fails, p stays 0 and the purchase page still opens, with price 0.
			float p = 0;
			try {
				p = Float.parseFloat(price);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			intent.putExtra("price", p);
			intent.putExtra("status", "1");
			intent.putExtra("ccid", courseGroupDAO.getId());
			intent.putExtra("fanganmingcheng", courseGroupDAO.getCname());
			intent.putExtra("fanganDetail", courseGroupDAO);
			startActivity(intent);
			break;

		}
	}

	/**
	 * 创建订单
	 */
	public void getSetOrderParams(final String ccid, final String status, final String price, final String paytype) {
		// The request is built and sent off the main thread. Its result is handed to the Handler,
		// which does all UI work.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each call obtains its own Message. Exactly one of the two callbacks fills it and
				// sends it.
				final Message message = Message.obtain();
				String GUID = sharePreferenceUtil.getGUID();
				String UID = sharePreferenceUtil.getUID();
				String babyId = sharePreferenceUtil.getBabyId();
				Map<String, String> params = HttpPostParams.getSetOrderParams("SetOrder", GUID, UID, babyId, ccid,
						status, "0", price, "0", paytype);
				Log.i("order", "--------->>" + ccid + "--" + GUID + "," + UID + "," + babyId + "," + status + "," + price
						+ "," + paytype);
				HttpUtils.getInstace(FamilyEducationProgramActivity.this).postJson(URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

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
								Log.i("----GetCourseGroupByBabyTest--", response);
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();
								// Status "0" means success. The first data entry is stored in
								// OrderCode before the message is sent, so case 1 can read the
								// order number.
								if (status.equals("0")) {
									message.what = 1;
									OrderCode = JsonData.getData(response, new ArrayList<OrderCodeDAO>(),
											OrderCodeDAO.class).get(0);
								} else {
									message.what = 2;
								}
								message.obj = mes;
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}

	/**
	 * 获取课程相关介绍
	 */
	public void getCourseGroupcCount(final String ccid) {
		// The progress dialog opened here is closed by the Handler in cases 2, 3 and 4.
		MyProgressDialog.progressDialog(FamilyEducationProgramActivity.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Message message = Message.obtain();
				String guid = sharePreferenceUtil.getGUID();
				String uid = sharePreferenceUtil.getUID();
				Map<String, String> params = HttpPostParams.getcoursegroupccountParams("getcoursegroupccount", guid, uid,
						ccid);
				HttpUtils.getInstace(FamilyEducationProgramActivity.this).postJson(URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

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
								Log.i("----咨询--", "------咨询---------" + response);
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();
								if (status.equals("0")) {
									message.what = 4;
									// Replaces the placeholder ZiXunDAO made in initView with the
									// first returned entry, which case 4 then displays.
									ziXunDAO = JsonData.getData(response, new ArrayList<ZiXunDAO>(), ZiXunDAO.class)
											.get(0);
								} else {
									message.what = 2;
								}
								message.obj = mes;
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the main thread even though the messages are sent from request callbacks.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String message = (String) msg.obj;
			switch (msg.what) {
			case 1:
				// The trial path shows no progress dialog, so this case has none to close. The
				// order number comes from OrderCode, and istry "1" marks the visit as a trial.
				Intent intent = new Intent(FamilyEducationProgramActivity.this, CheckCourseActivity.class);
				intent.putExtra("courseid", courseGroupDAO.getId());
				intent.putExtra("orderno", OrderCode.getOrderCode());
				intent.putExtra("istry", "1");
				startActivity(intent);
				break;
			case 4:
				// Cases 2, 3 and 4 dismiss the progress dialog. Cases 2 and 3 also show a toast.
				MyProgressDialog.cancleProgress();
				showDialog(ziXunDAO.getCouContent());
				break;
			case 2:
				MyProgressDialog.cancleProgress();
				Util.showToast(FamilyEducationProgramActivity.this, message);
				break;
			case 3:
				MyProgressDialog.cancleProgress();
				Util.showToast(FamilyEducationProgramActivity.this, message);
				break;

			}
		};
	};

	/**
	 * 显示课程咨询内容
	 */
	public void showDialog(String tips) {
		// Inflates the consultation layout and puts the text into it, then passes it to
		// DatePickerDialog.showDialog together with the screen's pixel width and height. The
		// returned Dialog is closed by the submit button.
		View view = LayoutInflater.from(this).inflate(R.layout.zixundetail, null, false);
		Button submit = (Button) view.findViewById(R.id.submit);
		TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		tv_tips.setText(tips);
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) this).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		int screenHeigh = outMetrics.heightPixels;
		final Dialog dialog = DatePickerDialog.showDialog(this, view, screenWidth, screenHeigh);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

}
