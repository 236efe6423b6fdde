/*
 * Collects the parent's relation to the child, the child's dependent relation and the parent's
 * DISC type, then posts the baby profile to the server to create the baby. That profile is read
 * from shared preferences in getRecord. Rows li1 and li2 open RelationShipActivity for results 101
 * and 102. The parent's type arrives only through onNewIntent, from an intent whose "father" extra
 * is true, such as the one BehaviorDetailTestActivity sends. postData runs the request on a worker
 * thread, and the handler turns reply codes 1, 2 and 3 into a toast or moves on to
 * AddChildSpiritIntroduceActivity.
 */
package com.quarinia.jingling100.addchild;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning for the anonymous Handler subclass below, which keeps a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class AddChildRelativeActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AddChildRelativeActivity";
	private LinearLayout linear1, linear2, linear3;
	private TextView title, relative, dependent, behavior_mode;
	private ImageView back;
	private Button next;
	/**
	 * Profile values filled by getRecord. relativString and dependentString come from the two
	 * picker results, and babyid is set after a successful create.
	 */
	private String relativString, dependentString, nameString, ageString,
			sexString, blood_tpyeString, shengchanString, behavior_modeString,
			babyid, headImageString;
	private String uid;
	private String guid;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * iscreater is computed when next is tapped. father_behavior_modeString is set only in
	 * onNewIntent and must be non-empty before submitting.
	 */
	private String iscreater, father_behavior_modeString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the two calls stay paired.
		ActivityManagerUtil.addActivity(this);
		setContentView(R.layout.child_message_relative);
		linear1 = (LinearLayout) findViewById(R.id.li1);
		linear2 = (LinearLayout) findViewById(R.id.li2);
		linear3 = (LinearLayout) findViewById(R.id.li3);
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
		// Must run before getRecord, which reads every profile field from this preference store.
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		getRecord();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddChildRelativeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddChildRelativeActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		// The back icon is hidden, so the visible ways out are next or the hardware back key
		// handled in onKeyDown.
		back.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("家长与孩子的关系");
		relative = (TextView) findViewById(R.id.relative);
		dependent = (TextView) findViewById(R.id.dependent);
		behavior_mode = (TextView) findViewById(R.id.behavior_mode);
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
	}

	/**
	 * Copies the ids and baby profile from preferences into fields; these become most of the
	 * CreateBaby parameters.
	 */
	public void getRecord() {
		guid = sharePreferenceUtil.getGUID();
		uid = sharePreferenceUtil.getUID();
		headImageString = sharePreferenceUtil.getBabyPicString();
		nameString = sharePreferenceUtil.getBabyNickName();
		sexString = sharePreferenceUtil.getBabySex();
		ageString = sharePreferenceUtil.getBabyBirthday();
		blood_tpyeString = sharePreferenceUtil.getBabyBloodType();
		behavior_modeString = sharePreferenceUtil.getBabyBehaviorType();
		shengchanString = sharePreferenceUtil.getBabyProType();
	}

	/**
	 * Shows a progress dialog, then builds the CreateBaby parameters and posts them to
	 * URLPath.UserAbout off the main thread. Outcomes go back as one Message: what 1 carries the
	 * network error text, 2 means status "0" with the babyId stored, and 3 means the server
	 * refused, carrying its mes. The handler dismisses the dialog.
	 */
	public void postData(final String guid, final String uid,
			final String nickname, final String babypath,
			final String birthday, final String bloodtype,
			final String producetype, final String sex,
			final String iscreater, final String isyx, final String usertype,
			final String disc) {
		MyProgressDialog.progressDialog(AddChildRelativeActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One Message per request; each callback path fills it and sends it once.
				Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getCreateBabyParams(
						"CreateBaby", guid, uid, nickname, babypath, birthday,
						bloodtype, producetype, sex, iscreater, isyx,
						usertype, disc);
				HttpUtils.getInstace(getApplicationContext()).postJson(
						URLPath.UserAbout, params, false,
						new PostCommentResponseListener() {
							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String error) {
								message.obj = error;
								message.what = 1;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {
								Log.i("-----CreateBaby------------->>",
										response);
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response,
										StandardDAO.class);
								// status and mes come from the Gson-mapped StandardDAO, while
								// babyId is read from the raw JSON as data[0].babyId. For example
								// {"status":"0","mes":"ok","data":[{"babyId":"12"}]} stores "12"
								// and sends what 2.
								String status = standard.getStatus();
								String mes = standard.getMes();
								JSONObject jsonObject = new JSONObject(response);
								if (status.equals("0")) {
									message.what = 2;
									babyid = jsonObject.getJSONArray("data")
											.getJSONObject(0).getString("babyId");
									Log.i("----------babyid------->>",
											"-------------->>" + babyid);
									// The id is saved before the handler leaves this screen, so
									// later screens can read it from preferences.
									sharePreferenceUtil.setBabyId(babyid);
								} else {
									message.what = 3;
								}
								// mes is attached for both success and refusal; only case 3 shows
								// it.
								message.obj = mes;
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// -1 is RESULT_OK; the codes 101 and 102 match the li1 and li2 launches, and each picker
		// returns its choice in the "result" extra. Any other result is ignored.
		if (resultCode == -1) {
			switch (requestCode) {
			case 101:
				relativString = intent.getStringExtra("result");
				relative.setText(relativString);
				break;
			case 102:
				dependentString = intent.getStringExtra("result");
				dependent.setText(dependentString);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.next:
			// Only the three selections are checked; the profile fields loaded from preferences
			// are not.
			if (TextUtils.isEmpty(relativString)
					|| TextUtils.isEmpty(dependentString)
					|| TextUtils.isEmpty(father_behavior_modeString)) {
				Util.showToast(this, "请填写完整！");
			} else {
				// Identical picks mark the user as creator: if both pickers return the same
				// string, iscreater is "1", otherwise "0".
				if (dependentString.equals(relativString)) {// 相同说明是孩子的创建者
					iscreater = "1";
				} else {
					iscreater = "0";
				}
				// The argument order matters. The parent's type goes in as isyx, relativString as
				// usertype and the child's behaviour type as disc. GUID and UID are read again
				// from preferences, not taken from the fields.
				postData(sharePreferenceUtil.getGUID(),
						sharePreferenceUtil.getUID(), nameString,
						headImageString, ageString, blood_tpyeString,
						shengchanString, sexString, iscreater,
						father_behavior_modeString, relativString,
						behavior_modeString);
			}
			break;
		case R.id.li1:
			Intent intent1 = new Intent(this, RelationShipActivity.class);
			// The current choice is passed so the picker can show it; flag false or true tells the
			// two pickers apart.
			intent1.putExtra("relation", relativString);
			intent1.putExtra("flag", false);
			startActivityForResult(intent1, 101);

			break;
		case R.id.li2:
			Intent intent2 = new Intent(this, RelationShipActivity.class);
			intent2.putExtra("relation", dependentString);
			intent2.putExtra("flag", true);
			startActivityForResult(intent2, 102);
			break;
		case R.id.li3:
			// Not started for a result; the answer returns through onNewIntent. "type" carries the
			// label as displayed, including its "型" suffix once one is set.
			Intent intent = new Intent(this, BehaviorTestActivity.class);
			intent.putExtra("from", "father");
			intent.putExtra("type", behavior_mode.getText());
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only intents with "father" true change the state. For example "disc" = "D" shows
			// "D型", and a missing extra shows "null型".
			boolean fatherTest = intent.getBooleanExtra("father", false);
			if (fatherTest) {
				father_behavior_modeString = intent
						.getStringExtra("disc");
				behavior_mode
						.setText(String.valueOf(father_behavior_modeString) + "型");
			}
		}
	}

	@Override
	protected void onDestroy() {
		ActivityManagerUtil.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Created during construction on the main thread, so its messages are handled there and can
	 * touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			// The dialog is dismissed on every outcome, before the case is chosen.
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				Util.showToast(AddChildRelativeActivity.this, message);
				break;
			case 2:
				// On success it resets application state and forwards both types as "result" and
				// "fatherResult". It then finishes, so back cannot return to the submitted form.
				Contents.fromTree="0";
				BaseApplication.getInstance().reset();
				Intent intent = new Intent(AddChildRelativeActivity.this,
						AddChildSpiritIntroduceActivity.class);
				intent.putExtra("result", behavior_modeString);
				intent.putExtra("fatherResult", father_behavior_modeString);
				startActivity(intent);
				finish();
				break;
			case 3:
				Util.showToast(AddChildRelativeActivity.this, message);
				break;
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag;
		// The back key is always consumed and replaced by a jump to HomeActivity. Other keys keep
		// the default handling.
		if (keyCode == event.KEYCODE_BACK) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			tag = true;
		} else {
			tag = super.onKeyDown(keyCode, event);
		}
		return tag;
	}
}
