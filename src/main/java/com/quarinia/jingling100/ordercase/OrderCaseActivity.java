/*
 * Shows a child's ordering screen: the course plan in use, the other plans offered for the same
 * child, and the user's balance, and lets the user switch plans. onCreate reads guid, uid and
 * babyid in initView, then posts two delayed requests on the handler (plan list after 200 ms,
 * course in use after 500 ms) and starts a thread for the balance request. Each network callback
 * parses its reply into fields and sends a Message whose what code picks the UI update in
 * handleMessage. Both course replies write the shared lists and studyCourseInfoDAO fields, and
 * code 4 filters whatever lists holds when it arrives. Tapping the change button saves the current
 * order's number and price in preferences before opening the ordering activity.
 */
package com.quarinia.jingling100.ordercase;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.familyeducation.FamilyEducationOrderActivity;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.CourseGroupDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.StudyCourseInfoDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.model.UserMoneyInfo;
import com.quarinia.jingling100.utils.DatePickerDialog;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订购方案
 */
public class OrderCaseActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = OrderCaseActivity.class.getSimpleName();
	private ImageView back;
	private TextView title;// 标题名
	private TextView title_right;
	private TextView change;// 变更
	private TextView money;// 钱
	private LinearLayout ll_order_top;// 全部条目
	private LinearLayout ll_order;// 已申请
	private LinearLayout ll_other;// 其他

	private List<CourseGroupDAO> lists;
	private OtherCaseAdapter otherCaseAdapter;
	private String guid = "";
	private String uid = "";
	private String babyid = "";// 小孩的唯一标识
	// 展示正在使用的课程
	private LinearLayout ll_order_course;
	private TextView tv_fangan;// 已申请使用的课程
	private TextView tv_jxTime;// 进行时间
	private TextView tv_totalTime;// 总时长
	private TextView tv_price;// 价格
	private TextView tv_order_title;

	private StudyCourseInfoDAO studyCourseInfoDAO;

	/**
	 * Created on the activity's thread, so handleMessage runs there even when messages come from
	 * network callbacks or the balance thread. Every message first cancels the progress dialog
	 * opened by getCourseGroupByBabyTest. Codes: 1 plan list loaded, 2 server status other than
	 * "0", 3 network error, 4 course in use loaded, 7 balance loaded, 8 and 9 balance failures.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			MyProgressDialog.cancleProgress();
			String message = (String) msg.obj;
			switch (msg.what) {

			case 1:
				// 获取到订购的课程
				if (lists.size() == 1) {
					// 如果只有一门课程,也就是不能够修改了
					change.setEnabled(false);
					change.setBackgroundResource(R.drawable.enable_button);
					change.invalidate();
				} else {
					otherCaseAdapter.setList(lists);
				}

				break;
			case 2:
				Util.showToast(OrderCaseActivity.this, message);
				break;
			case 3:
				Util.showToast(OrderCaseActivity.this, message);
				break;
			case 4:
				// 正在使用的课程
				SharePreferenceUtil sp = BaseApplication.getInstance()
						.getSpUtil(Contents.SHAREPREFEREN_RECORD);
				// The order number is saved before the name check, so it is written on every code
				// 4, whether or not a course came back.
				sp.setOrderNo(studyCourseInfoDAO.getOrderNo());
				if (!TextUtils.isEmpty(studyCourseInfoDAO.getCname())) {
					tv_fangan.setText(studyCourseInfoDAO.getCname());
					tv_jxTime.setText(studyCourseInfoDAO.getYetday() + "天");
					tv_totalTime.setText(studyCourseInfoDAO.getStudyTime());
					tv_price.setText(studyCourseInfoDAO.getPrice());
					// The day count must parse as an integer. Up to 7 days changes stay allowed;
					// "8" disables the button, clears the info text and has the adapter mark every
					// row as not changeable.
					if (Integer.parseInt(studyCourseInfoDAO.getYetday()) > 7) {
						// 如果已经申请的课程的进修时间已经超过7天那就不允许继续修改了
						change.setEnabled(false);
						change.setBackgroundResource(R.drawable.enable_button);
						change.invalidate();
						((TextView) findViewById(R.id.activity_order_case_info))
								.setText("");
						changeTheState();
					}
					// Removes only the first plan whose name matches the course in use. The break
					// right after remove stops the for-each before it steps again over the changed
					// list, which would throw ConcurrentModificationException.
					for (CourseGroupDAO cDao : lists) {
						if (studyCourseInfoDAO.getCname().equals(
								cDao.getCname())) {// 删除上面条目中重复的数据
							lists.remove(cDao);
							break;
						}
					}
					otherCaseAdapter.setList(lists);
				} else {
					// An empty name means no course is in use, or the reply list was empty and the
					// blank object from initView is still there. The whole ordered section and the
					// change button are then hidden.
					ll_order_top.setVisibility(View.GONE);
					tv_order_title.setVisibility(View.GONE);
					ll_order_course.setVisibility(View.GONE);
					change.setVisibility(View.GONE);
				}
				break;
			case 7:
				// yonghujingyan is assigned in the balance callback before code 7 is sent, so it
				// is set by the time this runs.
				money.setText("余额：" + yonghujingyan.getBalance() + "元");
				break;
			case 8:
			case 9:
				Util.showToast(OrderCaseActivity.this, "获取用户余额失败");
				break;

			default:
				break;
			}
		};
	};
	private SharePreferenceUtil preferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_case);
		initView();
		Log.i(TAG, "-----babyid--->>" + babyid);
		// Both course requests are delayed posts on the handler and start after onCreate returns.
		// The balance request starts at once on its own thread.
		getCourseGroupByBabyTest();
		getuserstudycoursegrouplist();
		// 更新用户的余额
		new Thread(usercredit).start();
	}

	public void onResume() {
		super.onResume();
		// Page name and session time are reported to the analytics SDK; onPause ends the same
		// page.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/** 初始化布局 */
	private void initView() {
		// Identifiers are read once here and used by both course requests; the balance runnable
		// reads preferences again on its own.
		preferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		guid = preferenceUtil.getGUID();
		uid = preferenceUtil.getUID();
		babyid = preferenceUtil.getBabyId();
		// lists and studyCourseInfoDAO start non-null, so handler cases and the change click can
		// run before any reply arrives.
		lists = new ArrayList<CourseGroupDAO>();
		studyCourseInfoDAO = new StudyCourseInfoDAO();

		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("订购");
		title_right = (TextView) findViewById(R.id.title_right_text);
		title_right.setText("购买记录");
		title_right.setOnClickListener(this);

		money = (TextView) findViewById(R.id.money);
		change = (TextView) findViewById(R.id.chang);
		change.setOnClickListener(this);

		ll_order = (LinearLayout) findViewById(R.id.ll_ordered);
		ll_other = (LinearLayout) findViewById(R.id.ll_other);
		ll_order_course = (LinearLayout) findViewById(R.id.ll_ordered_course);
		ll_order_top = (LinearLayout) findViewById(R.id.ll_order_top);
		ll_order_course.setOnClickListener(this);

		// ListView
		lv_other = (ListView) findViewById(R.id.lv_other);
		otherCaseAdapter = new OtherCaseAdapter(OrderCaseActivity.this);
		lv_other.setAdapter(otherCaseAdapter);

		// 已订购课程
		tv_fangan = (TextView) findViewById(R.id.fangan);
		tv_jxTime = (TextView) findViewById(R.id.jinxin);
		tv_totalTime = (TextView) findViewById(R.id.shichang);
		tv_price = (TextView) findViewById(R.id.price);

		// 正在使用的
		tv_order_title = (TextView) findViewById(R.id.tv_order_title);

	}

	// 获取不同婴幼儿的课程的信息
	public void getCourseGroupByBabyTest() {
		// Runs 200 ms after the call and opens the progress dialog that the next handler message
		// closes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyProgressDialog.progressDialog(OrderCaseActivity.this);
				Map<String, String> map = HttpPostParams
						.GetCourseGroupByBabyTestParams("GetCourseGroupByBabyTest",
								guid, uid, babyid);
				HttpUtils.getInstace(OrderCaseActivity.this).postJson(
						URLPath.CourseAbout, map, false,
						new PostCommentResponseListener() {
							@Override
							public void requestStarted() {

							}

							@Override
							public void requestEndedWithError(String error) {
								Message msg = Message.obtain();
								msg.what = 3;
								msg.obj = error;
								handler.sendMessage(msg);
							}

							@Override
							public void requestCompleted(String response) {
								Message msg = Message.obtain();
								Log.i("--GetCourseGroupByBabyTest--",
										"-------ordercase->>" + response);
								StandardDAO stand = new StandardDAO();
								stand = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = stand.getStatus();
								String mes = stand.getMes();
								// Status "0" means success. lists is then replaced by a new list
								// parsed from the reply rather than added to. mes goes out as obj
								// either way, but only code 2 shows it.
								if (status.equals("0")) {
									msg.what = 1;
									lists = JsonData.getData(response,
											new ArrayList<CourseGroupDAO>(),
											CourseGroupDAO.class);
								} else {
									msg.what = 2;
								}
								msg.obj = mes;
								handler.sendMessage(msg);
							}
						});
			}
		}, 200);
	}

	// 已申请的课程
	public void getuserstudycoursegrouplist() {
		// Starts 300 ms after the plan-list request and opens no progress dialog of its own.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = HttpPostParams
						.getuserstudycoursegrouplistParams("getuserstudycoursegrouplist",
								guid, uid, babyid);
				HttpUtils.getInstace(OrderCaseActivity.this).postJson(
						URLPath.UserAbout, map, false,
						new PostCommentResponseListener() {
							@Override
							public void requestStarted() {

							}

							@Override
							public void requestEndedWithError(String error) {
								Message msg = Message.obtain();
								msg.what = 3;
								msg.obj = error;
								handler.sendMessage(msg);
							}

							@Override
							public void requestCompleted(String response) {
								Message msg = Message.obtain();
								Log.i("--getuserstudycoursegrouplist--",
										"-------正在使用的课程->>" + response);
								StandardDAO stand = new StandardDAO();
								stand = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = stand.getStatus();
								String mes = stand.getMes();
								if (status.equals("0")) {
									msg.what = 4;
									List<StudyCourseInfoDAO> list = new ArrayList<StudyCourseInfoDAO>();
									list = JsonData
											.getData(
													response,
													new ArrayList<StudyCourseInfoDAO>(),
													StudyCourseInfoDAO.class);
									// Only the first entry of the reply is used. An empty reply
									// keeps the previous object, initially the blank one, so case
									// 4 sees an empty name and hides the section.
									if (list.size() > 0) {
										studyCourseInfoDAO = list.get(0);
									}
								} else {
									msg.what = 2;
								}
								msg.obj = mes;
								handler.sendMessage(msg);
							}
						});
			}
		}, 500);
	}

	private void changeTheState() {
		// Relabels every adapter row as not changeable; called once the course in use is past 7
		// days.
		otherCaseAdapter.setChangeFlag(false);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		switch (arg0.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.title_right_text:
			intent = new Intent(OrderCaseActivity.this,
					BuyRecoderActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_ordered_course:
			// Shows the name and description of the course in use in a popup.
			showDialog(studyCourseInfoDAO.getCname(),
					studyCourseInfoDAO.getDescription());
			break;
		case R.id.chang:
			// 变更课程
			// Until a course in use has loaded, only the blank object from initView is there.
			if (TextUtils.isEmpty(studyCourseInfoDAO.getCname())) {
				break;
			}
			// Records, keyed by the current baby id, that a change is under way and which order is
			// being replaced.
			preferenceUtil.setIsChange(preferenceUtil.getBabyId(), true);
			preferenceUtil.setPreOrder(preferenceUtil.getBabyId(),
					studyCourseInfoDAO.getOrderNo());
			DecimalFormat df = new DecimalFormat("0.00");
			// A free course is stored as price 0.0 with the free flag set. Otherwise the price
			// text must be a number with an optional 元 suffix: "199.00元" becomes 199.0f.
			if ("免费".equals(studyCourseInfoDAO.getPrice())) {
				preferenceUtil.setChangeCourseISFree(
						preferenceUtil.getBabyId(), true);
				preferenceUtil.sePreCourserPrice(preferenceUtil.getBabyId(),
						0.0f);
			} else {
				float pre_order_price = Float.parseFloat(studyCourseInfoDAO
						.getPrice().replace("元", ""));
				preferenceUtil.sePreCourserPrice(preferenceUtil.getBabyId(),
						pre_order_price);
				Log.i(TAG, "pre_order_price : " + pre_order_price);
			}

			Log.i(TAG, "setPreOrder : " + studyCourseInfoDAO.getOrderNo());
			intent = new Intent(OrderCaseActivity.this,
					FamilyEducationOrderActivity.class);
			// The course in use travels to the ordering screen as the extra "studyCourseInfoDAO".
			intent.putExtra("studyCourseInfoDAO", studyCourseInfoDAO);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private ListView lv_other;

	private UserMoneyInfo yonghujingyan;

	/**
	 * Inflates the detail layout, fills in title and text, and passes the screen's pixel width and
	 * height to DatePickerDialog.showDialog for sizing. The submit button only dismisses the
	 * dialog.
	 */
	public void showDialog(String title, String tips) {
		View layout = LayoutInflater.from(this).inflate(R.layout.zixundetail,
				null, false);

		Button submit = (Button) layout.findViewById(R.id.submit);
		TextView tv_tips = (TextView) layout.findViewById(R.id.tv_tips);
		TextView tv_title = (TextView) layout.findViewById(R.id.title);
		tv_title.setText(title);
		tv_tips.setText(tips);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		int screenHeigh = outMetrics.heightPixels;
		final Dialog dialog = DatePickerDialog.showDialog(this, layout,
				screenWidth, screenHeigh);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Runs on the thread started in onCreate. A network error sends 9 and a status other than "0"
	 * sends 8; both show the same toast.
	 */
	private Runnable usercredit = new Runnable() {
		@Override
		public void run() {
			SharePreferenceUtil sp = BaseApplication.getInstance().getSpUtil(
					Contents.SHAREPREFEREN_RECORD);
			String preference_GUID = sp.getGUID();
			String preference_UID = sp.getUID();
			Map<String, String> map = HttpPostParams.getCommonParams(
					"UserMoneyInfo", preference_GUID, preference_UID);
			HttpUtils.getInstace(OrderCaseActivity.this).postJson(URLPath.UserAbout,
					map, false, new PostCommentResponseListener() {

						public void requestStarted() {

						}

						@Override
						public void requestEndedWithError(String error) {
							Message msg = Message.obtain();
							msg.what = 9;
							msg.obj = error;
							handler.sendMessage(msg);

						}

						@Override
						public void requestCompleted(String response)
								throws JSONException {
							Message msg = Message.obtain();
							Log.i("用户的经验", "--------response-------->>"
									+ response);
							StandardDAO stand = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String status = stand.getStatus();
							String mes = stand.getMes();
							if ("0".equals(status)) {
								msg.what = 7;
								// On success the balance is the first element of the reply's
								// "data" array, mapped to UserMoneyInfo.
								JSONObject json = new JSONObject(response);
								yonghujingyan = GsonUtils.json2Bean(json
										.getJSONArray("data").getJSONObject(0)
										.toString(), UserMoneyInfo.class);
							} else {
								msg.what = 8;
							}
							msg.obj = mes;
							handler.sendMessage(msg);
						}
					});
		}
	};

}
