/*
 * Lets the user edit their name and returns it to the calling activity. The field is prefilled
 * from the intent. The confirm button trims the input and refuses empty input with a toast.
 * Otherwise it finishes with RESULT_OK and the text under the extra "username". The back image
 * finishes without a result. Page and session timing go to the analytics SDK.
 */
package com.quarinia.jingling100.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改用户姓名：结果以 "username" 返回给 UserPersonalDetailActivity，由它一并提交
 */
public class ModifyUserName extends BaseActivity {
	/**
	 * Page name reported to the analytics SDK.
	 */
	private static final String TAG = "ModifyUserName";
	private ImageView mBack;
	private TextView mTitle;
	private EditText mEditText;
	private Button mButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_user_name);
		mBack = (ImageView) findViewById(R.id.title_left_image);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED.
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.title_title_text);
		mTitle.setText("修改姓名");
		mEditText = (EditText) findViewById(R.id.modify_name);
		// Prefilled with the "realname" extra from the caller; when the extra is absent the field
		// starts empty.
		mEditText.setText(getIntent().getStringExtra("realname"));
		mButton = (Button) findViewById(R.id.modify_ok);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so input made only of spaces counts as empty.
				String name = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Util.showToast(ModifyUserName.this, "输入不能为空！");
				} else {
					Intent i = new Intent();
					i.putExtra("username", name);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd bracket this page, while onResume and onPause time the
		// session.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
