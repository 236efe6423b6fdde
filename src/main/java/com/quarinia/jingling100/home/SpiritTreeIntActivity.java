/*
 * Plays a bundled raw video with a MediaController under a title bar; the back image or key code
 * 220 closes the screen. Each touch on the video shows the top bar and fades it out over four
 * seconds. After 3.9 seconds the bar is set GONE, so it disappears just before the fade ends.
 * Umeng MobclickAgent gets page start and end events in onResume and onPause.
 */
package com.quarinia.jingling100.home;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quarinia.jingling100.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 精灵树
 * 
 */
public class SpiritTreeIntActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG = "SpiritTreeIntActivity";
	private TextView title;
	private TextView next;
	private RelativeLayout rl_top;
	private ImageView back;
	private VideoView videoView;
	private MediaController controller;
	private Uri uri;
	private AnimationSet animationSet;
	private AlphaAnimation mHiddenAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_message_spirit_introduce);
		// Built once here and reused by every touch; passing true makes the set share one
		// interpolator across its animations.
		animationSet = new AnimationSet(true);
		mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
		mHiddenAction.setDuration(4000);
		animationSet.addAnimation(mHiddenAction);
		uri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.spirittree_jl100);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(SpiritTreeIntActivity.this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("什么是精灵树");
		next = (TextView) findViewById(R.id.title_right);
		next.setVisibility(View.INVISIBLE);
		rl_top = (RelativeLayout) this.findViewById(R.id.top);
		videoView = (VideoView) findViewById(R.id.video);
		controller = new MediaController(this);
		videoView.setMediaController(controller);
		videoView.setVideoURI(uri);
		videoView.start();
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_top.setVisibility(View.VISIBLE);
				rl_top.startAnimation(animationSet);
				// Each touch makes a new Handler, so several quick touches queue several hide
				// calls. Each of them only sets the bar GONE.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rl_top.setVisibility(View.GONE);
					}
				}, 3900);
				// Returning false leaves the touch unconsumed, so the VideoView still handles it
				// as well, such as toggling its MediaController.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 220 closes the screen directly; every other key keeps the default Activity
		// handling.
		if (220 == keyCode) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
