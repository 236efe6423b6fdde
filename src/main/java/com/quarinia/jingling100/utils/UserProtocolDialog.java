/*
 * Builds a titleless dialog around the given view, sized to fractions of x and y, without showing
 * it.
 */
package com.quarinia.jingling100.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UserProtocolDialog {
	public static Dialog showDialog(Context context, View view, int x, int y) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();// 获取窗口对象的参数
		// Multiplying before dividing keeps integer precision: x = 1080 gives 864 wide and y =
		// 1920 gives 1280 high.
		wl.width = x * 4 / 5;
		wl.height = y * 2 / 3;
		window.setAttributes(wl);
		return dialog;
	}
}
