/*
 * Collects a password and nickname for the account handed over in the "useraccount" extra,
 * registers that account on the server, then logs in with the same credentials and opens the home
 * screen. The register button validates the input, shows a progress dialog and calls regist. The
 * request callbacks report back only through handler messages: what 1 starts login, and login's
 * success posts 5 after filling loginInfoDAO. Case 5 copies that profile into the record
 * preferences and starts HomeActivity. Every handler message cancels the progress dialog, and both
 * requests carry the password as its MD5 string.
 */
package com.quarinia.jingling100.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.LoginInfoDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.MD5Util;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 注册的界面，基础信息
 */
@SuppressLint("HandlerLeak")
public class RegistActivity_sendcode extends BaseActivity {
	private static final String TAG = "RegistActivity_sendcode";
	private ImageView mImageView_title_left; // 标题栏左按钮
	private TextView mTextView, mTextView2; // 标题栏文本
	private EditText mPassword, mConfirm_password, mNickname; // 输入框
	private Button mRegist; // 注册按钮

	/**
	 * Taken from the "useraccount" intent extra; when it is absent, the register button shows an
	 * account error and sends nothing.
	 */
	private String userAccount;

	/**
	 * Replaced in login's success callback before message 5 is sent, so handler case 5 reads the
	 * freshly parsed profile.
	 */
	private LoginInfoDAO loginInfoDAO; // 存储登陆后返回的用户信息

	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_sendcode);
		userAccount = getIntent().getStringExtra("useraccount");
		loginInfoDAO = new LoginInfoDAO();
		// Preferences file named by Contents.SHAREPREFEREN_RECORD; handler case 5 writes the
		// logged-in user's fields into it.
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);

		initView();
		setListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("RegistActivity_sendcode");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("RegistActivity_sendcode");
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mImageView_title_left = (ImageView) findViewById(R.id.title_left_image);
		mTextView = (TextView) findViewById(R.id.title_title_text);
		mTextView.setText("注册");

		mTextView2 = (TextView) findViewById(R.id.title_right_text);
		mTextView2.setVisibility(View.GONE);

		mPassword = (EditText) findViewById(R.id.password);
		mConfirm_password = (EditText) findViewById(R.id.confirm_password);
		mNickname = (EditText) findViewById(R.id.nickname);

		mRegist = (Button) findViewById(R.id.button_regist);
	}

	private void setListener(Context context) {
		mImageView_title_left.setOnClickListener(new MyOnClickListener());
		mRegist.setOnClickListener(new MyOnClickListener());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.regist, menu);
		return true;
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_image:
				finish();
				break;

			case R.id.button_regist:
				// Checks run in order and only the first failure is shown: trimmed length under 6,
				// then a confirm mismatch, then a missing account. For example "abc" typed twice
				// stops at "too weak".
				if (mPassword.getText().toString().trim().length() < 6) {
					Util.showToast(RegistActivity_sendcode.this, "密码太弱！");
				} else if (!mConfirm_password.getText().toString().trim()
						.equals(mPassword.getText().toString().trim())) {
					Util.showToast(RegistActivity_sendcode.this, "两次密码不一致！");
				} else if (userAccount == null) {
					Util.showToast(RegistActivity_sendcode.this, "帐号错误！");
				} else {
					if (NetStateUtils
							.isNetworkConnected(RegistActivity_sendcode.this)) {
						MyProgressDialog
								.progressDialog(RegistActivity_sendcode.this);
						// Both values are trimmed before sending; the nickname is not checked and
						// may be empty.
						regist(userAccount, mPassword.getText().toString()
								.trim(), mNickname.getText().toString().trim());
					} else {
						Util.showToast(RegistActivity_sendcode.this, "请检查网络！");
					}
				}

				break;
			default:
				break;
			}
		}
	}

	// 密码至少6位且两次输入一致
	private Boolean judgeThePassword() {
		// Applies the same length and match rule as the register button's first two checks.
		if (mPassword.getText().toString().trim().length() >= 6
				&& mConfirm_password.getText().toString().trim()
						.equals(mPassword.getText().toString().trim())) {
			return true;
		}
		return false;
	}

	/**
	 * 注册，成功后自动登录
	 */
	public void regist(String account, String password, String nickName) {

		// The password is hashed with MD5Util before it goes into the parameters, so the plain
		// text is not put in the request.
		Map<String, String> params = HttpPostParams.getRegistParams("Register",
				"0", "0", account, MD5Util.getMD5Str(password), nickName);
		HttpUtils.getInstace(getApplicationContext()).postJson(
				URLPath.UserAbout, params, false, new PostCommentResponseListener() {

					@Override
					public void requestStarted() {
					}

					@Override
					public void requestCompleted(String response) {

						Message msg = Message.obtain();
						Log.i("ForgetPassword", response);
						StandardDAO standard = new StandardDAO();
						standard = GsonUtils.json2Bean(response,
								StandardDAO.class);
						String status = standard.getStatus();
						String mes = standard.getMes();
						// Status "0" becomes what 1, which triggers automatic login; any other
						// status becomes what 2, which toasts the server's mes text.
						if (status.equals("0")) {
							msg.what = 1;
						} else {
							msg.what = 2;
						}
						msg.obj = mes;

						handler.sendMessage(msg);

					}

					@Override
					public void requestEndedWithError(String error) {
						Message msg = Message.obtain();
						// What 3 makes the handler toast the error string.
						msg.what = 3;
						msg.obj = error;
						handler.sendMessage(msg);
					}
				});


	}

	/**
	 * 注册完之后，直接登陆，跳转到主界面
	 */

	public void login(String userName, String passWord) {
		// The login request is started from a new thread. Its results still reach the UI only
		// through handler.sendMessage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One Message is shared by both callbacks; whichever callback runs fills it and
				// sends it once.
				final Message msg = Message.obtain();

				Map<String, String> params = HttpPostParams.getLoginParams(
						"Login", "0", "0", userName, passWord);
				HttpUtils.getInstace(RegistActivity_sendcode.this).postJson(
						URLPath.UserAbout, params, false,
						new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestCompleted(String response) {
								Log.i("Login", "-----------response received");

								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();
								if (status.equals("0")) {
									msg.what = 5;
									// JsonData.getData parses the response into a list of
									// LoginInfoDAO. Only the first entry is kept as the logged-in
									// user.
									List<?> list = JsonData
											.getData(response,
													new ArrayList<LoginInfoDAO>(),
													LoginInfoDAO.class);
									loginInfoDAO = (LoginInfoDAO) list.get(0);

								} else {
									msg.what = 2;
								}
								msg.obj = mes;

								handler.sendMessage(msg);

							}

							@Override
							public void requestEndedWithError(final String error) {
								msg.what = 3;
								msg.obj = error;

							Log.i("VolleyError", error.toString());

								handler.sendMessage(msg);

							}
						});


			}
		}).start();
	}

	/**
	 * Handles every result on the thread that created the activity. Views, toasts and preferences
	 * are touched here, never in the network callbacks.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String message = (String) msg.obj;
			MyProgressDialog.cancleProgress();
			
			switch (msg.what) {
			case 1:// 注册成功，自动登录
				if (NetStateUtils
						.isNetworkConnected(getApplicationContext())) {

					// The password field is read and hashed again, the same way regist did, so
					// login sends the same hash that was registered.
					login(userAccount, MD5Util.getMD5Str(mPassword.getText()
							.toString().trim()));
				} else {
					Util.showToast(RegistActivity_sendcode.this, "请检查网络！");
				}

				break;
			case 2:
				Util.showToast(RegistActivity_sendcode.this, message);

				break;
			case 3:
				Util.showToast(RegistActivity_sendcode.this, message);
				break;
			case 5:
				// Each profile field goes into preferences; GUID comes from getLogGuid and UID
				// from getUserId.
				sharePreferenceUtil.setRealName(loginInfoDAO.getRealName());
				sharePreferenceUtil.setNickName(loginInfoDAO.getNickName());

				sharePreferenceUtil.setUserimg(loginInfoDAO.getUserimg());
				sharePreferenceUtil.setSex(loginInfoDAO.getSex());
				sharePreferenceUtil.setBirthday(loginInfoDAO.getBirthday());
				sharePreferenceUtil.setEmail(loginInfoDAO.getEmail());
				sharePreferenceUtil.setIsExpert(loginInfoDAO.getIsExpert());
				sharePreferenceUtil.setSignature(loginInfoDAO.getSIGNATURE());

				sharePreferenceUtil.setMobile(loginInfoDAO.getMobile());
				sharePreferenceUtil.setCity(loginInfoDAO.getCity());
				sharePreferenceUtil.setArea(loginInfoDAO.getArea());
				sharePreferenceUtil.setGUID(loginInfoDAO.getLogGuid());
					sharePreferenceUtil.setUID(loginInfoDAO.getUserId());

				sharePreferenceUtil.setBabyCount(loginInfoDAO.getBabyCount());

				// Experiences is filled from getQianming, not from a separately named field.
				sharePreferenceUtil.setExperiences(loginInfoDAO.getQianming()); 

				Intent intent = new Intent(RegistActivity_sendcode.this,
						HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);

				break;
			default:
				break;
			}
		}
	};

}
