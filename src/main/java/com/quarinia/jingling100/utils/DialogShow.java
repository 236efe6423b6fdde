/*
 * Shows a view in a dialog pinned to the bottom of the screen, x pixels wide and as tall as its
 * content. The dialog is returned so the caller can dismiss it.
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
 * 把 view 放进屏幕底部、宽为 x 的对话框并显示（选择照片等）；高度随内容，y 不用。
 */
public class DialogShow {

	public static Dialog showDialog(Context context, View view, int x, int y) {
		Dialog dialog = new Dialog(context, R.style.choose_dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// x is used as given, so passing the screen width gives a full-width sheet.
		wl.width = x;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
		dialog.show();
		return dialog;
	}
}
