/*
 * Plays a sleep story end to end. The stub server serves the audio, ShadowMediaPlayer is told the
 * stream lasts 200 000 ms, and MusicPlayActivity is driven through its seek bar. The test reaches
 * the MediaPlayer inside the activity's Player by reflection. It checks the data source, the
 * position after a seek, and how the bar and the elapsed-time text follow.
 */
package com.quarinia.jingling100.findfragment.content;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarinia.jinglign100.player.Player;
import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.url.URLPath;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Audio playback through Player, as a sleep story plays in MusicPlayActivity. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayActivityTest {
	/**
	 * A path relative to URLPath.CaseImage. The activity gets only this path as its music extra,
	 * and the player's source is expected to be the joined URL.
	 */
	private static final String TRACK = "/audio/story/201.wav";

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		// Reading the track first proves the server streams more than a 44-byte WAV header, since
		// the shadow player itself does no network reads.
		try (InputStream in = new URL(URLPath.CaseImage + TRACK).openStream()) {
			assertTrue("the server streams the track", in.readAllBytes().length > 44);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URLPath.CaseImage + TRACK),
				new ShadowMediaPlayer.MediaInfo(200000, 0));
	}

	@Test
	public void draggingTheBarSeeksTheStoryStreamedFromTheServer() {
		Intent start = new Intent().putExtra("music", TRACK).putExtra("title_name", "小熊睡觉了").putExtra("title_id",
				"201");
		MusicPlayActivity music = Robolectric.buildActivity(MusicPlayActivity.class, start).setup().get();
		assertEquals("小熊睡觉了", ((TextView) music.findViewById(R.id.title_music)).getText().toString());
		MediaPlayer player = ((Player) ReflectionHelpers.getField(music, "player")).mediaPlayer;
		idleUntil(player::isPlaying);
		assertEquals(DataSource.toDataSource(URLPath.CaseImage + TRACK), shadowOf(player).getDataSource());
		SeekBar bar = (SeekBar) music.findViewById(R.id.music_progress);
		// Setting the progress and then calling onStopTrackingTouch reproduces the end of a drag.
		// At half the bar the player should reach 100 000 of 200 000 ms.
		bar.setProgress(bar.getMax() / 2);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idleUntil(() -> player.getCurrentPosition() >= 100000);
		// One more second of looper time lets the bar and the clock catch up. 100 s shows as
		// 01:40, and the bar sits at half within 1 %.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0.5, bar.getProgress() / (double) bar.getMax(), 0.01);
		assertEquals("01:40", ((TextView) music.findViewById(R.id.timePlay)).getText().toString());
	}
}
