/*
 * Hosts ImageViewFragment to show one picture at a larger size. The picture's full address is
 * built from the intent, and resume and pause are reported to the analytics SDK.
 */
package com.quarinia.jingling100.mood;

import android.os.Bundle;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseFragmentActivity;
import com.quarinia.jingling100.url.URLPath;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看历程大图：显示 ImageViewFragment
 */
public class ImageViewActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);
		// This runs only on a fresh start. After a recreation the fragment manager restores the
		// fragment itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			// image_url is the server path of the picture (LiChengFragmentAdapter shows it with
			// URLPath.CaseImage in front), so the full address is handed to the fragment.
			String url = URLPath.CaseImage + getIntent().getStringExtra("image_url");
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentContainer, ImageViewFragment.newInstance(url)).commit();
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
