// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent); not the real SDK.
// Analytics is an outside service, so this only keeps track of the current activity and page.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Unlike the Umeng SDK, nothing is reported; these fields are only written.
	 */
	private static String activity;
	private static String page;

	public static void onResume(Context context) {
		activity = context.getClass().getName();
	}

	public static void onPause(Context context) {
		activity = null;
	}

	public static void onPageStart(String name) {
		page = name;
	}

	public static void onPageEnd(String name) {
		page = null;
	}
}
