/*
 * Runs a one-question-per-screen multiple-choice emotion test and turns the answers into two
 * labels. initView loads the question list from TestUtils, sizes results to match, and shows the
 * first question. The radio group listener writes "A" to "D" into results at the current position,
 * and onClick moves position forward or back through setTestView. On the last question, submit
 * takes the weather label from the first answer and the style label from the rest, saves both
 * through FileUtils, and opens QingXuTreeActivity with the weather label. postQinXu and the
 * handler form a separate path that uploads an answer on a worker thread and reports back on the
 * UI thread.
 */
package com.quarinia.jingling100.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.QingXuDAO;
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

@SuppressLint("HandlerLeak")
public class QingXuActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "QingXuActivity";
	private ImageView back;
	private TextView title;
	private Button submit;
	private RadioGroup radioGroup;
	private RadioButton r1;
	private RadioButton r2;
	private RadioButton r3;
	private RadioButton r4;
	private TextView testTitle;
	private TextView testCount;
	private SharePreferenceUtil sharePreferenceUtil;
	private List<QingXuDAO> qingXuDAOs;
	
	private int position;
	/**
	 * Holds one answer letter per question, indexed like qingXuDAOs; a null slot means the
	 * question on screen has no choice yet.
	 */
	private String[] results;
	/**
	 * Weather label set by getResult from the first answer; it stays null if that answer is not A
	 * to D.
	 */
	private String result;
	private String guid;
	private String uid;
	private String babyid;
	private String qx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_behavior_detail_test);
		// Reads the user and baby identifiers once, before initView, from the record preferences;
		// babyid later keys the saved result file.
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		guid = sharePreferenceUtil.getGUID();
		uid = sharePreferenceUtil.getUID();
		babyid = sharePreferenceUtil.getBabyId();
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
		position = 0;
		qingXuDAOs = new ArrayList<QingXuDAO>();
		qingXuDAOs = TestUtils.getInstance().getQingXu(qingXuDAOs);
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("情绪测试");
		submit = (Button) findViewById(R.id.submit);
		submit.setText("下一步");
		back.setVisibility(View.INVISIBLE);
		submit.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.testRadio);
		r1 = (RadioButton) findViewById(R.id.testRadio1);
		r2 = (RadioButton) findViewById(R.id.testRadio2);
		r3 = (RadioButton) findViewById(R.id.testRadio3);
		r4 = (RadioButton) findViewById(R.id.testRadio4);
		testTitle = (TextView) findViewById(R.id.title);
		testCount = (TextView) findViewById(R.id.tv_testCount);
		// Sized after the question list is filled so each question gets one slot; an empty list
		// would make setTestView's get(0) throw.
		results = new String[qingXuDAOs.size()];
		setTestView(position);
		// Writes into results at the field position, so position must already point at the shown
		// question; the -1 id sent by clearCheck falls to default and writes nothing.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.testRadio1:
					results[position] = "A";
					break;
					
				case R.id.testRadio2:
					results[position] = "B";
					break;
				case R.id.testRadio3:
					results[position] = "C";
					break;
				case R.id.testRadio4:
					results[position] = "D";
					break;

				default:
					break;
				}
			}
		});
	}
	
	public void setTestView(int position) {
		QingXuDAO qingXuDAO = qingXuDAOs.get(position);
		testTitle.setText(qingXuDAO.getSubtitle());
		radioGroup.clearCheck();
		// Clearing the slot after clearCheck discards any earlier answer. For example, pressing
		// back from question 3 to question 2 empties question 2's slot, and the user must choose
		// again before Next passes judgeResult.
		results[position] = null;
		r1.setText(qingXuDAO.getSuboptionA());
		r2.setText(qingXuDAO.getSuboptionB());
		r3.setText(qingXuDAO.getSuboptionC());
		r4.setText(qingXuDAO.getSuboptionD());
		// For position 2 of 10 questions this builds 第3题/共10题 with the 3 in red, rendered through
		// Html.fromHtml.
		String countText = "第" + "<font color=\"#ff0000\">"+ (position + 1) + "</font>" + "题/" + "共" + qingXuDAOs.size() + "题";
		testCount.setText(Html.fromHtml(countText));
		// Only the last question relabels the button to submit; the back branch of onClick
		// restores 下一步.
		if (position == qingXuDAOs.size() - 1)
			submit.setText("提交");
		if (position == 0)
			back.setVisibility(View.INVISIBLE);
		else
			back.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 判断答案是否完整
	 */
	public boolean judgeResult(int position) {
		boolean isChecked = false;
		// TextUtils.isEmpty treats the null left by setTestView as unanswered.
		if (!TextUtils.isEmpty(results[position])) {
			isChecked = true;
		}
		return isChecked;
	}
	
	/**
	 * 根据选择答案统计结果
	 */
	public String getResults(String[] results){
		int a = 0;
		int b = 0;
		int c = 0;
		int d = 0;
		
		for (int i = 0; i < results.length; i++) {
			// Question 0 is scored apart: it only sets the weather label through getResult and
			// does not count toward a, b, c or d.
			if (i == 0) {
				getResult(results[0]);
				
			} else {
				// Precondition: every slot is non-null, which onClick ensures by checking each
				// question before advancing.
				if (results[i].equals("A"))
					a++;
				else if (results[i].equals("B"))
					b++;
				else if (results[i].equals("C"))
					c++;
				else if (results[i].equals("D"))
					d++;
			}
		}
		// A label needs a strict majority. Any tie, for example a=4, b=4, c=1, d=0, falls to the
		// final else and yields 教练型.
		if (a > b && a > c && a > d) {
			return "教练型";
		} else if (b > a && b > c && b > d){
			return "放任型";
		} else if (c > a && c > b && c > d){
			return "忽视型";
		} else if (d > a && d > b && d > c){
			return "压抑型";
		} else {
			return "教练型";
		}	
		
	}
	
	/**
	 * 根据选择答案返回结果
	 */
	public void getResult(String type){
		if (type.equals("A"))
			result = "晴天";
		else if (type.equals("B"))
			result = "阴天";
		else if (type.equals("C"))
			result = "雷阵雨";
		else if (type.equals("D"))
			result = "暴风雨";
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			submit.setText("下一步");
			// On the first question, back leaves the activity instead of stepping to position -1.
			if (position == 0) {
				this.finish();
				break;
			}
			position--;
			setTestView(position);
			break;
		case R.id.submit:
			if (judgeResult(position)) {
				if (position == qingXuDAOs.size() - 1) {
					// getResults must run before TestResultInfo is built, because it sets the
					// result field that both the record and the intent extra use.
					String qx = getResults(results);
					FileUtils fileUtils = new FileUtils(babyid);
					TestResultInfo testResultInfo = new TestResultInfo("11", "0", result, qx, "0", sharePreferenceUtil.getIsOverTheCourse());
					// The saved record pairs the weather label with the style label and is stored
					// under babyid.
					fileUtils.addResult(testResultInfo, this);
					Intent intent = new Intent(QingXuActivity.this, QingXuTreeActivity.class);
					intent.putExtra("result", result);
					startActivity(intent);
					finish();
				} else {
					if (position == qingXuDAOs.size() - 1) 
						submit.setText("提交");
					position++;
					setTestView(position);	
				}
				
			} else {
				Util.showToast(this, "请填写完整！");
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Created as a field on the UI thread, so handleMessage runs there; it always dismisses the
	 * progress dialog that postQinXu opened. what 1 shows the no-network dialog, 3 shows the
	 * server message as a toast, and 2 opens the tree screen the same way as the local submit
	 * path.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				TestDialogShow.showNotNetWorkDialog(QingXuActivity.this);
				break;
			case 3: 
				Util.showToast(QingXuActivity.this, message);
				break;
			case 2:
				Intent intent = new Intent(QingXuActivity.this,
						QingXuTreeActivity.class);
				intent.putExtra("result", result);
				startActivity(intent);
				QingXuActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	public void postQinXu(final String guid, final String uid, final String babyid, final String sortno, final String type, final String point, final String xqzy){
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// One Message serves whichever callback fires, and each callback sends it once.
				final Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getCommitQueParams("CommitQue", guid, uid, babyid, sortno, type, qx, "0", point, xqzy);
				HttpUtils.getInstace(getApplicationContext()).postJson(URLPath.CourseAbout, params, false, new PostCommentResponseListener() {
					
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
						StandardDAO standardDAO = new StandardDAO();
						standardDAO = GsonUtils.json2Bean(response, StandardDAO.class);
						String  status = standardDAO.getStatus();
						String mes = standardDAO.getMes();
						// Status "0" counts as success (what 2); any other status sends mes to the
						// toast (what 3).
						if (status.equals("0"))
							message.what = 2;
						else 
							message.what = 3;
						message.obj = mes;
						handler.sendMessage(message);
					}
				});
			}
		}).start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Without a bought course and with fromTree "0", back sets Contents.isback and shows
			// the cancel dialog instead of closing; in the other cases it finishes. Returning true
			// consumes the key, except in the bought-course branch, which returns false.
			if (!Contents.IS_BUY_COURSE) {
				if(Contents.fromTree.equals("0")){
					Contents.isback = true;
					TestDialogShow.showCancelDialog(this);
				}else {
					finish();
				}
			} else {
				finish();
				result = false;
			}
				
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
}
