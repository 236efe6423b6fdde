/*
 * Hosts SleepStoryFragment in the single-fragment layout and reports resume and pause to
 * MobclickAgent.
 */
package com.quarinia.jingling100.findfragment.secondmodule;

import android.os.Bundle;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 睡前故事（参数 id、title）：显示 SleepStoryFragment，它自己从本页的 Intent 读取需要的参数
 */
public class SleepStoryActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		// Added only on a fresh start so that recreation, which restores the existing fragment,
		// does not add a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentContainer, new SleepStoryFragment()).commit();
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
