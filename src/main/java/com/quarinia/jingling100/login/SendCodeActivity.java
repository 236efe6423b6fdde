/*
 * Screen that asks the server to send a verification code for an account by SMS or email, stores
 * the returned code, and lets the user continue only when the typed code matches it. The send
 * button starts one of two background runnables, chosen by the "mobile" extra; each posts to the
 * server and reports back through the handler as message kind 1 or 3 (code sent), 2 (error text)
 * or 6 (countdown tick). On success the handler saves the send time and code in preferences keyed
 * by account and starts setDelay, whose thread sends one tick per second to relabel and finally
 * re-enable the button. onCreate reads the saved send time so a countdown still running resumes
 * when the screen reopens.
 */
package com.quarinia.jingling100.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeActivity extends BaseActivity {
	private static final String TAG = "SendCodeActivity";
	/**
	 * Taken from the "useraccount" extra; it keys the saved send time and code and is passed on to
	 * the next screen.
	 */
	private String account;
	private EditText codeString;
	private Button sendCode;
	private SharePreferenceUtil sp;
	/**
	 * Seconds left before another code may be requested; setDelay counts down from this value.
	 */
	private int delayTime = 0;
	private ImageView back;
	/**
	 * From the "mobile" extra: true selects the SMS request, false the email request and email
	 * label.
	 */
	private boolean flag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_code);
		account = getIntent().getStringExtra("useraccount");
		flag=getIntent().getBooleanExtra("mobile", false);
		initView();
		sp = new SharePreferenceUtil(this, "SendCode");
		long lastSendCodeTime = sp.getSendCodeTime(account);
		// The resend window is 180 seconds from the saved send time; e.g. sent at second 1000 and
		// now at 1100 gives 180 - 1 + 1000 - 1100 = 79 seconds left, matching the 179 the handler
		// uses right after a send.
		delayTime = (int) (180 - 1 + lastSendCodeTime
				- (System.currentTimeMillis() / 1000));
		// Zero or less means the window has passed, so the button stays enabled.
		if (delayTime > 0) {
			setDelay();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SendCodeActivity");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SendCodeActivity");
	}

	/**
	 * 初始化控件
	 */

	private void initView() {
		codeString = (EditText) findViewById(R.id.code);
		sendCode = (Button) findViewById(R.id.regist_sendcode);
		Button next = (Button) findViewById(R.id.sencode_regist_next);
		if(!flag){
			TextView text = (TextView) findViewById(R.id.code_regist);
			text.setText("邮箱验证：");
		}
		
		sendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(flag){
					new Thread(mSendCode_mobile).start();
				}else{
					new Thread(sendCode_Email).start();
				}

			}
		});
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code saved by the handler on the last successful send for this account.
				String code = sp.getCode(account);
				String code_s = codeString.getText().toString().trim();
				// Requires a non-empty entry that equals the saved code.
				if (code.equals(code_s) && !TextUtils.isEmpty(code_s)) {
					// Clearing the saved code after a match means the same code cannot be used
					// twice.
					sp.setCode(account, "");
					Intent intent = new Intent(SendCodeActivity.this,
							RegistActivity_sendcode.class);
					intent.putExtra("useraccount", account);
					startActivity(intent);

				} else {
					Util.showToast(SendCodeActivity.this, "请输入正确的验证码...");
				}

			}
		});

		back = (ImageView) findViewById(R.id.title_left_image); 
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.send_code, menu);
		return true;
	}
	
	private Runnable mSendCode_mobile=new Runnable() {
		
		@Override
		public void run() {
			// When offline, report the error as kind 2 without contacting the server.
			boolean b = NetStateUtils.isNetworkConnected(SendCodeActivity.this);
			if (!b) {
				handler.obtainMessage(2, "网络未连接...").sendToTarget();
			} else {
				Map<String, String> params = HttpPostParams.getGetSMSCodeParams("GetSMSCode", "0", "0", account, "2");
				HttpUtils.getInstace(SendCodeActivity.this).postJson(
						URLPath.UserAbout,params,false, new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {

								Log.d(TAG, "response received");

								Message msg = Message.obtain();
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();

								// Status "0" counts as success; the code is read as "CodeStr" from
								// the first element of the response's "data" array.
								if (status.equals("0")) {
									msg.what = 1;
									JSONObject jsonObject = new JSONObject(
											response);
									JSONArray array = jsonObject
											.getJSONArray("data");
									JSONObject json = array.getJSONObject(0);
									String code = json.getString("CodeStr");
									msg.obj = code;

								} else {
									msg.what = 2;
									msg.obj = mes;
								}

								handler.sendMessage(msg);
							}

							@Override
							public void requestEndedWithError(String error) {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = error;
								handler.sendMessage(msg);
							}
						});

			
			}

		
			
		}
	};

	private Runnable sendCode_Email = new Runnable() {

		@Override
		public void run() {
			// One message is built up front and filled in by whichever callback runs.
			final Message msg = Message.obtain();
			boolean b = NetStateUtils.isNetworkConnected(SendCodeActivity.this);
			if (!b) {
				msg.what = 2;
				msg.obj = "网络未连接...";
				handler.sendMessage(msg);
			} else {
				Map<String, String> params = HttpPostParams.getSendEmailCheckParams("SendEmailCheck", "0", "0", account);
			
				HttpUtils.getInstace(SendCodeActivity.this).postJson(
						URLPath.UserAbout,params, false, new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();

								// Success is tagged 3 here rather than 1, but the handler treats
								// both the same way.
								if (status.equals("0")) {
									msg.what = 3;
									JSONObject jsonObject = new JSONObject(
											response);
									JSONArray array = jsonObject
											.getJSONArray("data");
									JSONObject json = array.getJSONObject(0);
									String code = json.getString("CodeStr");
									msg.obj = code;

								} else {
									msg.what = 2;
									msg.obj = mes;
								}

								handler.sendMessage(msg);
							}

							@Override
							public void requestEndedWithError(String error) {
								msg.what = 2;
								msg.obj = error;
								handler.sendMessage(msg);
							}
						});


			}

		}
	};

	/**
	 * Created as a field on the main thread, so handleMessage and its widget updates run there
	 * even when messages come from worker threads.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Restarts the full window and records now as the send time, so a reopened screen
				// computes the same remaining seconds.
				delayTime = 179;
				sp.setSendCodeTime(account,
						(System.currentTimeMillis() / 1000));
				Util.showToast(SendCodeActivity.this, "验证码已发送,请注意查收...");
				setDelay();
				String code = (String) msg.obj;
				sp.setCode(account, code);
				break;
			case 2:
				Util.showToast(SendCodeActivity.this, (String) msg.obj);
				break;
			case 3:
				delayTime = 179;
				sp.setSendCodeTime(account,
						(System.currentTimeMillis() / 1000));
				Util.showToast(SendCodeActivity.this, "验证码已发送,请注意查收...");
				setDelay();
				String code_e = (String) msg.obj;
				sp.setCode(account, code_e);
				break;
			case 6:
				// A tick of 0 is the last one and ends the countdown.
				if (msg.arg1 == 0) {
					sendCode.setText("获取验证码");
					sendCode.setEnabled(true);
				} else {
					String string = msg.arg1 + "秒后重新发送";
					sendCode.setText(string);
				}
				break;
			}
		}
	};

	// 发送按钮倒计时，每秒刷新一次
	public void setDelay() {

		// The button stays disabled until the tick with 0 arrives.
		sendCode.setEnabled(false);
		sendCode.invalidate();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// delayTime is read once at start and the loop includes 0, so delayTime + 1 ticks
				// are sent about a second apart; e.g. 179 gives 180 ticks, the last re-enabling
				// the button.
				for (int i = delayTime; i >= 0; i--) {

					Message msg = Message.obtain();
					msg.what = 6;
					msg.arg1 = i;
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

}
