/*
 * Ordering screen that lists the course groups offered for the current baby and, when allowed, a
 * trial entry. onCreate builds the list and adapter, then starts two independent background
 * requests: GetIsTry through runnable, and GetCourseGroupByBabyTest. Both send results to one
 * handler. Code 1 shows the groups, code 4 may reveal the trial row, and codes 2 and 3 show a
 * toast. Tapping a group opens FamilyEducationProgramActivity with that group.
 */
package com.quarinia.jingling100.familyeducation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.CourseGroupDAO;
import com.quarinia.jingling100.model.IsTryCount;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.StudyCourseInfoDAO;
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

public class FamilyEducationOrderActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private FamilyEducationAdapter adapter;
	private ImageView back;
	private TextView title;
	private SharePreferenceUtil sharePreferenceUtil;

	private ListView lv_education;
	/**
	 * Replaced with a new parsed list by the course request before code 1 is sent. The handler
	 * hands this same object to the adapter, so list positions in onItemClick match the rows.
	 */
	private List<CourseGroupDAO> lists;
	/**
	 * Filled by a successful GetIsTry before code 4 is sent; case 4 reads its first entry.
	 */
	private List<IsTryCount> istry;
	private static final String TAG = "FamilyEducationOrderActivity";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For codes 2 and 3 this is the server or error text; codes 1 and 4 ignore it.
			String mes = (String) msg.obj;
			switch (msg.what) {
			case 1:
				// If the caller passed a studyCourseInfoDAO, the first group with the same Cname
				// is removed. The break right after remove ends the for-each before its iterator
				// steps over the changed list.
				StudyCourseInfoDAO studyCourseInfoDAO = (StudyCourseInfoDAO) getIntent()
						.getSerializableExtra("studyCourseInfoDAO");
				if (studyCourseInfoDAO != null) {
					for (CourseGroupDAO courseGroupDAO : lists) {
						if (courseGroupDAO.getCname().equals(
								studyCourseInfoDAO.getCname())) {
							lists.remove(courseGroupDAO);
							break;
						}
					}
				}
				adapter.setList(lists);
				// Closes the dialog opened in GetCourseGroupByBabyTest. A GetIsTry failure also
				// sends code 3, so that error can close the dialog before the course list arrives.
				MyProgressDialog.cancleProgress();
				break;
			case 2:
				MyProgressDialog.cancleProgress();
				Util.showToast(FamilyEducationOrderActivity.this, mes);
				break;
			case 3:
				MyProgressDialog.cancleProgress();
				Util.showToast(FamilyEducationOrderActivity.this, mes);
				break;
			case 4:

				// If the first entry's count is "0", the hidden trial row is shown and its text
				// opens FamilyTRYActivity. Any other value leaves the row hidden.
				if ("0".equals(istry.get(0).getIstrycount())) {

					LinearLayout mTry = (LinearLayout) findViewById(R.id.family_linear_try);
					mTry.setVisibility(View.VISIBLE);

					TextView mClick = (TextView) findViewById(R.id.family_try_course);
					mClick.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									FamilyEducationOrderActivity.this,
									FamilyTRYActivity.class);
							startActivity(intent);

						}
					});

				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_education_order);
		initView();
		// The two requests run in parallel and can answer in either order; cases 1 and 4 do not
		// depend on each other.
		new Thread(runnable).start();
		GetCourseGroupByBabyTest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FamilyEducationOrderActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FamilyEducationOrderActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		lists = new ArrayList<CourseGroupDAO>();

		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("订购");

		lv_education = (ListView) findViewById(R.id.lv_educations);
		adapter = new FamilyEducationAdapter(this);
		lv_education.setAdapter(adapter);
		lv_education.setOnItemClickListener(this);

	}

	/**
	 * Opens the progress dialog on the main thread before the worker starts; handler codes 1 to 3
	 * close it.
	 */
	public void GetCourseGroupByBabyTest() {
		// 启动进度条
		MyProgressDialog.progressDialog(FamilyEducationOrderActivity.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// One Message per run, filled and sent once by whichever callback fires.
				final Message message = Message.obtain();
				String guid = sharePreferenceUtil.getGUID();
				String uid = sharePreferenceUtil.getUID();
				String babyId = sharePreferenceUtil.getBabyId();
				Map<String, String> params = HttpPostParams
						.GetCourseGroupByBabyTestParams(
								"GetCourseGroupByBabyTest", guid, uid, babyId);
				HttpUtils.getInstace(FamilyEducationOrderActivity.this)
						.postJson(URLPath.CourseAbout, params, false,
								new PostCommentResponseListener() {
									@Override
									public void requestStarted() {

									}

									@Override
									public void requestEndedWithError(
											String error) {
										message.what = 3;
										message.obj = error;
										handler.sendMessage(message);
									}

									@Override
									public void requestCompleted(String response) {
										Log.i("--GetCourseGroupByBabyTest--",
												response);
										StandardDAO standardDAO = new StandardDAO();
										standardDAO = GsonUtils.json2Bean(
												response, StandardDAO.class);
										String status = standardDAO.getStatus();
										String mes = standardDAO.getMes();
										// Only on status "0" is lists replaced. On failure it
										// stays the empty list made in initView, and code 2 shows
										// mes.
										if (status.equals("0")) {
											message.what = 1;
											lists = JsonData
													.getData(
															response,
															new ArrayList<CourseGroupDAO>(),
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

	/**
	 * 查询是否试用过
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			String mGuid = sharePreferenceUtil.getGUID();
			String mUID = sharePreferenceUtil.getUID();
			String mBabyId = sharePreferenceUtil.getBabyId();

			Map<String, String> params = HttpPostParams.getGetIsTryParams(
					"GetIsTry", mGuid, mUID, mBabyId);

			HttpUtils.getInstace(FamilyEducationOrderActivity.this).postJson(
					URLPath.CourseAbout, params, false,
					new PostCommentResponseListener() {

						@Override
						public void requestStarted() {
						}

						@Override
						public void requestEndedWithError(String error) {
							// Each callback takes its own Message here, unlike the course request,
							// which takes one before its callbacks.
							Message message = Message.obtain();
							message.what = 3;
							message.obj = error;
							handler.sendMessage(message);
						}

						@Override
						public void requestCompleted(String response) {

							Message message = Message.obtain();
							Log.i("--GetIsTry--", response);
							StandardDAO standardDAO = new StandardDAO();
							standardDAO = GsonUtils.json2Bean(response,
									StandardDAO.class);

							String status = standardDAO.getStatus();
							String mes = standardDAO.getMes();

							if (status.equals("0")) {
								message.what = 4;

								// Parsed before the message is sent, so istry is set by the time
								// case 4 runs.
								istry = JsonData.getData(response,
										new ArrayList<IsTryCount>(),
										IsTryCount.class);

							} else {
								message.what = 2;
							}
							message.obj = mes;
							handler.sendMessage(message);

						}
					});
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes lists, the same object the adapter shows, with the passed course
		// already removed.
		CourseGroupDAO courseGroupDAO = lists.get(position);
		StudyCourseInfoDAO studyCourseInfoDAO = (StudyCourseInfoDAO) getIntent()
				.getSerializableExtra("studyCourseInfoDAO");

		Intent intent = new Intent(FamilyEducationOrderActivity.this,
				FamilyEducationProgramActivity.class);
		// The program screen gets education_try false, the group's try count as isEverTry, and the
		// whole group as courseMessage.
		intent.putExtra("education_try", false);
		intent.putExtra("isEverTry", courseGroupDAO.getTryCount());
		intent.putExtra("courseMessage", courseGroupDAO);
		startActivity(intent);

	}
}
