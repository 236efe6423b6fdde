/*
 * Shows the disclaimer page with a title bar whose back image finishes the activity; it registers
 * itself with ActivityManagerUtil on create and removes itself on destroy.
 */
package com.quarinia.jingling100.aboutspirit;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.utils.ActivityManagerUtil;

/**
 * 免责声明
 */
public class DisclaimerActivity extends BaseActivity {

	private ImageView back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.addActivity(this);
		setContentView(R.layout.activity_diaclaimer);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		
		// The listener is an anonymous class rather than the activity, so no view-id switch is
		// needed.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DisclaimerActivity.this.finish();
			}
		});
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("免责声明");
	}

	@Override
	protected void onDestroy() {
		// Removal comes before super.onDestroy, matching the addActivity call made before
		// setContentView in onCreate.
		ActivityManagerUtil.removeActivity(this);
		super.onDestroy();
	}
}
