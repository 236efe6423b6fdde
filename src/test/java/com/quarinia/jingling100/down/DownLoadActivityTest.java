/*
 * Checks the downloads screen with no tasks. It shows its empty view, holds exactly one binding to
 * DownLoadService while alive, and releases it when destroyed.
 */
package com.quarinia.jingling100.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.service.DownLoadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	@Test
	public void downloadsScreenShowsNoTasksWhileBoundToTheDownloadService() {
		// A service is built here, and its onBind binder is registered as the answer to
		// bindService for that component, so the screen's bind connects to a real DownLoadService.
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownLoadService.class), service.onBind(null));
		ActivityController<DownLoadActivity> controller = Robolectric.buildActivity(DownLoadActivity.class).setup();
		DownLoadActivity down = controller.get();
		assertEquals("我的下载", ((TextView) down.findViewById(R.id.title_title_text)).getText().toString());
		assertEquals(View.VISIBLE, down.findViewById(R.id.download_empty).getVisibility());
		// Exactly one service connection exists while the screen lives.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		down.findViewById(R.id.title_left_image).performClick();
		assertTrue(down.isFinishing());
		// finish() only marks the screen as finishing, so the lifecycle is driven to destroy by
		// hand. Afterwards the connection count must drop to zero.
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}
}
