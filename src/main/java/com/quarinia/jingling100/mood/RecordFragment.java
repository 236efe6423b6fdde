/*
 * A screen for writing a dated text entry with an optional photo and posting it to a server. The
 * view is inflated with today's date, and one shared click handler dispatches on view id. The
 * photo dialog starts the camera (request 1) or a gallery pick (request 2). onActivityResult then
 * calls selectImage, which fills img and the preview. Submitting builds params on the UI thread,
 * shows a progress dialog and runs mRunnable on a new thread. The HTTP callback turns the server
 * status into a message code for handler.
 */
package com.quarinia.jingling100.mood;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.DialogShow;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.PicUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.DatePickerFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;

public class RecordFragment extends Fragment {
	private final static String TAG = "RecordFragment";

	private Button				mButton;

	private TextView			mTitle;

	private ImageView			mTitle_return;

	private EditText			mEditText;

	private ImageView			mExpression;

	private ImageView			mPic;

	private TextView			mTextDate;

	/**
	 * Image string returned by PicUtils.getBitmapByte; while it is null or empty, the request
	 * sends "0" in the image slot instead.
	 */
	private String				img;

	/**
	 * Written on the UI thread just before the worker thread starts, then read by mRunnable on
	 * that thread.
	 */
	private Map<String, String>	params;

	/**
	 * Photo-source dialog; assigned in setPicture and dismissed by each of its three buttons.
	 */
	private Dialog				dialog;

	private LinearLayout		record_time;

	/**
	 * Screen size captured in findViewID and passed to DialogShow to size the photo dialog.
	 */
	private int					screenWidth;

	private int					screenHeigh;

	/**
	 * Holds the camera's target file path or the gallery file path, and selectImage reads it once
	 * a result arrives.
	 */
	private String				localImagePath	= "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_record, container, false);
		record_time = (LinearLayout) view.findViewById(R.id.record_time);
		record_time.setOnClickListener(new MyOnClickListener());
		// findViewID must run before setOnClickListener, since it assigns the view fields that
		// setOnClickListener attaches listeners to.
		findViewID(view);
		setOnClickListener();
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * Each view gets its own listener instance, but all of them switch on view id. mExpression has
	 * no matching case, so its clicks fall to default and do nothing.
	 */
	private void setOnClickListener() {
		mTitle_return.setOnClickListener(new MyOnClickListener());
		mButton.setOnClickListener(new MyOnClickListener());
		mExpression.setOnClickListener(new MyOnClickListener());
		mPic.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * Besides binding views, this records the screen size and sets the date label to today as
	 * yyyy-MM-dd, the form that judegeBirthday parses and the submit step rewrites.
	 */
	private void findViewID(View view) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		mTitle = (TextView) view.findViewById(R.id.title_title_text);
		mTitle.setText("记录历程");
		mTitle_return = (ImageView) view.findViewById(R.id.title_left_image);
		mButton = (Button) view.findViewById(R.id.button1);
		mEditText = (EditText) view.findViewById(R.id.edit);
		mExpression = (ImageView) view.findViewById(R.id.imageView1);
		mPic = (ImageView) view.findViewById(R.id.imageView2);
		mTextDate = (TextView) view.findViewById(R.id.textView1);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		mTextDate.setText(sdf.format(date));
	}

	// 日期判断
	public boolean judegeBirthday(String time) throws ParseException {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(date);
		Calendar ca1 = Calendar.getInstance();
		Calendar ca2 = Calendar.getInstance();
		ca1.setTime(sdf.parse(today));
		ca2.setTime(sdf.parse(time));
		// 如果ca2不晚于ca1,则表明输入日期合法
		return ca2.after(ca1) ? false : true;
	}

	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_image:
				getActivity().finish();
				break;

			case R.id.button1:
				final String mcontent = mEditText.getText().toString();
				final SharePreferenceUtil preferenceUtil = BaseApplication
						.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
				String GUID = preferenceUtil.getGUID();
				String UID = preferenceUtil.getUID();
				String babyid = preferenceUtil.getBabyId();
				// Dashes become slashes, so a label in yyyy-MM-dd form is sent as yyyy/MM/dd, and
				// an unpadded picked date stays unpadded.
				String date = mTextDate.getText().toString().replace("-", "/");

				if (!TextUtils.isEmpty(img)) {
					params = HttpPostParams.getAddBabyCourseParams(
							"AddBabyCourse", GUID, UID, babyid, img,
							mcontent, date);
				} else {
					params = HttpPostParams.getAddBabyCourseParams(
							"AddBabyCourse", GUID, UID, babyid, "0",
							mcontent, date);
				}
				// The progress dialog stays up until handler receives a message, and handler
				// closes it first thing.
				MyProgressDialog.progressDialog(getActivity());
				new Thread(mRunnable).start();

				break;

			case R.id.imageView2:
				setPicture();

				break;

			case R.id.record_time:
				// The picker is seeded with the current label text.
				DialogFragment newFragment = new DatePickerFragment(
						mTextDate.getText().toString()) {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1. For example, 2 and day 7 give
						// "-3-7", with no zero padding.
						String time = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						try {
							boolean fage = judegeBirthday(time);
							// A later-than-today date is dropped with no message, and the previous
							// label stays.
							if (fage) {
								mTextDate.setText(time);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				};
				newFragment.show(getActivity().getSupportFragmentManager(),
						"datePicker");

				break;

			default:
				break;
			}

		}
	}

	/**
	 * Builds and shows the photo-source dialog. Camera and gallery both finish in
	 * onActivityResult, and every button dismisses the dialog.
	 */
	public void setPicture() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.set_user_haed_image, null);
		Button camera = (Button) view.findViewById(R.id.camera);
		Button local = (Button) view.findViewById(R.id.local);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera result intent is not read for a path, so the target path is stored
				// now; request 1 in onActivityResult depends on it.
				localImagePath = selectImageFromCamera(getActivity(),
						localImagePath);
				dialog.dismiss();
			}
		});
		local.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectImageFromLocal();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog = DialogShow.showDialog(getActivity(), view, screenWidth,
				screenHeigh);
		dialog.show();
	}

	/**
	 * This runs on the main thread and turns the request result into UI: 1 opens the history
	 * screen, 2 means today's entry already exists, and 3 or 4 show the message text. A reply
	 * after the screen was left only closes the progress dialog.
	 */
	private Handler	handler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyProgressDialog.cancleProgress();
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(getActivity(), LiChengActivity.class);
				startActivity(intent);
				getActivity().finish();
				break;

			case 2:
				Util.showToast(getActivity(), "孩子今天的历程已经添加过了...");
				break;
			case 3:
			case 4:
				Util.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the worker thread started by the submit button and uses the params built just
	 * before. A transport error posts code 3 with the error text, and a reply posts 1, 2 or 4 with
	 * the server's message.
	 */
	private Runnable	mRunnable	= new Runnable() {

										@Override
										public void run() {
											HttpUtils
													.getInstace(getActivity())
													.postJson(
															URLPath.UserAbout,
															params,
															false,
															new PostCommentResponseListener() {

																@Override
																public void requestStarted() {

																}

																@Override
																public void requestEndedWithError(
																		String error) {
																	Message message = Message
																			.obtain();
																	message.what = 3;
																	message.obj = error;
																	handler.sendMessage(message);
																}

																@Override
																public void requestCompleted(
																		String response)
																		throws JSONException {
																	Message message = Message
																			.obtain();

																	StandardDAO sta = new StandardDAO();
																	sta = GsonUtils
																			.json2Bean(
																					response,
																					StandardDAO.class);
																	String status = sta
																			.getStatus();
																	String mes = sta
																			.getMes();
																	// Status "0" maps to 1 (open the history screen) and
																	// "1" to 2 (entry already added today). Any other
																	// status maps to 4, which shows the server message.
																	if ("0"
																			.equals(status)) {
																		message.what = 1;
																	} else if ("1"
																			.equals(status)) {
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so any earlier photo and img stay in place.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:// camera
				// The camera wrote to the path saved by selectImageFromCamera, so no intent data
				// is needed here.
				selectImage();
				break;
			case 2:
				if (data != null) {
					Uri selectedImage = data.getData();
					// The DATA column is queried to turn the picked content Uri into a file path
					// that PicUtils can read.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					if (selectedImage != null) {
						Cursor cursor = getActivity()
								.getContentResolver()
								.query(selectedImage, filePathColumn, null,
										null, null);
						// A null or empty cursor, or one without the DATA column, leaves the path
						// empty; the cursor is closed after reading.
						localImagePath = "";
						if (cursor != null) {
							int columnIndex = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							if (columnIndex >= 0 && cursor.moveToFirst()) {
								localImagePath = cursor.getString(columnIndex);
							}
							cursor.close();
						}
						if (TextUtils.isEmpty(localImagePath)) {
							Util.showToast(getActivity(), "您选择的图片不存在");
						} else {
							selectImage();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Takes localImagePath and Contents.lichengImagePath and keeps the returned string in img. The
	 * preview is decoded from Contents.lichengImagePath, not from the chosen file.
	 */
	private void selectImage() {
		img = PicUtils.getBitmapByte(localImagePath, Contents.lichengImagePath);
		System.out.println("---------" + localImagePath);
		mPic.setImageBitmap(BitmapFactory
				.decodeFile(Contents.lichengImagePath));
	}

	/**
	 * 从相机获取图片
	 */
	public String selectImageFromCamera(Context context, String localCameraPath) {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Environment.getExternalStorageDirectory(),
				Contents.PICTURE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File mFile = new File(dir, System.currentTimeMillis() + ".jpg");
		localCameraPath = mFile.getPath();
		Uri imageUri = Uri.fromFile(mFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 1);
		return localCameraPath;
	}

	/**
	 * 从相册获取图片
	 */
	public void selectImageFromLocal() {
		Intent intent;
		// Below API 19 a generic pick is filtered to image types; otherwise the pick targets the
		// MediaStore images collection. Both use request 2, which onActivityResult resolves
		// through the DATA column.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 2);
	}
}
