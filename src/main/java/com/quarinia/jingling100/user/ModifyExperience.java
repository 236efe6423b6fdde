/*
 * Editor for the user's experience text, with two modes set by the launching intent's "flag"
 * extra. When it is false, non-empty text is returned to the caller through setResult and the
 * screen closes. When it is true, the text is also sent to URLPath.UserAbout together with the
 * rest of the cached profile from SharePreferenceUtil, on a worker thread. The handler then stores
 * the new text in preferences and closes the screen only if the server reports success.
 */
package com.quarinia.jingling100.user;

import android.content.Intent;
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

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class ModifyExperience extends BaseActivity {
	private Button mButton;
	private ImageView mBack;
	private TextView mTitle;
	private EditText mEditText;

	/**
	 * When true, the edit is also saved to the server; read from the intent in onCreate.
	 */
	private boolean flag = false;
	/**
	 * Never reassigned in this class, so the profile update always sends an empty head-image path.
	 */
	private String localHeadImagePath = "";
	private String GUID;
	private String UID;
	// 用户信息
	private String nameString;
	private String approveString;
	private String birthdayString;
	private String cityString;
	private String areaString;
	private String signatureString;
	private String yuerxinde;
	private String sexString;

	private SharePreferenceUtil sharePreferenceUtil;

	private static final String TAG = "ModifyExperience";
	/**
	 * Code 1 (server status "0") caches yuerxinde and closes the screen. Codes 2 and 3 only toast,
	 * so the screen stays open for another try. The progress dialog is hidden in every case.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			String message = (String) msg.obj;
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				recordData();
				finish();
				break;
			case 2:
				Util.showToast(ModifyExperience.this, message);

				break;
			case 3:
				Util.showToast(ModifyExperience.this, message);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_exprience);
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		GUID = sharePreferenceUtil.getGUID();
		UID = sharePreferenceUtil.getUID();
		// Runs before the intent is read so that the cached profile fields are ready if ModifyInfo
		// is called.
		setView();
		flag = getIntent().getBooleanExtra("flag", false);
		// Text passed under the key "signat" fills the editor; without it only a hint is shown.
		String text = getIntent().getStringExtra("signat");
		mBack = (ImageView) findViewById(R.id.title_left_image);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.title_title_text);
		mTitle.setText("修改育儿心得");

		mEditText = (EditText) findViewById(R.id.modify_signature);
		if (!TextUtils.isEmpty(text)) {
			mEditText.setText(text);
		} else {
			mEditText.setHint("描述下自己的育儿心得吧");
		}
		mButton = (Button) findViewById(R.id.modify_ok_exprience);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {
					setExperience_flag();
				} else {
					setExperience();
				}
			}
		});
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	// 保存结果并提交到服务器
	private void setExperience_flag() {
		// The result is set before the request starts, so the caller gets the new text even if the
		// server refuses it and the user then leaves. The screen closes itself only after server
		// success.
		String s = mEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(s)) {
			// yuerxinde gets the trimmed text, which is what is sent and cached, while the intent
			// extra carries the untrimmed text.
			yuerxinde = s;
			Intent i = new Intent();
			i.putExtra("exprience", mEditText.getText().toString());
			setResult(RESULT_OK, i);
			ModifyInfo();
		} else {
			Toast.makeText(ModifyExperience.this,
					"输入不能为空！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Local-only mode: returns the text and closes without contacting the server or changing
	 * preferences.
	 */
	private void setExperience() {
		String s = mEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(s)) {
			Intent i = new Intent();
			i.putExtra("exprience", mEditText.getText().toString());
			setResult(RESULT_OK, i);
			finish();
		} else {
			Toast.makeText(ModifyExperience.this,
					"输入不能为空！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Loads the cached profile so that ModifyInfo can resend every other field unchanged alongside
	 * the new experience text.
	 */
	private void setView() {
		nameString = sharePreferenceUtil.getRealName();
		approveString = sharePreferenceUtil.getIsExpert();
		birthdayString = sharePreferenceUtil.getBirthday();
		cityString = sharePreferenceUtil.getCity();
		areaString = sharePreferenceUtil.getArea();
		signatureString = sharePreferenceUtil.getSignature();
		yuerxinde = sharePreferenceUtil.getExperiences();
		sexString = sharePreferenceUtil.getSex();

	}

	private void recordData() {
		sharePreferenceUtil.setExperiences(yuerxinde);
	}

	/**
	 * Turns null or empty into "0" so these fields are never sent blank; an unset city, for
	 * example, goes out as "0". Name, sex and birthday are passed without this mapping.
	 */
	private String getParamasStrings(String s) {
		return TextUtils.isEmpty(s) ? "0" : s;
	}

	private void ModifyInfo() {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// One Message per request; the callback that fires fills it and sends it to the
				// handler.
				final Message message = Message.obtain();
				Log.i("用户信息", "---------->>" + nameString+ "," + localHeadImagePath + ","
						+ sexString + "," + birthdayString +","+ signatureString + ","
						+ cityString + "," + areaString + "," + yuerxinde);

				Map<String, String> params = HttpPostParams.getModifyInfoParams(
						"ModifyInfo", GUID, UID, nameString,
						localHeadImagePath, sexString, birthdayString, 
						getParamasStrings(signatureString),
						getParamasStrings(cityString),
						getParamasStrings(areaString),
						getParamasStrings(yuerxinde));

				HttpUtils.getInstace(ModifyExperience.this).postJson(URLPath.UserAbout,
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
								Log.i("ModifyInfo", "------------修改用户信息JSON------>>" + response);
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();
								// Only status "0" counts as success; the mes text is shown in
								// either case.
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
		}).start();
	}
}
