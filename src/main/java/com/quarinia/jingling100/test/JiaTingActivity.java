/*
 * Family relationship step of the test: the user picks one of two mutually exclusive options,
 * adversarial or harmonious, and submits it. Submitting saves a TestResultInfo for the current
 * baby through FileUtils. It then opens QinZiTreeActivity, forwarding the QZrelative extra from
 * the previous step with the chosen label as JTrelative. GUID, UID and baby id are read once in
 * onCreate from the record preferences. postData is a network form of the submit: it posts answer
 * fields on a worker thread and reports back through the handler, which does the same navigation
 * on success.
 */
package com.quarinia.jingling100.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.FileUtils;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.LoginOutDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.TestDialogShow;
import com.quarinia.jingling100.utils.TestQuitDialogShow;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;

/**
 * @describe:家庭关系测试
 */
@SuppressLint("HandlerLeak")
public class JiaTingActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "JiaTingActivity";
	private ImageView back;
	private TextView title;
	private Button submit;
	private CheckedTextView duikang,rongqia;
	private LinearLayout duikang_linear,rongqia_linear;
	/**
	 * Label of the chosen option, null until a choice is made; submit checks it with
	 * TextUtils.isEmpty.
	 */
	private String result;
	private SharePreferenceUtil sharePreferenceUtil;
	private String guid;
	private String uid;
	private String babyid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiating);
		
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		guid = sharePreferenceUtil.getGUID();
		uid = sharePreferenceUtil.getUID();
		babyid = sharePreferenceUtil.getBabyId();
		
		initView();
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setText("从以下两项中选出家庭关系");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("家庭关系测试");
		submit = (Button) findViewById(R.id.submit);
		submit.setText("提交");
		submit.setOnClickListener(this);
		
		duikang = (CheckedTextView) findViewById(R.id.duikang);
		rongqia = (CheckedTextView) findViewById(R.id.rongqia);
		// Starts with both options unchecked and showing the unselected mark.
		changeOtherCheckedTextView();
		// Both boxes are cleared first, so the check that follows always passes and tapping the
		// same option again keeps it selected. Together the two listeners make the pair behave
		// like radio buttons.
		duikang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeOtherCheckedTextView();
				if(!duikang.isChecked()){
					duikang.setChecked(true);
					duikang.setCheckMarkDrawable(R.drawable.course_feedback_select_1);
					result = "对抗型";
				}
				
			}
		});
		rongqia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeOtherCheckedTextView();
				if(!rongqia.isChecked()){
					rongqia.setChecked(true);
					rongqia.setCheckMarkDrawable(R.drawable.course_feedback_select_1);
					result = "融洽型";
				}
				
			}
		});
		duikang_linear = (LinearLayout) findViewById(R.id.duikang_linear);
		rongqia_linear = (LinearLayout) findViewById(R.id.rongqia_linear);
		// Tapping a row opens an explanation screen; the image extra is 5 for the adversarial row
		// and 6 for the harmonious row.
		duikang_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JiaTingActivity.this,QinziguanxiIntroduct.class);
				intent.putExtra("image", "5");
				startActivity(intent);
			}
		});
		rongqia_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JiaTingActivity.this,QinziguanxiIntroduct.class);
				intent.putExtra("image", "6");
				startActivity(intent);
			}
		});
	}
	private void changeOtherCheckedTextView(){
		duikang.setCheckMarkDrawable(R.drawable.course_feedback_select);
		rongqia.setCheckMarkDrawable(R.drawable.course_feedback_select);
		duikang.setChecked(false);
		rongqia.setChecked(false);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_left_image:
			LoginOutDialogShow.showDialog(JiaTingActivity.this);
			break;
		case R.id.submit:
			if(!TextUtils.isEmpty(result)){
				FileUtils fileUtils = new FileUtils(babyid);
				// The result is saved with fixed values 3 and 0 around the chosen label and the
				// course state from preferences. Saving happens before the navigation and finish.
				TestResultInfo testResultInfo = new TestResultInfo("3", "0", result, "0", "0",sharePreferenceUtil.getIsOverTheCourse());
				
				fileUtils.addResult(testResultInfo, this);
				Intent intent = new Intent(JiaTingActivity.this,QinZiTreeActivity.class);
				// QZrelative is passed through unchanged, so the next screen receives both
				// relation results.
				String QZrelative = getIntent().getStringExtra("QZrelative");
				intent.putExtra("QZrelative", QZrelative);
				intent.putExtra("JTrelative", result);
				startActivity(intent);
				finish();
			
			}else{
				Util.showToast(JiaTingActivity.this, "您还未选择！");
			
			}
			break;
		default:
			break;
		}
		
		
	}
	
	/**
	 * Shows a progress dialog, then sends the CommitQue parameters to URLPath.CourseAbout from a
	 * new thread so the network call stays off the main thread. A single Message is filled by
	 * whichever callback fires: what 1 with the error text, 2 when status is 0, and 3 otherwise
	 * with the server message.
	 */
	public void postData(final String guid, final String uid,final String babyid,
			final String sortno,final String type,final String point,final String course){
		MyProgressDialog.progressDialog(JiaTingActivity.this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getCommitQueParams("CommitQue", guid, uid, babyid,
						sortno, type, "", "0", point, course);
				HttpUtils.getInstace(getApplicationContext()).postJson(URLPath.CourseAbout,
						params, false, new PostCommentResponseListener() {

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
								StandardDAO TestDAO = new StandardDAO();
								TestDAO = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = TestDAO.getStatus();
								String mes = TestDAO.getMes();
								if (status.equals("0")) {
									message.what = 2;
									
				
								} else {
									message.what = 3;
								}
								message.obj = mes;
								handler.sendMessage(message);

	
							}
							
						});
			}
		}).start();
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views; it closes the progress dialog first in every case. Case 2 repeats the submit
	 * navigation using the current result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String mResult = (String) msg.obj;
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
					TestDialogShow.showNotNetWorkDialog(JiaTingActivity.this);
					break;
			case 2:
				Intent intent = new Intent(JiaTingActivity.this,QinZiTreeActivity.class);
				String QZrelative = getIntent().getStringExtra("QZrelative");
				intent.putExtra("QZrelative", QZrelative);
				intent.putExtra("JTrelative", result);
				startActivity(intent);
				finish();
				break;
			case 3:
				Util.showToast(JiaTingActivity.this, mResult);
				break;
			}
		};

	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Trial users in mode 0 get a quit dialog and the key is consumed; in other modes the
			// method returns false without calling super. Paid users finish, and the event still
			// goes to the default handling.
			if(!Contents.IS_BUY_COURSE){    //是试用的就提示
				if(Contents.fromTree.equals("0")){
					new TestQuitDialogShow(JiaTingActivity.this).showCancelDialog_quit("16");
					return true;
				}else{
					return false;
				}
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event) ;
	}
	
}
