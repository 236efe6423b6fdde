/*
 * Shows the current child's profile from the shared-preference record and lets the user change the
 * head image or nickname, sending each change to the server. A picked image goes through
 * onActivityResult to selectImage, which writes a processed copy to Contents.babyImagePath, shows
 * it and starts a ModifyRunnable. A nickname comes back from ModifyBabyName under request code 100
 * and also starts a ModifyRunnable. ModifyRunnable posts on its own thread and reports through
 * handler, which shows toasts and saves the nickname to preferences only on a success message.
 */
package com.quarinia.jingling100.modify;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.quarinia.jingling100.utils.DialogShow;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.PicUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;

/**
 * 修改孩子信息页面
 * 
 * */
@SuppressLint("HandlerLeak")
public class ModifyActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "ModifyActivity";

	private ImageView back;
	private LinearLayout mRelation;
	private RoundedImageView mHead;
	/**
	 * 相册图片地址
	 */
	private String localImagePath = "";
	private ImageView mModify;
	private TextView mName;
	private TextView mSexAge;
	private TextView mBloodType;
	private TextView mBehaviorPattern;
	private TextView mProduceType;
	private int screenWidth;
	private TextView mTextView;

	/**
	 * Record store for the user ids, the child id and the profile fields; worker threads read it,
	 * and handler writes the nickname back into it.
	 */
	private SharePreferenceUtil preferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		// Must be assigned before setContents, which reads every displayed value from it.
		preferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;// 屏幕宽度，用作头像选择对话框的宽度
		initView();
		// Runs after initView because it writes into the views that initView looks up.
		setContents();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.modify_babyinfo_title_left_image);
		mRelation = (LinearLayout) findViewById(R.id.guanlian);
		mHead = (RoundedImageView) findViewById(R.id.modify_head);
		mName = (TextView) findViewById(R.id.name);
		mSexAge = (TextView) findViewById(R.id.textView1);
		mBloodType = (TextView) findViewById(R.id.bloodtype);
		mBehaviorPattern = (TextView) findViewById(R.id.behaviorpattern);
		mProduceType = (TextView) findViewById(R.id.producetype);
		mModify = (ImageView) findViewById(R.id.iv_modify);

		mRelation.setOnClickListener(this);
		back.setOnClickListener(this);
		mHead.setOnClickListener(this);
		mModify.setOnClickListener(this);
	}

	/**
	 * 设置界面内容
	 */
	private void setContents() {
		// The image URL is URLPath.CaseImage joined to the stored file name, with
		// R.drawable.login_logo passed as the default drawable.
		ImageUtils
				.getInstance(this)
				.getImage(
						mHead,
						URLPath.CaseImage + preferenceUtil.getBabyHeadImage(),
						R.drawable.login_logo);
		mName.setText(preferenceUtil.getBabyNickName());
		// Sex and birthday share one line, separated by four spaces.
		mSexAge.setText(preferenceUtil.getBabySex() + "    "
				+ preferenceUtil.getBabyBirthday());
		// These three use append, not setText, so each value follows whatever text the layout
		// already gives the view; the behaviour type also gets "型" added after it.
		mBloodType.append(preferenceUtil.getBabyBloodType());
		mBehaviorPattern.append(preferenceUtil.getBabyBehaviorType() + "型");
		mProduceType.append(preferenceUtil.getBabyProType());
	}

	/**
	 * Inflates the head-image chooser and shows it as a dialog as wide as the screen, and each of
	 * the three buttons dismisses it. The camera button stores the path PicUtils returns in
	 * localImagePath for onActivityResult to use later. The local button leaves the path to be
	 * resolved from the Uri that comes back.
	 */
	public void setPicture() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.set_user_haed_image, null);
		final Dialog dialog = DialogShow.showDialog(this, view, screenWidth, 0);
		Button camera = (Button) view.findViewById(R.id.camera);
		Button local = (Button) view.findViewById(R.id.local);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				localImagePath = PicUtils.selectImageFromCamera(
						ModifyActivity.this, localImagePath);
				dialog.dismiss();
			}
		});
		local.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PicUtils.selectImageFromLocal(ModifyActivity.this);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Uri selectedImage;
			switch (requestCode) {
			// Code 1 uses localImagePath as it stands, with no Uri lookup.
			case 1:
				selectImage();
				break;
			case 2:
				if (null != data) {
					selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					if (null != selectedImage) {
						// Resolves the gallery Uri to a file path through the MediaStore DATA
						// column; a null or empty result, or no DATA column, gives no path. An empty
						// path shows a toast and no upload is started.
						Cursor cursor = getContentResolver().query(
								selectedImage, filePathColumn, null, null,
								null);
						// Cleared before the lookup so that a failed lookup cannot reuse a path
						// left from an earlier pick.
						localImagePath = null;
						if (cursor != null && cursor.moveToFirst()) {
							int columnIndex = cursor
									.getColumnIndex(filePathColumn[0]);
							localImagePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
						}
						if (TextUtils.isEmpty(localImagePath)) {
							Util.showToast(this, "您选择的图片不存在");
						} else {
							selectImage();
						}
					}
				}
				break;
			// The new name is shown at once and posted with an empty image path. The stored
			// nickname changes only after the server answers with status "0".
			case 100:
				String nickname = data.getStringExtra("nickname");
				mName.setText(nickname);
				new Thread(new ModifyRunnable(nickname, "")).start();
				break;
			}
		}
	}

	/**
	 * Converts the file at localImagePath into Contents.babyImagePath with PicUtils.getBitmapByte,
	 * decodes and shows that file, then posts the stored nickname with the returned value as the
	 * image field. A Throwable from any step is printed and swallowed, and no later step runs. If
	 * getBitmapByte fails, the old head image stays and nothing is sent.
	 */
	public void selectImage() {
		try {
			String babypath = PicUtils.getBitmapByte(localImagePath,
					Contents.babyImagePath);
			mHead.setImageBitmap(BitmapFactory
					.decodeFile(Contents.babyImagePath));
			new Thread(new ModifyRunnable(preferenceUtil.getBabyNickName(),
					babypath)).start();

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_babyinfo_title_left_image:
			// Back opens HomeActivity with the "pay" and "isCourseSkip" extras set to true and
			// then finishes this screen.
			Intent homeIntent = new Intent(this, HomeActivity.class);
			homeIntent.putExtra("pay", true);
			homeIntent.putExtra("isCourseSkip", true);
			startActivity(homeIntent);
			finish();
			break;
		case R.id.modify_head:
			setPicture();
			break;
		case R.id.iv_modify:
			Intent intent = new Intent(ModifyActivity.this,
					ModifyBabyName.class);
			intent.putExtra("name", mName.getText().toString().trim());
			// Request code 100 sends the returned nickname to the matching branch of
			// onActivityResult.
			startActivityForResult(intent, 100);
			break;
		case R.id.guanlian:
			startActivity(new Intent(this, RelationActivity.class));
			break;
		}
	}

	/**
	 * 删除宝宝信息
	 */
	private void deleteBabyInfo() {
		// Posts a delete request for the stored child id on a new thread. A network error becomes
		// message 9, status "0" becomes 10, and any other status becomes 2; each message carries
		// the error or server text.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String GUID = preferenceUtil.getGUID();
				String UID = preferenceUtil.getUID();
				String babyid = preferenceUtil.getBabyId();
				Map<String, String> params = HttpPostParams.getDelBabyInfoParams(GUID,
						UID, babyid);
				HttpUtils.getInstace(ModifyActivity.this).postJson(
						URLPath.UserAbout, params, false,
						new PostCommentResponseListener() {
							public void requestStarted() {
							}

							public void requestEndedWithError(String error) {
								Message message = Message.obtain();
								message.what = 9;
								message.obj = error;
								handler.sendMessage(message);
							}

							public void requestCompleted(String response)
									throws JSONException {
								Message message = Message.obtain();
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();
								if (status.equals("0")) {
									message.what = 10;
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Built while the activity is constructed, so it runs on that thread and toasts and preference
	 * writes happen there. For message 1, a successful modify, the name on screen is saved when
	 * arg1 is 1 or 3 but not when it is 2. Messages 9 and 10 come from deletion, and 2 and 3 show
	 * the server or error text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String mes = (String) msg.obj;
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					preferenceUtil.setBabyNickName(mName.getText().toString());
				}
				int arg1 = msg.arg1;
				if (msg.arg1 == 3) {
					preferenceUtil.setBabyNickName(mName.getText().toString());
				}
				break;
			case 9:
				Util.showToast(ModifyActivity.this, "网络异常");
				break;
			case 10:
				Util.showToast(ModifyActivity.this, "删除成功");
				break;
			case 2:
			case 3:
				Util.showToast(ModifyActivity.this, mes);
				break;
			}
		};
	};

	/**
	 * Sends one server update of nickname and image path on its own thread. The arg1 it fixes
	 * before posting is copied into the success message so handler knows whether to save the
	 * nickname.
	 */
	private class ModifyRunnable implements Runnable {
		private String nickname;
		private String babypath;

		public ModifyRunnable(String nickname, String babypath) {
			this.nickname = nickname;
			this.babypath = babypath;
		}

		@Override
		public void run() {
			Message message = Message.obtain();
			String GUID = preferenceUtil.getGUID();
			String UID = preferenceUtil.getUID();
			String babyid = preferenceUtil.getBabyId();
			// 3 means both values were given. Each check below matches only a null value. A null
			// nickname falls back to the stored one and gives 1, and a null path becomes "" and
			// gives 2, overriding 1 if both were null. For example, code 100 passes "" as the
			// path, so arg1 stays 3.
			message.arg1 = 3;

			if (nickname == null && TextUtils.isEmpty(nickname)) {
				nickname = preferenceUtil.getBabyNickName();
				message.arg1 = 1;
			}

			if (babypath == null && TextUtils.isEmpty(babypath)) {
				babypath = "";
				message.arg1 = 2;
			}
			// 结果消息需带上 arg1，供 handler 判断是否保存昵称
			final int resultArg = message.arg1;
			Map<String, String> params = HttpPostParams.getModifyBabyInfoParams(
					"ModifyBabyInfo", GUID, UID, babyid, babypath, nickname);
			HttpUtils.getInstace(ModifyActivity.this).postJson(
					URLPath.UserAbout, params, false,
					new PostCommentResponseListener() {
						public void requestStarted() {
						}

						public void requestEndedWithError(String error) {
							Message message = Message.obtain();
							// The error message carries no arg1, so handler only toasts the error
							// text.
							message.what = 3;
							message.obj = error;
							handler.sendMessage(message);
						}

						public void requestCompleted(String response)
								throws JSONException {
							Message message = Message.obtain();
							message.arg1 = resultArg;
							StandardDAO standard = new StandardDAO();
							standard = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String status = standard.getStatus();
							String mes = standard.getMes();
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
}
