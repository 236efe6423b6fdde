/*
 * Prompts a user who has no baby yet to add one: one button opens AddChildMessageActivity, the
 * other just closes the prompt, and both finish this page.
 */
package com.quarinia.jingling100.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.addchild.AddChildMessageActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 还没有宝宝时的提示页：引导用户去添加宝宝
 */
public class AddChildTipActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the page name in the MobclickAgent page start and end calls.
	 */
	private static final String TAG = "AddChildTipActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addchild_tip);
		findViewById(R.id.add_child).setOnClickListener(this);
		findViewById(R.id.add_child_close_tip).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here and the page end in onPause must stay paired for the page to be
		// counted.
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
		case R.id.add_child:// 添加宝宝
			startActivity(new Intent(this, AddChildMessageActivity.class));
			// Finished so that Back from the add-baby screen does not return to this prompt.
			finish();
			break;
		case R.id.add_child_close_tip:
			finish();
			break;
		default:
			break;
		}
	}
}
