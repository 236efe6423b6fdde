/*
 * Shows a view in a centred dialog that is four fifths as wide as x and sized to its content in
 * height, and returns the dialog.
 */
package com.quarinia.jingling100.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quarinia.jingling100.R;

/**
 * 把 view 放进居中的对话框并显示，宽度为 x 的五分之四，高度随内容；y 不用（调用处有的传屏幕高度，有的传 100）。
 */
public class DatePickerDialog {

	public static Dialog showDialog(Context context, View view, int x, int y) {
		Dialog dialog = new Dialog(context, R.style.choose_dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Uses integer maths: x = 1080 gives 864.
		wl.width = x * 4 / 5;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.CENTER;
		// The changed attributes take effect only once they are set back on the window.
		window.setAttributes(wl);
		dialog.show();
		return dialog;
	}
}
