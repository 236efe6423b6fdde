/*
 * Collects a child's profile on one screen (avatar, nickname, sex, birth date, blood type and
 * behavior type), keeping each choice in a String field beside the label that shows it. All clicks
 * go through onClick. The avatar runs setPicture, then onActivityResult, then selectImage. The
 * birth date comes back through a DateTimePickDialogUtil callback, and the behavior type returns
 * through onNewIntent from BehaviorTestActivity. Once every field is filled, confirming the notice
 * dialog stores the values with recode. A background thread then posts a nickname check, and
 * handler either opens AddChildRelativeActivity or reports that the name is taken.
 */
package com.quarinia.jingling100.addchild;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseFragmentActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.quarinia.jingling100.utils.AgeUtil;
import com.quarinia.jingling100.utils.DatePickerDialog;
import com.quarinia.jingling100.utils.DialogShow;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.PicUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;

public class AddChildMessageActivity extends BaseFragmentActivity implements
		OnClickListener, OnCheckedChangeListener {
	private static final String TAG = "AddChildMessageActivity";

	private TextView title;
	private ImageView back;

	/**
	 * 头像
	 */
	private ImageView headImage;
	/**
	 * 图片上传信息
	 */
	private String headImageString;
	/**
	 * 图片路径
	 */
	private String localImagePath = "";
	/**
	 * 昵称
	 */
	private EditText et_name;
	/**
	 * 昵称信息
	 */
	private String nameString;
	/**
	 * 男
	 */
	private ImageView sex_boy;
	/**
	 * 女
	 */
	private ImageView sex_girl;
	/**
	 * 性别信息
	 */
	private String sexString = "男";
	/**
	 * 年龄
	 */
	private TextView age;
	/**
	 * 年龄信息
	 */
	private String ageString;
	/**
	 * 血型
	 */
	private TextView blood_type;
	/**
	 * 血型信息
	 */
	private String blood_tpyeString = "未知";
	/**
	 * 行为模式
	 */
	private TextView behavior_mode;
	/**
	 * 行为模式信息
	 */
	private String behavior_modeString;

	/**
	 * 下一步
	 */
	private Button next;

	/**
	 * Cached in onCreate and passed to every dialog helper so the dialogs can be sized to the
	 * screen.
	 */
	private int screenWidth;
	private int screenHeigh;
	/**
	 * Shared by the avatar chooser and the blood-type chooser; their buttons read this field at
	 * click time, so they dismiss whichever of the two was shown last.
	 */
	private Dialog dialog;

	/**
	 * Record store written by recode and read for GUID and UID in runnable, so it must be set in
	 * onCreate before either can run.
	 */
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * 宝宝性别
	 */
	private TextView babysex;
	
	/**
	 * 是否早产
	 */
	private String shengchanString = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and paired with removeActivity in onDestroy.
		ActivityManagerUtil.addActivity(AddChildMessageActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_message_add);
		sharePreferenceUtil=BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		// Must follow setContentView, because every findViewById in initView searches the layout
		// set there.
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read in onRestoreInstanceState; the nickname goes back only into
		// nameString, not into a label.
		outState.putString("sexString", sexString);
		outState.putString("ageString", ageString);
		outState.putString("nameString", nameString);
		outState.putString("blood_tpyeString", blood_tpyeString);
		outState.putString("behavior_modeString", behavior_modeString);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The labels and the matching String fields are both set from the saved state.
		sexString = savedInstanceState.getString("sexString");
		ageString = savedInstanceState.getString("ageString");
		nameString = savedInstanceState.getString("nameString");
		blood_tpyeString = savedInstanceState.getString("blood_tpyeString");
		behavior_modeString = savedInstanceState.getString("behavior_modeString");
		// Restore runs after onCreate, so initView has already assigned these views.
		babysex.setText(savedInstanceState.getString("sexString"));
		blood_type.setText(savedInstanceState.getString("blood_tpyeString"));
		age.setText(savedInstanceState.getString("ageString"));
		behavior_mode.setText(savedInstanceState.getString("behavior_modeString"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is opened here and closed in onPause, so each visible period is counted
		// once.
		MobclickAgent.onPageStart("AddChildMessageActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddChildMessageActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {

		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("填写孩子信息");
		headImage = (ImageView) findViewById(R.id.headImage);
		headImage.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.addTextChangedListener(new TextWatcher() {

			// Holds the full text seen in onTextChanged, which afterTextChanged then measures.
			String temp = "";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// The limit counts bytes in the platform default charset, not characters; with
				// UTF-8 four Chinese characters are 12 bytes, so a fifth (15 bytes) triggers the
				// cut. Whole characters are removed from the end until it fits in 12 bytes.
				if (temp.getBytes().length > 12) {
					nameString = temp;
					while (nameString.getBytes().length > 12) {
						nameString = nameString.substring(0,
								nameString.offsetByCodePoints(nameString.length(), -1));
					}
					// setText fires this watcher again; the second pass sees at most 12 bytes and
					// takes the else branch, so the trimming does not repeat.
					et_name.setText(nameString);
					// Puts the cursor after the last kept character.
					et_name.setSelection(nameString.length());
				}else {
					nameString = temp;
				}
			}
		});
		sex_boy = (ImageView) findViewById(R.id.sex_boy);
		sex_boy.setOnClickListener(AddChildMessageActivity.this);
		sex_girl = (ImageView) findViewById(R.id.sex_girl);
		sex_girl.setOnClickListener(AddChildMessageActivity.this);
		age = (TextView) findViewById(R.id.age);
		age.setOnClickListener(this);
		blood_type = (TextView) findViewById(R.id.blood_type);
		blood_type.setOnClickListener(this);
		behavior_mode = (TextView) findViewById(R.id.behavior_mode);

		behavior_mode.setOnClickListener(this);
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);

		babysex = (TextView) findViewById(R.id.baby_sex_text);
		// Matches the default value of sexString.
		babysex.setText("男孩");
	}

	public void setPicture() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.set_user_haed_image, null);
		Button camera = (Button) view.findViewById(R.id.camera);
		Button local = (Button) view.findViewById(R.id.local);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The returned path is kept so that selectImage, reached through request code 1,
				// can read the captured photo.
				localImagePath = PicUtils.selectImageFromCamera(
						AddChildMessageActivity.this, localImagePath);
				dialog.dismiss();
			}
		});
		local.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PicUtils.selectImageFromLocal(AddChildMessageActivity.this);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Stored in the shared dialog field that the three button listeners above dismiss.
		dialog = DialogShow
				.showDialog(this, view, screenWidth, screenHeigh);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the current avatar and headImageString unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:// 拍照
					selectImage();
					break;
				case 2:// 相册
					if (data != null) {
						Uri selectedImage = data.getData();

						// Asks the content provider for the file-path column of the picked image.
						String[] filePathColumn =
								{ MediaStore.Images.Media.DATA };
						if (selectedImage != null) {
							Cursor cursor =
									getContentResolver().query(selectedImage,
											filePathColumn, null, null, null);
							// No cursor or no row means the pick cannot be resolved to a file, so
							// the user is told and nothing changes.
							if (cursor == null || !cursor.moveToFirst()) {
								Util.showToast(this, "您选择的图片不存在");
								return;
							}
							int columnIndex =
									cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							// getColumnIndex gives -1 when the column is absent; the path then
							// becomes null and the empty check below stops the flow.
							localImagePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
							cursor.close();
							if (TextUtils.isEmpty(localImagePath)) {
								Util.showToast(this, "您选择的图片不存在");
								return;
							}
							selectImage();
						}

					}
					break;
			}
		}
	}

	public void selectImage() {
		try {
			// The preview below is decoded from Contents.babyImagePath, so what is shown is
			// whatever this call left at that path; the returned string is what recode stores.
			headImageString =
					PicUtils.getBitmapByte(localImagePath,
							Contents.babyImagePath);
			headImage.setImageBitmap(BitmapFactory
					.decodeFile(Contents.babyImagePath));
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_image:
				finish();
				break;
			case R.id.next:// 下一步
				// sexString, blood_tpyeString and shengchanString start with values, so in
				// practice the nickname, birth date and behavior type decide whether this passes.
				if (TextUtils.isEmpty(sexString)
						|| TextUtils.isEmpty(ageString)
						|| TextUtils.isEmpty(blood_tpyeString)
						|| TextUtils.isEmpty(nameString)
						|| TextUtils.isEmpty(behavior_modeString)
						|| TextUtils.isEmpty(shengchanString)) {
					Util.showToast(AddChildMessageActivity.this, "请填写完整！");
				} else {

					View view = LayoutInflater.from(this).inflate(R.layout.notice, null);
					// This dialog is local; its cancel button dismisses it through the captured
					// variable.
					final Dialog dialog = DatePickerDialog.showDialog(this, view, screenWidth, screenHeigh);
					Button notice_ok = (Button) view.findViewById(R.id.notice_ok);
					Button notice_cancel = (Button) view.findViewById(R.id.notice_cancel);
					notice_ok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Values are written before the connectivity check, so they are saved
							// even when the offline toast is shown.
							recode();
							if(NetStateUtils.isNetworkConnected(AddChildMessageActivity.this)){
								// The request runs off the main thread, and its outcome returns
								// through handler.
								new Thread(runnable).start();
							}else{
								Util.showToast(AddChildMessageActivity.this,"网络已断");
							}
						}
					});
					notice_cancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				}

				break;
			case R.id.headImage:
				setPicture();
				break;

			case R.id.sex_boy:// 男
				// The two images swap drawables to mark the chosen sex, and the babysex label
				// follows.
				sexString = "男";
				sex_boy.setImageResource(R.drawable.fill_in_boy);
				sex_girl.setImageResource(R.drawable.fill_in_girl_1);
				babysex.setText("男孩");
				break;
			case R.id.sex_girl:// 女
				sexString = "女";
				sex_boy.setImageResource(R.drawable.fill_in_boy_1);
				sex_girl.setImageResource(R.drawable.fill_in_girl);
				babysex.setText("女孩");
				break;
			case R.id.age:
				showDatePickerDialog();
				break;
			case R.id.blood_type:
				View view = LayoutInflater.from(this).inflate(
						R.layout.blood_type, null);
				// Replaces the shared dialog field; each button below sets both the stored value
				// and the label, then dismisses it.
				dialog = DialogShow
						.showDialog(this, view, screenWidth, screenHeigh);
				Button a = (Button) view.findViewById(R.id.a);
				Button b = (Button) view.findViewById(R.id.b);
				Button o = (Button) view.findViewById(R.id.o);
				Button ab = (Button) view.findViewById(R.id.ab);
				Button notknow = (Button) view.findViewById(R.id.notknow);
				a.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						blood_tpyeString = "A型";
						blood_type.setText("A型");
						dialog.dismiss();
					}
				});
				b.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						blood_tpyeString = "B型";
						blood_type.setText("B型");
						dialog.dismiss();
					}
				});
				o.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						blood_tpyeString = "O型";
						blood_type.setText("O型");
						dialog.dismiss();
					}
				});
				ab.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						blood_tpyeString = "AB型";
						blood_type.setText("AB型");
						dialog.dismiss();
					}
				});
				notknow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						blood_tpyeString = "未知";
						blood_type.setText("未知");
						dialog.dismiss();
					}
				});
				break;
			case R.id.behavior_mode:// 行为模式
				Intent intent = new Intent(this,BehaviorTestActivity.class);
				// The current label text goes out as the "type" extra; the chosen type comes back
				// through onNewIntent.
				intent.putExtra("type", behavior_mode.getText());
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * 日期选择器
	 */
	public void showDatePickerDialog() {
		// The helper gets the age label; ageString is set only in the callback, and the empty
		// check in onClick depends on that.
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
				AddChildMessageActivity.this, "");
		dateTimePicKDialog.dateTimePicKDialog(AddChildMessageActivity.this,
				age, new DateTimePickDialogUtil.dateutil() {

					@Override
					public void getDateString(String data) {
						ageString = data;
					}
				});
	}

	/**
	 * 判断出生日期是否符合要求（24至72个月）
	 */
	public boolean judegeBirthday(String birthday) {

		// The value is compared as a month count. With 24 months the method returns true, with 71
		// it returns true, and with 72 it returns false.
		int ageMonth = AgeUtil.getMonth(birthday);
		if (ageMonth >= 24 && ageMonth < 72) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 记录宝宝信息
	 */
	public void recode() {
		// Each value goes to its own preference entry; headImageString stays null unless
		// selectImage succeeded earlier.
		sharePreferenceUtil.setBabyPicString(headImageString);//宝宝头像
		sharePreferenceUtil.setBabyNickName(nameString);//宝宝昵称
		sharePreferenceUtil.setBabySex(sexString);//宝宝性别
		sharePreferenceUtil.setBabyBirthday(ageString);//宝宝出生日期
		sharePreferenceUtil.setBabyBloodModel(blood_tpyeString);//宝宝血型
		sharePreferenceUtil.setBabyBehaviorType(behavior_modeString);//宝宝行为模式
		sharePreferenceUtil.setBabyProType(shengchanString);//宝宝是否早产
	}

	/**
	 * 检查宝宝昵称
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			// One Message per run, filled and sent by whichever listener callback fires.
			final Message message = Message.obtain();
			//从网络上获取数据
			Map<String, String> params = HttpPostParams
					.getCheckNickNameParams("CheckNickName", sharePreferenceUtil.getGUID(),
							sharePreferenceUtil.getUID(), nameString);

			HttpUtils.getInstace(getApplicationContext()).postJson(
					URLPath.UserAbout, params, false,
					new PostCommentResponseListener() {

						@Override
						public void requestStarted() {
						}

						@Override
						public void requestEndedWithError(String error) {
							message.obj = error;
							message.what = 2;
							handler.sendMessage(message);
						}

						@Override
						public void requestCompleted(String response)
								throws JSONException {
							StandardDAO standard = new StandardDAO();
							standard = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String status = standard.getStatus();
							String mes = standard.getMes();
							// Status "0" maps to what 1 (go on), "2" maps to 3 (name taken), and
							// anything else maps to 4; a transport error maps to 2. The server
							// message is placed in obj each time.
							if(status.equals("0")){
								message.what = 1;
							}else if("2".equals(status)){
								message.what = 3;
							}else{
								message.what=4;
							}
							message.obj = mes;
							handler.sendMessage(message);
						}
					});
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String obj = (String) msg.obj;
			// The progress indicator is closed for every result; only codes 1 and 3 do anything
			// further.
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
				case 1:// 正确返回

					Intent intent = new Intent(AddChildMessageActivity.this,
							AddChildRelativeActivity.class);
					startActivity(intent);

					// Closing this screen means going back from the next one does not return here.
					finish();
					break;
				case 3:
					Util.showToast(AddChildMessageActivity.this, "宝宝昵称已存在");
					break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent!=null){
			// The behavior result arrives as a new intent to this existing instance; if the "disc"
			// extra is "X", the label shows "X型".
			behavior_modeString = intent.getStringExtra("disc");
			behavior_mode.setText(behavior_modeString+"型");
		}

	}
	@Override
	protected void onDestroy() {
		// Unregisters the entry added in onCreate.
		ActivityManagerUtil.removeActivity(this);
		super.onDestroy();
		System.gc();
	}
}
