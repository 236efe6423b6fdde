/*
 * Hosts RecordFragment in the single-fragment layout and reports resume and pause to the analytics
 * SDK.
 */
package com.quarinia.jingling100.mood;

import android.os.Bundle;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加宝宝历程：显示 RecordFragment
 */
public class RecordActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		// Skipped when state is restored, because the fragment manager re-adds the saved
		// RecordFragment and a second add would duplicate it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentContainer, new RecordFragment()).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
