/*
 * The start of the program on this machine. There is no Android device here: Robolectric stands in for it as the
 * host. This class only does the host's part: it starts the server replacement on a free local port, points the
 * app at it, launches HomeActivity (the launcher) and prints the texts that its first screen shows.
 */
package com.quarinia.jingling100.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

public class Start {

	public static void main(String[] args) {
		String base = StubServer.start(0);
		System.setProperty("jingling100.ip", base);
		System.setProperty("jingling100.image", base.substring(0, base.length() - 1));
		System.out.println("server: " + base);
		Result result = new JUnitCore().run(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		StubServer.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		public void home() throws InterruptedException {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			// let the server's answers arrive on the main looper
			for (int i = 0; i < 30; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			System.out.println("HomeActivity shows:");
			print(home.getWindow().getDecorView());
		}

		private static void print(View view) {
			// A hidden view skips its whole subtree.
			if (!view.isShown()) {
				return;
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println("  " + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i));
				}
			}
		}
	}
}
