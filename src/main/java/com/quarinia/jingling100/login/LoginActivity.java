/*
 * Signs a user in, either with an account and password posted to the user endpoint or with a QQ or
 * Sina Weibo account authorized through ShareSDK, then saves the returned profile in shared
 * preferences and opens the home screen. Both paths end in a network callback that posts a Message
 * to the inner handler. Code 1 means success and carries the profile in loginInfoDAO, 2 means the
 * server refused, and 3 means the request failed; each carries the text to toast. The third-party
 * path passes openId, thirdName, type and sex through fields from authorize and the ShareSDK
 * callbacks to bindOrRegistThirdAccount, so those fields must be set before that method posts
 * them.
 */
package com.quarinia.jingling100.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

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
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
	/**
	 * Used both as a log tag and as the analytics page name in onResume and onPause.
	 */
	private static final String TAG = "LoginActivity";
	private EditText mEditText_username;// 账号
	private EditText mEditText_password;// 密码
	private Button mButton_login;// 登录按钮
	private ImageView mButton_sina;// 新浪登录
	private ImageView mButton_tecent;// 腾讯QQ登录
	private TextView mTextView_forget;// 忘记密码
	private ImageView mImageView_title_left;// title左边
	private TextView title;
	private TextView mTextView_regist;// title右边
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Read from preferences in initView; a non-empty value makes onCreate skip this screen and go
	 * straight to HomeActivity.
	 */
	private String GUID;
	private LoginInfoDAO loginInfoDAO;
	private String sex;
	/**
	 * Platform code sent with the third-party request: "1" for Sina Weibo, "2" for QQ.
	 */
	private String type;
	/**
	 * User id taken from the authorized platform's local db; bindOrRegistThirdAccount sends it as
	 * the account key.
	 */
	private String openId;

	private String thirdName;
	
	/**
	 * Created on the UI thread, so results posted from background threads and network callbacks
	 * are handled there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String message = (String) msg.obj;
			// Runs before the switch, so the progress dialog closes on success, refusal and error
			// alike.
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				Util.showToast(LoginActivity.this, message);
				// loginInfoDAO was replaced by the network callback before code 1 was sent. The
				// GUID saved below is the value onCreate checks later to skip this screen.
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
				sharePreferenceUtil.setExperiences(loginInfoDAO.getQianming());
				mButton_login.setFocusable(true);

				Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// The login extra marks this start of HomeActivity as coming from a completed
				// sign-in.
				intent.putExtra("login", true);
				LoginActivity.this.startActivity(intent);
				LoginActivity.this.finish();
				break;
			case 2:
				mButton_login.setFocusable(true);
				Util.showToast(LoginActivity.this, message);
				break;
			// Code 3 carries the error text from the HTTP layer; code 2 carries the server's mes.
			// Both toast it the same way.
			case 3:
				mButton_login.setFocusable(true);
				Util.showToast(LoginActivity.this, message);
				break;

			}
		};
	};



	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
      	// Must run before any QQ or SinaWeibo object is created in the click listener; stopSDK in
      	// onDestroy is its counterpart.
      	ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login);
		initView();
		setListener();
		// GUID is only loaded inside initView, so this check has to come after it.
		if (!TextUtils.isEmpty(GUID)) {
			startActivity(new Intent(LoginActivity.this, HomeActivity.class));
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	private void initView() {
		// Opened first because both the GUID read here and the profile writes in the handler go
		// through it.
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		GUID = sharePreferenceUtil.getGUID();

		// Empty holder; the success callback replaces it with the parsed profile.
		loginInfoDAO = new LoginInfoDAO();

		mEditText_username = (EditText) findViewById(R.id.username);
		mEditText_password = (EditText) findViewById(R.id.password);

		mButton_login = (Button) findViewById(R.id.button_login);
		mButton_tecent = (ImageView) findViewById(R.id.button_tencent);
		mButton_sina = (ImageView) findViewById(R.id.button_sina);
		mTextView_forget = (TextView) findViewById(R.id.forget);
		
		mImageView_title_left = (ImageView) findViewById(R.id.title_left_image);
		mImageView_title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When this screen was opened with the logout extra, the back button reopens
				// HomeActivity; otherwise it only closes.
				boolean flag=getIntent().getBooleanExtra("logout", false);
				if(flag){
					Intent it=new Intent(LoginActivity.this,HomeActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(it);
				}
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("登录");
		mTextView_regist = (TextView) findViewById(R.id.title_right_text);
		mTextView_regist.setText("注册");
		mTextView_regist.setTextColor(Color.WHITE);
	}

	private void setListener() {
		mButton_login.setOnClickListener(new MyViewOnClickListener(this));
		mButton_tecent.setOnClickListener(new MyViewOnClickListener(this));
		mButton_sina.setOnClickListener(new MyViewOnClickListener(this));
		mTextView_forget.setOnClickListener(new MyViewOnClickListener(this));
		mTextView_regist.setOnClickListener(new MyViewOnClickListener(this));
	}

	/**
	 * One listener type is shared by five views and branches on the clicked view's id.
	 */
	private class MyViewOnClickListener implements View.OnClickListener {

		private Context mContext;

		public MyViewOnClickListener(Context context) {
			mContext = context;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_right_text:// 注册
				Intent intent_regist = new Intent();
				intent_regist.setClass(mContext, RegistActivity.class);
				mContext.startActivity(intent_regist);
				break;
			case R.id.forget:// 忘记密码
				Intent intent_forget = new Intent();
				intent_forget.setClass(mContext, ForgetPasswordActivity.class);
				mContext.startActivity(intent_forget);
				break;
			case R.id.button_login:// 登录
				String username = mEditText_username.getText().toString().trim();
				String password = mEditText_password.getText().toString().trim();
				// Needs a password of at least 6 characters after trimming and a non-empty
				// username. For example, "abc12" fails and shows the 填写错误 toast without any
				// request.
				if (judgeThePassword() && !TextUtils.isEmpty(username)) {
					if (NetStateUtils.isNetworkConnected(getApplicationContext())) {
						MyProgressDialog.progressDialog(LoginActivity.this);
						// The password is sent as its MD5 hash. The dialog opened just above is
						// closed by the handler whatever the outcome.
						login(username, MD5Util.getMD5Str(password));
					} else {
						Util.showToast(LoginActivity.this, "请检查网络！");
					}

				} else {
					Util.showToast(LoginActivity.this, "填写错误！");
				}

				break;
			case R.id.button_tencent:
				// Set before authorize because an already valid authorization binds at once, and
				// the request needs the right code without waiting for onComplete.
				type="2";
				authorize(new QQ(LoginActivity.this));
				 break;
			case R.id.button_sina:
				type="1";
				authorize(new SinaWeibo(LoginActivity.this));
				break;
			}
		}
	}

	/**
	 * 判断输入框的密码
	 */
	private Boolean judgeThePassword() {
		String Password = mEditText_password.getText().toString().trim();
		// Checks the trimmed length, so " 12345 " counts as 5 characters and is rejected.
		return Password.length() >= 6;
	}

	/**
	 * 登录操作
	 */
	public void login(final String userName, final String passWord) {
		// The request is built and posted on a new thread; results reach the UI only through
		// handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The "Login" action and two "0" values are sent together with the username and
				// the hashed password.
				Map<String, String> params = HttpPostParams.getLoginParams("Login", "0", "0", userName, passWord);

				Log.i("LoginActivity", "URLPath.UserAbout : " + URLPath.UserAbout);
				HttpUtils.getInstace(LoginActivity.this).postJson(URLPath.UserAbout, params, false, new PostCommentResponseListener() {

					@Override
					public void requestStarted() {

					}

					@Override
					public void requestEndedWithError(String error) {
						Message message = Message.obtain();
						message.what = 3;
						message.obj = error;
						handler.sendMessage(message);

					}

					@Override
					public void requestCompleted(String msg) {
						Message message = Message.obtain();
						Log.i(TAG, "-----------"+msg);
						StandardDAO standard = new StandardDAO();
						standard = GsonUtils.json2Bean(msg, StandardDAO.class);
						// A status of "0" means success; any other value becomes code 2 carrying
						// the server's mes.
						String status = standard.getStatus();
						String mes = standard.getMes();
						if (status.equals("0")) {
							message.what = 1;
							// The first parsed element becomes the profile; the handler reads it
							// when it handles code 1.
							loginInfoDAO = JsonData.getData(msg, new ArrayList<LoginInfoDAO>(), LoginInfoDAO.class).get(0);
							Log.i(TAG, "loginInfoDAO : " + loginInfoDAO.toString());
						} else {
							message.what = 2;
						}

						// mes is attached in both branches, so the toast shows the server's text
						// on success and on refusal.
						message.obj = mes;
						handler.sendMessage(message);
					}
				});
			}
		}).start();

	}
	
	/** 绑定或注册第三方账号 */
	public void bindOrRegistThirdAccount() {
		// The handler closes this dialog whichever result code arrives.
		MyProgressDialog.progressDialog(LoginActivity.this);
		Log.i("thirdLogin", "---------openId->>"+openId);
		// Sends the platform user name, openId, type and sex gathered during authorization, along
		// with fixed "0" values and the fixed birthday "1991/01/01".
		Map<String, String> params = HttpPostParams.getSetThirdAccount("SetThirdAccount", "0", "0", "0", "0", "0", thirdName, openId, type, sex, "1991/01/01");
		Log.i("thirdLogin", "---------params->>"+params.entrySet());
		HttpUtils.getInstace(LoginActivity.this).postJson(URLPath.OtherAbout, params, false, new PostCommentResponseListener() {
			
			@Override
			public void requestStarted() {
				
			}
			
			@Override
			public void requestEndedWithError(String error) {
				Message message = Message.obtain();
				message.what = 3;
				message.obj = error;
				handler.sendMessage(message);
			}
			
			@Override
			public void requestCompleted(String msg) {
				Log.i("thirdLogin", "---------->>"+msg);
				Message message = Message.obtain();
				
				StandardDAO standard = new StandardDAO();
				standard = GsonUtils.json2Bean(msg, StandardDAO.class);
				String status = standard.getStatus();
				String mes = standard.getMes();
				// Uses the same status rule as login, so a success goes through the same
				// preference saving and home navigation.
				if (status.equals("0")) {
					message.what = 1;
					loginInfoDAO = JsonData.getData(msg, new ArrayList<LoginInfoDAO>(), LoginInfoDAO.class).get(0);
				} else {
					message.what = 2;
				}
				
				message.obj = mes;
				handler.sendMessage(message);
			}
		});
	}
	
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ShareSDK instance that onCreate initialized.
		ShareSDK.stopSDK(this);
		
	}

	/**
	 * If the platform already holds a valid authorization with a user id, binds right away.
	 * Otherwise it registers this activity as listener and asks for user info, and the answer
	 * arrives in onComplete, onCancel or onError.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		
		if(plat.isValid()) {
			openId = plat.getDb().getUserId ();
			thirdName=plat.getDb().getUserName();
			if (!TextUtils.isEmpty(openId)) {
				bindOrRegistThirdAccount();
				// The toast is queued through UIHandler and shown by handleMessage below.
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				// Clears the stored authorization, so the next tap on this platform goes through
				// showUser again.
				plat.removeAccount();
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_USERID_FOUND: {
				// 成功
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			} break;
			case MSG_AUTH_CANCEL: {
				// 取消
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			} break;
			case MSG_AUTH_ERROR: {
				// 错误
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			} break;
			case MSG_AUTH_COMPLETE: {
				// 完成，注册第三方账号
				bindOrRegistThirdAccount();
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			} break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action started by showUser shows a toast; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, LoginActivity.this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// Sets type again from the platform that answered, so it matches even if another platform
		// was tapped after it.
		if (action == Platform.ACTION_USER_INFOR) {
			if (platform.getName().equals (SinaWeibo.NAME)) {
				type = "1";
			} else if (platform.getName ().equals (QQ.NAME)) {
				type = "2";
			}
			/* 获取用户信息userId */
			openId = platform.getDb().getUserId ();
			thirdName=platform.getDb().getUserName();
			// Stays null when the result map has no gender key, and is then sent as null.
			sex = (String) result.get("gender");
			System.out.println("------------>"+platform.getDb()+"--"+result.keySet().toString()+"---->>"+result.get("gender"));
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, LoginActivity.this);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, LoginActivity.this);
		}
		// The stack trace is printed for every action, not only the user-info one.
		t.printStackTrace();
	}

	/**
	 * Message codes for UIHandler, handled in handleMessage.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
}
