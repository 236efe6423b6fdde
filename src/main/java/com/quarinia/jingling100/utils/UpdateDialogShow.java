/*
 * Shows the update view through DatePickerDialog.showDialog with the same view and x, y arguments,
 * and returns that dialog.
 */
package com.quarinia.jingling100.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 版本更新框：与 DatePickerDialog 一样居中显示。
 */
public class UpdateDialogShow {

	public static Dialog showDialog(Context context, View view, int x, int y) {
		return DatePickerDialog.showDialog(context, view, x, y);
	}
}
