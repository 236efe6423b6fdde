/*
 * First step of registration. It requires the protocol box to be checked, asks the server whether
 * the entered account is free, and if it is, opens SendCodeActivity for a mobile number or an
 * email address. The server check runs in judgeTheAccount on a background thread and reports
 * through handler codes: 1 for free, 2 for taken, 3 for a failed request. The account format is
 * tested only after the server says it is free, inside sendIntent.
 */
package com.quarinia.jingling100.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.UserProtocolDialog;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class RegistActivity extends BaseActivity {

	private ImageView mImageView_title_left;
	private TextView mTextView;
	private TextView mTextView2;
	private Button mRegist;
	private EditText mUsername;// 注册账号

	private CheckBox checkBox;// 注册协议
	private TextView textView;
	private static final String TAG = "RegistActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to ActivityManagerUtil's list; onDestroy removes it.
		ActivityManagerUtil.addActivity(this);
		setContentView(R.layout.activity_regist);
		initView();
		setListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mImageView_title_left = (ImageView) findViewById(R.id.title_left_image);
		mTextView = (TextView) findViewById(R.id.title_title_text);
		mTextView.setText("注册");
		mTextView2 = (TextView) findViewById(R.id.title_right_text);
		// The right title action is hidden because registration uses none.
		mTextView2.setVisibility(View.GONE);
		mUsername = (EditText) findViewById(R.id.username);
		mRegist = (Button) findViewById(R.id.button_regist);
		checkBox = (CheckBox) findViewById(R.id.user_protocle);
		textView = (TextView) findViewById(R.id.user_protocol_text);
	}

	private void setListener(Context context) {
		mImageView_title_left.setOnClickListener(new MyOnClickListener());
		mRegist.setOnClickListener(new MyOnClickListener());

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkBox.setChecked(isChecked);

			}
		});
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The protocol dialog is sized to the screen's full pixel width and height read
				// below.
				View view = LayoutInflater.from(RegistActivity.this).inflate(R.layout.user_protocol, null);

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				Dialog dialog = UserProtocolDialog.showDialog(RegistActivity.this, view, dm.widthPixels, dm.heightPixels);

				WebView webView = (WebView) view.findViewById(R.id.textview_user_protocol);
				// Loads the bundled HTML protocol into the dialog's WebView before the dialog is
				// shown.
				webView.loadUrl("file:///android_asset/user_protocol_read.html");
				dialog.show();
			}
		});
	}

	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_image:
				RegistActivity.this.finish();
				break;
			case R.id.button_regist:
				 
				Log.i("注册", "---------->>"+checkBox.isChecked());
				if (checkBox.isChecked()) {
					// judgeTheAccount is a single shared Runnable; each tap starts a new thread
					// that runs it.
					new Thread(judgeTheAccount).start();
				} else {
					Util.showToast(RegistActivity.this, "您未同意注册协议...");
				}

				break;
			}
		}
	}

	private Runnable judgeTheAccount = new Runnable() {

		@Override
		public void run() {
			// One Message per run, filled in by whichever callback fires.
			Message message = Message.obtain();
			SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
			// The CheckRegister action sends the stored GUID and UID together with the trimmed
			// account text.
			Map<String, String> params = HttpPostParams.getCheckRegisterParams("CheckRegister", preferenceUtil.getGUID(), preferenceUtil.getUID(), mUsername
					.getText().toString().trim());
			HttpUtils.getInstace(RegistActivity.this).postJson(URLPath.UserAbout, params, false, new PostCommentResponseListener() {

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
				public void requestCompleted(String msg) throws JSONException {
					StandardDAO dao = GsonUtils.json2Bean(msg, StandardDAO.class);
					String status = dao.getStatus();
					String mes = dao.getMes();
					// "0" becomes code 1 (free) and "1" becomes code 2 (taken). Any other status
					// leaves what at 0, which the handler ignores.
					if ("0".equals(status)) {
						message.what = 1;
					} else if ("1".equals(status)) {
						message.what = 2;
					}
					message.obj = mes;
					handler.sendMessage(message);
				}
			});
		}
	};

	/**
	 * Shows fixed texts and ignores the server message carried in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sendIntent();
				break;
			case 2:
				Util.showToast(RegistActivity.this, "该账号已被注册");
				break;
			case 3:
				Util.showToast(RegistActivity.this, "网络不给力，请检查设置");
				break;

			}
		}

	};

	/**
	 * 判断手机号码
	 */
	private boolean judgeTheMobile(String mobile) {

		// Needs exactly 11 digits starting with 1 and then 3 to 8. For example, "13812345678"
		// matches, but "12812345678" fails on its second digit.
		Pattern p = Pattern.compile("^1[3-8]\\d{9}");

		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	/**
	 * 判断邮箱
	 */
	private boolean judgeTheEmail(String email) {
		Pattern p = Pattern.compile("^([a-z0-9A-Z_]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagerUtil.removeActivity(this);
	}

	private void sendIntent() {
		String account = mUsername.getText().toString().trim();
		// Mobile is tested first. A mobile account passes the extra mobile=true, while an email
		// account is sent without it.
		if (judgeTheMobile(account) && !TextUtils.isEmpty(account)) {
			Intent intent = new Intent(RegistActivity.this, SendCodeActivity.class);
			intent.putExtra("useraccount", mUsername.getText().toString().trim());
			intent.putExtra("mobile", true);
			startActivity(intent);
		} else if (judgeTheEmail(account) && !TextUtils.isEmpty(account)) {
			Intent intent = new Intent(RegistActivity.this, SendCodeActivity.class);
			intent.putExtra("useraccount", mUsername.getText().toString().trim());
			startActivity(intent);
		} else {
			// Reached when the account is free on the server but is neither a mobile number nor an
			// email address.
			Toast.makeText(RegistActivity.this, "请输入正确的手机号或者邮箱", Toast.LENGTH_SHORT).show();

		}
	}
}
