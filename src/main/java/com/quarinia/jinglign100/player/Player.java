/*
 * Streams audio from a URL with one MediaPlayer and mirrors it on a SeekBar. playUrl resets and
 * prepares asynchronously, the prepared callback starts playback, and updateProgress, posted on
 * the handler, scales the current position onto the bar and reposts itself each second while
 * playing. Buffering percentages go to the secondary progress, and completion posts one more
 * update so the bar shows the final position.
 */
package com.quarinia.jinglign100.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

/**
 * 在线音频播放：playUrl边下载边播放，播放期间每秒把进度写到SeekBar上，缓冲进度写到第二进度。
 * 须在主线程创建；playUrl可在任何线程调用。
 */
public class Player {
	public MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private Handler handler = new Handler();
	/** Moves the bar to the playing position, and again every second while playing. */
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			int duration = mediaPlayer.getDuration();
			if (duration > 0) {
				// Widened to long so max times a position in milliseconds cannot overflow int; max
				// 100 at 90000 ms into a 180000 ms track gives 50.
				seekBar.setProgress((int) ((long) seekBar.getMax() * mediaPlayer.getCurrentPosition() / duration));
			}
			if (mediaPlayer.isPlaying()) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public Player(SeekBar seekBar) {
		this.seekBar = seekBar;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				play();
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				Player.this.seekBar.setSecondaryProgress(Player.this.seekBar.getMax() * percent / 100);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.post(updateProgress);
			}
		});
	}

	/**
	 * Drops the current track and starts streaming url; playback begins once enough is loaded.
	 */
	public void playUrl(String url) {
		try {
			// Cancels the pending update first so it does not run against the player while it is
			// being reset.
			handler.removeCallbacks(updateProgress);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play() {
		mediaPlayer.start();
		handler.removeCallbacks(updateProgress);
		handler.post(updateProgress);
	}

	public void pause() {
		mediaPlayer.pause();
	}

	/**
	 * Stops playback for good and frees the player; this Player cannot play again. release is used
	 * rather than MediaPlayer.stop, which is not allowed while the track is still preparing.
	 */
	public void stop() {
		handler.removeCallbacks(updateProgress);
		mediaPlayer.release();
	}
}
