/*
 * Runs a two-question DISC quiz: each answer in two radio groups is stored as 1 or 2 in testOne
 * and testTwo, and the result button combines them into one letter through getBehaviorModel before
 * opening the next screen with it. An incoming "type" extra pre-checks the buttons so the quiz
 * reopens with a known answer. The "from" extra decides whether the result goes to
 * AddChildRelativeActivity or AddChildMessageActivity. Tapping one of the four letter labels shows
 * a small popup explaining that letter, and a separate button leads to BehaviorDetailTestActivity.
 */
package com.quarinia.jingling100.addchild;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.quarinia.jingling100.utils.DensityUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

public class BehaviorTestActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "BehaviorTestActivity";

	/**
	 * Answers to the two questions: 0 means not yet answered, 1 or 2 the first or second option,
	 * set only by onCheckedChanged.
	 */
	private int testOne = 0, testTwo = 0;
	private Button result, detail_test;
	private TextView test_d, test_i, test_s, test_c;
	private TextView explain;
	private RelativeLayout rl_explain;
	private RadioGroup radioGroup1, radioGroup2;
	private ImageView back;
	private TextView title;
	/**
	 * Letter computed by the last press of the result button; null when the quiz was incomplete at
	 * that time.
	 */
	private String resultString;

	/**
	 * Caller-supplied "from" extra, read in initView; when non-empty the result goes to
	 * AddChildRelativeActivity and the value is passed on to the detail test.
	 */
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the two calls stay paired over the
		// activity's life.
		ActivityManagerUtil.addActivity(this);
		setContentView(R.layout.activity_behavior_test);

		// initView must run before the pre-check below: setChecked on a grouped button fires
		// onCheckedChanged, which records answers only once the group listeners are attached.
		initView();

		// 接收界面传入的数据
		String type = getIntent().getStringExtra("type");
		if (!TextUtils.isEmpty(type)) {
			// Each type pre-checks the pair that getBehaviorModel maps back to it, e.g. "I型"
			// checks option 2 of the first group and option 1 of the second, giving testOne=2,
			// testTwo=1, which yields "I".
			if ("D型".equals(type)) {
				((RadioButton) findViewById(R.id.testRadio1_1))
						.setChecked(true);
				((RadioButton) findViewById(R.id.testRadio2_1))
						.setChecked(true);
			} else if ("I型".equals(type)) {
				((RadioButton) findViewById(R.id.testRadio1_2))
						.setChecked(true);
				((RadioButton) findViewById(R.id.testRadio2_1))
						.setChecked(true);
			} else if ("S型".equals(type)) {
				((RadioButton) findViewById(R.id.testRadio1_2))
						.setChecked(true);
				((RadioButton) findViewById(R.id.testRadio2_2))
						.setChecked(true);
			} else if ("C型".equals(type)) {
				((RadioButton) findViewById(R.id.testRadio1_1))
						.setChecked(true);
				((RadioButton) findViewById(R.id.testRadio2_2))
						.setChecked(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here is matched by page end in onPause, so the analytics page time covers
		// only the period the screen is in front.
		MobclickAgent.onPageStart("BehaviorTestActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BehaviorTestActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		this.from = getIntent().getStringExtra("from");

		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("DISC测试");

		result = (Button) findViewById(R.id.result);
		result.setOnClickListener(this);
		detail_test = (Button) findViewById(R.id.detail_test);
		detail_test.setOnClickListener(this);

		rl_explain = (RelativeLayout) findViewById(R.id.rl_explain);
		// While the explanation overlay is showing, any touch on it clears its text, hides it and
		// is consumed; when it is hidden the touch is passed on.
		rl_explain.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (rl_explain.getVisibility() == View.VISIBLE) {
					explain.setText("");
					rl_explain.setVisibility(View.GONE);
					return true;
				}
				return false;
			}
		});
		explain = (TextView) findViewById(R.id.tv_explain);

		test_d = (TextView) findViewById(R.id.test_d);
		test_i = (TextView) findViewById(R.id.test_i);
		test_s = (TextView) findViewById(R.id.test_s);
		test_c = (TextView) findViewById(R.id.test_c);
		test_d.setOnClickListener(this);
		test_i.setOnClickListener(this);
		test_s.setOnClickListener(this);
		test_c.setOnClickListener(this);

		radioGroup1 = (RadioGroup) findViewById(R.id.testRadio1);
		radioGroup2 = (RadioGroup) findViewById(R.id.testRadio2);

		radioGroup1.setOnCheckedChangeListener(this);
		radioGroup2.setOnCheckedChangeListener(this);
	}

	/**
	 * Maps the two answers to a letter: (1,1) gives D, (1,2) C, (2,1) I, (2,2) S; returns null if
	 * either answer is still 0 or any other value, which the result button treats as incomplete.
	 */
	public String getBehaviorModel() {
		if (testOne != 0 && testTwo != 0) {
			switch (testOne) {
			case 1:
				if (testTwo == 1) {
					return "D";
				} else if (testTwo == 2) {
					return "C";
				}
				break;

			case 2:
				if (testTwo == 1) {
					return "I";
				} else if (testTwo == 2) {
					return "S";
				}
				break;

			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Shows the overlay with the given text; the touch listener set in initView hides it again.
	 */
	public void showExplain(String explains) {
		rl_explain.setVisibility(View.VISIBLE);
		explain.setText(explains);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.result:
			resultString = getBehaviorModel();
			// TextUtils.isEmpty covers the null that getBehaviorModel returns for an incomplete
			// quiz.
			if (TextUtils.isEmpty(resultString)) {
				Util.showToast(this, "请填写完整！");
			} else {
				// With a non-empty from, the result goes to the relative screen flagged with
				// father=true; otherwise to the child message screen. Both receive the letter as
				// the "disc" extra.
				if (!TextUtils.isEmpty(from)) {
					intent = new Intent(this, AddChildRelativeActivity.class);
					intent.putExtra("father", true);
				} else {
					intent = new Intent(this, AddChildMessageActivity.class);
				}
				intent.putExtra("disc", resultString);
				startActivity(intent);
			}
			break;
		case R.id.detail_test:
			intent = new Intent(this, BehaviorDetailTestActivity.class);
			// Forwards the caller's origin so the detail test can route its own result the same
			// way.
			if (!TextUtils.isEmpty(from)) {
				intent.putExtra("from", from);
			}
			startActivity(intent);
			break;
		case R.id.test_d:
			showPopWindow_down(BehaviorTestActivity.this, test_d,
					getResources().getString(R.string.explain_d),
					R.drawable.disc_direction_2);
			break;
		case R.id.test_i:
			showPopWindow_down_1(BehaviorTestActivity.this, test_i,
					getResources().getString(R.string.explain_i),
					R.drawable.disc_direction_1);
			break;
		case R.id.test_c:
			showPopWindow_ac(BehaviorTestActivity.this, test_c,
					getResources().getString(R.string.explain_c),
					R.drawable.disc_direction_2);
			break;
		case R.id.test_s:
			showPopWindow_ac_1(BehaviorTestActivity.this, test_s,
					getResources().getString(R.string.explain_s),
					R.drawable.disc_direction_1);
			break;

		default:
			break;
		}
	}

	/**
	 * Places the popup by absolute window coordinates: the label's top-left from
	 * getLocationInWindow, moved 50 px left and raised by the converted text height.
	 */
	private void showPopWindow_down(final Context context, View parent,
			String text, int background) {
		int[] location = new int[2];
		parent.getLocationInWindow(location);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View vPopWindow = inflater.inflate(R.layout.mypopwindow, null, false);

		// Fixed 400 px wide, content height, not focusable; the text tap listener below gives an
		// explicit way to close it.
		final PopupWindow popWindow = new PopupWindow(vPopWindow, 400,
				LayoutParams.WRAP_CONTENT, false);
		TextView textView = (TextView) vPopWindow.findViewById(R.id.pop_toast);
		textView.setBackgroundResource(background);
		textView.setText(text);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// A transparent background is set together with outside-touchable so that a touch outside
		// the popup also dismisses it.
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.setOutsideTouchable(true);
		int offdp = textView.getWidth() / 2;
		int offh = textView.getHeight();

		int odp = DensityUtil.px2dip(this, offdp);
		int sh = DensityUtil.px2dip(this, offh);
		// With gravity 0 the x and y are measured from the window's top-left corner, the same
		// origin getLocationInWindow uses.
		popWindow.showAtLocation(parent, 0, location[0] - 50,
				location[1] - sh);
		popWindow.update();
	}

	/**
	 * Same as showPopWindow_down except that the popup starts 170 px left of the label instead of
	 * 50.
	 */
	private void showPopWindow_down_1(final Context context, View parent,
			String text, int background) {
		int[] location = new int[2];
		parent.getLocationInWindow(location);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View vPopWindow = inflater.inflate(R.layout.mypopwindow, null, false);

		final PopupWindow popWindow = new PopupWindow(vPopWindow, 400,
				LayoutParams.WRAP_CONTENT, false);
		TextView textView = (TextView) vPopWindow.findViewById(R.id.pop_toast);
		textView.setBackgroundResource(background);
		textView.setText(text);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.setOutsideTouchable(true);
		int offdp = textView.getWidth() / 2;
		int offh = textView.getHeight();

		int odp = DensityUtil.px2dip(this, offdp);
		int sh = DensityUtil.px2dip(this, offh);
		popWindow.showAtLocation(parent, 0, location[0] - 170,
				location[1] - sh);
		popWindow.update();
	}

	/**
	 * Anchors the popup to the label with showAsDropDown, shifted left by the converted half text
	 * width and up 100 px so it overlaps the label.
	 */
	private void showPopWindow_ac(final Context context, TextView parent,
			String text, int background) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View vPopWindow = inflater.inflate(R.layout.mypopwindow, null, false);

		final PopupWindow popWindow = new PopupWindow(vPopWindow, 400,
				LayoutParams.WRAP_CONTENT, false);
		TextView textView = (TextView) vPopWindow.findViewById(R.id.pop_toast);
		textView.setBackgroundResource(background);
		textView.setText(text);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.setOutsideTouchable(true);
		int offdp = textView.getWidth() / 2;
		int sdp = DensityUtil.px2dip(this, offdp);
		popWindow.showAsDropDown(parent, -sdp, -100);
		popWindow.update();
	}

	/**
	 * Same drop-down anchoring as showPopWindow_ac, but with fixed offsets of 100 px left and 100
	 * px up.
	 */
	private void showPopWindow_ac_1(final Context context, TextView parent,
			String text, int background) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View vPopWindow = inflater.inflate(R.layout.mypopwindow, null, false);

		final PopupWindow popWindow = new PopupWindow(vPopWindow, 400,
				LayoutParams.WRAP_CONTENT, false);
		TextView textView = (TextView) vPopWindow.findViewById(R.id.pop_toast);
		textView.setBackgroundResource(background);
		textView.setText(text);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.setOutsideTouchable(true);
		int offdp = textView.getWidth();
		int os = DensityUtil.px2dip(this, offdp);
		popWindow.showAsDropDown(parent, -100, -100);
		popWindow.update();
	}

	/**
	 * Both groups share this listener; the checked button id alone tells which question and which
	 * option was chosen, so the group argument is not needed.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.testRadio1_1:
			testOne = 1;
			break;
		case R.id.testRadio1_2:
			testOne = 2;
			break;
		case R.id.testRadio2_1:
			testTwo = 1;
			break;
		case R.id.testRadio2_2:
			testTwo = 2;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, undoing the addActivity call made in onCreate.
		ActivityManagerUtil.removeActivity(this);
		super.onDestroy();
	}
}
