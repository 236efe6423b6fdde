/*
 * Lets the user pick how to pay for a course plan and then places the order. onCreate reads the
 * price, balance and plan data from the Intent and the shared preferences, and works out the
 * amount still owed. onClick turns the checked radio button into a paytype and an amount taken
 * from the balance, then calls setOrder. setOrder posts the order on a background thread and hands
 * the result to handler as a Message: what 1 means the order was created, 2 carries an error text
 * and 3 asks the user to log in. On success the handler runs the third-party payment when paytype
 * is not "1", then opens CheckCourseActivity with the course id and order number.
 */
package com.quarinia.jingling100.familyeducation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.OrderCodeDAO;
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
import com.thirdpay.standin.PayService;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 选择支付方式：账户余额（paytype "1"）、支付宝（"2"）或微信（"3"）。先在服务器下单（SetOrder，
 * 更换套餐时 ChangeOrder），余额支付由服务器扣款；第三方支付交给支付服务。之后都到订单状态页，
 * 由服务器确认是否已付款。
 */
public class FamilyEducationPayyofTypeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Also used as the page name in the MobclickAgent page start and end calls.
	 */
	private static final String TAG = "FamilyEducationPayyofTypeActivity";
	private float price;
	private float balance;
	/**
	 * Amount still to pay, fixed in onCreate; it is shown on screen and passed, formatted by df,
	 * to PayService.pay.
	 */
	private float pay;
	private boolean isUseAccount;
	// 更换套餐（非免费更换）：用 ChangeOrder 下单
	private boolean change;
	private String status;
	private String ccid;
	/**
	 * Set by setOrder on the UI thread before the request starts; the handler reads it to decide
	 * whether a third-party payment is needed.
	 */
	private String paytype;
	/**
	 * Written in the response callback just before the success message is sent, so the handler
	 * reads it only after a successful order.
	 */
	private OrderCodeDAO OrderCode;
	private RadioGroup mRadioGroup;
	private SharePreferenceUtil preferenceUtil;
	/**
	 * Two decimals, so 70f is shown and sent to PayService as "70.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every result, success or failure, closes the progress dialog that setOrder opened.
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				// A balance payment ("1") is settled by the server when the order is placed, so
				// only Alipay ("2") and WeChat ("3") go through PayService; in every case the
				// order status page checks the real result.
				if (!"1".equals(paytype)) {
					String answer = PayService.pay(paytype, OrderCode.getOrderCode(), df.format(pay));
					Util.showToast(FamilyEducationPayyofTypeActivity.this,
							PayService.PAID.equals(answer) ? "支付完成" : "支付未完成");
				}
				// The status page opens even when the payment was not completed, and this page is
				// finished so that Back does not return to the payment choice.
				Intent intent = new Intent(FamilyEducationPayyofTypeActivity.this,
						CheckCourseActivity.class);
				intent.putExtra("courseid", ccid);
				intent.putExtra("orderno", OrderCode.getOrderCode());
				intent.putExtra("istry", "0");
				startActivity(intent);
				finish();
				break;
			case 2:
				Util.showToast(FamilyEducationPayyofTypeActivity.this, (String) msg.obj);
				break;
			case 3:
				LoginDialogShow.showDialog(FamilyEducationPayyofTypeActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_education_payoff_type);
		preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		Intent intent = getIntent();
		price = intent.getFloatExtra("price", 0);
		status = intent.getStringExtra("status");
		// The extra is read under the key exactly as spelled here, "isUseAccoutn"; a caller using
		// any other key gets false.
		isUseAccount = intent.getBooleanExtra("isUseAccoutn", false);
		balance = intent.getFloatExtra("balance", 0);
		ccid = intent.getStringExtra("ccid");
		String babyId = preferenceUtil.getBabyId();
		// A plan change counts only when it is not a free change; it selects ChangeOrder over
		// SetOrder and the price-difference rule in the balance case.
		change = preferenceUtil.getIsChange(babyId) && !preferenceUtil.getChangeCourseISFree(babyId);
		// 更换套餐时 chajia 是还需支付的差价；否则是价格减去（选用的）余额
		if (intent.hasExtra("chajia")) {
			pay = intent.getFloatExtra("chajia", 0);
		} else {
			// For example, price 100 and balance 30 with the balance chosen give pay 70; without
			// the balance, pay is the full 100.
			pay = isUseAccount ? price - balance : price;
		}

		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_title_text)).setText("选择支付方式");
		((TextView) findViewById(R.id.pay_course_name)).setText(intent
				.getStringExtra("fanganmingcheng"));
		((TextView) findViewById(R.id.pay_money)).setText("需支付：" + df.format(pay) + "元");
		((RadioButton) findViewById(R.id.pay_balance)).setText("账户余额支付（余额" + df.format(balance)
				+ "元）");
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		findViewById(R.id.queding).setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.queding:
			// When no button is checked the id is -1, which falls to default and only shows a
			// toast.
			switch (mRadioGroup.getCheckedRadioButtonId()) {
			case R.id.pay_balance:
				// 全部从余额付：与确认订单页直接付款相同，更换套餐时只付差价
				setOrder("1", "2", change ? Math.max(price
						- preferenceUtil.getPreCourserPrice(preferenceUtil.getBabyId()), 0) : price);
				break;
			case R.id.zhifubao:
				// With the balance chosen, the whole balance is sent as the balance part and the
				// rest is left to the third party; otherwise nothing is taken from the balance.
				setOrder("2", status, isUseAccount ? balance : 0);
				break;
			case R.id.weixin:
				setOrder("3", status, isUseAccount ? balance : 0);
				break;
			default:
				Util.showToast(this, "请选择支付方式");
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 下单；更换套餐（非免费更换）时用 ChangeOrder 并带上原订单号
	 * 
	 * @param yuemoney
	 *            从账户余额中支付的金额
	 */
	private void setOrder(final String type, final String orderStatus, final float yuemoney) {
		// Stored before the thread starts, so the handler sees the same payment type the order was
		// placed with.
		paytype = type;
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				// One Message is obtained per request and filled by whichever callback runs, then
				// sent once.
				final Message message = Message.obtain();
				String GUID = preferenceUtil.getGUID();
				String UID = preferenceUtil.getUID();
				String babyId = preferenceUtil.getBabyId();
				Map<String, String> params;
				// ChangeOrder also carries the previous order number stored for this baby, and
				// SetOrder does not. Amounts are sent through string concatenation, so 100f
				// becomes "100.0", unlike the two-decimal display.
				if (change) {
					params = HttpPostParams.getChangeOrderParams(GUID, UID, babyId, ccid,
							orderStatus, "0", price + "", yuemoney + "", type,
							preferenceUtil.getPreOrder(babyId));
				} else {
					params = HttpPostParams.getSetOrderParams("SetOrder", GUID, UID, babyId, ccid,
							orderStatus, "0", price + "", yuemoney + "", type);
				}
				HttpUtils.getInstace(FamilyEducationPayyofTypeActivity.this).postJson(
						URLPath.CourseAbout, params, false, new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String error) {
								// Network errors reuse code 2, so the handler shows the error text
								// as a toast.
								message.what = 2;
								message.obj = error;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response) {
								Log.i(TAG, "response : " + response);
								StandardDAO standard = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standard.getStatus();
								// Status "0" is success, "-1" opens the login dialog, and anything
								// else shows the server's message.
								if ("0".equals(status)) {
									// The order code is taken from the first entry of the data
									// list; an empty list makes get(0) throw.
									OrderCode = (OrderCodeDAO) JsonData.getData(response,
											new ArrayList<OrderCodeDAO>(), OrderCodeDAO.class).get(0);
									// After a plan change the new order number replaces the stored
									// previous order for this baby, so the next ChangeOrder refers
									// to it.
									if (change) {
										preferenceUtil.setPreOrder(preferenceUtil.getBabyId(),
												OrderCode.getOrderCode());
									}
									message.what = 1;
								} else if ("-1".equals(status)) {
									message.what = 3;
								} else {
									message.what = 2;
								}
								// The server's mes text is attached in every case, but only what 2
								// displays it.
								message.obj = standard.getMes();
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}
}
