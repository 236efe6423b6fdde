/*
 * Keeps a static list of open activities so they can be finished together. addActivity records one
 * and removeActivity drops it. The two finish methods end every recorded activity, or every one
 * except the caller, and then empty the list.
 */
package com.quarinia.jingling100.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，以便一起关闭。
 */
public class ActivityManagerUtil {

	/**
	 * An activity stays referenced here until it is removed or the list is cleared.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 页面销毁时调用：不再记录这个页面。
	 */
	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭除这个页面以外记录的所有页面。
	 */
	public static void finishOthersActivity(Activity activity) {
		// Iterates over a copy, so the loop is unaffected if the list changes while it runs.
		for (Activity other : new ArrayList<Activity>(activities)) {
			if (other != activity) {
				other.finish();
			}
		}
		// Empties the whole list, including the entry for the activity that was kept.
		activities.clear();
	}

	/**
	 * 关闭记录的所有页面（退出登录）。
	 */
	public static void finishActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
