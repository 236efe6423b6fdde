/*
 * Checks that the intro screen starts its bundled raw video as soon as it is set up. When playback
 * completes, it opens the DISC tree with both letters passed through unchanged and finishes
 * itself.
 */
package com.quarinia.jingling100.addchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class IntroVideoTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	@Test
	public void introVideoPlaysTheBundledFilmThenShowsTheDiscTree() throws Exception {
		Intent start = new Intent().putExtra("result", "D").putExtra("fatherResult", "S");
		AddChildSpiritIntroduceActivity intro = Robolectric.buildActivity(AddChildSpiritIntroduceActivity.class, start)
				.setup().get();
		ShadowVideoView video = shadowOf((VideoView) intro.findViewById(R.id.video));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		Uri uri = Uri.parse(video.getVideoURIString());
		// The video URI ends in the raw resource id, so its last path segment is parsed to look up
		// the resource name and contents.
		int id = Integer.parseInt(uri.getLastPathSegment());
		assertEquals("a", intro.getResources().getResourceEntryName(id));
		// An MP4 file begins with a box whose type sits at bytes 4 to 7. Reading eight bytes and
		// comparing those four as ASCII with ftyp shows the resource is a real film.
		try (InputStream film = intro.getResources().openRawResource(id)) {
			byte[] head = new byte[8];
			assertEquals(8, film.read(head));
			assertEquals("an MP4 film", "ftyp", new String(head, 4, 4, "US-ASCII"));
		}
		// Robolectric plays no video, so the registered completion listener is invoked directly.
		// The null argument is accepted because the listener ignores the player.
		video.getOnCompletionListener().onCompletion(null);
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(DISCTreeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("D", next.getStringExtra("result"));
		assertEquals("S", next.getStringExtra("fatherResult"));
		assertTrue(intro.isFinishing());
	}
}
