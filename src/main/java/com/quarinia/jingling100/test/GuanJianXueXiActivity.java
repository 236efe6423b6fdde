/*
 * Runs a three-page questionnaire on key learning abilities. The child's age in months picks one
 * of eight bands between 48 and 72 months. Each page loads that band's questions for one ability
 * into a multiple-choice list, and Next stores the page score in results. After the third page the
 * scores become an overall level, a comma list of weak abilities and per-ability levels. These are
 * either posted to the server, with a Handler bringing the reply back to the UI thread, or saved
 * locally, and then the tree result screen opens.
 */
package com.quarinia.jingling100.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.quarinia.jingling100.model.GuanJianDAO;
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

@SuppressLint("HandlerLeak")
public class GuanJianXueXiActivity extends Activity implements View.OnClickListener {
	private MultChoiceAdapter adapter;
	/* 获取的问题 */
	private List<String> questions;
	private TestUtils testUtils;
	/* 上一个 */
	private int lastIndex = 1;
	/**
	 * Ability names in page order; TYPE holds them so that index i of results and smallLevels
	 * belongs to page i+1.
	 */
	private final String GUANJIAN_TYPE1 = "数理逻辑能力";
	private final String GUANJIAN_TYPE2 = "探究能力";
	private final String GUANJIAN_TYPE3 = "语言能力";
	private final String TITLE2 = "关键学习能力";

	private SharePreferenceUtil sharePreferenceUtil;
	private ImageView back;
	private TextView title, skip;
	/**
	 * The birthday default is replaced in initView by the stored value; beginage and endage are
	 * the band bounds in months, as strings, used to query questions.
	 */
	private String guid, uid, babyid, birthday = "2010-9-10", beginage, endage;
	private Button next;
	private String[] TYPE;
	/**
	 * month is the child's age in months as returned by AgeUtil.getMonth, and it selects the age
	 * band.
	 */
	private int result, month;
	private List<TextView> list_textview;
	/**
	 * results holds the raw score of each page at index page-1; smallLevels holds the 1 to 3 level
	 * that getTypes derives from each score.
	 */
	private int[] results;
	private int[] smallLevels;
	private static final String TAG = "GuanJianXueXiActivity";
	/**
	 * Current page, 1 to 3; the back button drops it to 0 only for a moment before resetting it.
	 */
	private int position = 1;
	private ListView lv_test;
	private LinearLayout nava;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuexi);
		nava = (LinearLayout) findViewById(R.id.adksdf);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.test_navigation, null, false);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		nava.addView(view);
		// The three step TextViews are kept in page order, so list_textview index i belongs to
		// page i+1.
		list_textview = new ArrayList<TextView>();
		list_textview.add((TextView) view.findViewById(R.id.navi1));
		list_textview.add((TextView) view.findViewById(R.id.navi2));
		list_textview.add((TextView) view.findViewById(R.id.navi3));
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuanJianXueXiActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuanJianXueXiActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// Session values come from the record preferences; guid, uid and babyid go with any
		// submission or saved result.
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		guid = sharePreferenceUtil.getGUID();
		uid = sharePreferenceUtil.getUID();
		babyid = sharePreferenceUtil.getBabyId();
		birthday = sharePreferenceUtil.getBabyBirthday();
		testUtils = TestUtils.getInstance();
		questions = new ArrayList<String>();
		month = AgeUtil.getMonth(birthday);
		TYPE = new String[] { GUANJIAN_TYPE1, GUANJIAN_TYPE2, GUANJIAN_TYPE3 };

		results = new int[3];
		smallLevels = new int[3];

		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText(TITLE2 + "测试");
		View view = LayoutInflater.from(this).inflate(R.layout.foot_gantong, null, false);
		skip = (TextView) view.findViewById(R.id.endTest);
		skip.setOnClickListener(this);
		next = (Button) view.findViewById(R.id.next);
		next.setOnClickListener(this);
		lv_test = (ListView) findViewById(R.id.lv_gantong);
		// The footer with Skip and Next is added before setAdapter, which older Android releases
		// require for footer views.
		lv_test.addFooterView(view);
		// The age band must be set first, because getGuanJian queries with beginage and endage.
		getGuanJianBeginAndEdnAge(month);
		getGuanJian(GUANJIAN_TYPE1);
		adapter = new MultChoiceAdapter(this);
		adapter.setList(questions);
		lv_test.setAdapter(adapter);

		// When the test is reached from the tree, skipping is hidden and the back arrow is shown.
		if (Contents.fromTree.equals("1")) {
			skip.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps an age in months to its band: for example 54 falls in 53 ≤ age < 56, giving beginage
	 * "53" and endage "56". Ages below 48 or from 72 up match no branch and leave both bounds as
	 * they were, null on first use.
	 */
	public void getGuanJianBeginAndEdnAge(int age) {
		if (age >= 48 && age < 51) {
			beginage = String.valueOf(48);
			endage = String.valueOf(51);
		} else if (age >= 51 && age < 53) {
			beginage = String.valueOf(51);
			endage = String.valueOf(53);
		} else if (age >= 53 && age < 56) {
			beginage = String.valueOf(53);
			endage = String.valueOf(56);
		} else if (age >= 56 && age < 60) {
			beginage = String.valueOf(56);
			endage = String.valueOf(60);
		} else if (age >= 60 && age < 63) {
			beginage = String.valueOf(60);
			endage = String.valueOf(63);
		} else if (age >= 63 && age < 65) {
			beginage = String.valueOf(63);
			endage = String.valueOf(65);
		} else if (age >= 65 && age < 68) {
			beginage = String.valueOf(65);
			endage = String.valueOf(68);
		} else if (age >= 68 && age < 72) {
			beginage = String.valueOf(68);
			endage = String.valueOf(72);
		}
	}

	/**
	 * Refills the shared questions list in place with the text of each question TestUtils returns
	 * for the ability and the current band; clearing first keeps the previous page's questions
	 * from showing.
	 */
	public void getGuanJian(String type) {
		questions.clear();
		List<GuanJianDAO> list = new ArrayList<GuanJianDAO>();
		testUtils.getGuanJian(list, type, beginage, endage);
		for (int i = 0; i < list.size(); i++) {
			questions.add(list.get(i).getQuecontent());
		}
	}

	/**
	 * Loads the questions of page 1, 2 or 3 and hands the list to the adapter; any other value
	 * changes nothing.
	 */
	public void setView(int position) {
		switch (position) {
		case 1:
			getGuanJian(GUANJIAN_TYPE1);
			adapter.setList(questions);
			break;
		case 2:
			getGuanJian(GUANJIAN_TYPE2);
			adapter.setList(questions);
			break;
		case 3:
			getGuanJian(GUANJIAN_TYPE3);
			adapter.setList(questions);
			break;

		}
	}

	/**
	 * Shows a progress dialog, then on a worker thread posts a CommitQue request with the course
	 * argument to URLPath.CourseAbout. The reply reaches handler as a Message: what 1 with the
	 * error text on failure, 2 when the response status is "0", otherwise 3, with the server's mes
	 * text.
	 */
	public void postData(final String guid, final String uid, final String babyid, final String sortno,
			final String type, final String small, final String point, final String course) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getCommitQueParams("CommitQue", guid, uid, babyid, sortno,
						type, "", small, point, course);
				HttpUtils.getInstace(getApplicationContext()).postJson(URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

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
							public void requestCompleted(String response) throws JSONException {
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
	 * Same flow as postData, but sends an AddNoUserFruit request with no course; Next calls it
	 * when the Generate_course extra is true.
	 */
	public void postData_generateCourse(final String guid, final String uid, final String babyid, final String sortno,
			final String type, final String small, final String point) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// One Message is obtained per request and sent from whichever callback runs.
				Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getAddNoUserFruitParams("AddNoUserFruit", guid, uid, babyid,
						sortno, type, "", small, point);
				HttpUtils.getInstace(getApplicationContext()).postJson(URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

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
							public void requestCompleted(String response) throws JSONException {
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
	 * Built with the activity on the main thread, so replies posted from worker threads are
	 * handled on the UI thread. The progress dialog closes first in every case; code 1 shows the
	 * no-network dialog, 2 opens the tree screen, 3 shows the server message as a toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message;
			message = (String) msg.obj;
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				TestDialogShow.showNotNetWorkDialog(GuanJianXueXiActivity.this);
				break;
			case 2:

				Intent intent = new Intent(GuanJianXueXiActivity.this, GuanJianXueXiTreeActiivity.class);
				intent.putExtra("result", String.valueOf(getPoint(results)));
				// smallLevels is already filled here because getTypes ran while the request
				// arguments were built.
				intent.putExtra("small", smallLevels);

				startActivity(intent);
				finish();
				break;
			case 3:
				Util.showToast(GuanJianXueXiActivity.this, message);
				break;

			}
		}
	};

	/**
	 * Builds a comma list of the ability names whose score is below 5 and, as a side effect, fills
	 * smallLevels: a score up to 2 gives 1, 3 or 4 gives 2, above 4 gives 3. For {3,5,1} it
	 * returns "数理逻辑能力,语言能力" and sets smallLevels to {2,3,1}. An empty array returns "0"; no weak
	 * ability returns an empty string.
	 */
	public String getTypes(int[] results) {

		String types = "";

		for (int i = 0; i < results.length; i++) {

			if (results[i] < 5) {
				if (types.equals("")) {
					types = TYPE[i];
				} else {
					types = types + "," + TYPE[i];

				}
			}
			if (results[i] <= 2) {
				smallLevels[i] = 1;
			} else if (results[i] > 4) {
				smallLevels[i] = 3;
			} else {
				smallLevels[i] = 2;
			}

		}
		if (results.length == 0) {
			types = "0";
		}
		return types;

	}

	/**
	 * Sums all page scores into an overall level: up to 5 gives 1, 6 to 11 gives 2, 12 to 18 gives
	 * 3, above 18 gives 0; {3,5,1} sums to 9, level 2.
	 */
	public int getPoint(int[] result) {

		int results = 0;
		for (int i = 0; i < result.length; i++) {
			results = results + result[i];
		}
		if (results <= 5) {
			return 1;
		} else if (results >= 6 && results <= 11) {
			return 2;
		} else if (results <= 18 && results >= 12) {
			return 3;
		}
		return 0;
	}

	/**
	 * Joins the levels with commas in order, so {2,3,1} becomes "2,3,1"; an empty array gives an
	 * empty string.
	 */
	public String getSmallLevel(int[] small) {

		String level = "";
		for (int i = 0; i < small.length; i++) {
			if (i == 0) {
				level = "" + small[i];
			} else {
				level = level + "," + small[i];
			}
		}
		return level;
	}

	/**
	 * Turns the previously highlighted step back into its number on the step1 background, then
	 * blanks step pos and gives it the fill_in_step background; pos must be 1 to 3 because it
	 * indexes list_textview.
	 */
	public void setNavigation(int pos) {
		list_textview.get(lastIndex - 1).setText(lastIndex + "");
		list_textview.get(lastIndex - 1).setBackgroundResource(R.drawable.fill_in_step1);
		list_textview.get(pos - 1).setText("");
		list_textview.get(pos - 1).setBackgroundResource(R.drawable.fill_in_step);
		lastIndex = pos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			// Back moves one page. On page 1 the position returns to 1 and the screen is left,
			// through the cancel dialog when no course is bought and fromTree is "0".
			position--;
			if (position == 0) {
				position = 1;
				if (!Contents.IS_BUY_COURSE) {
					if (Contents.fromTree.equals("0")) {
						Contents.isback = true;
						TestDialogShow.showCancelDialog(this);
					}
					else{
						finish();
					}
				} else {
					finish();
				}
			} else {
				// Going back relabels the button from submit to next before the earlier page
				// reloads; that page's stored score stays in results until Next overwrites it.
				next.setText("下一步");
				setNavigation(position);
				setView(position);
			}
			break;
		case R.id.next:
			// A back press on the first page keeps position at 1, so this guard no longer fires.
			if (position == 0) {
				position = position + 1;
			}
			// The adapter's score for the current page is stored before advancing, so
			// results[0..2] line up with pages 1 to 3.
			result = adapter.getResult();
			results[position - 1] = result;

			position = position + 1;
			if (position == 3) {
				next.setText("提交");
			}
			// Advancing past page 3 keeps position at 3 and submits instead of loading a page.
			if (position == 4) {
				position = 3;
				// true 添加课程
				boolean flag = getIntent().getBooleanExtra("Generate_course", false);
				if (flag) {
					// Java evaluates arguments left to right, so getTypes fills smallLevels before
					// getSmallLevel reads it; the TestResultInfo arguments below rely on the same
					// order.
					postData_generateCourse(guid, uid, babyid, "6", getTypes(results), getSmallLevel(smallLevels),
							String.valueOf(getPoint(results)));
				} else {
					// Without course generation the result is saved locally under sort number "6",
					// and the tree screen opens at once with no server call.
					FileUtils fileUtils = new FileUtils(babyid);
					TestResultInfo testResultInfo = new TestResultInfo("6", String.valueOf(getPoint(results)),
							getTypes(results), "0", getSmallLevel(smallLevels),
							sharePreferenceUtil.getIsOverTheCourse());
					fileUtils.addResult(testResultInfo, this);
					Intent intent = new Intent(GuanJianXueXiActivity.this, GuanJianXueXiTreeActiivity.class);
					intent.putExtra("result", String.valueOf(getPoint(results)));
					intent.putExtra("small", smallLevels);
					startActivity(intent);
					finish();
				}
			} else {
				setView(position);

			}
			// Highlights the step of the page now shown, or keeps step 3 highlighted on submit.
			setNavigation(position);

			break;
		case R.id.endTest:

			// Skipping saves a result of "0" values under sort number "6" and moves on to
			// ZiLiActivity.
			FileUtils fileUtils = new FileUtils(babyid);
			TestResultInfo testResultInfo = new TestResultInfo("6", "0", "0", "0", "0",
					sharePreferenceUtil.getIsOverTheCourse());
			fileUtils.addResult(testResultInfo, this);

			Intent intent = new Intent(this, ZiLiActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a bought course the back key is consumed: it shows the quit dialog with "5" when
		// fromTree is "0" and closes otherwise. With a bought course the activity finishes and the
		// key still reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!Contents.IS_BUY_COURSE) {
				if (Contents.fromTree.equals("0")) {
					new TestQuitDialogShow(this).showCancelDialog_quit("5");
				}
				else{
					this.finish();
				}
				return true;
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
