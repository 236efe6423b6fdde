/*
 * Settings screen that reads the delay choice and the push flag from a shared-preference helper,
 * shows them, and writes each change straight back. onCreate loads both values first, then sets
 * the layout and runs initView. initView must come before setPush and setDelay because those two
 * touch the views it looks up. Tapping one of the three delay rows selects 1, 2 or 3, and the push
 * icon toggles the flag. The title's left image closes the screen, and the clear label wipes the
 * external, internal and custom cache directories before showing a toast.
 */
package com.quarinia.jingling100.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.utils.DataCleanManager;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;

public class SetActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private ImageView push;
	private LinearLayout delay_one, delay_two, delay_three;
	private TextView title;
	private TextView clear;

	private boolean isPush;
	private int delay_time;

	private SharePreferenceUtil preferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);

		delay_time = preferenceUtil.getDelay();
		isPush = preferenceUtil.getPush();

		setContentView(R.layout.activity_set);

		initView();
		setPush(isPush);
		setDelay(delay_time);

	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("设置");
		clear = (TextView) findViewById(R.id.clear);
		clear.setOnClickListener(this);
		delay_one = (LinearLayout) findViewById(R.id.delay_one);
		delay_two = (LinearLayout) findViewById(R.id.delay_two);
		delay_three = (LinearLayout) findViewById(R.id.delay_three);
		delay_one.setOnClickListener(this);
		delay_two.setOnClickListener(this);
		delay_three.setOnClickListener(this);
		push = (ImageView) findViewById(R.id.push);
		push.setOnClickListener(this);
	}

	/**
	 * Resets all three rows to the unselected background, saves position, then highlights the
	 * matching row. A value outside 1 to 3 is still saved but leaves every row unselected.
	 */
	public void setDelay(int position) {
		delay_one.setBackgroundResource(R.drawable.set_delay_2);
		delay_two.setBackgroundResource(R.drawable.set_delay_2);
		delay_three.setBackgroundResource(R.drawable.set_delay_2);
		preferenceUtil.setDelay(position);
		switch (position) {
		case 1:
			delay_one.setBackgroundResource(R.drawable.set_delay_1);
			break;
		case 2:
			delay_two.setBackgroundResource(R.drawable.set_delay_1);
			break;

		case 3:
			delay_three.setBackgroundResource(R.drawable.set_delay_1);
			break;

		default:
			break;
		}
	}

	/**
	 * Saves the flag before swapping the icon, so the call from onCreate writes back the value it
	 * just read.
	 */
	public void setPush(boolean isPush) {
		preferenceUtil.setPush(isPush);
		if (isPush) {
			push.setImageResource(R.drawable.set_push);
		} else {
			push.setImageResource(R.drawable.set_close);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			this.finish();
			break;
		case R.id.push:
			// Flips the field first so the toggled value is both stored and shown by setPush.
			if (isPush) {
				isPush = false;
			} else {
				isPush = true;
			}
			setPush(isPush);
			break;
		case R.id.delay_one:
			setDelay(1);
			break;
		case R.id.delay_two:
			setDelay(2);
			break;
		case R.id.delay_three:
			setDelay(3);
			break;
		case R.id.clear:
			DataCleanManager.cleanExternalCache(getApplicationContext());
			DataCleanManager.cleanInternalCache(getApplicationContext());
			DataCleanManager.cleanCustomCache(Contents.dir);
			Util.showToast(this, "缓存清理成功！");
			break;
		default:
			break;
		}

	}

}
