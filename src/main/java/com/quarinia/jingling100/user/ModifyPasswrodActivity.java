/*
 * Password-change form with old, new and confirmation fields, a checkbox that switches all three
 * between visible and hidden text, a back button and a confirm button. The confirm button checks
 * that every field is non-empty, the new password is 6 to 16 characters long, and the confirmation
 * matches it. Only then does it call modifyPasswrod.
 */
package com.quarinia.jingling100.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseActivity;

/**
 * 
 * Intent:修改密码   
 */
public class ModifyPasswrodActivity extends BaseActivity{
	private ImageView mBack;
	private EditText mOldPassword,mNewPassword,mConfirmPassword;
	private CheckBox mVisiblePassword;
	private Button mButtonOk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		mBack = (ImageView) findViewById(R.id.modify_password_title_left_image);
		mOldPassword = (EditText) findViewById(R.id.modify_password_old);
		mNewPassword = (EditText) findViewById(R.id.modify_password_new);
		mConfirmPassword = (EditText) findViewById(R.id.modify_password_confirm);
		mVisiblePassword = (CheckBox) findViewById(R.id.modify_password_checkbox);
		mButtonOk= (Button) findViewById(R.id.modify_password_button);
		
		// mClickListener is a field initialised when the activity object is constructed, so it
		// already exists when onCreate attaches it here.
		mBack.setOnClickListener(mClickListener);
		mButtonOk.setOnClickListener(mClickListener);
		mVisiblePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					/**显示密码*/
					mOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else {
					/**隐藏密码*/
					mOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}
	/**
	 * @Description:修改立即执行
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by the back image and the confirm button and told apart by view id; any other
			// id does nothing.
			switch (v.getId()) {
			case R.id.modify_password_title_left_image:
				finish();
				break;
			case R.id.modify_password_button:
				String old_password = mOldPassword.getText().toString().trim();
				String new_password = mNewPassword.getText().toString().trim();
				String confirm_password = mConfirmPassword.getText().toString().trim();
				// Length is measured on the untrimmed EditText content, while the emptiness and
				// equality checks use trimmed strings. For example, "12345 " (five characters plus
				// a space) passes the minimum of 6 but is compared as "12345". Input that fails is
				// dropped without any message.
				if (!TextUtils.isEmpty(old_password ) && !TextUtils.isEmpty(new_password ) && !TextUtils.isEmpty(confirm_password ) && mNewPassword.length() >= 6 && mNewPassword.length() <= 16 && new_password.equals(confirm_password )) {
					modifyPasswrod();
				}
				break;
			}
		}
	};
	
	private void modifyPasswrod() {
		
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
}
