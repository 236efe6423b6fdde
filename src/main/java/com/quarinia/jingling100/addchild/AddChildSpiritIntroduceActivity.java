/*
 * Plays a bundled introduction video, then moves on to DISCTreeActivity, passing on the "result"
 * and "fatherResult" extras it received. The same move happens when playback completes or when the
 * title's right-hand text is tapped, and both paths finish this activity. Touching the video
 * briefly shows the top bar and fades it out.
 */
package com.quarinia.jingling100.addchild;

import android.content.Intent;
import android.media.MediaPlayer;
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
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.umeng.analytics.MobclickAgent;

public class AddChildSpiritIntroduceActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "AddChildSpiritIntroduceActivity";
	private TextView title;
	private ImageView back;
	private VideoView videoView;
	private MediaController controller;
	private Uri uri;
	private AlphaAnimation mHiddenAction;
	private AnimationSet animationSet;
	private RelativeLayout rl_top;
	private TextView next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.addActivity(this);
		setContentView(R.layout.child_message_spirit_introduce);
		// Builds the 4000 ms fade from opaque to transparent that is replayed on every video
		// touch.
		animationSet = new AnimationSet(true);
		mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
		mHiddenAction.setDuration(4000);
		animationSet.addAnimation(mHiddenAction);
		// The video is addressed as an android.resource URI built from this package's name and a
		// numeric resource id.
		uri = Uri.parse("android.resource://" + getPackageName() + "/2131034112");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddChildSpiritIntroduceActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddChildSpiritIntroduceActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		back.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("什么是精灵树");
		next = (TextView) findViewById(R.id.title_right);
		next.setOnClickListener(this);
		rl_top = (RelativeLayout) findViewById(R.id.top);
		videoView = (VideoView) findViewById(R.id.video);
		controller = new MediaController(this);
		videoView.setMediaController(controller);
		videoView.setVideoURI(uri);
		// Playback starts as soon as the view is set up; the attached MediaController gives the
		// user pause and seek.
		videoView.start();
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch shows the bar and starts the fade, then sets it to GONE at 3900 ms,
				// just before the 4000 ms fade ends. Several touches queue several hide callbacks.
				rl_top.setVisibility(View.VISIBLE);
				rl_top.startAnimation(animationSet);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						rl_top.setVisibility(View.GONE);
					}
				}, 3900);
				// Returning false leaves the touch unconsumed, so the VideoView still gets it.
				return false;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// The extras are forwarded unchanged; either may be null if the caller did not set
				// it.
				Intent intent = new Intent(AddChildSpiritIntroduceActivity.this, DISCTreeActivity.class);
				intent.putExtra("result", getIntent().getStringExtra("result"));
				intent.putExtra("fatherResult",
						getIntent().getStringExtra("fatherResult"));
				startActivity(intent);
				finish();// 关闭本页面
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.title_right:
			Intent intent = new Intent(AddChildSpiritIntroduceActivity.this, DISCTreeActivity.class);
			intent.putExtra("result", getIntent().getStringExtra("result"));
			intent.putExtra("fatherResult",
					getIntent().getStringExtra("fatherResult"));
			startActivity(intent);
			finish();// 关闭本页面
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ActivityManagerUtil.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag;
		// The back key is always consumed and jumps to HomeActivity instead of closing only this
		// screen.
		if (keyCode == event.KEYCODE_BACK) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			tag = true;
		} else {
			tag = super.onKeyDown(keyCode, event);
		}
		return tag;
	}
}
