/*
 * Walks the user through a DISC questionnaire one question at a time. The parent set comes from
 * TestUtils.getBDISC when a "from" extra is present, and the child set from getDISC otherwise.
 * Answers are stored as the letters A to D in results, indexed by position, and submit moves on
 * only when the current question is answered. On the last question getResults reduces the letters
 * to D, I, S or C and sends it as "disc" to AddChildRelativeActivity (with "father" true) or to
 * AddChildMessageActivity.
 */
package com.quarinia.jingling100.addchild;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.model.BDISCDAO;
import com.quarinia.jingling100.testutil.TestUtils;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BehaviorDetailTestActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "BehaviorDetailTestActivity";
	private ImageView back;
	private TestUtils testUtils;
	private RadioButton r1, r2, r3, r4;
	private TextView testTitle, testCount, title;
	private Button btn_result;
	private RadioGroup radioGroup;
	/**
	 * Index of the question on screen, from 0 to the list size minus one.
	 */
	private int position;
	private List<BDISCDAO> behaviorTestDAOs;
	private String from, resultString;
	/**
	 * One answer slot per question, allocated after the list is loaded.
	 */
	private String[] results;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.addActivity(this);
		setContentView(R.layout.item_behavior_detail_test);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BehaviorDetailTestActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BehaviorDetailTestActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		from = getIntent().getStringExtra("from");
		position = 0;
		testUtils = TestUtils.getInstance();
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("测评DISC");
		radioGroup = (RadioGroup) findViewById(R.id.testRadio);
		r1 = (RadioButton) findViewById(R.id.testRadio1);
		r2 = (RadioButton) findViewById(R.id.testRadio2);
		r3 = (RadioButton) findViewById(R.id.testRadio3);
		r4 = (RadioButton) findViewById(R.id.testRadio4);
		testTitle = (TextView) findViewById(R.id.title);
		testCount = (TextView) findViewById(R.id.tv_testCount);
		behaviorTestDAOs = new ArrayList<BDISCDAO>();
		// Any non-empty "from" selects the parent question set; AddChildRelativeActivity sends
		// "father".
		if (!TextUtils.isEmpty(from)) {
			Log.d("The DISC Detail Test", "fathers");
			behaviorTestDAOs = testUtils.getBDISC(behaviorTestDAOs);
		} else {
			Log.d("The DISC Detail Test", "child");
			behaviorTestDAOs = testUtils.getDISC(behaviorTestDAOs);
		}
		btn_result = (Button) findViewById(R.id.submit);
		btn_result.setOnClickListener(this);
		results = new String[behaviorTestDAOs.size()];
		setTestView(position);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Writes the checked button's letter into the current slot. clearCheck
						// reports -1, which matches no case and leaves the slot as it is.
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
						}
					}
				});

	}

	/**
	 * Shows a question, clears the radio buttons and erases that question's stored answer, so
	 * stepping back or forward asks it again. For position 2 of 10 the counter reads "第3题/共10题"
	 * with the 3 in red.
	 */
	public void setTestView(int position) {
		BDISCDAO testDao = behaviorTestDAOs.get(position);
		testTitle.setText(testDao.getSubtitle());
		radioGroup.clearCheck();
		results[position] = null;
		r1.setText(testDao.getSuboptionA());
		r2.setText(testDao.getSuboptionB());
		r3.setText(testDao.getSuboptionC());
		r4.setText(testDao.getSuboptionD());
		String text = "第" + "<font color=\"#ff0000\">" + (position + 1)
				+ "</font>" + "题/共" + behaviorTestDAOs.size() + "题";
		testCount.setText(Html.fromHtml(text));
		// The button label is set only here, when the last question is reached.
		if (position == behaviorTestDAOs.size() - 1) {
			btn_result.setText("提交");
		}
	}

	/**
	 * A question counts as answered when its slot holds a non-empty letter.
	 */
	public boolean judgeResult(int position) {
		if (!TextUtils.isEmpty(results[position])) {
			return true;
		}
		return false;
	}

	/**
	 * Counts the letters and decides on the last iteration. For example A, B, B, C gives counts 1,
	 * 2, 1, 0, so the result is "I". Each slot must be non-null; submit makes sure every earlier
	 * question was answered before this is reached.
	 */
	public String getResults(String[] results) {
		// answers A/B/C/D count towards D/I/S/C; ties go to the earlier type
		int type_A = 0;
		int type_B = 0;
		int type_C = 0;
		int type_D = 0;
		for (int i = 0; i < results.length; i++) {
			if (results[i].equals("A")) {
				type_A++;
			} else if (results[i].equals("B")) {
				type_B++;
			} else if (results[i].equals("C")) {
				type_C++;
			} else if (results[i].equals("D")) {
				type_D++;
			}
			// The decision runs inside the loop at the final index, after the last letter is
			// counted.
			if (i == results.length - 1) {
				if (type_A >= type_B && type_A >= type_C && type_A >= type_D) {
					return "D";
				} else if (type_B >= type_A && type_B >= type_C
						&& type_B >= type_D) {
					return "I";
				} else if (type_C >= type_A && type_C >= type_B
						&& type_C >= type_D) {
					return "S";
				} else if (type_D >= type_A && type_D >= type_B
						&& type_D >= type_C) {
					return "C";
				}
			}
		}
		return "s";
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			// On the first question the back icon closes the screen; otherwise it steps back one
			// question and clears that answer.
			if (position == 0) {
				finish();
			} else {
				position--;
				setTestView(position);
			}
			break;
		case R.id.submit:
			if (judgeResult(position)) {
				if (position == behaviorTestDAOs.size() - 1) {
					Intent intent;
					// The result screen is started without finishing this activity.
					resultString = getResults(results);
					if (!TextUtils.isEmpty(from)) {
						intent = new Intent(this,
								AddChildRelativeActivity.class);
						intent.putExtra("father", true);
					} else {
						intent = new Intent(this, AddChildMessageActivity.class);
					}
					intent.putExtra("disc", resultString);
					startActivity(intent);
				} else {
					position++;
					setTestView(position);
				}
			} else {
				Util.showToast(this, "请填写完整！");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ActivityManagerUtil.removeActivity(this);
		super.onDestroy();
	}
}
