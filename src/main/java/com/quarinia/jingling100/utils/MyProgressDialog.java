/*
 * Keeps at most one loading dialog in a static field. Showing a new one first dismisses the old
 * one, and cancleProgress dismisses it if shown and always forgets it.
 */
package com.quarinia.jingling100.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的进度框：同一时间只显示一个。
 */
public class MyProgressDialog {

	private static ProgressDialog progressDialog;

	public static void progressDialog(Context context) {
		cancleProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void cancleProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 显示它的页面已经关闭，窗口已随页面移除
			}
		}
		progressDialog = null;
	}
}
