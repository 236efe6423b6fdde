/*
 * Sets a new password for the mobile number passed in the "mobile" intent extra. Two fields must
 * hold the same non-empty trimmed text; the accepted value goes into pass and the mModify runnable
 * runs on a new thread. There it checks connectivity, posts the MD5 digest of pass with the mobile
 * number to the UserAbout endpoint, and turns the response into a Message. The handler, on the
 * main thread, opens the login screen when the server reports success and otherwise shows the
 * message text in a toast. onResume and onPause report page start and end to Umeng analytics.
 */
package com.quarinia.jingling100.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.quarinia.jingling100.utils.MD5Util;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class ForgertModify extends BaseActivity{
	
	private static final String TAG = "ForgertModify";

	private TextView title;
	private ImageView back;
	private EditText mUsername,mPassword;
	private Button mNextStep;
	private String pass;
	private String mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetmodify);
		
		
		//标题与返回键 
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("忘记密码");
				
		back = (ImageView) findViewById(R.id.title_left_image);		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The number is put here by ForgetPasswordActivity after its SMS code check and is sent
		// unchanged as the account key.
		mobile = getIntent().getStringExtra("mobile");
		
		//密码修改
		mUsername = (EditText)findViewById(R.id.username);
		mPassword = (EditText)findViewById(R.id.password);
		mNextStep = (Button)findViewById(R.id.button_nextStep);
		mNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pass1 = mUsername.getText().toString().trim();
				String pass2  = mPassword.getText().toString().trim();
				// Both fields are trimmed before comparing, so "abc " and "abc" count as equal; an
				// empty or mismatched pair only shows a toast and sends nothing.
				if(!TextUtils.isEmpty(pass1)&&!TextUtils.isEmpty(pass2)&&pass1.equals(pass2)){
					// pass is written before the thread starts, and the runnable reads it from
					// that thread.
					pass = pass1;
					new Thread(mModify).start();
				}else{
					Util.showToast(ForgertModify.this, "密码不能为空或密码输入不一致，请重新输入...");
				}
			}
		});
	}
	
    /********************************  数据解析 修改密码*********************************************/

	private Handler handler = new Handler(){
		
		// what 1 means the server accepted the change, 2 a server-reported failure and 3 a missing
		// network or request error; 2 and 3 both toast the text in msg.obj.
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 1:
				// The login screen is started but this activity is not finished, so it stays on
				// the back stack.
				Intent intent = new Intent(ForgertModify.this, LoginActivity.class); 
				startActivity(intent); 
				Util.showToast(ForgertModify.this,  "密码修改成功!");
				break;
			case 2:
			case 3:
				Util.showToast(ForgertModify.this, String.valueOf(msg.obj));
				break;

			default:
				break;
			}
		};
	};
	
	private Runnable mModify = new Runnable() {
		public void run() {
			// One Message is obtained per run and filled by whichever branch or callback fires.
			Message message = Message.obtain();
			
			boolean b = NetStateUtils.isNetworkConnected(ForgertModify.this);
			if(!b){
				message.what = 3;
				message.obj = "网络未连接...";
				handler.sendMessage(message);
			}else{
				// Only the MD5 digest of the new password is sent, with the fixed "ForgetPassword"
				// action and the mobile number.
				Map<String, String> params = HttpPostParams.getForgetPasswordParams("ForgetPassword", "0", "0", mobile,
						MD5Util.getMD5Str(pass));
				HttpUtils.getInstace(ForgertModify.this).postJson(URLPath.UserAbout, params, false,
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
								// Status "0" is success; any other status is a failure whose
								// server text in mes is toasted, while success shows fixed text
								// instead.
								if (status.equals("0")) {
									message.what = 1;
								} else {
									message.what = 2;
								}
								message.obj = mes;
								handler.sendMessage(message);
							}
						});	
				}
		}
	};
    
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("ForgertModify");
		MobclickAgent.onResume(this);
		}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgertModify");
		MobclickAgent.onPause(this);
		}
}
