/*
 * Runs the five-part sensory-integration questionnaire. Each part loads its questions into a
 * shared list shown through GanTongAdapter, and the Next button stores that part's checked count
 * before moving on. The current part (type, 1 to 5) drives the title, the question source and the
 * step indicator together, and lastIndex lets setNavigation undo the previous indicator. After
 * part five, getTypes turns the counts into the flagged parts and fills smallLevels, and getPoint
 * reduces those levels to an overall grade, which is saved through FileUtils and passed to
 * GanTongTreeActivity. postData and the handler form a network submit path whose success also
 * opens that screen.
 */
package com.quarinia.jingling100.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.GanTongDAO;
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
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/** 感统测试Activity */
@SuppressLint("HandlerLeak")
public class GanTongActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "GanTongActivity";
	private ImageView back;
	private TextView title, skip;
	private ListView lv_test;
	private Button next;
	private GanTongAdapter adapter;
	private List<GanTongDAO> list;

	/**
	 * Checked count per part, indexed by type - 1. It is written when Next leaves a part, so
	 * stepping back and answering again overwrites the old count.
	 */
	private int[] results;// 各小项选择答案的个数
	/**
	 * Per-part level of 1, 2 or 3, derived from results by getTypes. getPoint reads it, so it only
	 * holds real values after getTypes has run.
	 */
	private int[] smallLevels;
	private final String TYPE1 = "前庭平衡失调";
	private final String TYPE2 = "本体感失调";
	private final String TYPE3 = "触觉失调";
	private final String TYPE4 = "视知觉统合失调";
	private final String TYPE5 = "听知觉统合失调";
	private int result;// 当前小项选择答案的个数
	/**
	 * Part names in the same order as results, so getTypes can name a flagged part by its index.
	 */
	private String[] TYPE;
	private List<TextView> list_textview;
	/**
	 * Current part, kept within 1..5. After subtracting one, it indexes both results and
	 * list_textview.
	 */
	private int type = 1;// 初始化当前测试的小项
	private int lastIndex = 1;// 记录上一个小项、
	private TestUtils testUtils;
	private SharePreferenceUtil sharePreferenceUtil;
	private String uid, guid, babyid;
	// 小项
	private String TYPE1_1 = "感觉统合—前庭觉", TYPE2_1 = "感觉统合—本体觉",
			TYPE3_1 = "感觉统合—触觉", TYPE4_1 = "感觉统合—视知觉", TYPE5_1 = "感觉统合—听知觉";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gantong);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 统计页面
		MobclickAgent.onPause(this);
	}

	// 初始化控件
	private void initView() {
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		guid = sharePreferenceUtil.getGUID();
		uid = sharePreferenceUtil.getUID();
		babyid = sharePreferenceUtil.getBabyId();
		testUtils = TestUtils.getInstance();
		// Five slots, one per part, in the same order as TYPE and the navi1..navi5 indicators.
		results = new int[5];
		smallLevels = new int[5];
		TYPE = new String[] { TYPE1, TYPE2, TYPE3, TYPE4, TYPE5 };
		// The adapter keeps this same list object, so setSource refills it in place and then calls
		// setList to resize the adapter's checked flags.
		list = new ArrayList<GanTongDAO>();
		testUtils.getGanTong(list, TYPE1);
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText(TYPE1_1);
		list_textview = new ArrayList<TextView>();
		list_textview.add((TextView) findViewById(R.id.navi1));
		list_textview.add((TextView) findViewById(R.id.navi2));
		list_textview.add((TextView) findViewById(R.id.navi3));
		list_textview.add((TextView) findViewById(R.id.navi4));
		list_textview.add((TextView) findViewById(R.id.navi5));
		lv_test = (ListView) findViewById(R.id.lv_gantong);
		lv_test.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		View view = LayoutInflater.from(this).inflate(R.layout.foot_gantong,
				null, false);
		next = (Button) view.findViewById(R.id.next);
		next.setOnClickListener(this);
		skip = (TextView) view.findViewById(R.id.endTest);
		// The footer's end-test label stays hidden on this screen.
		skip.setVisibility(View.INVISIBLE);
		lv_test.addFooterView(view);
		adapter = new GanTongAdapter(this);
		adapter.setList(list, false);
		lv_test.setAdapter(adapter);
	}

	// 设置数据源
	private void setSource(int position) {
		// The list is emptied before the new part's questions are loaded, and setList then resets
		// the adapter's count and flags to the new size.
		list.clear();
		switch (position) {
		case 1:
			title.setText(TYPE1_1);
			testUtils.getGanTong(list, TYPE1);
			adapter.setList(list, false);
			break;
		case 2:
			title.setText(TYPE2_1);
			testUtils.getGanTong(list, TYPE2);
			adapter.setList(list, false);
			break;
		case 3:
			title.setText(TYPE3_1);
			testUtils.getGanTong(list, TYPE3);
			// Part three passes true, which puts the adapter in single-choice mode, so this part's
			// count is only ever 0 or 1.
			adapter.setList(list, true);
			break;
		case 4:
			title.setText(TYPE4_1);
			testUtils.getGanTong(list, TYPE4);
			adapter.setList(list, false);
			break;
		case 5:
			title.setText(TYPE5_1);
			testUtils.getGanTong(list, TYPE5);
			adapter.setList(list, false);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			next.setText("下一步");
			// On the first part, back asks whether to leave the test. On later parts it steps back
			// one part and reloads that part's questions with no boxes checked.
			if (type == 1) {
				Contents.isback = true;
				TestDialogShow.showCancelDialog(this);
			} else {
				type--;
				setSource(type);
				result = 0;
				setNavigation(type);
			}
			break;
		case R.id.next:
			result = adapter.getResult();
			results[type - 1] = result;
			Log.i("result", "--------------result--->>" + result);
			type++;
			if (type == 5) {
				next.setText("提交");
			}
			// Type 6 means part five has just been answered. Type is set back to 5 so that the
			// setNavigation call below still indexes one of the five indicators.
			if (type == 6) {// 结束
				type = 5;
				// getTypes must run before getPoint because getTypes is what fills smallLevels.
				String resultCpou = getTypes(results);
				Log.i("result", "--------------resultCpou--->>"
						+ getPoint(smallLevels));
				FileUtils fileUtils = new FileUtils(babyid);
				TestResultInfo testResultInfo = new TestResultInfo("2",
						String.valueOf(getPoint(smallLevels)), resultCpou, "0",
						getSmallLevel(results), sharePreferenceUtil
								.getIsOverTheCourse());
				fileUtils.addResult(testResultInfo, this);
				Contents.gatong = String.valueOf(getPoint(smallLevels));
				Intent intent = new Intent(GanTongActivity.this,
						GanTongTreeActivity.class);
				intent.putExtra("result", String.valueOf(getPoint(smallLevels)));
				// The raw per-part counts go out under "small" on this path.
				intent.putExtra("small", results);
				startActivity(intent);
				finish();
			} else {
				setSource(type);
				result = 0;
			}
			setNavigation(type);
			break;
		default:
			break;
		}
	}

	/**
	 * Restores the previous part's indicator to its number and normal background, then blanks and
	 * highlights the indicator for pos. pos must be within 1..5.
	 */
	public void setNavigation(int pos) {
		list_textview.get(lastIndex - 1).setText(lastIndex + "");
		list_textview.get(lastIndex - 1).setBackgroundResource(
				R.drawable.fill_in_step1);
		list_textview.get(pos - 1).setText("");
		list_textview.get(pos - 1).setBackgroundResource(
				R.drawable.fill_in_step);
		lastIndex = pos;
	}

	// 结果 存在的类型 例如：触觉失调 听知觉统合失调
	public String getTypes(int[] results) {
		String types = "";
		for (int i = 0; i < results.length; i++) {
			// A part is flagged only when more than one answer was checked.
			if (results[i] > 1) {
				if (types.equals("")) {
					types = TYPE[i];
				} else {
					types += "," + TYPE[i];
				}
			}
			// A count of 0 gives level 3, counts of 1 and 2 give level 2, and 3 or more gives
			// level 1. Example: counts {0,3,2,1,0} give types "本体感失调,触觉失调" and levels {3,1,2,2,3}.
			if (results[i] < 1) {
				smallLevels[i] = 3;// 轻度
			} else {
				if (results[i] > 2) {
					smallLevels[i] = 1;// 重度
				} else {
					smallLevels[i] = 2;// 中度
				}
			}
		}
		if (results.length == 0) {
			types = "0";
		}
		return types;
	}

	// 各小项的值，以逗号分隔
	public String getSmallLevel(int[] small) {
		// Joins the values with commas, so {0,3,2,1,0} becomes "0,3,2,1,0". An empty array leaves
		// the initial literal unchanged and returns "0".
		String level = "";
		for (int i = 0; i < small.length; i++) {
			if (i == 0) {
				level = small[i] + "";
			} else {
				level += "," + small[i];
			}

		}
		if (level == "") {
			level = "0";
		}
		return level;
	}

	public int getPoint(int[] small) {
		int m1 = 0;
		int m2 = 0;
		int m3 = 0;
		int results = 0;
		for (int i = 0; i < small.length; i++) {
			// m3 counts level-1 parts, m2 counts level-2 parts and m1 counts level-3 parts.
			switch (small[i]) {
			case 1:
				m3++;
				break;
			case 2:
				m2++;
				break;
			case 3:
				m1++;
				break;
			}
		}
		// Two or more level-1 parts give grade 1. Otherwise, at most two parts at level 1 or 2
		// give grade 3, and more give grade 2. Example: levels {3,1,2,2,3} have m3 = 1 and m2 = 2,
		// so m2 + m3 = 3 and the grade is 2.
		if (m3 >= 2) {
			results = 1;
		} else {
			if (m2 + m3 <= 2) {
				results = 3;
			} else {
				results = 2;
			}
		}
		return results;
	}

	// 提交测试结果
	public void postData(final String guid, final String uid,
			final String babyid, final String sortno, final String type,
			final String smallLevel, final String point, final String xqzy) {
		// The progress dialog is shown here and dismissed by the handler for every message it
		// receives.
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// One Message is filled by whichever callback fires and sent to handler. The
				// handler was created with the activity, so the UI work runs on the main thread.
				Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getCommitQueParams(
						"CommitQue", guid, uid, babyid, sortno, type, "",
						smallLevel, point, xqzy);
				HttpUtils.getInstace(GanTongActivity.this.getApplicationContext()).postJson(
						URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {
							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String error) {
								message.obj = error;
								// what 1 reports a failed request and leads to the no-network
								// dialog.
								message.what = 1;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {
								StandardDAO standardDAO = new StandardDAO();
								standardDAO = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String result = standardDAO.getStatus();
								String mes = standardDAO.getMes();
								// Status "0" counts as success (what 2). Any other status sends
								// the server's message to be toasted (what 3).
								if (result.equals("0")) {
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

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String info = (String) msg.obj;
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				TestDialogShow.showNotNetWorkDialog(GanTongActivity.this);
				break;
			case 2:
				Contents.gatong = String.valueOf(getPoint(smallLevels));
				Intent intent = new Intent(GanTongActivity.this,
						GanTongTreeActivity.class);
				intent.putExtra("result", String.valueOf(getPoint(smallLevels)));
				// On this path "small" carries smallLevels rather than the counts.
				intent.putExtra("small", smallLevels);
				startActivity(intent);
				finish();
				break;
			case 3:
				Util.showToast(GanTongActivity.this, info);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a bought course, back asks to cancel when Contents.fromTree is "0" and otherwise
		// just closes; either way the key is consumed. With a bought course it closes and returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!Contents.IS_BUY_COURSE) {
				if (Contents.fromTree.equals("0")) {
					Contents.isback = true;
					TestDialogShow.showCancelDialog(this);
				} else {
					finish();
				}
			} else {
				finish();
				return false;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
