/*
 * Screen where the user asks for expert certification by entering a work résumé and attaching
 * three pictures. Tapping one of the three image views records its slot in flag and opens a
 * camera-or-gallery dialog. onActivityResult then resolves the picked file, and selectImage turns
 * it into a string stored in shenfen, zige or zizhi and shows a preview. The submit button checks
 * that all four values are present and that the network is up, then Atttestation posts them on a
 * worker thread to URLPath.UserAbout. The parsed reply reaches the handler, which closes the
 * progress dialog and toasts the server's message.
 */
package com.quarinia.jingling100.user;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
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

@SuppressLint("HandlerLeak")
public class ApproveActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ApproveActivity";
	
	private EditText workResume;
	private ImageView iv_shenfen;
	private ImageView iv_zige;
	private ImageView iv_zizhi;
	private Button approve;

	private String localImagePath = "";
	private SharePreferenceUtil preferenceUtil;
	private String guid;
	private String uid;
	private String introduction;
	private String shenfen;
	private String zige;
	private String zizhi;
	/**
	 * Slot for the next picked picture: 1 for iv_shenfen, 2 for iv_zige, 3 for iv_zizhi. onClick
	 * sets it before the picker opens and selectImage reads it after the result comes back, so
	 * with 0 the picture goes nowhere.
	 */
	private int flag = 0;
	private Dialog dialog;
	private int screenWidth;
	private int screenHeigh;
	
	private ImageView back;
	private TextView title;

	/**
	 * Runs on the thread that built the activity. Every code (1 server success, 2 server refusal,
	 * 3 request error) hides the progress dialog and toasts msg.obj, so the cases differ only in
	 * where the text came from.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String message = (String) msg.obj;
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				Util.showToast(ApproveActivity.this, message);
				break;
			case 2:
				Util.showToast(ApproveActivity.this, message);
				break;
			case 3:
				Util.showToast(ApproveActivity.this, message);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approve);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is kept so that setPicture can pass it to DialogShow.showDialog to size
		// the picker dialog.
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		initView();
	}
	/**
	 * Page-start and resume analytics here are paired with the page-end and pause calls in
	 * onPause.
	 */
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
	private void initView(){
		preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		// The ids are read once here and later sent with the certification request.
		guid = preferenceUtil.getGUID();
		uid = preferenceUtil.getUID();
		
		//title ---------------------
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("专家认证");
		//title ---------------------
		
		workResume=(EditText) findViewById(R.id.workResume);
		iv_shenfen = (ImageView) findViewById(R.id.iv_shenfen);
		iv_zige = (ImageView) findViewById(R.id.iv_zige);
		iv_zizhi = (ImageView) findViewById(R.id.iv_zizhi);
		approve = (Button) findViewById(R.id.btn_approve);
		
		iv_shenfen.setOnClickListener(this);
		iv_zige.setOnClickListener(this);
		iv_zizhi.setOnClickListener(this);
		approve.setOnClickListener(this);
	}
	/**
	 * The camera button keeps the path returned by PicUtils.selectImageFromCamera in
	 * localImagePath. Request code 1 in onActivityResult uses that stored path directly, without
	 * reading the result intent.
	 */
	public void setPicture() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.set_user_haed_image, null);

		Button camera = (Button) view.findViewById(R.id.camera);
		Button local = (Button) view.findViewById(R.id.local);
		Button cancel = (Button) view.findViewById(R.id.cancel);

		camera.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {

				localImagePath = PicUtils.selectImageFromCamera(
						ApproveActivity.this, localImagePath);
				dialog.dismiss();
			}
		});

		local.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {

				PicUtils.selectImageFromLocal(ApproveActivity.this);
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		// dialog is a field because the three button listeners above dismiss it; they can only
		// fire after it is assigned here.
		dialog = DialogShow.showDialog(this, view, screenWidth, screenHeigh);
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or failed picker is ignored, leaving the current image and flag as they
		// were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				selectImage();
				break;
			case 2:
				if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					if (selectedImage != null) {
						Cursor cursor = getContentResolver().query(
								selectedImage, filePathColumn, null, null, null);

						// Cleared before the lookup, so a query that returns no row or no column
						// leads to the 'image does not exist' toast instead of reusing an earlier
						// path.
						localImagePath = null;
						if (cursor != null && cursor.moveToFirst()) {
							int columnIndex = cursor
									.getColumnIndex(filePathColumn[0]);
							// getColumnIndex gives -1 when the provider has no DATA column, and
							// that case becomes null.
							localImagePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
						}

						if (TextUtils.isEmpty(localImagePath)) {
							Util.showToast(ApproveActivity.this, "您选择的图片不存在");
						} else {
							selectImage();
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Chooses the field and preview from flag. PicUtils.getBitmapByte receives the source path and
	 * the slot's Contents path, and the preview is decoded from that Contents path, so it shows
	 * whatever getBitmapByte leaves there.
	 */
	public void selectImage(){
		
		switch (flag) {
		case 1:
			shenfen = PicUtils.getBitmapByte(localImagePath, Contents.shenfenImagePath);
			iv_shenfen.setImageBitmap(BitmapFactory.decodeFile(Contents.shenfenImagePath));
			break;
		case 2:
			zige = PicUtils.getBitmapByte(localImagePath, Contents.zigeImagePath);
			iv_zige.setImageBitmap(BitmapFactory.decodeFile(Contents.zigeImagePath));
			break;
		case 3:
			zizhi = PicUtils.getBitmapByte(localImagePath, Contents.zizhiImagePath);
			iv_zizhi.setImageBitmap(BitmapFactory.decodeFile(Contents.zizhiImagePath));
			break;

		default:
			break;
		}
			
	}
	/**
	 * Called only from onClick after validation. The request runs off the main thread, and each
	 * callback fills the same Message and sends it to the handler.
	 */
	private void Atttestation() {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final Message message = Message.obtain();
				// The action name plus the stored ids, the trimmed introduction and the three
				// strings built by selectImage.
				Map<String, String> params = HttpPostParams.getAtttestationParams("Atttestation", guid,uid,introduction,shenfen,zige,zizhi);
				HttpUtils.getInstace(ApproveActivity.this).postJson(URLPath.UserAbout, params, false, new PostCommentResponseListener() {
					
					@Override
					public void requestStarted() {}
					
					@Override
					public void requestEndedWithError(String error) {
						message.what = 3;
						message.obj = error;
						handler.sendMessage(message);
					}
					
					@Override
					public void requestCompleted(String response) {
						Log.i("ModifyInfo", response);
						StandardDAO standard = new StandardDAO();
						// The empty StandardDAO is replaced by the parsed one. Status "0" maps to
						// code 1 and anything else to code 2, and both carry the server's mes text
						// to the toast.
						standard = GsonUtils.json2Bean(response, StandardDAO.class);
						String status = standard.getStatus();
						String mes = standard.getMes();
						if (status.equals("0")) {
							message.what = 1;
						}else {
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
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_shenfen:
			// Each image view sets its slot number before opening the same picker dialog.
			flag = 1;
			setPicture();
			break;
		case R.id.iv_zige:
			flag = 2;
			setPicture();
			break;
		case R.id.iv_zizhi:
			flag = 3;
			setPicture();
			break;
		case R.id.btn_approve:
			// Trimmed so that whitespace-only text counts as empty. All three pictures must
			// already be picked before the network is checked and the request is sent.
			introduction = workResume.getText().toString().trim();
			if (TextUtils.isEmpty(introduction) || TextUtils.isEmpty(shenfen) || TextUtils.isEmpty(zige) || TextUtils.isEmpty(zizhi)) {
				Util.showToast(this, "请填写完整！");
			}else if (!NetStateUtils.isNetworkConnected(this)) {
				Util.showToast(this, "请检查网路！");
			}else {
				Atttestation();
			}
			break;
		case R.id.title_left_image:
			finish();
			break;

		default:
			break;
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
