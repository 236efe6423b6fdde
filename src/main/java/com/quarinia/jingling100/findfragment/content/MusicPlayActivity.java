/*
 * Plays one audio track streamed from a URL built from the intent's "music" extra, with
 * play/pause, previous and next buttons and a seek bar that both shows and sets the position.
 * onCreate reads the intent, builds a one-entry musicList, wires the views to a Player tied to the
 * seek bar and starts playback. SeekBarChangeEvent turns bar progress into milliseconds for the
 * time labels and for seeking. onDestroy stops playback and drops the player.
 */
package com.quarinia.jingling100.findfragment.content;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarinia.jinglign100.player.Player;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.PlayTimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MusicPlayActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MusicPlayActivity";
	private ImageView music_left;
	private ImageView music_play;
	private ImageView music_right;
	private SeekBar music_progress;
	private Player player;
	private TextView time_play;
	private TextView time_total;
	private List<String> musicList;
	private String id;
	private String music_path;
	private String img;
	/**
	 * @Fields position : 播放的音乐的索引
	 */
	private static int position = 0;
	private ImageView music_image;
	private ImageView back;
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> params = HttpPostParams.getGetTopicByTopicIdParams("GetTopicByTopicId", "0", "0", id);
			HttpUtils mHttpUtils = HttpUtils.getInstace(MusicPlayActivity.this);
			mHttpUtils.postJson(URLPath.FindAbout, params, false, new PostCommentResponseListener() {

				@Override
				public void requestStarted() {
				}

				@Override
				public void requestEndedWithError(String error) {
				}

				@Override
				public void requestCompleted(String response) throws JSONException {
				}
			});
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_play);
		id = getIntent().getStringExtra("title_id");
		music_path = getIntent().getStringExtra("music");
		img = getIntent().getStringExtra("img");
		String name = getIntent().getStringExtra("title_name");
		musicList = new ArrayList<String>();
		// Only one URL is added, so previous and next replay the same track.
		musicList.add(URLPath.CaseImage+music_path);
		initView();
		TextView textView = (TextView) findViewById(R.id.title_music);
		textView.setText(name);
		// The cover image is loaded only when an "img" extra was supplied.
		if(img != null)
			ImageUtils.getInstance(this).getImage(music_image, URLPath.CaseImage+img, R.drawable.story_music);
		play(musicList.get(position));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MusicPlayActivity"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MusicPlayActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MusicPlayActivity.this.finish();
			}
		});
		music_image = (ImageView) findViewById(R.id.music_imageView);
		music_progress = (SeekBar) findViewById(R.id.music_progress);
		time_play = (TextView) findViewById(R.id.timePlay);
		time_total = (TextView) findViewById(R.id.timeTotal);
		music_left = (ImageView) findViewById(R.id.music_left);
		music_play = (ImageView) findViewById(R.id.music_play);
		music_right = (ImageView) findViewById(R.id.music_right);
		music_left.setOnClickListener(this);
		music_right.setOnClickListener(this);
		music_play.setOnClickListener(this);
		// Player receives the seek bar; onClick, play and onDestroy all act through this field.
		player = new Player(music_progress);
		music_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_left:
			before();
			break;
		case R.id.music_play:
			if (player != null) {
				// The icon shows what the button will do next: music_play while paused,
				// music_pouse while playing.
				if (player.mediaPlayer.isPlaying()) {// 正在播放,点击暂停
					music_play.setImageResource(R.drawable.music_play);
					player.pause();
				} else {// 未播放的时候点击,开始播放
					music_play.setImageResource(R.drawable.music_pouse);
					player.play();
				}
			}
			break;
		case R.id.music_right:
			next();
			break;
		default:
			break;
		}
	}
	
	public void next(){
		 // Moving past the last entry wraps to index 0; before wraps the other way.
		 if (position == musicList.size()-1) {
               position=0; 
             } else {
               position=position+1;
             }
		 music_play.setImageResource(R.drawable.music_pouse);
         play(musicList.get(position));
	}
	public void before(){
		if (position == 0) {
            position=musicList.size()-1;
          } else {
            position=position-1;
          }
		music_play.setImageResource(R.drawable.music_pouse);
	    play(musicList.get(position));
	}
	public void play(String musicUrl){
		// Does nothing once onDestroy has cleared player.
		if (player != null) {
			player.playUrl(musicUrl);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			// The underlying MediaPlayer and the Player are both stopped, and then player is
			// nulled so later clicks and play() calls are skipped.
			player.mediaPlayer.stop();
			player.stop();
			player = null;
		}
	}
	
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * The last position in milliseconds computed from the bar; onStopTrackingTouch seeks to
		 * it.
		 */
		int progress;

		public void onProgressChanged(SeekBar seekBar, int progresss,
				boolean fromUser) {
			// Scales bar progress to the track length: for a 180000 ms track on a bar whose max is
			// 1000, progress 500 gives 90000 ms, shown as getPlayTime(90).
			progress = player.mediaPlayer.getDuration() * progresss/ seekBar.getMax();
			time_total.setText(PlayTimeUtil.getPlayTime((player.mediaPlayer.getDuration()/1000)));
			time_play.setText(PlayTimeUtil.getPlayTime(progress/1000));
			// When the bar reports exactly 999, next() starts musicList at the wrapped position
			// again.
			if (progresss == 999) {
				next();
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only when the user releases the bar, using the value last computed in
			// onProgressChanged.
			player.mediaPlayer.seekTo(progress);
		}
	}
}
