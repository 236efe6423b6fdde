/*
 * Shows the signed-in user's profile and lets them edit it, keeping each edit in fields until the
 * back icon uploads them. setView fills the fields and views from the shared-preference record,
 * and the row click handlers, result callbacks and pickers then change both the fields and their
 * TextViews. Tapping the back icon runs ModifyInfo on a worker thread, whose HTTP callback posts a
 * Message to handler. Code 1 writes the fields back to preferences through recordData and closes
 * the screen, while codes 2 and 3 only show a toast. Logout takes the same thread-and-handler path
 * with code 4, and the city picker chains three dialogs that share the list and dialog fields.
 */
package com.quarinia.jingling100.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseFragmentActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.model.ProvinceInfo;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.testutil.CityUtils;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.quarinia.jingling100.utils.DatePickerDialog;
import com.quarinia.jingling100.utils.DialogShow;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.PicUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.DatePickerFragment;
import com.quarinia.jingling100.view.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/***
 * 个人信息修改详情
 * 
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class UserPersonalDetailActivity extends BaseFragmentActivity implements OnClickListener {

	private static final String TAG = "UserPersonalDetailActivity";

	// Holds either a device file path or a server path; setView tells them apart by whether the
	// text contains "upload".
	private String localHeadImagePath = "";// 本地用户头像
	private String cameraHeadImagePath = "";// 相机拍照保存路径
	// Stays empty unless a new head image is picked and converted in onActivityResult, and
	// ModifyInfo sends it in whatever state it is in.
	private String headImageString = "";// 用户头像转换成byte[]
	private String nameString;// 用户姓名
	private String sexString;// 用户性别
	private String signatureString;// 用户签名

	private String birthdayString;// 用户生日
	private String cityString;// 用户城市
	private String areaString; // 用户所在的地区
	private String yuerxinde;
	private ImageUtils imageLoader;// 图片加载器
	private String GUID;
	private String UID;
	// Each level of the city picker replaces this list, and the item listeners index into
	// whichever level was loaded last.
	private List<ProvinceInfo> list;// 需要传入的集合
	private CityUtils cityUtils = null;
	private SharePreferenceUtil sharePreferenceUtil;
	// The three address fields collect the picker's choices; only city and area are copied into
	// cityString and areaString, and the province is used just for the label.
	private String address_province;// 用来保存省份名字
	private String address_city;// 用来保存城市名字
	private String address_area;// 用来保存地区名字
	// Any value other than "0" makes setView show the verified label.
	private String approveString; // 用来判断是否进行过身份的验证

	// Screen size in pixels, passed to the dialog helpers in checkSex and setHeadImage.
	private int screenWidth;
	private int screenHeigh;

	private ImageView back;// 头部左边的图标
	private TextView title;// 头部的title
	private RoundedImageView mImageView;
	private TextView tv_name;
	private TextView userApprove;
	private TextView sex;
	private TextView birthday;
	private TextView city;
	private TextView signature;
	private TextView yuerxinde_textview;
	@SuppressWarnings("unused")
	private TextView sina, tencent;
	private Button exit;
	private LinearLayout linear1, linear2, linear3, linear4, linear5, linear6, linear7, linear8;
	private LinearLayout mModifyPassword; // 修改密码

	// Shared by the sex dialog and the three city dialogs; each new dialog overwrites it, and the
	// listeners dismiss whatever it holds at click time.
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_person_detail);
		imageLoader = ImageUtils.getInstance(this);
		cityUtils = CityUtils.getInstance();
		// The display size is read once here and kept for the dialog helpers.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 屏幕分辨率
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		initView();
		setView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name is ended in onPause, so the analytics page start and end calls stay
		// paired.
		MobclickAgent.onPageStart("UserPersonalDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserPersonalDetailActivity");
		MobclickAgent.onPause(this);
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		/** 获取用户的配置文件 */
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		/** 获取用户的唯一凭证 */
		GUID = sharePreferenceUtil.getGUID();
		// GUID and UID are read here, but ModifyInfo and loginOut read them again from preferences
		// when they build their requests.
		UID = sharePreferenceUtil.getUID();

		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("个人信息");
		userApprove = (TextView) findViewById(R.id.userApprove);
		mImageView = (RoundedImageView) findViewById(R.id.headImage);
		tv_name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		// These defaults for sex and birthday are replaced by the stored values as soon as setView
		// runs after initView.
		sex.setText("女");
		sexString = "女";
		birthday = (TextView) findViewById(R.id.birthday);
		birthday.setText("1980-01-01");
		birthdayString = birthday.getText().toString().trim();
		city = (TextView) findViewById(R.id.city);
		signature = (TextView) findViewById(R.id.signature);
		yuerxinde_textview = (TextView) findViewById(R.id.yuerxinde);

		sina = (TextView) findViewById(R.id.sina);
		tencent = (TextView) findViewById(R.id.tencent);

		exit = (Button) findViewById(R.id.exit);

		exit.setOnClickListener(this);

		linear1 = (LinearLayout) findViewById(R.id.headImage_linear);
		linear2 = (LinearLayout) findViewById(R.id.name_linear);
		linear3 = (LinearLayout) findViewById(R.id.sex_linear);
		linear4 = (LinearLayout) findViewById(R.id.userApprove_linear);
		linear5 = (LinearLayout) findViewById(R.id.birthday_linear);
		linear6 = (LinearLayout) findViewById(R.id.city_linear);
		linear7 = (LinearLayout) findViewById(R.id.signature_linear);
		linear8 = (LinearLayout) findViewById(R.id.yuerxinde_linear);
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
		linear4.setOnClickListener(this);
		linear5.setOnClickListener(this);
		linear6.setOnClickListener(this);
		linear7.setOnClickListener(this);
		linear8.setOnClickListener(this);

		mModifyPassword = (LinearLayout) findViewById(R.id.modify_password_linear);
		mModifyPassword.setOnClickListener(this);
		// The password row gets a click listener but is hidden, so its click case runs only if the
		// row is made visible.
		mModifyPassword.setVisibility(View.GONE);
	}

	/** 设置页面的信息 */
	public void setView() {
		// Loads every editable field from the stored record; recordData writes the same keys back.
		localHeadImagePath = sharePreferenceUtil.getUserimg();
		nameString = sharePreferenceUtil.getRealName();
		approveString = sharePreferenceUtil.getIsExpert();

		birthdayString = sharePreferenceUtil.getBirthday();
		cityString = sharePreferenceUtil.getCity();
		areaString = sharePreferenceUtil.getArea();

		signatureString = sharePreferenceUtil.getSignature();
		yuerxinde = sharePreferenceUtil.getExperiences();

		sexString = sharePreferenceUtil.getSex();

		if (!TextUtils.isEmpty(localHeadImagePath)) {
			Log.i("userImage", "------" + localHeadImagePath);
			if (!localHeadImagePath.contains("upload")) {// 本地相片

				imageLoader.loadImage("file://" + localHeadImagePath, mImageView);
			} else {// 网络地址头像
				imageLoader.loadImage(URLPath.CaseImage + localHeadImagePath, mImageView);
			}
		}

		tv_name.setText(nameString);
		sex.setText(sexString);
		// Once verified, the label is also made non-focusable; the row itself still has its click
		// listener.
		if (!approveString.equals("0")) {
			userApprove.setText("已认证");
			userApprove.setFocusable(false);
		}
		birthday.setText(birthdayString);
		// City and area are joined with no separator, and only when a city is stored; an empty
		// city leaves the layout's own text.
		if (!TextUtils.isEmpty(cityString)) {
			city.setText(cityString + areaString);
		}
		if (!TextUtils.isEmpty(signatureString)) {
			signature.setText(signatureString);
		}
		if (!TextUtils.isEmpty(yuerxinde)) {
			yuerxinde_textview.setText(yuerxinde);
		}
	}

	/** 保存修改数据到本地 */
	public void recordData() {
		// Called from handler code 1, after the server accepted the change, so the stored record
		// only changes on a successful save.
		sharePreferenceUtil.setUserimg(localHeadImagePath);
		sharePreferenceUtil.setRealName(nameString);
		sharePreferenceUtil.setIsExpert(approveString);
		sharePreferenceUtil.setSex(sexString);
		sharePreferenceUtil.setBirthday(birthdayString);
		sharePreferenceUtil.setCity(cityString);
		sharePreferenceUtil.setArea(areaString);
		sharePreferenceUtil.setSignature(signatureString);
		sharePreferenceUtil.setExperiences(yuerxinde);
	}

	public void checkSex() {

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_check_sex, null);
		Button button = (Button) view.findViewById(R.id.nan);
		Button button2 = (Button) view.findViewById(R.id.nv);

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sexString = "男";
				sex.setText(sexString);
				dialog.dismiss();
			}
		});

		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sexString = "女";
				sex.setText(sexString);
				dialog.dismiss();
			}
		});

		// The button listeners read the dialog field when clicked, which is after this assignment.
		dialog = DatePickerDialog.showDialog(this, view, screenWidth, screenHeigh);
		dialog.show();

	}

	/** 设置用户的头像 */
	public void setHeadImage() {
		View view = LayoutInflater.from(this).inflate(R.layout.set_user_haed_image, null);
		// A local dialog, separate from the dialog field, so the three buttons below dismiss this
		// one.
		final Dialog dialog = DialogShow.showDialog(this, view, screenWidth, screenHeigh);
		Button camera = (Button) view.findViewById(R.id.camera);
		Button local = (Button) view.findViewById(R.id.local);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera helper returns the path the photo will be written to. It is kept
				// aside and becomes the head image only when the result for request code 1 arrives.
				cameraHeadImagePath = PicUtils.selectImageFromCamera(UserPersonalDetailActivity.this,
						localHeadImagePath);
				dialog.dismiss();
			}
		});
		local.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked image comes back in onActivityResult, where case 2 turns its URI into
				// a file path.
				PicUtils.selectImageFromLocal(UserPersonalDetailActivity.this);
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
		// Any other result code, such as a cancelled editor or picker, leaves every field
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:// 用户名修改
				// A missing extra sets the field to null; ModifyInfo sends an empty or null
				// signature or experience as "0" but passes the name unchanged.
				nameString = data.getStringExtra("username");
				tv_name.setText(nameString);
				break;
			case 101:// 用户签名修改
				signatureString = data.getStringExtra("signature");
				signature.setText(signatureString);
				break;
			case 102: // 修改用户经验
				yuerxinde = data.getStringExtra("exprience");
				yuerxinde_textview.setText(yuerxinde);
				break;
			case 1:// 相机拍照完毕
				localHeadImagePath = cameraHeadImagePath;
				// If the conversion throws, headImageString keeps its previous value, while the
				// preview still switches to the new file.
				try {
					headImageString = PicUtils.getBitmapByte(localHeadImagePath, Contents.userImagePath);
				} catch (Exception e) {
				}
				imageLoader.loadImage("file://" + localHeadImagePath, mImageView);
				break;
			case 2:// 本地选取相片
				if (data != null) {
					Uri selectedImage = data.getData();
					// Asks the media provider for the DATA column, which holds the file path
					// behind the content URI.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					if (selectedImage != null) {
						Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null,
								null, null);
						// A missing DATA column or an empty result gives an empty path. An
						// empty path is reported to the user; the previous head image is kept and
						// not uploaded again.
						String path = null;
						if (cursor != null) {
							try {
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								// moveToFirst is false on an empty result, so an unknown URI
								// leaves path null.
								if (columnIndex >= 0 && cursor.moveToFirst()) {
									path = cursor.getString(columnIndex);
								}
							} finally {
								cursor.close();
							}
						}
						if (TextUtils.isEmpty(path)) {
							Util.showToast(this, "您选择的图片不存在");
						} else {
							localHeadImagePath = path;
							try {
								headImageString = PicUtils.getBitmapByte(localHeadImagePath,
										Contents.userImagePath);
							} catch (Exception e) {
							}
							imageLoader.loadImage("file://" + localHeadImagePath, mImageView);
						}
					}
				}
				break;
			}
		}
	}

	// Holds an index, a text and a selected flag; a selected item gets blue as its colour, any
	// other keeps black.
	@SuppressWarnings("unused")
	protected class TextInfo {
		public boolean mIsSelected = false;
		public int mIndex;
		public String mText;
		public int mColor = Color.BLACK;

		public TextInfo(int index, String text, boolean isSelected) {
			mIndex = index;
			mText = text;
			mIsSelected = isSelected;
			if (isSelected) {
				mColor = Color.BLUE;
			}
		}
	}

	/***
	 * 修改个人信息
	 */
	private void ModifyInfo() {
		// The network call runs on a new thread, and the result goes to handler so views are
		// changed only on the main thread. One Message is obtained up front and filled by
		// whichever callback fires.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Message message = Message.obtain();
				Log.i("用户信息",
						"---------->>" + nameString + "," + headImageString + "," + sexString + ","
								+ birthdayString + "," + signatureString + "," + cityString + "," + areaString
								+ "," + yuerxinde);
				// Signature, city, area and experience pass through getParamasStrings, so an empty
				// value is sent as "0"; name, head image, sex and birthday are sent unchanged, and
				// headImageString is empty when no new image was picked.
				Map<String, String> params = HttpPostParams.getModifyInfoParams(
						"ModifyInfo",
						BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID(),
						BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getUID(),
						nameString, headImageString, sexString, birthdayString,
						getParamasStrings(signatureString), getParamasStrings(cityString),
						getParamasStrings(areaString), getParamasStrings(yuerxinde));

				HttpUtils.getInstace(UserPersonalDetailActivity.this).postJson(URLPath.UserAbout, params,
						false, new PostCommentResponseListener() {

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
								standard = GsonUtils.json2Bean(response, StandardDAO.class);
								// Status "0" means accepted and becomes handler code 1; any other
								// status becomes code 2, and the server's message is shown to the
								// user.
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
		}).start();
	}

	/***
	 * 用户退出登录
	 */
	private void loginOut() {
		// handler cancels this progress dialog for every message code.
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getLogOutParams("LogOut", BaseApplication
						.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID(), BaseApplication
						.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getUID());

				HttpUtils.getInstace(UserPersonalDetailActivity.this).postJson(URLPath.UserAbout, params,
						false, new PostCommentResponseListener() {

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
								Log.i("LoginOut", response);
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();
								// Logout success uses code 4, so handler clears preferences
								// instead of saving the profile.
								if (status.equals("0")) {// 退出登录
									message.what = 4;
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

	// Handler
	private Handler handler = new Handler() {
		// msg.obj carries the server message or the error text. The progress dialog is cancelled
		// first for every code, which covers both the one shown in onClick before ModifyInfo and
		// the one shown in loginOut.
		public void handleMessage(final android.os.Message msg) {
			String message = (String) msg.obj;
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:// 修改用户信息成功
				// The local save happens only here, after the server accepted the change, and then
				// the screen closes; on codes 2 and 3 the screen stays open and the edits are
				// kept.
				recordData();
				finish();
				break;
			case 2:// 修改用户信息失败
				Util.showToast(UserPersonalDetailActivity.this, message);
				break;
			case 3:// 出现程序异常
				Util.showToast(UserPersonalDetailActivity.this, message);
				break;
			case 4:// 用户登出
				// Clears the whole preference record, then opens the login screen with the logout
				// extra set to true.
				sharePreferenceUtil.clear();
				Util.showToast(UserPersonalDetailActivity.this, message);
				Intent intent = new Intent(UserPersonalDetailActivity.this, LoginActivity.class);
				intent.putExtra("logout", true);
				startActivity(intent);
				ActivityManagerUtil.finishActivity();
				finish();
				break;
			}

		}

	};

	/***
	 * 城市列表
	 */
	private void myDialog() {
		// First level of the picker, the provinces; its listener records the province name and
		// opens the city level with the chosen id.
		View mRootView = View.inflate(this, R.layout.dialog_province, null);
		ListView city_list = (ListView) mRootView.findViewById(R.id.city_list);
		// The list must be replaced here because listener reads list by the clicked position.
		list = cityUtils.getPronvice();
		CityAdapter adapter = new CityAdapter(this, list);
		city_list.setAdapter(adapter);

		city_list.setOnItemClickListener(listener);

		dialog = new Dialog(this, R.style.choose_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mRootView);
		Window mWindow = dialog.getWindow();
		// Only the gravity is changed; the layout params are written back as they were read.
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		mWindow.setGravity(Gravity.CENTER);
		 mWindow.setAttributes(lp);
		dialog.show();
	}

	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			dialog.dismiss();
			// Dismisses before cityDialog replaces both dialog and list.
			address_province = list.get(position).getName();
			cityDialog(list.get(position).getId());
		}

	};

	/***
	 * 城市列表-______市级
	 * 
	 * @param provinceId
	 *            省级的id
	 */
	private void cityDialog(String provinceId) {
		View mRootView = View.inflate(this, R.layout.dialog_province, null);
		TextView title = (TextView) mRootView.findViewById(R.id.top_title);
		title.setText("选择城市");
		ListView city_list_city = (ListView) mRootView.findViewById(R.id.city_list);
		// Cities of the chosen province; list now holds this level, so listener_city reads names
		// from it.
		list = cityUtils.getPronvice_1(provinceId);
		CityAdapter adapter = new CityAdapter(this, list);
		city_list_city.setAdapter(adapter);

		city_list_city.setOnItemClickListener(listener_city);

		dialog = new Dialog(this, R.style.choose_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mRootView);
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		mWindow.setGravity(Gravity.CENTER);

		mWindow.setAttributes(lp);
		dialog.show();
	}

	private OnItemClickListener listener_city = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			dialog.dismiss();
			// The chosen city's id opens the area level.
			address_city = list.get(position).getName();
			areaDialog(list.get(position).getId());
		}

	};

	/***
	 * 城市列表______区级
	 * 
	 * @param cityID
	 *            市级的id
	 */
	private void areaDialog(String cityID) {
		View mRootView = View.inflate(this, R.layout.dialog_province, null);
		TextView title = (TextView) mRootView.findViewById(R.id.top_title);
		title.setText("选择地区");
		ListView city_list_area = (ListView) mRootView.findViewById(R.id.city_list);
		// Areas of the chosen city; listener_area reads names from this list.
		list = cityUtils.getPronvice_2(cityID);
		CityAdapter adapter = new CityAdapter(this, list);
		city_list_area.setAdapter(adapter);

		city_list_area.setOnItemClickListener(listener_area);

		dialog = new Dialog(this, R.style.choose_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mRootView);
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();

		mWindow.setGravity(Gravity.CENTER);

		mWindow.setAttributes(lp);
		dialog.show();
	}

	private OnItemClickListener listener_area = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			dialog.dismiss();
			address_area = list.get(position).getName();
			// City and area are taken together, so closing the area dialog keeps both old values.
			cityString = address_city;
			areaString = address_area;
			// For these four province names the label leaves out address_city, e.g. 上海市 with area
			// A shows 上海市A, while other provinces show province, city and area joined. cityString
			// still takes address_city, so setView later shows city plus area.
			if ("北京市".equals(address_province) || "天津市".equals(address_province)
					|| "上海市".equals(address_province) || "重庆市".equals(address_province)) {
				city.setText(address_province + address_area);
			} else {
				city.setText(address_province + address_city + address_area);
			}

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon saves rather than just leaving: it shows progress and uploads, and the
		// screen closes only when handler receives code 1.
		case R.id.title_left_image:
			MyProgressDialog.progressDialog(this);
			ModifyInfo();
			break;
		case R.id.headImage_linear:// 设置用户的头像
			setHeadImage();
			break;
		case R.id.name_linear:// 修改用户的姓名
			Intent intent = new Intent(this, ModifyUserName.class);
			// Passes the current name as realname; the editor returns the new value under username
			// with request code 100.
			intent.putExtra("realname", tv_name.getText().toString());
			startActivityForResult(intent, 100);
			break;
		case R.id.sex_linear:// 修改用户性别
			checkSex();
			break;
		case R.id.modify_password_linear: // 修改密码
			Intent intent2 = new Intent(this, ModifyPasswrodActivity.class);
			startActivity(intent2);
			break;
		case R.id.userApprove_linear:// 身份认证
			startActivity(new Intent(this, ApproveActivity.class));
			break;
		case R.id.birthday_linear:// 出生日期
			// The picker starts from the birthday text on screen; onDateSet updates both the field
			// and the label.
			DialogFragment newFragment = new DatePickerFragment(birthday.getText().toString()) {

				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based, hence the +1, and the parts are not
					// zero-padded, so year 1990, month index 0 and day 5 give 1990-1-5.
					String ageString = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-"
							+ String.valueOf(dayOfMonth);
					birthdayString = ageString;
					birthday.setText(ageString);
				}
			};
			newFragment.show(getSupportFragmentManager(), "datePicker");
			break;
		case R.id.city_linear:// 用户城市的修改
			myDialog();
			break;
		case R.id.signature_linear:// 用户签名的修改
			Intent intent_2 = new Intent(this, ModifySignature.class);
			startActivityForResult(intent_2, 101);
			break;
		case R.id.yuerxinde_linear: // 育儿心得
			Intent intent2_3 = new Intent(this, ModifyExperience.class);
			// Passes the shown experience text as a CharSequence extra named signat; the result
			// comes back with request code 102.
			intent2_3.putExtra("signat", yuerxinde_textview.getText());
			startActivityForResult(intent2_3, 102);
			break;
		case R.id.exit:
			loginOut();
			break;
		default:
			break;
		}
	}

	// Maps null or empty to "0", e.g. an empty signature is sent as 0 while "hi" is sent
	// unchanged.
	private String getParamasStrings(String s) {
		if (TextUtils.isEmpty(s)) {
			return "0";
		} else {
			return s;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only asks the VM for a garbage collection after teardown; the VM may ignore the request.
		System.gc();
	}
}
