/*
 * Runs a social-skills questionnaire for the current baby. It reads account and baby ids and the
 * birthday from shared preferences, turns the age in months into an age band, and loads that
 * band's questions through TestUtils into a multi-choice list whose footer holds submit and skip.
 * On submit, the adapter's score becomes a 1–3 point. If the intent sets Generate_course, the
 * point is posted from a background thread, with the outcome returned to the main thread through
 * the Handler. Otherwise it is saved locally with FileUtils and shown by SheJiaoTreeActivity.
 * Contents.fromTree decides whether back and skip are visible.
 */
package com.quarinia.jingling100.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.SheJiaoDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.testutil.TestUtils;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.AgeUtil;
import com.quarinia.jingling100.utils.FileUtils;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.TestDialogShow;
import com.quarinia.jingling100.utils.TestQuitDialogShow;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@SuppressLint("HandlerLeak") public class SheJiaoActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "SheJiaoActivity";
	private final String TITLE2 = "社会交往能力测试";
	private ListView lv_test;
	private List<String> questions;
	private MultChoiceAdapter adapter;
	private ImageView back;
	private TextView title;
	private Button next;
	private TextView skip;
	private int month;

	private String babyBirthDay;
	private TestUtils testUtils;
	private SharePreferenceUtil sharePreferenceUtil;

	private String uid;

	private String babyid;
	
	/**
	 * Lower and upper month bounds of the band, as strings; they stay null when the age falls
	 * outside every band.
	 */
	private String beginage;
	
	private String endage;
	
	/**
	 * Score from the adapter, kept as a field so the handler can still compute the point after the
	 * asynchronous post.
	 */
	private int result;
	
	private String guid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuexi);
		initView();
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
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		guid = sharePreferenceUtil.getGUID();
		uid = sharePreferenceUtil.getUID();
		babyid = sharePreferenceUtil.getBabyId();
		babyBirthDay = sharePreferenceUtil.getBabyBirthday();
		LinearLayout ll = (LinearLayout) findViewById(R.id.adksdf);
		ll.setVisibility(View.GONE);
		testUtils = TestUtils.getInstance();
		questions = new ArrayList<String>();
		month = AgeUtil.getMonth(babyBirthDay);
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText(TITLE2);
		// The footer is inflated without a parent and added to the list, so submit and skip scroll
		// below the last question.
		View view = LayoutInflater.from(this).inflate(R.layout.foot_gantong, null, false);
		next = (Button) view.findViewById(R.id.next);
		next.setText("提交");
		next.setOnClickListener(this);
		
		skip = (TextView) view.findViewById(R.id.endTest);
		skip.setOnClickListener(this);
		
		lv_test = (ListView) findViewById(R.id.lv_gantong);
		lv_test.addFooterView(view);
		
		// This must run before getSheJiao, because that method queries with beginage and endage.
		getSheJiaoBeginAndEdnAge(month);
		
		getSheJiao();
		
		adapter = new MultChoiceAdapter(this);
		adapter.setList(questions);
		lv_test.setAdapter(adapter);
		if (Contents.fromTree.equals("0")) {
			back.setVisibility(View.INVISIBLE);
		}
		if (Contents.fromTree.equals("1")) {
			skip.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Bands are half-open: [24,36), [36,41), [41,48), [48,60) and [60,72). For example, month 40
	 * gives "36" and "41". Months below 24 or from 72 up match no branch and leave the fields
	 * unchanged.
	 */
	public void getSheJiaoBeginAndEdnAge(int month) {
		if(month >= 24 && month < 36) {
			beginage = String.valueOf(24);// 24 
			endage = String.valueOf(36);//36
		} else if (month >= 36 && month < 41) {
			beginage = String.valueOf(36);// 36 
			endage = String.valueOf(41);//41
		} else if (month >= 41 && month < 48) {
			beginage = String.valueOf(41);// 41 
			endage = String.valueOf(48);//48
		} else if (month >= 48 && month < 60) {
			beginage = String.valueOf(48);// 48 
			endage = String.valueOf(60);//60
		} else if (month >= 60 && month < 72) {
			beginage = String.valueOf(60);// 60 
			endage = String.valueOf(72);//72
		}
	}
	
	/**
	 * Refills questions in place with each record's subcontent. The adapter is later given this
	 * same list.
	 */
	public void getSheJiao() {
		questions.clear();
		List<SheJiaoDAO> list = new ArrayList<SheJiaoDAO>();
		testUtils.getSheJiao(list, beginage, endage);
		for (int i = 0; i < list.size(); i ++) {
			questions.add(list.get(i).getSubcontent());
		}
	}
	
	/**
	 * Shows a progress dialog, then builds CommitQue parameters on a new thread, with fixed "" and
	 * "0" values, and posts them to CourseAbout. A single Message is filled by whichever callback
	 * fires: what 1 with the error text, 2 when status is "0", or 3 otherwise, with the server's
	 * mes as obj.
	 */
	public void postData(final String guid, final String uid, final String babyId, final String startserial,
			final String type, final String msgon, final String course) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getCommitQueParams("CommitQue", guid, uid, babyId,
						startserial, type, "", "0", msgon, course);
				HttpUtils.getInstace(getApplicationContext()).postJson(
						URLPath.CourseAbout, params, false, new PostCommentResponseListener() {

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

								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();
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
	 * Works like postData but sends AddNoUserFruit parameters, which carry no course argument. The
	 * handler treats its replies the same way.
	 */
	public void postData_generateCourse(final String guid, final String uid, final String babyId, final String startserial,
			final String type, final String msgon) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getAddNoUserFruitParams("AddNoUserFruit", guid, uid, babyId,
						startserial, type, "", "0", msgon);
				HttpUtils.getInstace(getApplicationContext()).postJson(
						URLPath.CourseAbout, params, false, new PostCommentResponseListener() {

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

								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();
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
	 * Any score below 4 gives the type "社交能力" (social ability), and all others give "0". For
	 * example, 3 gives the label and 5 gives "0".
	 */
	public String getTypes(int result) {
		String types = "0";
		if (result < 4) {
			types = "社交能力";
		}
		return types;
	}
	
	/**
	 * The branches cover every int: ≤2 gives 1, 3 gives 2 and ≥4 gives 3. For example, a score of
	 * 5 gives a point of 3.
	 */
	public int getPoint(int result) {
		int result_num = 0;
		if (result <= 2) {
			result_num = 1;
		} else if (result == 3) {
			result_num = 2;
		} else if (result >= 4) {
			result_num = 3;
		}
		return result_num;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.next:
			result = adapter.getResult();
			// Generate_course chooses between the server post and the local save. Both pass serial
			// "10" together with the point and type derived from the same score.
			boolean flag = getIntent().getBooleanExtra("Generate_course", false);
			if (flag) {
				postData_generateCourse(guid, uid, babyid, "10", getTypes(result), String.valueOf(getPoint(result)));
			} else {
				FileUtils fileUtils = new FileUtils(babyid);
				TestResultInfo testResultInfo = new TestResultInfo("10", String.valueOf(getPoint(result)), getTypes(result), "0", "0", 
						sharePreferenceUtil.getIsOverTheCourse());
				fileUtils.addResult(testResultInfo, this);
				
				Intent i = new Intent(this, SheJiaoTreeActivity.class);
				i.putExtra("result", String.valueOf(getPoint(result)));
				startActivity(i);
				finish();
			}
			break;
		// Skipping stores the same serial with point and type both "0", then goes straight to
		// OverTestActivity.
		case R.id.endTest:
			FileUtils fileUtils = new FileUtils(babyid);
			TestResultInfo testResultInfo = new TestResultInfo("10", "0", "0", "0", "0", sharePreferenceUtil.getIsOverTheCourse());
			fileUtils.addResult(testResultInfo, this);
			Intent i = new Intent(this, OverTestActivity.class);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * When no course is bought, back is always consumed. With fromTree "0" a quit dialog opens
	 * with "8"; otherwise the activity finishes. When a course is bought, the activity finishes
	 * and the key still goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!Contents.IS_BUY_COURSE) {
				if (Contents.fromTree.equals("0")) {
					TestQuitDialogShow tqd = new TestQuitDialogShow(this);
					tqd.showCancelDialog_quit("8");
				} else {
					finish();
				}
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the main thread and always dismisses the progress dialog first. Case 2 builds the
	 * same result intent as the local path, taking the point from the stored result field.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			MyProgressDialog.cancleProgress();
			String info = (String) msg.obj;
			switch (msg.what) {
			case 1:// 网络错误
				TestDialogShow.showNotNetWorkDialog(SheJiaoActivity.this);				
				break;
			case 2:
				Intent i = new Intent(SheJiaoActivity.this, SheJiaoTreeActivity.class);
				i.putExtra("result", String.valueOf(getPoint(result)));
				startActivity(i);
				finish();
				break;
			case 3:
				Util.showToast(SheJiaoActivity.this, info);
				break;
			default:
				break;
			}
		}
	};
	
}
