/*
 * Links another existing account to the current child. The user enters that account and password
 * and picks a relationship in RelationShipActivity. The returned relationship sets usertype and a
 * derived userlevel. The sync button then posts both on a background thread, with the MD5 of the
 * password and the stored real name and child id. Replies come back through handler, which closes
 * the screen on success.
 */
package com.quarinia.jingling100.modify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.addchild.RelationShipActivity;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MD5Util;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;

/**
 * 关联已存在宝宝信息页面
 * 
 * */
public class RelationActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = "RelationActivity";

	private ImageView mBack;
	private EditText mAccount;
	private EditText mPassword;
	private Button mInform;
	private TextView mNewAccount;
	private TextView mRelation;
	private TextView mTitle;
	/**
	 * Both stay null until a relationship comes back, and the sync button will not post while
	 * usertype is empty.
	 */
	private String usertype;
	private String userlevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relation);

		mTitle = (TextView) findViewById(R.id.title_title_text);
		mTitle.setText("同步账户");

		mBack = (ImageView) findViewById(R.id.title_left_image);
		mBack.setOnClickListener(this);

		mAccount = (EditText) findViewById(R.id.account);
		mPassword = (EditText) findViewById(R.id.password);
		mNewAccount = (TextView) findViewById(R.id.new_account);
		mRelation = (TextView) findViewById(R.id.relation);
		mInform = (Button) findViewById(R.id.inform);

		mNewAccount.setOnClickListener(this);
		mInform.setOnClickListener(this);
		mRelation.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RelationActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RelationActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			this.finish();
			break;

		case R.id.relation:
			Intent intent = new Intent(this, RelationShipActivity.class);
			intent.putExtra("relation", mRelation.getText().toString().trim());
			startActivityForResult(intent, 100);
			break;

		case R.id.inform:
			String account = mAccount.getText().toString().trim();
			String password = mPassword.getText().toString().trim();
			// usertype is checked too because the request needs a chosen relationship; userlevel
			// is always set together with it.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
					|| TextUtils.isEmpty(usertype)) {
				Util.showToast(RelationActivity.this, "请输入完整...");
			} else {
				// Reads the record store here only to log the real name and child id; the runnable
				// reads the store again itself.
				SharePreferenceUtil preferenceUtil = BaseApplication
						.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
				Log.i(TAG, preferenceUtil.getRealName() + "------->>"
						+ preferenceUtil.getBabyId());
				new Thread(mRunnable).start();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 100) { // 返回与宝宝的关系
				usertype = data.getStringExtra("result");
				mRelation.setText(usertype);
				// Grandparents map to level 1, brothers and sisters to 3, and any other returned
				// text to 2.
				if (("爷爷".equals(usertype) || "奶奶".equals(usertype)
						|| "外公".equals(usertype) || "外婆".equals(usertype))) {
					userlevel = "1";
				} else if (("兄弟".equals(usertype) || "姐妹".equals(usertype))) {
					userlevel = "3";
				} else {
					userlevel = "2";
				}
			}

		}
	}

	/**
	 * Reads the account and password fields when the thread runs, so it posts whatever text they
	 * hold at that moment. Status "0" becomes message 1, "1" becomes 2, and any other status
	 * becomes 4, each carrying the server text; a network error becomes 3.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			SharePreferenceUtil preferenceUtil = BaseApplication.getInstance()
					.getSpUtil(Contents.SHAREPREFEREN_RECORD);
			String account = mAccount.getText().toString().trim();
			String password = mPassword.getText().toString().trim();
			String GUID = preferenceUtil.getGUID();
			String UID = preferenceUtil.getUID();
			Map<String, String> params = HttpPostParams.getRelevanceUserParams(
					"RelevanceUser", GUID, UID, account,
					MD5Util.getMD5Str(password), userlevel, usertype, "1",
					preferenceUtil.getRealName(), preferenceUtil.getBabyId());
			HttpUtils.getInstace(RelationActivity.this).postJson(
					URLPath.UserAbout, params, false,
					new PostCommentResponseListener() {
						public void requestStarted() {
						}

						public void requestEndedWithError(String error) {
							Message message = Message.obtain();
							message.what = 3;
							message.obj = error;
							handler.sendMessage(message);
						}

						public void requestCompleted(String response)
								throws JSONException {
							Log.i(TAG, "--->>" + response);
							Message message = Message.obtain();
							StandardDAO standard = new StandardDAO();
							standard = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String status = standard.getStatus();
							String mes = standard.getMes();
							if (status.equals("0")) {
								message.what = 1;
							} else if ("1".equals(status)) {
								message.what = 2;
							} else {
								message.what = 4;
							}
							message.obj = mes;
							handler.sendMessage(message);
						}
					});
		}
	};

	/**
	 * Case 1 has no break, so after finishing the activity it also toasts the server message, as 3
	 * and 4 do. Case 2 shows a fixed notice instead of the server text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String mes = (String) msg.obj;
			switch (msg.what) {
			case 1:
				RelationActivity.this.finish();
			case 3:
			case 4:
				Util.showToast(RelationActivity.this, mes);
				break;
			case 2:
				Util.showToast(RelationActivity.this, "被关联账户宝宝已满");
				break;
			}
		};
	};

}
