/*
 * Runs the first step of password recovery for either an email address or a mobile number. On
 * "next", a valid email starts forgetPassword, whose success (what 4) swaps the form for a notice
 * that the password was mailed. A valid mobile number reveals the code row, stores mobile and sets
 * flag. send_code runs mSendCode, which asks the server for an SMS code; the handler keeps the
 * returned code in mCode and setDelay counts down on the button. With flag set, "next" compares
 * the typed code with mCode and opens ForgertModify with the number.
 */
package com.quarinia.jingling100.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MD5Util;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ForgetPasswordActivity extends BaseActivity {

	private static final String TAG = "ForgetPasswordActivity";

	/**
	 * mTextView3 is the hidden notice shown after an email reset succeeds; mTextView2 is the
	 * title's right-hand text, hidden in initView.
	 */
	private TextView mTextView, mTextView2, mTextView3;
	private ImageView mImageView_title_left;
	/**
	 * mInputMSG takes the email or mobile number; code takes the SMS code once its row is visible.
	 */
	private EditText mInputMSG, code;
	private Button mNextStep, send_code;

	/**
	 * The code row, made visible only after a valid mobile number is entered.
	 */
	private LinearLayout mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		mLayout = (LinearLayout) findViewById(R.id.linear_code);
		send_code = (Button) findViewById(R.id.send_code);
		// send_code gets its listener here rather than in setListener; every MyOnClickListener
		// instance branches on view id, so any instance serves any button.
		send_code.setOnClickListener(new MyOnClickListener());
		code = (EditText) findViewById(R.id.code);

		initView();
		setListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetPasswordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPasswordActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 控件初始化
	 */

	private void initView() {
		// 返回键
		mImageView_title_left = (ImageView) findViewById(R.id.title_left_image);
		// 标题
		mTextView = (TextView) findViewById(R.id.title_title_text);
		mTextView.setText("忘记密码");
		mTextView2 = (TextView) findViewById(R.id.title_right_text);
		mTextView2.setVisibility(8);
		// 输入
		mTextView3 = (TextView) findViewById(R.id.forgetpassword_textView);
		mInputMSG = (EditText) findViewById(R.id.input);

		// 确定下一步
		mNextStep = (Button) findViewById(R.id.button_nextStep);

	}

	/**
	 * 监听函数
	 */
	private void setListener(Context context) {
		mImageView_title_left.setOnClickListener(new MyOnClickListener());
		mNextStep.setOnClickListener(new MyOnClickListener());

	}

	private class MyOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_image:

				finish();

				break;

			case R.id.send_code:

				// The button is disabled at once so repeated taps cannot start parallel requests;
				// the handler re-enables it on failure (what 2 or 3) or when the countdown reaches
				// 0.
				new Thread(mSendCode).start();
				send_code.setEnabled(false);
				send_code.invalidate();

				break;
			case R.id.button_nextStep:
				// flag is false in the first stage; once a mobile number is accepted, the next tap
				// of this button checks the SMS code instead.
				if (!flag) {
					String text = mInputMSG.getText().toString().trim();

					if (!TextUtils.isEmpty(text)) {
						if (NetStateUtils.isNetworkConnected(getApplicationContext())) {
							// The email pattern is tried before the mobile pattern; input matching
							// neither gets a toast.
							if (judgeTheEmail(mInputMSG.getText().toString().trim())) {
								// 邮箱
								forgetPassword(text, "123456");
							} else if (judgeTheMobile(mInputMSG.getText().toString().trim())) {
								// 手机
								mLayout.setVisibility(View.VISIBLE);
								mInputMSG.setVisibility(View.GONE);
								mobile = text;
								flag = true;
							} else {
								Util.showToast(ForgetPasswordActivity.this, "请输入正确的手机号或邮箱！");
							}
						} else {
							Util.showToast(ForgetPasswordActivity.this, "请检查网络！");
						}
					} else {
						Util.showToast(ForgetPasswordActivity.this, "输入错误！");
					}
				} else {
					String c = code.getText().toString().trim();
					// mCode is null until a code has arrived through handler what 1, so tapping
					// next before that always shows the error toast.
					if (mCode != null && mCode.equals(c)) {
						Intent intent = new Intent(ForgetPasswordActivity.this, ForgertModify.class);
						intent.putExtra("mobile", mobile);
						startActivity(intent);
					} else {
						Util.showToast(ForgetPasswordActivity.this, "验证码错误！");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.forget_password, menu);
		return true;
	}

	/**
	 * 判断是否含有@符号用于判断是邮箱还是手机
	 * 
	 * @return
	 */
	private Boolean judgeTheType() {
		// Checks the raw, untrimmed input, so any '@' anywhere returns true.
		if (mInputMSG.getText().toString().contains("@")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 判断是否为手机号：1开头，第二位为3到8，共11位数字
	 */
	private boolean judgeTheMobile(String mobile) {
		// matches() must cover the whole string: "13812345678" passes (1, then 3, then nine
		// digits), "12812345678" fails on the second digit and ten digits fail on length.
		String strPatternMobile = "^1[3-8]\\d{9}";
		Pattern p = Pattern.compile(strPatternMobile);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	/**
	 * 判断是否为邮箱格式
	 */
	private boolean judgeTheEmail(String email) {
		String strPatternEmail = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern pe = Pattern.compile(strPatternEmail);
		Matcher me = pe.matcher(email);
		return me.matches();

	}

	/********** 密码找回处理 *********************************************/

	public void forgetPassword(final String userName, final String password) {

		// The request runs off the main thread; results reach the UI only as handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {

				Message message = Message.obtain();

				boolean b = NetStateUtils.isNetworkConnected(ForgetPasswordActivity.this);
				if (!b) {
					message.what = 3;
					message.obj = "网络未连接...";
					handler.sendMessage(message);
				} else {
					Map<String, String> params = HttpPostParams.getForgetPasswordParams("ForgetPassword", "0", "0",
							userName, MD5Util.getMD5Str(password));
					HttpUtils.getInstace(ForgetPasswordActivity.this).postJson(URLPath.UserAbout, params, false,
							new PostCommentResponseListener() {
								public void requestStarted() {
								}

								public void requestEndedWithError(String error) {
									message.what = 3;
									message.obj = error;
									handler.sendMessage(message);
								}

								public void requestCompleted(String response) {
									StandardDAO standard = new StandardDAO();
									standard = GsonUtils.json2Bean(response, StandardDAO.class);
									String status = standard.getStatus();
									String mes = standard.getMes();
									// Success maps to what 4 rather than 1, because in this
									// handler what 1 means an SMS code arrived.
									if (status.equals("0")) {
										message.what = 4;
									} else {
										message.what = 2;
									}
									message.obj = mes;
									handler.sendMessage(message);
								}
							});
				}

			}

		}).start();

	}

	/**
	 * Holds the last code returned by the server, replaced on each successful send.
	 */
	private String mCode = null;

	private Runnable mSendCode = new Runnable() {
		public void run() {

			Message message = Message.obtain();

			boolean b = NetStateUtils.isNetworkConnected(ForgetPasswordActivity.this);
			if (!b) {
				message.what = 3;
				message.obj = "网络未连接...";
				handler.sendMessage(message);
			} else {

				// Uses the mobile number stored when the code row was shown, with the fixed
				// "GetSMSCode" action.
				Map<String, String> params = HttpPostParams.getGetSMSCodeParams("GetSMSCode", "0", "0", mobile, "1");
				HttpUtils.getInstace(ForgetPasswordActivity.this).postJson(URLPath.UserAbout, params, false,
						new PostCommentResponseListener() {
							public void requestStarted() {
							}

							public void requestEndedWithError(String error) {
								message.what = 3;
								message.obj = error;
								handler.sendMessage(message);
							}

							// On success the code is read with org.json from "CodeStr" in the
							// first element of the "data" array, not from the Gson bean; a missing
							// array or field throws the declared JSONException.
							public void requestCompleted(String response) throws JSONException {
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();
								standard.getNP();

								if (status.equals("0")) {
									message.what = 1;
									JSONObject json_obj = new JSONObject(response);
									JSONArray jsonarr = json_obj.getJSONArray("data");
									JSONObject json = jsonarr.getJSONObject(0);
									String s = json.getString("CodeStr");
									message.obj = s;
								} else {
									message.what = 2;
									message.obj = mes;
								}

								handler.sendMessage(message);
							}
						});
			}
		}
	};
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The code is stored and the countdown started; the button stays disabled until the
			// countdown ends.
			case 1:
				Util.showToast(ForgetPasswordActivity.this, "验证码已发送...");
				String s = (String) msg.obj;
				mCode = s;
				setDelay();
				break;
			// Both failure kinds re-enable send_code so the user can request a code again.
			case 2:
			case 3:
				String message = (String) msg.obj;
				Util.showToast(ForgetPasswordActivity.this, message);
				send_code.setEnabled(true);
				break;
			// The email reset succeeded: the input and next button are hidden and only the notice
			// remains.
			case 4:
				mInputMSG.setVisibility(View.GONE);
				mTextView3.setVisibility(View.VISIBLE);
				mNextStep.setVisibility(View.GONE);
				mTextView3.setText("密码已经发送到您的邮箱，请查收...");
				break;
			case 5:
				// arg1 holds the seconds left; 0 restores the label and enables the button, any
				// other value shows the remaining seconds.
				if (msg.arg1 == 0) {
					send_code.setText("获取验证码");
					send_code.setEnabled(true);
				} else {
					String s1 = msg.arg1 + "秒后重新发送";
					send_code.setText(s1);
				}

				break;

			default:
				break;
			}
		};
	};
	/**
	 * Stays false until a valid mobile number has been entered on "next".
	 */
	private boolean flag = false;
	private boolean modify = false;
	private String mobile;
	private String pass;

	public void setDelay() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 60秒倒计时，每秒通知一次界面
				for (int i = 59; i >= 0; i--) {
					Message message = Message.obtain();
					message.what = 5;
					message.arg1 = i;
					handler.sendMessage(message);
					try {
						// The sleep follows each message, so the closing 0 arrives about 59
						// seconds after the first message.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
