/*
 * Hosts CommunityFragment in the single-fragment layout and reports the screen's resume and pause
 * to MobclickAgent.
 */
package com.quarinia.jingling100.findfragment.content;

import android.os.Bundle;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 社区首页：显示 CommunityFragment
 */
public class CommunityActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores the one already there, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentContainer, new CommunityFragment()).commit();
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
