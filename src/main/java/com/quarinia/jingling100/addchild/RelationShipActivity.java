/*
 * Lets the user pick one relation from the radio buttons in the layout and returns its label. The
 * caller passes the current relation, which is matched against each button's text to preselect it,
 * and flag, which only changes the title. OK returns RESULT_OK with the checked button's text as
 * "result", or shows a toast and stays open when nothing is checked; back finishes without a
 * result, so the caller sees RESULT_CANCELED.
 */
package com.quarinia.jingling100.addchild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择与孩子的关系（flag 为 true 时选的是孩子的主要抚养人），所选文字以 "result" 返回
 */
public class RelationShipActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RelationShipActivity";
	private RadioGroup mRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relation_ship);
		boolean flag = getIntent().getBooleanExtra("flag", false);
		String relation = getIntent().getStringExtra("relation");
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_title_text);
		title.setText(flag ? "孩子的主要抚养人" : "与孩子的关系");
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// 选中调用方传来的当前关系
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			RadioButton button = (RadioButton) mRadioGroup.getChildAt(i);
			if (button.getText().toString().equals(relation)) {
				button.setChecked(true);
			}
		}
		findViewById(R.id.relation_OK).setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.relation_OK:
			// getCheckedRadioButtonId is -1 when nothing is checked, and findViewById(-1) returns
			// null, which the next line handles.
			RadioButton checked = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
			if (checked == null) {
				Util.showToast(this, "请选择关系！");
			} else {
				Intent intent = new Intent();
				intent.putExtra("result", checked.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
