/*
 * Lists the trial course plans available for the current baby and opens the chosen one in trial
 * mode. onCreate builds the views and starts the request, which runs on a background thread with a
 * progress dialog showing. The Handler then closes the dialog and either fills the adapter or
 * shows the server or error message in a toast. The lists field holds the downloaded plans and is
 * shared by the Handler, which passes it to the adapter, and by the item click, which indexes into
 * it.
 */
package com.quarinia.jingling100.familyeducation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.CourseGroupDAO;
import com.quarinia.jingling100.model.IsTryCount;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 试用课程列表页
 */
public class FamilyTRYActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "FamilyTRYActivity";
	private ImageView back;
	private TextView title;
	private ListView lv_education;
	private FamilyEducationAdapter adapter;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Starts empty in initView and is replaced as a whole on a successful response. Item positions
	 * are looked up in this list.
	 */
	private List<CourseGroupDAO> lists;
	private List<IsTryCount> istry;

	/**
	 * Starts the list request as soon as the views exist; there is no reload on resume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_education_order);
		initView();
		GetCourseGroupByBabyTest();
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	};

	/**
	 * 初始化
	 */
	private void initView() {
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		lists = new ArrayList<CourseGroupDAO>();

		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("试用");
		lv_education = (ListView) findViewById(R.id.lv_educations);
		adapter = new FamilyEducationAdapter(this);
		lv_education.setAdapter(adapter);
		lv_education.setOnItemClickListener(this);
	}

	/**
	 * 获取试用课程列表
	 */
	public void GetCourseGroupByBabyTest() {
		// The progress dialog is closed in the Handler whatever the message code is.
		MyProgressDialog.progressDialog(FamilyTRYActivity.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Message message = Message.obtain();
				String GUID = sharePreferenceUtil.getGUID();
				String UID = sharePreferenceUtil.getUID();
				// The baby id from preferences decides which trial plans the server returns.
				String id = sharePreferenceUtil.getBabyId();
				Map<String, String> params = HttpPostParams.getGetCourseGroupByBabyTestTryParams(
						"GetCourseGroupByBabyTestTry", GUID, UID, id);
				HttpUtils.getInstace(FamilyTRYActivity.this).postJson(URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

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
								Log.i("--GetCourseGroupByBabyTest--", response);
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();

								// Status "0" fills lists from the response's data and sends code
								// 1. Any other status sends code 2 with the server's message.
								if (status.equals("0")) {
									message.what = 1;
									lists = JsonData.getData(response, new ArrayList<CourseGroupDAO>(),
											CourseGroupDAO.class);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;

		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String message = (String) msg.obj;
			// Closes the progress dialog before the switch, so success, server error and request
			// error all remove it.
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				// Switches the adapter into trial display before the list is given to it.
				adapter.setisTry(true);
				adapter.setList(lists);
				break;
			case 2:
				Util.showToast(FamilyTRYActivity.this, message);
				break;
			case 3:
				Util.showToast(FamilyTRYActivity.this, message);
				break;

			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter received this same list, so the clicked position matches an entry here.
		CourseGroupDAO courseGroupDAO = lists.get(position);
		Intent intent = new Intent(this, FamilyEducationProgramActivity.class);
		// Opens the detail page in trial mode, passing the plan and its try count as "isEverTry".
		intent.putExtra("education_try", true);
		intent.putExtra("isEverTry", courseGroupDAO.getTryCount());
		intent.putExtra("courseMessage", courseGroupDAO);
		startActivity(intent);
	}
}
