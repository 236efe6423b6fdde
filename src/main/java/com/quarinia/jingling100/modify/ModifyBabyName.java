/*
 * Edits the child's nickname, prefilled from the "name" extra, and hands it back to the caller as
 * the "nickname" extra with RESULT_OK. On confirm, text containing any character from the
 * isAllowCharactor set is rejected with a toast, and an empty trimmed name then gets an alert.
 * Back finishes with no result, so the caller's RESULT_OK branch is skipped.
 */
package com.quarinia.jingling100.modify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改宝宝昵称 Activity
 * 
 * */
public class ModifyBabyName extends BaseActivity {
	private static final String TAG = "ModifyBabyName";

	private ImageView mBack;
	private TextView mTitle;
	private EditText mBabyNickName;
	private Button mOK;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_babyname);
		name = getIntent().getStringExtra("name");
		mBack = (ImageView) findViewById(R.id.title_left_image);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.title_title_text);
		mTitle.setText("修改宝宝昵称");
		mBabyNickName = (EditText) findViewById(R.id.modify_baby_name);
		mBabyNickName.setText(name);

		mOK = (Button) findViewById(R.id.confirm_modify);
		mOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname = mBabyNickName.getText().toString().trim();
				if (isAllowCharactor(nickname)) {
					if (!TextUtils.isEmpty(nickname)) {
						Intent resultIntent = new Intent();
						// The untrimmed text is returned, so spaces at the start or end reach the
						// caller even though the checks used the trimmed value.
						resultIntent.putExtra("nickname", mBabyNickName
								.getText().toString());
						setResult(Activity.RESULT_OK, resultIntent);
						ModifyBabyName.this.finish();
					} else {
						new AlertDialog.Builder(ModifyBabyName.this)
						.setTitle("提示")
						.setMessage("输入不能为空")
						.setIcon(R.drawable.ic_launcher)
						.create().show();
					}
				} else {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(ModifyBabyName.this, "姓名不允许输入特殊符号！",
							0).show();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyBabyName"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyBabyName");
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns false once any character from the bracket class appears anywhere in the name. For
	 * example, "Tom!" fails on "!", while "小明" and the empty string have no match and pass.
	 */
	private boolean isAllowCharactor(String name) {// 正则表达式，用于判断是否包含特殊符号
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(name);
		return !matcher.find();
	}
}
