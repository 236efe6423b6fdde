/*
 * Runs a four-section character quiz. Each section's questions come from TestUtils by section name
 * and fill one shared list that MultChoiceAdapter displays. Pressing next stores the adapter's
 * score for the current section and advances position from 1 to 4, while setView reloads the
 * questions and setNavigation moves the step highlight. After the fourth section the scores become
 * a grade of 1 to 3 and a list of weak sections. These are either posted to the server, with
 * handler bringing the reply back to the UI thread, or saved locally before PinGeTreeActivity
 * opens with the grade.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.PinGeDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.testutil.TestUtils;
import com.quarinia.jingling100.url.URLPath;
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

public class PinGeActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PinGeActivity";
	private MultChoiceAdapter adapter;
	private TestUtils testUtils;
	private ImageView back;
	private TextView title, skip;
	private Button next;
	private ListView lv_test;
	/**
	 * Shared list that getPinge clears and refills; setView hands this same list to the adapter
	 * again after each reload.
	 */
	private List<String> questions;
	private LinearLayout nava;
	private List<TextView> list_textview;
	private SharePreferenceUtil sharePreferenceUtil;
	private String guid, uid, babyid;
	/**
	 * Current section, 1 to 4; results and list_textview are both indexed by position - 1.
	 */
	private int position;
	/**
	 * One score per section, filled in order as next is pressed; getPoint and getTypes read all
	 * four entries.
	 */
	private int[] results;
	private int result;
	/**
	 * Section names in position order; getTypes uses the same index to name a weak section, and
	 * getPinge uses the name to fetch questions.
	 */
	private String[] TYPE;
	private final String PINGE_TYPE1 = "自信";
	private final String PINGE_TYPE2 = "自我认知";
	private final String PINGE_TYPE3 = "仁爱";
	private final String PINGE_TYPE4 = "诚信";
	private final String TITLE = "品格测试";
	/**
	 * Step that setNavigation last highlighted; it starts at 1 so the first move resets step one
	 * before marking the new step.
	 */
	private int lastIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuexi);
		nava = (LinearLayout) findViewById(R.id.adksdf);
		View view_nava = LayoutInflater.from(this).inflate(
				R.layout.test_navigation_4, null, false);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view_nava.setLayoutParams(p);
		nava.addView(view_nava);
		// Index i holds the step view for section i + 1, matching position - 1.
		list_textview = new ArrayList<TextView>();
		list_textview.add((TextView) view_nava.findViewById(R.id.navi1));
		list_textview.add((TextView) view_nava.findViewById(R.id.navi2));
		list_textview.add((TextView) view_nava.findViewById(R.id.navi3));
		list_textview.add((TextView) view_nava.findViewById(R.id.navi4));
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
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		guid = sharePreferenceUtil.getGUID();
		uid = sharePreferenceUtil.getUID();
		babyid = sharePreferenceUtil.getBabyId();
		position = 1;
		testUtils = TestUtils.getInstance();
		questions = new ArrayList<String>();
		results = new int[4];
		TYPE = new String[] { PINGE_TYPE1, PINGE_TYPE2, PINGE_TYPE3,
				PINGE_TYPE4 };
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText(TITLE);
		View footView = LayoutInflater.from(this).inflate(
				R.layout.foot_gantong, null, false);
		next = (Button) footView.findViewById(R.id.next);
		next.setOnClickListener(this);
		skip = (TextView) footView.findViewById(R.id.endTest);
		skip.setOnClickListener(this);
		lv_test = (ListView) findViewById(R.id.lv_gantong);
		lv_test.addFooterView(footView);
		// Loads the first section before the adapter is created, so the adapter starts with those
		// questions.
		getPinge(PINGE_TYPE1);
		adapter = new MultChoiceAdapter(this);
		adapter.setList(questions);
		lv_test.setAdapter(adapter);
		// When Contents.fromTree is "1" the skip link is hidden; the same flag also changes how
		// back and the result screen behave.
		if (Contents.fromTree.equals("1")) {
			skip.setVisibility(View.GONE);
		}
	}

	public void getPinge(String type) {
		// Cleared first so a reload replaces the previous section's questions instead of appending
		// to them.
		questions.clear();
		List<PinGeDAO> pinge = new ArrayList<PinGeDAO>();
		testUtils.getPinge(pinge, type);
		for (int i = 0; i < pinge.size(); i++) {
			questions.add(pinge.get(i).getSubContent());
		}
	}

	public void setView(int position) {
		switch (position) {
		case 1:
			getPinge(PINGE_TYPE1);
			adapter.setList(questions);
			break;
		case 2:
			getPinge(PINGE_TYPE2);
			adapter.setList(questions);
			break;
		case 3:
			getPinge(PINGE_TYPE3);
			adapter.setList(questions);
			break;
		case 4:
			getPinge(PINGE_TYPE4);
			adapter.setList(questions);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a CommitQue request with the scores on a worker thread. The listener fills one Message
	 * and handler delivers it on the main thread, where the progress dialog shown here is
	 * dismissed.
	 */
	public void postData(final String guid, final String uid, final String babyid,
			final String sortno, final String type, final String point,
			final String course) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				final Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getCommitQueParams(
						"CommitQue", guid, uid, babyid, sortno, type, "",
						"0", point, course);
				HttpUtils
						.getInstace(getApplicationContext())
						.postJson(URLPath.CourseAbout, params, false,
								new PostCommentResponseListener() {
									@Override
									public void requestStarted() {
									}

									@Override
									public void requestEndedWithError(
											String error) {
										// what 1 makes the handler show the no-network dialog.
										message.obj = error;
										message.what = 1;
										handler.sendMessage(message);
									}

									@Override
									public void requestCompleted(String response)
											throws JSONException {
										StandardDAO noUserDAO = new StandardDAO();
										noUserDAO = GsonUtils
												.json2Bean(response,
														StandardDAO.class);
										String status = noUserDAO.getStatus();
										String mes = noUserDAO.getMes();
										// Server status "0" counts as success (what 2, open the
										// result screen); any other status shows the server
										// message as a toast (what 3).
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Every outcome first dismisses the progress dialog opened by the posting method. On
		// success the grade is recomputed from results, so results must still hold all four
		// scores.
		public void handleMessage(android.os.Message msg) {
			String message = (String) msg.obj;
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				TestDialogShow.showNotNetWorkDialog(PinGeActivity.this);
				break;
			case 2:
				Intent intent = new Intent(PinGeActivity.this,
						PinGeTreeActivity.class);
				int points = getPoint(results);
				intent.putExtra("result", String.valueOf(points));
				startActivity(intent);
				finish();
				break;
			case 3:
				Util.showToast(PinGeActivity.this, message);
				break;
			}
		}
	};

	/**
	 * Same flow as postData, but sends an AddNoUserFruit request without a course value; onClick
	 * uses it when the Generate_course extra is true.
	 */
	public void postData_generateCourse(final String guid, final String uid,
			final String babyid, final String sortno, final String type,
			final String point) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				final Message message = Message.obtain();
				Map<String, String> params = HttpPostParams
						.getAddNoUserFruitParams("AddNoUserFruit", guid, uid,
								babyid, sortno, type, "", "0", point);
				HttpUtils
						.getInstace(getApplicationContext())
						.postJson(URLPath.CourseAbout, params, false,
								new PostCommentResponseListener() {
									@Override
									public void requestStarted() {
									}

									@Override
									public void requestEndedWithError(
											String error) {
										message.obj = error;
										message.what = 1;
										handler.sendMessage(message);
									}

									@Override
									public void requestCompleted(String response)
											throws JSONException {
										StandardDAO noUserDAO = new StandardDAO();
										noUserDAO = GsonUtils
												.json2Bean(response,
														StandardDAO.class);
										String status = noUserDAO.getStatus();
										String mes = noUserDAO.getMes();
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
	 * Names every section scoring below 3, joined by commas in section order: results {1, 4, 2, 5}
	 * give "自信,仁爱". A zero-length array yields "0" instead.
	 */
	public String getTypes(int[] results) {
		String types = "";
		for (int i = 0; i < results.length; i++) {
			if (results[i] < 3) {
				if (types.equals(""))
					types = TYPE[i];
				else
					types += ("," + TYPE[i]);
			}
		}
		if (results.length == 0)
			types = "0";
		return types;
	}

	/**
	 * Sums the section scores and maps the total to a grade: below 5 gives 1, 5 to 10 gives 2,
	 * above 10 gives 3. For example {1, 2, 3, 4} sums to 10 and grades 2.
	 */
	public int getPoint(int[] result) {
		int points = 0;
		for (int i = 0; i < result.length; i++) {
			points += result[i];
		}
		if (points < 5) {
			points = 1;
		} else if (points <= 10 && points >= 5) {
			points = 2;
		} else if (points > 10) {
			points = 3;
		}
		return points;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			// Back steps one section. From the first section it leaves the quiz instead, and
			// position is reset to 1 in case the quit dialog is cancelled.
			position--;
			if (position == 0) {
				position = 1;
				if (Contents.IS_BUY_COURSE) {
					finish();
					return;
				}
				if (Contents.fromTree.equals("0")) {
					new TestQuitDialogShow(this).showCancelDialog_quit("7");
					return;
				}
				finish();
			} else {
				setView(position);
				setNavigation(position);
			}
			break;
		case R.id.next:
			// Stores the score before advancing, so each section's answer lands at its own index.
			result = adapter.getResult();
			results[position - 1] = result;
			position++;
			if (position == 4) {
				next.setText("提交");
			}
			// Moving past section 4 ends the quiz. Position is pulled back to 4 so a failed post
			// leaves the last section showing, and next can be pressed again.
			if (position == 5) {
				position = 4;

				boolean generateCourse = getIntent().getBooleanExtra(
						"Generate_course", false);
				if (generateCourse) {
					postData_generateCourse(guid, uid, babyid, "9",
							getTypes(results),
							String.valueOf(getPoint(results)));
					return;
				}

				// Without course generation the result is saved locally under sort number 9, the
				// same number the server request uses, and the result screen opens right away.
				FileUtils fileUtils = new FileUtils(babyid);
				TestResultInfo testResultInfo = new TestResultInfo("9", String
						.valueOf(getPoint(results)), getTypes(results), "0",
						"0", sharePreferenceUtil.getIsOverTheCourse());
				fileUtils.addResult(testResultInfo, PinGeActivity.this);
				Intent intent = new Intent(this, PinGeTreeActivity.class);
				int points = getPoint(results);
				intent.putExtra("result", String.valueOf(points));
				startActivity(intent);
				finish();
				return;
			}
			setView(position);
			setNavigation(position);
			break;
		case R.id.endTest:
			// Ending early records a result with a zero grade and no weak sections, then jumps to
			// SheJiaoActivity without scoring.
			FileUtils fileUtils = new FileUtils(babyid);
			TestResultInfo testResultInfo = new TestResultInfo("9", "0", "0",
					"0", "0", sharePreferenceUtil.getIsOverTheCourse());
			fileUtils.addResult(testResultInfo, this);
			Intent intent = new Intent(this, SheJiaoActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	public void setNavigation(int position) {
		// Restores the previous step to its number and plain background before highlighting the
		// new one; lastIndex then remembers the new step for the next move.
		list_textview.get(lastIndex - 1).setText(lastIndex + "");
		list_textview.get(lastIndex - 1).setBackgroundResource(
				R.drawable.fill_in_step1);
		list_textview.get(position - 1).setText("");
		list_textview.get(position - 1).setBackgroundResource(
				R.drawable.fill_in_step);
		lastIndex = position;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back exits the whole quiz rather than stepping back a section. With a bought
		// course it finishes and still falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Contents.IS_BUY_COURSE) {
				finish();
			} else {
				if (Contents.fromTree.equals("0")) {
					new TestQuitDialogShow(this).showCancelDialog_quit("7");
					return true;
				}
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
